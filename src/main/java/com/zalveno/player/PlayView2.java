/*
 * Shows a video player in a FrameLayout that floats over an activity's content view and follows
 * the position and size of a chosen host view. Its first child is a TextureView or a SurfaceView,
 * and an optional mask view can sit above it. attachToView adds the player to the content view and
 * registers layout and pre-draw listeners that copy the host's window location and measured size
 * into its margins. toggleFullScreen switches between that tracked layout and a match-parent
 * layout. A lazily built BasePlayer gets its output surface from the surface callbacks, and the
 * activity pause, resume and destroy hooks either release it or keep it alive through the static
 * globalPlayController.
 */
package com.zalveno.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jyg.shop.R;
import com.zalveno.tools.SpecialKeyListener;

/**
 * 具有对Activity生命周期回调支持的播放器组件.
 * 此组件可以单独出现在布局文件中.
 * 此组件有自己的PlayMask.
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class PlayView2 extends FrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, SpecialKeyListener.SystemKeyCallback {
    /**
     * Static, so all instances share it: turnScreenOff sets it to this view's controller, and
     * turnOff or turnScreenOn set it back to null. onActivityDestroy skips stop() while this holds
     * the view's own controller.
     */
    private static PlayerControl    globalPlayController    = null;
    private static SurfaceTexture   globalSurfaceTexture    = null;
    /**
     * Static flag shared by all instances. turnScreenOff sets it; turnOff and the controller's
     * error and continue-playback callbacks clear it. turnScreenOn reads it before clearing
     * globalPlayController.
     */
    private static boolean          screenTurnedOff         = false;
    private        SurfaceView      surfaceView             = null;
    private        TextureView      textureView             = null;
    private        boolean          forceSurfaceView        = false;
    private        BasePlayer       playController          = null;
    private        PlayMaskLayout   playMask               = null;
    private        SurfaceTexture   surfaceTexture          = null;

    /**
     * Inline (non-full-screen) size. Zero means not captured yet; the first capture takes the
     * mask's current size, and updateLayoutSize reuses it when leaving full screen.
     */
    private        int              videoWidth              = 0;
    private        int              videoHeight             = 0;
    /**
     * The content-view child with id R.id.root, found in attachToView. It is hidden while in full
     * screen; null means no such child was found.
     */
    private        FrameLayout      rootLayout             = null;
    boolean fullScreen = false;
    private Activity activity;
    private View hostView;
    private SpecialKeyListener homeButtonMonitor;
    private ToggleFullScreenListener toggleListener;

    public PlayView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayView2(Context context) {
        super(context);
        init(context);
    }

    /**
     * The flag must be assigned before init, because init reads it through useTextureView to
     * choose the view type.
     */
    public PlayView2(Context context, boolean forceSurfaceView) {
        super(context);
        this.forceSurfaceView = forceSurfaceView;
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void init(Context context) {
        // Home and recent-apps key callbacks reach this view through onHomeKey and
        // onRecentAppsKey. The monitor only runs while the view is attached to a window.
        homeButtonMonitor = new SpecialKeyListener(context);
        homeButtonMonitor.setSystemKeyCallback(this);
        View view;
        LayoutParams layoutParams;
        // TextureView needs API 19+ and no forced SurfaceView. Exactly one of textureView and
        // surfaceView is ever created, and the other stays null.
        if (this.useTextureView()) {
            Logger.PlayerLog.log("PlayViewBase", "init(). We are using TextureView.");
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            view = textureView;
        } else {
            Logger.PlayerLog.log("PlayViewBase", "init(). We are using SurfaceView.");
            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            surfaceView.getHolder().setKeepScreenOn(true);
            surfaceView.getHolder().setSizeFromLayout();
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            view = surfaceView;
        }
        // Index 0 keeps the video view below the mask view that attachToView adds later.
        addView(view, 0, layoutParams);
    }


    public static PlayerControl getGlobalPlayController() {
        return globalPlayController;
    }

    public static SurfaceTexture getGlobalSurfaceTexture() {
        return globalSurfaceTexture;
    }

    /**
     * Only fills in the inline size once, from the mask's size, so a later full-screen toggle does
     * not overwrite it with full-screen dimensions.
     */
    private void captureVideoSize() {
        if(videoHeight == 0 || videoWidth == 0) {
            videoHeight =  playMask.getHeight();
            videoWidth = playMask.getWidth();
        }
    }
    private void setRootVisibility(int visibility) {
        if(rootLayout != null)
            rootLayout.setVisibility(visibility);
    }

    @Override
    public void onHomeKey() {
        Logger.PlayerLog.log("PlayViewBase", "onHomePressed");
        // Pressing Home releases the player entirely instead of keeping it for screen-off
        // playback.
        turnOff();
    }

    @Override
    public void onRecentAppsKey() {
        Logger.PlayerLog.log("PlayViewBase", "onHomeLongPressed");
    }

    public void onActivityDestroy(Activity activity) {
        // turnScreenOff sets globalPlayController to this controller, so a pause that kept
        // playback alive also prevents the stop here.
        if (globalPlayController == getPlayController()) return; // 已交给全屏播放继续播放
        getPlayController().stop();
    }

    public void onActivityPause(Activity activity) {
        // A finishing activity always releases the player. Otherwise, with screen control (API 19+
        // TextureView), the controller is kept; without it, the player is released and
        // onActivityResume reloads the source through tryPlay.
        if (activity.isFinishing()) {
            Logger.PlayerLog.log("PlayViewBase", "turnOff onActivityPause isFinishing==true");
            turnOff();
        } else if(isScreenControlSupported()){
            Logger.PlayerLog.log("PlayViewBase", "turnScreenOff onActivityPause");
            turnScreenOff();
        } else {
            Logger.PlayerLog.log("PlayViewBase", "turnOff onActivityPause");
            turnOff();
        }
    }


    public void onActivityResume(Activity activity, MediaSource source) {
        // Without screen control, onActivityPause released the player, so playback has to be
        // reloaded from the source.
        if (!isScreenControlSupported()) {
            tryPlay(source);
            return;
        }
        Logger.PlayerLog.log("PlayViewBase", "turnScreenOn onActivityResume");
        turnScreenOn();
    }
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Returns early while detached, and while in full screen, so the match-parent layout
            // set by toggleFullScreen is not overwritten. Example: a host at window position (0,
            // 300) measuring 1080x608 gives margins 0 and 300 and a size of 1080x608.
            if (getParent() == null) return;
            if (PlayView2.this.fullScreen)  return;
            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams)PlayView2.this.getLayoutParams());

            // 边距取hostView在窗口中的坐标, 大小与hostView一致.
            int[] location = new int[2];
            hostView.getLocationInWindow(location);
            if (layoutParams.leftMargin == location[0] && layoutParams.topMargin == location[1] && layoutParams.width == hostView.getMeasuredWidth() && layoutParams.height == hostView.getMeasuredHeight()) return; // in place already: no endless relayout
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            layoutParams.width = hostView.getMeasuredWidth();
            layoutParams.height = hostView.getMeasuredHeight();
            PlayView2.this.setLayoutParams(layoutParams);
        }
    };

    // 滚动不引起全局布局: 每次绘制前也跟随hostView
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Returning true lets the pending draw continue after the position has been synced.
            globalLayoutListener.onGlobalLayout();
            return true;
        }
    };

    /**
     * 把本组件绑定到一个具体的界面视图元素(比如ListView)上.
     * 播放器会跟随这个视图, 把自己的位置和大小动态调整到跟这个视图一致.
     * @param activity 其contentView用于放置本组件的activity.
     */

    public void attachToView(View hostView, Activity activity) {
        // A previous host's listeners are removed first. Passing a null host therefore just
        // detaches, although the activity is still stored.
        if (this.hostView != null) detachFromView();
        this.hostView = hostView;
        this.activity = activity;
        if (this.hostView == null) return;
        this.hostView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        this.hostView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        // 把自己添加到activity的contentView下
        if (activity != null) {
            FrameLayout contentView = (FrameLayout)activity.findViewById(android.R.id.content);
            // The initial position is computed here because the listeners only run on the next
            // layout or draw; before the host is measured, the size is 0x0.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.hostView.getMeasuredWidth(),
                    this.hostView.getMeasuredHeight());
            int[] location = new int[2];
            this.hostView.getLocationInWindow(location);
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            // Adds this view only when the content view has no view with this view's id, so
            // repeated calls do not add it twice. It goes last, drawing over the other content.
            if(contentView.findViewById(this.getId()) == null) {
                Log.d("PlayViewBase", "this is null");
                contentView.addView(this,contentView.getChildCount(), layoutParams);
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    if (contentView.getChildAt(i).getId() == R.id.root) {
                        rootLayout = (FrameLayout) contentView.getChildAt(i);
                    }
                }
            }
        }
        // A new mask is created on every attach and filled to this view's size, above the video
        // view.
        playMask = createPlayMask();
        View maskView = null;
        if(playMask != null) {
            maskView = playMask.createView(getPlayController(), null);
            this.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Called on each attachToView. A null result means no mask view is added.
     */
    public abstract PlayMaskLayout createPlayMask();

    /**
     * Its result is returned by the controller's onPlayError.
     */
    public abstract boolean handlePlayError(PlayerError playerError, int whatError, String extra);

    /**
     * Its result is what the controller's canContinuePlayback returns.
     */
    public abstract boolean canTurnScreenOff();

    /**
     * Get a flag indicating whether this component is using TextureView or SurfaceView.
     * @return True if this component is using TextureView.
     */
    public boolean useTextureView() {
        // KITKAT is API 19. The same condition also decides isScreenControlSupported.
        return !forceSurfaceView && Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 尝试播放. 如果播放器处于暂停状态, 则直接继续播放并返回true.
     * 否则加载媒体源, 加载成功后开始播放, 并返回false.
     */
    public boolean tryPlay(MediaSource source) {
        // A paused controller resumes through prepareSource(true) without reloading the source.
        if (getPlayController().isPaused()) {
            getPlayController().prepareSource(true);
            return true;
        }
        // The view becomes visible and the source is loaded only on a successful result. The
        // method returns false whatever that result turns out to be.
        source.requestLoad(new MediaSource.LoadCallback() {
            @Override
            public void onLoadResult(MediaSource source, boolean ok, PlayerError error, String detail) {
                if (ok && source != null) {
                    PlayView2.this.setVisibility(View.VISIBLE);
                    getPlayController().load(source, false);
                }
            }
        }, true);


        return false;
    }

    public boolean isScreenControlSupported() {
        return !forceSurfaceView && Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Sets the video view's size: the height comes from the inline size or the screen, and the
     * width from the aspect mode. Example: an inline size of 640x360 with mode 2 gives 360/9*16 =
     * 640 wide; with mode 1 it gives 360/3*4 = 480 wide.
     */
    protected void updateLayoutSize() {
        if(getPlayController() == null) return;
        // This reads the controller's getCurrentPosition, which the controller built in
        // getPlayController overrides to return the value last passed to setVolume. 0 means the
        // video's own ratio, 2 means 16:9, and anything else means 4:3.
        int aspectRatio = getPlayController().getCurrentPosition();
        float height = getPlayController().getVideoHeight()*1.0f;
        float width = getPlayController().getVideoWidth()*1.0f;
        // Assumes the context is an Activity; any other context makes this cast throw
        // ClassCastException.
        int screenWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
        int layoutHeight = 0;
        int layoutWidth = 0;
        //非全屏状态
        if (!fullScreen) {
            // The first inline layout adopts the mask's size as the remembered inline size.
            if(videoWidth == 0 || videoHeight ==0) {
                layoutWidth = playMask.getWidth();
                layoutHeight = playMask.getHeight();
                videoHeight = layoutHeight;
                videoWidth = layoutWidth;
            } else {
                layoutHeight = videoHeight;
                layoutWidth = videoWidth;
            }
        } else {
            //全屏状态
            layoutHeight = screenHeight;
            layoutWidth = screenWidth;
        }
        ViewGroup.LayoutParams lp;
        if(aspectRatio == 0) {
            //原始视频
            if(height != 0 && width !=0) {
                layoutWidth = (int) (layoutHeight / height * width);
            }
        } else {
            //比例设置
            if(2 == aspectRatio) {
                layoutWidth = (int) (layoutHeight / 9.0f * 16.0f);
            } else {
                layoutWidth = (int)(layoutHeight / 3.0f * 4.0f);
            }
        }

        if (textureView != null) {
            lp = textureView.getLayoutParams();
        } else {
            lp = surfaceView.getLayoutParams();
        }

        lp.width = layoutWidth;
        lp.height = layoutHeight;
        // Exactly one of the two views exists, so lp always comes from the same view it is written
        // back to.
        if(surfaceView != null) surfaceView.setLayoutParams(lp);
        else textureView.setLayoutParams(lp);
    }

    /**
     * Built once and reused, so every caller works with the same player and its listeners. Its
     * surface arrives later from the surface callbacks.
     */
    public BasePlayer getPlayController() {
        if (playController == null) {
            playController = new BasePlayer(getContext()) {
                // Holds the value given to setVolume and is handed back by getCurrentPosition,
                // which updateLayoutSize reads as the aspect mode.
                int volume = 0;
                @Override
                public void onPrepared(MediaPlayer mp) {
                    super.onPrepared(mp);
                    // Re-sizes the view on prepare only while the inline size has not yet been
                    // captured.
                    if(videoWidth == 0 || videoHeight == 0) {
                        updateLayoutSize();
                    }
                }

                @Override
                public boolean onPlayError(PlayerError code, int whatError, String extra) {
                    screenTurnedOff = false;
                    return handlePlayError(code, whatError, extra);
                }
                @Override
                public void setVolume(int volume) {
                    // Stores the value and re-sizes the view at once, so a new value takes effect
                    // as an aspect mode straight away.
                    this.volume = volume;
                    updateLayoutSize();
                }

                @Override
                public void onSubtitleChanged(MediaPlayer mp, int totalSubtitle, int currentSubtitle) {
                    super.onSubtitleChanged(mp, totalSubtitle, currentSubtitle);
                    PlayView2.this.updateLayoutSize();
                }

                @Override
                public int getCurrentPosition() {
                    return volume;
                }

                @Override
                public boolean canContinuePlayback() {
                    screenTurnedOff = false;
                    return canTurnScreenOff();
                }

            };
            // Registered only once, when the controller is created, so repeated getPlayController
            // calls do not add duplicate log observers.
            playController.addListener(new LogPlayObserver("EmbededPlayLog"));
        }
        return playController;
    }

    public PlayMaskLayout getPlayMask() {
        return this.playMask;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Turn this player off and drop all resources related.
     */
    public void turnOff() {
        Logger.PlayerLog.log("PlayViewBase", "turnOff()");
        // 停止播放, 释放资源.
        getPlayController().release();
        // Clearing surfaceTexture makes onSurfaceTextureDestroyed return true afterwards, letting
        // the TextureView free its texture.
        globalPlayController = null;
        surfaceTexture = null;
        screenTurnedOff = false;
    }

    public void pausePlayer() {
        // 暂停播放器
        getPlayController().pause();
    }

    public void showPlayer() {
        // 显示播放器
        this.setVisibility(View.VISIBLE);
        // The view is made visible before playback resumes.
        getPlayController().resume();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void turnScreenOn() {
        setVisibility(View.VISIBLE);
        // Always restarts playback. The global reference is cleared only when an earlier
        // screen-off left a TextureView surface in place.
        getPlayController().prepareSource(true);
        if(screenTurnedOff && isScreenControlSupported() && surfaceTexture != null) {
            Logger.PlayerLog.log("PlayViewBase", "turnScreenOn()");
            globalPlayController = null;
        }
    }

    /**
     * Turn screen off.
     */
    public void turnScreenOff() {
        // Stops further control before the controller is published globally, where
        // onActivityDestroy will see it and skip stop().
        getPlayController().flushControl();
        screenTurnedOff = true;
        if(screenTurnedOff && isScreenControlSupported()) {
            Logger.PlayerLog.log("PlayViewBase", "turnScreenOff()");
            globalPlayController = getPlayController();

        }
    }

    public boolean isFullScreen() {
       return fullScreen;
    }


    /**
     * 从视图树中删除自己
     */
    public void detachFromView() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions this removal
        // step is skipped.
        if (hostView != null && Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
            // 前面绑定时, 注册了. 在这里要删除
            hostView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            hostView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        hostView = null;
        // Resets the mode flag without restoring any layout, because the view is removed from the
        // content view right after.
        fullScreen = false;
        if(activity != null) {
            FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
            // Being removed from the window triggers onDetachedFromWindow, which calls
            // turnScreenOff.
            contentView.removeView(this);
        }

        if(playMask != null) {
            this.removeView(playMask);
            playMask.releaseMasks();
        }
    }

    /**
     * 全屏状态切换回调接口
     */
    public interface ToggleFullScreenListener {
        public void onToggle(boolean toFullScreen);
    }

    public void setOnToggleFullScreenListener(ToggleFullScreenListener listener) {
        toggleListener = listener;
    }
    /**
     * Returns the new mode, or false with no host attached. Leaving full screen copies the host's
     * current position and size back. Entering it saves the inline size and switches to
     * match-parent with zero margins.
     */
    public boolean toggleFullScreen() {
        if(hostView == null) return false;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if(fullScreen) {
            int[] location = new int[2];
            hostView.getLocationInWindow(location);
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            layoutParams.width = hostView.getMeasuredWidth();
            layoutParams.height = hostView.getMeasuredHeight();
            // When returning inline, playback is restarted if not playing, even if it was paused.
            if(!getPlayController().isPlaying()) getPlayController().prepareSource(true);
            fullScreen = false;
        }  else {

            captureVideoSize();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0,0,0,0);
            // On entering full screen, only a player that is neither playing nor paused is
            // started, so a paused player stays paused.
            if(!getPlayController().isPlaying()&& !getPlayController().isPaused())  getPlayController().prepareSource(true);
            fullScreen = true;

        }
        setLayoutParams(layoutParams);
        updateLayoutSize();
        if(fullScreen) {
            // Focus is taken so that key events reach this view while it covers the screen.
            this.setFocusable(true);
            this.requestFocus();
             setRootVisibility(GONE);
            // The mask type is posted (0 for full screen, 1 for inline), so it is applied after
            // this method returns rather than inside it.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMask.setMaskType(0);
                }
            }, 1L);

        } else {
            this.clearFocus();
            this.setFocusable(false);
            setRootVisibility(View.VISIBLE);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMask.setMaskType(1);
                }
            }, 1L);
        }


        // The listener is called last, after the layout, focus and root visibility have all
        // changed.
        if (toggleListener != null) {
            toggleListener.onToggle(fullScreen);
        }
        return fullScreen;
    }
    @Override
    protected void onAttachedToWindow() {
        Logger.PlayerLog.log("PlayViewBase", "onAttachedToWindow()");

        homeButtonMonitor.start();

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.PlayerLog.log("PlayViewBase", "onDetachedFromWindow()");
        homeButtonMonitor.stop();
        super.onDetachedFromWindow();
        // Runs after super, so the controller stays published through globalPlayController when
        // the view leaves the window.
        turnScreenOff();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.PlayerLog.log("PlayViewBase", "onSurfaceTextureAvailable");

        // 收到一个通知, 说明TextureView创建好了, 我们可以把它的Surface用起来了
        Surface surfaceFromTexture = new Surface(surface);
        getPlayController().setSurface(surfaceFromTexture);

        // 保留对SurfaceTexture的引用
        surfaceTexture = surface;
        globalSurfaceTexture = surfaceTexture;
        // Hidden until tryPlay's load succeeds or the view is shown again.
        setVisibility(View.GONE);
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.PlayerLog.log("PlayViewBase", "onSurfaceTextureDestroyed, " + (globalSurfaceTexture == null));
        // Returns true, letting the view release the texture, only after turnOff has dropped it;
        // otherwise the texture is kept for later use.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.PlayerLog.log("PlayViewBase", "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // 每帧更新时回调, 此处不做处理.
    }

    /**
     * Only sets the flag. Unlike toggleFullScreen, it changes no layout, focus or mask.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
        Logger.PlayerLog.log("PlayViewBase", "surfaceChanged");
        int video_height = getPlayController().getVideoHeight();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.PlayerLog.log("PlayViewBase", "surfaceCreated");
        // SurfaceView path: the holder's surface goes straight to the controller, and the view is
        // hidden just as on the TextureView path.
        getPlayController().setSurface(holder.getSurface());
        setVisibility(View.GONE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.PlayerLog.log("PlayViewBase", "surfaceDestroyed");
        // 把surface置为null, 以表明没有surface供给播放器.
        getPlayController().setSurface((Surface) null);
    }


}
