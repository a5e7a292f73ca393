/*
 * Loading overlay that fills the player and is added to or removed from the play mask in response
 * to media player events. Every event ends in requestBuffer, which cancels any pending Timer and
 * schedules a new one, so only the latest pending show or hide request takes effect. The Timer
 * thread posts that work back to the view's thread. Progress positions are tracked so that forward
 * playback hides the overlay, and bufferCount, reset by hide, shortens the hide delay after
 * repeated shows.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.AppUtils;
import com.jyg.shop.R;

import java.util.Timer;
import java.util.TimerTask;

public class BufferCenter extends PlayMaskChild {
    private FrameLayout backgroundLayout;
    private TextView messageText = null;
    private boolean isBuffering = false;
    private boolean playing = false;
    /**
     * At most one pending request lives here; init cancels it and clears the field.
     */
    private Timer bufferTimer;

    private int lastPosition = -1;
    private int startPosition = -1;
    private int bufferPosition = -1;

    /**
     * Show requests since the last hide; once it is above 1, a hide request waits 100 ms instead
     * of 1000 ms.
     */
    private int bufferCount = 0;

    public BufferCenter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.detail_page_bg_color);
        LayoutInflater.from(context).inflate(R.layout.buffer_center, this, true);

        backgroundLayout = (FrameLayout) findViewById(R.id.background_small);

        ImageView loadingView = (ImageView) findViewById(R.id.loading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotation);
        // -1 is Animation.INFINITE, so the spinner keeps turning for as long as the view exists.
        loadingAnimation.setRepeatCount(-1);
        loadingView.startAnimation(loadingAnimation);

        messageText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onProgress(int cur, int total, int pre) {
        super.onProgress(cur, total, pre);
        if (!playing) {
            // Hides only when progress moved forward from a positive position that is neither the
            // one saved at buffering start nor the last buffering percent. E.g. with
            // bufferPosition 1200, a tick of 1500 after 1200 keeps the overlay up, and a tick of
            // 1800 after 1500 hides it. This is skipped while playing is true, which
            // onBufferingUpdate sets.
            if (lastPosition > 0 && lastPosition < cur && lastPosition != bufferPosition && lastPosition != startPosition)
                requestBuffer(false);
        }
        lastPosition = cur;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        requestBuffer(false);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        startPosition = percent;
        playing = true;
        requestBuffer(true);
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        super.onPlayingChanged(mp, isPlaying);
        // A playing change resets all tracked positions and flags to their start values and shows
        // the overlay again.
        lastPosition = -1;
        startPosition = -1;
        bufferPosition = -1;
        playing = false;
        isBuffering = false;
        requestBuffer(true);
    }

    @Override
    public void onShownChanged(boolean show) {
        super.onShownChanged(show);
        if (show) {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setBackgroundResource(R.color.detail_page_bg_color);
            backgroundLayout.setVisibility(View.GONE);
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Uses the splash drawable only when AppUtils.getHeapSize() exceeds 256; otherwise it
            // uses the plain colour.
            if (AppUtils.getHeapSize() > 256) {
                setBackgroundResource(R.drawable.play_splash);
            } else {
                setBackgroundResource(R.color.detail_page_bg_color);
            }
            backgroundLayout.setVisibility(View.VISIBLE);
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

    @Override
    public void show() {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        super.onSeekComplete(mp);
        playing = false;
        // A finished seek hides the overlay unless a buffering-start info is still open.
        if (!isBuffering) {
            requestBuffer(false);
        }
    }

    protected void scheduleBufferTask(final Runnable task, long delay) {
        // Cancels the previous Timer first, so a newer request replaces an older one that has not
        // run yet.
        init();
        bufferTimer = new Timer();
        bufferTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer thread; post moves the UI work onto the view's
                // thread.
                post(task);
            }
        }, delay);
    }

    public void requestBuffer(final boolean show) {
        long duration = 1000;
        if (show) {
            bufferCount++;
        } else {
            if (bufferCount > 1) {
                // E.g. two shows followed by a hide leave bufferCount at 2, so the mask is removed
                // after 100 ms.
                duration = 100;
            }
        }
        scheduleBufferTask(new Runnable() {
            @Override
            public void run() {
                showBufferHint(show, R.string.player_mask_buffer_loading);
            }
        }, duration);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        super.onInfo(mp, what, extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Saves the position where buffering began, so onProgress does not hide the
                // overlay on that same position.
                bufferPosition = lastPosition;
                requestBuffer(true);
                isBuffering = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                requestBuffer(false);
                isBuffering = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
        // Restarts the count, so the first hide after a fresh show waits the full 1000 ms.
        bufferCount = 0;
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.NONE;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);
        // Resource 0 removes the background once the video reports its size.
        setBackgroundResource(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancels any show or hide task still waiting on the Timer.
        init();
    }

    protected void init() {
        if (null != bufferTimer) {
            bufferTimer.cancel();
            bufferTimer = null;
        }
    }

    public void setText(int resId) {
        messageText.setText(resId);
    }

    public void setText(String text) {
        messageText.setText(text);
    }

    public void showBufferHint(boolean show, int resId) {
        if (show) {
            setText(resId);
            getPlayMask().addMask(getId());
        } else {
            getPlayMask().removeMask(getId());
        }
    }
}
