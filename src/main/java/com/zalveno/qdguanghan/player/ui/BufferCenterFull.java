/*
 * Full-screen buffering screen with the media title, a download-rate line, a spinner or blink
 * widget and a background image. Player events feed scheduleBuffer, which ignores requests that
 * match the current shown state; otherwise it replaces any pending Timer with one that applies the
 * state on the view's thread after 800 ms. On the first show for a VodPlayInfo source in the
 * process, it loads a boot prompt image and then schedules removal of its mask. setPlayController
 * also registers a Scheduler that delays posted tasks by 3000 ms.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalveno.appbase.protocol.model.prompt.BootPrompt;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayerControl;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.player.PlayMaskView;
import com.zalveno.qdguanghan.player.provider.VodPlayInfo;
import com.zalveno.qdguanghan.player.ui.widget.LoadingBlinkWidget;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

import java.util.Timer;
import java.util.TimerTask;

public class BufferCenterFull extends PlayMaskChild {
    /**
     * Static, so the prompt image is requested at most once per process, across all instances.
     */
    private static boolean promptShown;
    /**
     * Static counter that init decrements each time ObjectStore holds no BootPrompt.
     */
    private static int promptRetries = 5;
    private View loadingLayout = null;
    private ImageView backgroundImage = null;
    private TextView titleText = null;
    private TextView messageText = null;
    private ImageView loadingImage = null;
    private LoadingBlinkWidget blinkWidget = null;

    private boolean buffering = false;
    /**
     * Set by onBufferingUpdate and cleared by playing changes and seek completion; while it is
     * set, onProgress does not hide the overlay.
     */
    private boolean seekActive = false;

    private int lastPosition = -1;
    private int startPosition = -1;
    /**
     * Position recorded at buffering start; onProgress never hides when the previous tick equals
     * it.
     */
    private int bufferPosition = -1;

    private Timer maskTimer;
    private Timer hideTimer;

    private PlayerControl.Scheduler bufferListener = new PlayerControl.Scheduler() {
        @Override
        public void post(final Runnable task) {
            // Clears the controller's scheduler first; setPlayController installs it again.
            getPlayController().setScheduler(null);
            // Drops any task still waiting; destroy and onPlayerReset cancel it too.
            stopHideTimer();
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The qualified call reaches View.post, because the Scheduler's own method is
                    // also named post.
                    BufferCenterFull.this.post(task);
                }
            }, 3000);
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    public BufferCenterFull(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.buffer_center_full, this, true);

        messageText = (TextView) findViewById(R.id.text);
        titleText = (TextView) findViewById(R.id.title);
        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingLayout = findViewById(R.id.loading_layout);
        blinkWidget = (LoadingBlinkWidget) findViewById(R.id.loading_blink);
        backgroundImage = (ImageView) findViewById(R.id.background);
    }

    @Override
    public void onProgress(int cur, int total, int pre) {
        super.onProgress(cur, total, pre);
        // Hides once a tick follows a positive position that is below the new one and differs from
        // both bufferPosition and startPosition. E.g. with bufferPosition 3000, a tick of 3500
        // after 3000 keeps the overlay up, and the next tick after 3500 schedules a hide.
        if (!seekActive) {
            if (lastPosition > 0 && lastPosition < cur && lastPosition != bufferPosition && lastPosition != startPosition)
                scheduleBuffer(false);
        }

        lastPosition = cur;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        startPosition = percent;
        seekActive = true;
        scheduleBuffer(true);
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        super.onPlayingChanged(mp, isPlaying);
        lastPosition = -1;
        startPosition = -1;
        bufferPosition = -1;
        seekActive = false;
        buffering = false;
        // A playing change clears the tracked positions and flags and asks for the overlay to be
        // shown.
        scheduleBuffer(true);
    }

    @Override
    public void onShownChanged(boolean show) {
        super.onShownChanged(show);
        if (show) {
            backgroundImage.setBackgroundResource(R.color.detail_page_bg_color);
        } else {
            backgroundImage.setBackgroundResource(R.drawable.player_loading);
        }
    }

    @Override
    public int getMaskGravity() {
        return Gravity.CENTER;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        return false;
    }

    private Timer speedTimer = null;
    double rxBytes = 0;
    double lastRxBytes = 0;

    // Shows the download rate every 2 seconds, computed from the total received bytes.
    private void startSpeedTimer() {
        stopSpeedTimer();
        // Clears any rate left from an earlier show until the second tick fills it in.
        messageText.setText("");
        speedTimer = new Timer();
        speedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // getTotalRxBytes counts bytes received by the whole device, not only by this
                // player.
                rxBytes = TrafficStats.getTotalRxBytes();
                // The first tick only records a baseline, because lastRxBytes starts at 0.
                if (lastRxBytes != 0) {
                    post(new Runnable() {
                        // Computed when the Runnable is built on the Timer thread, so it uses this
                        // tick's values before lastRxBytes is overwritten. E.g. readings of
                        // 3,072,000 and then 3,174,400 give 102,400 / 1024 = 100, which %.0f shows
                        // with no decimals.
                        double rate = ((double) rxBytes - (double) lastRxBytes) / (1024);

                        @Override
                        public void run() {
                            messageText.setText("下载速度" + " " + String.format("%.0f", rate) + "kb/s");
                        }
                    });
                }
                lastRxBytes = rxBytes;
            }
        }, 0, 2000);
    }

    private void stopSpeedTimer() {
        if (null != speedTimer) {
            speedTimer.cancel();
            speedTimer = null;
        }
    }

    private void stopHideTimer() {
        if (null != hideTimer) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void stopMaskTimer() {
        if (null != maskTimer) {
            maskTimer.cancel();
            maskTimer = null;
        }
    }

    @Override
    public void show() {
        startSpeedTimer();
        // The title comes from the controller's current media source and is left unchanged when
        // there is none.
        MediaSource mediaSource = getPlayController().getMediaSource();
        if (null != mediaSource) {
            String title = mediaSource.getTitle();
            titleText.setText(title);
        }
        if (null != blinkWidget) {
            blinkWidget.startBlink();
        }
        if (blinkWidget.getVisibility() == View.VISIBLE) {
            // While the blink widget is visible, it also asks the mask to remove the prompt header
            // entry.
            getPlayMask().removeMask(PlayMaskView.getPromptHeaderId());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        super.onSeekComplete(mp);
        seekActive = false;
        // A finished seek hides the overlay unless buffering is still under way.
        if (!buffering) {
            scheduleBuffer(false);
        }
    }

    public void scheduleBuffer(final boolean show) {
        Logger.debug("", "bufferTimer...show:" + show);
        // When isShown already matches the request, nothing is scheduled, and an earlier pending
        // request keeps its timer.
        if (isShown() == show) {
            return;
        }
        // Replacing the pending timer means only the last differing request within 800 ms is
        // applied.
        stopMaskTimer();
        maskTimer = new Timer();
        maskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        applyBufferState(show);
                    }
                });
            }
        }, 800);
    }

    private void applyBufferState(boolean doShow) {
        Logger.debug("", "bufferTimer...doShow:" + doShow);
        if (doShow) {
            // The spinner restarts only from INVISIBLE, the state onVideoSizeChanged leaves it in,
            // and only while the blink widget is hidden.
            if (blinkWidget.getVisibility() != View.VISIBLE && loadingImage.getVisibility() == View.INVISIBLE) {
                loadingImage.setVisibility(View.VISIBLE);
                Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotation);
                loadingAnimation.setRepeatCount(-1);
                loadingImage.startAnimation(loadingAnimation);
            }
            // promptShown is set before init runs, so a missing or failed prompt is not tried
            // again on later shows.
            if (getPlayController().getMediaSource() instanceof VodPlayInfo && !promptShown) {
                promptShown = true;
                init();
            }
            getPlayMask().addMask(getId());
        } else {
            getPlayMask().removeMask(getId());
        }
    }

    // Loads prompt item "51" and hides this view 10 seconds after it arrives.
    private void init() {
        BootPrompt bootPrompt = (BootPrompt) ObjectStore.getInstance().get(BootPrompt.class.getName());
        if (bootPrompt != null) {
            BootPrompt.BootPromptItem item = bootPrompt.getItem("51");
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                // The prompt entry must exist and have a non-empty URL; otherwise nothing is
                // loaded.
                ImageFetcher.load(getContext(), item.getUrl(), new ImageCallback() {
                    @Override
                    public void onResponse(ImageResponse response, boolean success) {
                            // Runs whether or not success is true; scheduleTask is given 10000,
                            // and when the task runs it removes the mask only if this view is
                            // VISIBLE and a play mask is attached.
                            scheduleTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (BufferCenterFull.this.getVisibility() == VISIBLE && getPlayMask() != null) {
                                        getPlayMask().removeMask(getId());
                                    }
                                }
                            }, 10000);
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
                return;
            }
        } else {
            promptRetries--;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Records the position where buffering began, so onProgress will not hide the
                // overlay on that position.
                bufferPosition = lastPosition;
                scheduleBuffer(true);
                buffering = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                scheduleBuffer(false);
                buffering = false;
                break;
        }
        // The result is whatever the parent returns for this info.
        return super.onInfo(mp, what, extra);
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.NONE;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);
        backgroundImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        blinkWidget.stopBlink();
        blinkWidget.setVisibility(View.GONE);
        // INVISIBLE rather than GONE lets applyBufferState restart the spinner on later buffering.
        loadingImage.setVisibility(View.INVISIBLE);
        // A reported video size clears every loading visual and asks for the mask to be removed.
        scheduleBuffer(false);
        setBackgroundResource(0);
        backgroundImage.setBackgroundResource(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        stopSpeedTimer();
        stopHideTimer();
    }

    @Override
    public void onPlayerReset() {
        super.onPlayerReset();
        stopHideTimer();
    }

    @Override
    public void setPlayController(PlayerControl playController) {
        super.setPlayController(playController);
        if (null != playController) {
            // Registers the delayed Scheduler with each new controller; a null controller is
            // skipped.
            playController.setScheduler(bufferListener);
        }
    }

    public void setText(int resId) {
        messageText.setText(resId);
    }

    public void setText(String text) {
        messageText.setText(text);
    }
}
