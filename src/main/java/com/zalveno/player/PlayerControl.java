package com.zalveno.player;

import android.view.Surface;

/**
 * Abstracts the video playback control for up-level usage.
 */
public interface PlayerControl {

    //添加播放过程事件监听
    void addListener(PlayerListener listener);

    //移除监听
    void removeListener(PlayerListener listener);

    //准备装载播放媒体信息
    void load(MediaSource source, boolean prepared);

    //获取目前播放媒体信息
    MediaSource getMediaSource();

    //播放上一个操作暂停的视频资源
    void resume();

    //是否处于暂停状态
    boolean isPaused();

    //暂停正在播放的视频
    void pause();

    //停止正在播放的视频
    void stop();

    //设置画面比例模式：0 原始比例，2 16/9，其余 4/3
    void setVolume(int mode);

    //设置渲染视频的Surface
    void setSurface(Surface surface);

    //设置用于投递播放任务的调度器
    void setScheduler(Scheduler scheduler);

    //跳转到指定位置
    void seekTo(int msec);

    //判断当前是否在播放视频
    boolean isPlaying();

    //获取当前画面比例模式
    int getCurrentPosition();

    //获取当前视频画面高度
    int getVideoHeight();

    //获取当前视频画面宽度
    int getVideoWidth();

    //退出播放器，释放媒体源
    void release();

    /**
     * Scheduler is used to post a runnable.
     */
    interface Scheduler {
        /**
         * BasePlayer posts startPlayback through this when a scheduler is set.
         */
        void post(Runnable runnable);
    }
}
