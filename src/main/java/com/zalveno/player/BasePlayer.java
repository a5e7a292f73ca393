/*
 * Base player that drives a PlayEngine for one MediaSource at a time and also registers itself as
 * a listener on that engine. load asks the source to load, and on success prepareSource points the
 * engine at the selected URL and prepares it. onPrepared, posted through the scheduler when one is
 * set, then starts playback or first seeks, and onSeekComplete finishes that start. Progress
 * events save the position, which flushControl and onError hand back to the source so the next
 * prepare resumes there. Subclasses decide through onPlayError and canContinuePlayback whether
 * failures and completion release everything.
 */
package com.zalveno.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Video player implementation.
 */
public abstract class BasePlayer implements PlayerControl, PlayerListener {
    private PlayEngine core;
    private Scheduler scheduler;
    private MediaSource source;          //当前媒体源
    private int duration;               //视频时长
    private int position;               //播放进度
    /**
     * Start offset for the next prepare; while positive, startPlayback seeks instead of playing,
     * and onSeekComplete clears it and then plays.
     */
    private int seekPosition;           //起播跳转位置
    private int selectedIndex;           //选择Index
    private int videoHeight;
    private int videoWidth;


    public BasePlayer(Context context) {
        duration = 0;
        position = 0;
        seekPosition = 0;
        selectedIndex = 0;
        videoHeight = 0;
        videoWidth = 0;
        core = new PlayEngine(context);
    }

    @Override
    public void seekTo(int playPosition) {
        core.seekTo(playPosition);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // For any error code other than 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN) on a seekable source,
        // retries by re-preparing from the last saved position and reports the error as handled.
        // Code 1 is left to subclasses.
        if (what != 1 && source != null && source.isSeekable()) {
            source.seekTo(this.position);
            prepareSource(true);
            return true;
        }
        return false;
    }

    public abstract boolean onPlayError(PlayerError error, int code, String message);

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The engine is released first; it is rebuilt only if playback continues, as in the live
        // case, and otherwise release also drops the source.
        flushControl();
        if (!canContinuePlayback()) {
            release();
        }
    }

    public abstract boolean canContinuePlayback();

    //释放播放内核
    public void flushControl() {
        if (source != null && isPlaying()) source.seekTo(position); // 再次准备时从当前进度续播
        core.release();
    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * Saves and reports progress at most once per whole second. For example, with a stored 12100
     * ms, a call with 12400 gives 12 == 12 and returns, while 13050 gives 13, so it is saved and
     * reported. duration is updated even when the call returns early.
     */
    @Override
    public void onProgress(int playPosition, int duration, int percent) {
        this.duration = duration;
        int position1 = playPosition / 1000;
        int position2 = this.position / 1000;
        if (position1 == position2) {
            return;
        }
        this.position = playPosition;
        if (source != null) {
            source.reportProgress(duration, playPosition);
        }
    }

    //有调度器时投递到调度器中开始播放
    @Override
    public void onPrepared(final MediaPlayer player) {
        // Posting through the scheduler lets the caller choose the thread that starts playback.
        if (scheduler != null)
            scheduler.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback(player);
                }
            });
        else {
            startPlayback(player);
        }
    }

    //播放操作
    protected void startPlayback(MediaPlayer player) {
        // A null player means there is nothing prepared to start.
        if (player == null) {
            return;
        }
        if (seekPosition > 0) {
            core.seekTo(seekPosition);
            return;
        }
        core.play();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void setVolume(int mode) {
    }

    @Override
    public void setSurface(Surface surface) {
        core.setSurface(surface);
    }

    @Override
    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void addListener(PlayerListener listener) {
        if (core != null) {
            core.addPlayObserver(listener);
        }
    }

    @Override
    public void removeListener(PlayerListener listener) {
        if (core != null) {
            core.removePlayObserver(listener);
        }
    }

    @Override
    public void load(final MediaSource source, final boolean play) {
        // A null source is reported as PLAYINFO_ERROR, and if the subclass does not handle it,
        // everything is released.
        if (source == null) {
            if (!onPlayError(PlayerError.PLAYINFO_ERROR, 0, "")) {
                release();
            }
            return;
        }
        // Before switching, the previous engine session is torn down and this player unregisters
        // itself. prepare is called on the old source only when a different source replaces it.
        if (this.source != null) {
            core.removePlayObserver(this);
            core.release();
            if (this.source != source) {
                this.source.prepare();
            }
        }
        this.source = source;
        this.source.requestLoad(new MediaSource.LoadCallback() {
            @Override
            public void onLoadResult(MediaSource source, boolean result, PlayerError errorCode, String tip) {
                // If loading fails, the error is reported; otherwise the engine is prepared, and
                // play decides whether it starts.
                if (!result) {
                    if (!onPlayError(errorCode, 0, tip)) {
                        release();
                    }
                    return;
                }
                prepareSource(play);
            }
        }, true);
    }

    @Override
    public MediaSource getMediaSource() {
        return source;
    }

    /**
     * Both seekPosition and position are taken from the source's getDuration value, so a positive
     * value makes startPlayback seek there before playing. This player re-registers as an observer
     * each time, because load and release unregister it.
     */
    public void prepareSource(boolean play) {
        if (source != null) {
            this.core.setPlayerFactory(source);
            this.core.setDataSource(this.source.getUrlAt(this.selectedIndex));
            this.seekPosition = this.source.getDuration();
            core.addPlayObserver(this);
            position = source.getDuration();
            //开始播放相关的所有数据
            core.prepare(play);
        }
    }

    @Override
    public void stop() {
        core.stop();
    }

    @Override
    public void onStart(MediaPlayer player) {

    }

    @Override
    public void onPlaybackStop(MediaPlayer player) {

    }

    @Override
    public void pause() {
        core.pause();
    }

    @Override
    public boolean isPaused() {
        return core.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return core.isPlaying();
    }

    @Override
    public void resume() {
        core.resume();
    }

    @Override
    public void release() {
        // The order matters: the engine is stopped, this player is detached, and then the source
        // is reset and prepared and finally cleared, so getMediaSource returns null afterwards.
        core.release();
        core.removePlayObserver(this);
        if (source != null) {
            source.reset();
            source.prepare();
            source = null;
        }
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isplaying) {

    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        if (seekPosition > 0) {
            seekPosition = 0;
            core.play();
        }
    }

    @Override
    public void onAudioFocusChanged(MediaPlayer mp, int focusChange) {
        // Full volume is the default applied on regaining focus; the duck case lowers it to 0.1,
        // and the loss cases return before any volume is set.
        float volume = 1.0F;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 重新获得焦点，若处于暂停则恢复播放
                if (isPaused()) {
                    resume();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // 焦点完全丢失，释放播放器
                release();
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时丢失焦点，暂停播放
                pause();
                return;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //暂时的丢失，低音量效果（lower our play volume (duck)）
                if (isPlaying()) {
                    volume = 0.1F;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        mp.setVolume(volume, volume);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player) {
        // Only positive dimensions overwrite the stored size, so a zero report keeps the last
        // known size.
        if (player == null) {
            return;
        }
        try {
            if (player.getVideoHeight() > 0) {
                videoHeight = player.getVideoHeight();
            }
            if (player.getVideoWidth() > 0) {
                videoWidth = player.getVideoWidth();
            }
        } catch (java.lang.IllegalStateException exception) {

        }
    }

    @Override
    public void onSubtitleChanged(MediaPlayer mp, int what, int extra) {

    }
}
