/*
 * Shows a blinking arrow image in the centre of the player. When the video size changes, it asks
 * the play mask to add this view five seconds later, unless the latest playing change since the
 * previous size change reported playback. show starts the blink and arms the hide timer, and hide
 * stops both. init and showDownArrow pick the up or down drawable and return this, so they can be
 * chained after construction.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

public class ArrowsIndicatorView extends PlayMaskChild {
    private ImageView upArrow;
    private Animation blinkAnimation;

    /**
     * Holds the last isPlaying value until the next video size change reads it and clears it.
     */
    private boolean arrowsShown = false;

    public ArrowsIndicatorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_arrows_indicator, this);

        upArrow = (ImageView) findViewById(R.id.upArrow);

        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        super.onPlayingChanged(mp, isPlaying);

        arrowsShown = isPlaying;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);

        // E.g. a playing change with true and then a size change schedules nothing; a second size
        // change later sees false and adds the mask after 5000 ms.
        if (!arrowsShown) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPlayMask().addMask(getId());
                }
            }, 5000);
        }

        arrowsShown = false;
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
        upArrow.startAnimation(blinkAnimation);
        // 90000 goes to the inherited hide timer, which hide cancels again.
        setHideMeTimer(90000);
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
        cancelTimer();
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.CENTER;
    }

    public ArrowsIndicatorView init() {
        // Despite its name, upArrow holds whichever arrow drawable was set last.
        upArrow.setImageResource(R.drawable.newui_up_arrow);
        return this;
    }

    public ArrowsIndicatorView showDownArrow() {
        upArrow.setImageResource(R.drawable.newui_down_arrow);
        return this;
    }
}
