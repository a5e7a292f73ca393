/*
 * Full-screen player activity that builds its controller and surface, then plays the media its
 * Intent describes. The player is created lazily by getPlayer as an anonymous BasePlayer whose
 * release also finishes the activity. As a result, screen-off, shutdown, leaving the app, audio
 * focus loss, unhandled errors and finished non-live playback all close the screen. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, track connectivity and
 * screen-off, and the tracked connectivity decides whether errors are reported as network errors.
 * Subclasses supply the controller, resolver, error handling and the live, lock and back-key
 * policies.
 */
package com.zalveno.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jyg.shop.R;
import com.zalveno.appbase.activity.AppBaseActivity;
import com.zalveno.player.Logger.PlayerLog;

public abstract class PlayActivityBase extends AppBaseActivity implements SurfaceHolder.Callback {
    /**
     * Package-visible flag that the network receiver rewrites on every connectivity change and
     * that the error and buffering handlers read.
     */
    boolean networkAvailable = true;
    private BasePlayer player;
    private PlayMaskLayout controller;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts as false and turns true only if at least one network reports CONNECTED, so no
            // networks, or a null manager, leaves it false.
            networkAvailable = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return;
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info == null) return;
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    networkAvailable = true;
                }
            }
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    //我们需要手动完成控制器的退出
    private void releaseController() {
        controller.releaseMasks();
    }

    @Override
    protected void onDestroy() {
        if (shouldStopOnDestroy()) {
            getPlayer().release();
        }
        unregisterScreenReceiver();
        unregisterNetworkReceiver();
        releaseController();
        super.onDestroy();
    }

    //销毁时是否释放播放器，子类可以复写
    protected boolean shouldStopOnDestroy() {
        return true;
    }

    public abstract PlayMaskLayout createController();

    /**
     * 解析Intent中的媒体并加载播放
     **/
    protected void playIntent(Intent intent) {
        // The resolver is created anew for each intent, and the source is loaded with play set to
        // false.
        MediaResolver resolver = createResolver();
        MediaSource source = resolver.resolve(this, intent);
        getPlayer().load(source, false);
    }

    public abstract MediaResolver createResolver();

    public abstract boolean isLive();
    //返回true时，按返回键不释放播放器
    public abstract boolean canExitOnBack();

    public abstract boolean isLocked();

    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * Order matters: the layout must be set before setupController looks up views. The controller
     * and surface must exist before playIntent loads media.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupController();
        registerNetworkReceiver();
        registerScreenReceiver();
        playIntent(getIntent());
    }

    private FrameLayout rootLayout;

    //添加控制器
    private void setupController() {
        // The first getPlayer call here creates the player, so the controller view is built around
        // it.
        rootLayout = findViewById(R.id.root);
        controller = createController();
        View view=controller.createView(getPlayer(), null);
        rootLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupSurface();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a source that isn't valid, the listed navigation and media keys skip the controller
        // and go straight to the default handling.
        MediaSource source = getPlayer().getMediaSource();
        // 媒体源无效时，方向键和媒体键交给系统处理
        if (source != null && !source.isValid()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    return super.onKeyDown(keyCode, event);
            }
        }
        // Volume keys always reach the controller, while other keys reach it only during playback.
        // If the controller does not consume the key, the center, enter, play-pause and A keys
        // toggle pause and resume, and they are consumed even when locked.
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || getPlayer().isPlaying()) {
            if (controller != null && controller.handleKeyEvent(event)) {
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_A: {
                    if (!isLocked()) {
                        if (getPlayer().isPaused()) {
                            getPlayer().resume();
                        } else {
                            getPlayer().pause();
                        }
                    }
                    return true;
                }
            }
        }
        // Back is always consumed. When canExitOnBack is false, release runs, which also finishes
        // the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!canExitOnBack()) {
                getPlayer().release();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract boolean onPlayError(PlayerError playerError, int extra, String tips);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playIntent(intent);
    }

    public PlayerControl getPlayer() {
        if (player == null) {
            player = new BasePlayer(this) {
                // Holds the mode set through setVolume (0 for the original ratio, 2 for 16:9, any
                // other value for 4:3) and is returned by getCurrentPosition for
                // updateSurfaceSize.
                int aspectMode = 0;

                //重新设置视频资源
                @Override
                public void prepareSource(boolean prepare) {
                    // When preparing without autoplay, the new source is passed to the
                    // controller's createView before the base preparation.
                    if (!prepare && getMediaSource() != null) {
                        controller.createView(this, getMediaSource());
                    }
                    super.prepareSource(prepare);
                }

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    boolean handled = super.onError(mp, what, extra);
                    if (handled) {
                        return true;
                    }
                    // What the base class does not handle: for code 1, the error becomes
                    // NETWORK_ERROR while offline and MEDIA_ERROR otherwise. If the subclass
                    // declines it, the player releases and reports it handled; every other path
                    // returns false.
                    PlayerError error = PlayerError.MEDIA_ERROR;
                    if (what == 1) {
                        if (!networkAvailable) {
                            error = PlayerError.NETWORK_ERROR;
                        }
                        if (!onPlayError(error, what, "")) {
                            release();
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public boolean onPlayError(PlayerError error, int what, String tips) {
                    return PlayActivityBase.this.onPlayError(error, what, tips);
                }

                @Override
                public void setVolume(int mode) {
                    aspectMode = mode;
                    updateSurfaceSize();
                }

                @Override
                public boolean onInfo(MediaPlayer mp, int info, int extra) {
                    boolean handled = super.onInfo(mp, info, extra);
                    if (handled) {
                        return handled;
                    }
                    // Buffering that starts while offline is reported as a network error, and the
                    // player releases if that error is not handled.
                    if (info == MediaPlayer.MEDIA_INFO_BUFFERING_START && !networkAvailable) {
                        if (!onPlayError(PlayerError.NETWORK_ERROR, info, "")) {
                            release();
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onSubtitleChanged(MediaPlayer mp, int what, int extra) {
                    super.onSubtitleChanged(mp, what, extra);
                    updateSurfaceSize();
                }

                @Override
                public void release() {
                    super.release();
                    finish();
                    // Passing zero for both animations closes the screen without a transition.
                    overridePendingTransition(0, 0);
                }

                @Override
                public int getCurrentPosition() {
                    return aspectMode;
                }

                @Override
                public boolean canContinuePlayback() {
                    return isLive();
                }
            };
            // Every player gets a logging observer registered on its engine.
            player.addListener(new LogPlayObserver("PlayLog"));
        }
        return player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PlayerLog.log("PlayActivityBase", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PlayerLog.log("PlayActivityBase", "surfaceCreated");
        // The player can only render once the surface exists, so it is attached here rather than
        // in onCreate.
        getPlayer().setSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PlayerLog.log("PlayActivityBase", "surfaceDestroyed");
    }

    protected void setupSurface() {
        SurfaceView playerSurface = findViewById(R.id.surfaceView);
        // Keeps the screen on through the surface holder in addition to the window flag set in
        // setupController.
        playerSurface.getHolder().setKeepScreenOn(true);
        playerSurface.getHolder().setSizeFromLayout();
        playerSurface.getHolder().addCallback(this);
    }

    /**
     * Always fills the screen height and derives the width from the mode. On a 1920x1080 screen
     * with 1280x720 video, mode 0 gives 1080/720*1280=1920, mode 2 gives 1080/9*16=1920, and other
     * modes give 1080/3*4=1440. In mode 0, an unknown video size leaves the full screen width.
     */
    protected void updateSurfaceSize() {
        if (getPlayer() != null) {
            int ratio = getPlayer().getCurrentPosition();
            float videoHeight = getPlayer().getVideoHeight() * 1f;
            float videoWidth = getPlayer().getVideoWidth() * 1f;
            SurfaceView playerSurface = findViewById(R.id.surfaceView);
            ViewGroup.LayoutParams params = playerSurface.getLayoutParams();
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            if (ratio == 0) {
                //0：原始比例，2：16:9，其余：4:3
                if (videoHeight != 0 && videoWidth != 0) {
                    screenWidth = (int) (screenHeight / videoHeight * videoWidth);
                }
            } else if (2 == ratio) {
                screenWidth = (int) (screenHeight / 9f * 16f);
            } else {
                screenWidth = (int) (screenHeight / 3f * 4f);
            }
            params.width = screenWidth;
            params.height = screenHeight;
            playerSurface.setLayoutParams(params);
        }
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off or shutdown releases the player, which also finishes the activity.
            getPlayer().release();
        }
    };

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(screenReceiver, intentFilter);
    }

    public PlayMaskLayout getController() {
        return controller;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user navigates away, for example with Home, so the player is released
        // and the activity finishes instead of staying in the background.
        getPlayer().release();
    }

}
