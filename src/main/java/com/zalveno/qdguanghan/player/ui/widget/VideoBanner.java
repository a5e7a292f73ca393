/*
 * Shows the current media's title in a banner at the bottom of the player overlay when playback
 * stops being active. It reacts only to playing-state changes and never takes focus or keys, so
 * show, hide and the overlay key handlers do nothing. setMaskType picks between a compact layout
 * for type 1 and a larger one for any other type.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayerOverlay;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

public class VideoBanner extends PlayMaskChild {

    private View bannerLayout;
    private TextView bannerText;

    public VideoBanner(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_banner, this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // Non-focusable, so key events are not routed to this view.
        setFocusable(false);
        bannerText = (TextView) findViewById(R.id.textView);
        bannerLayout = findViewById(R.id.bannerLayout);

    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        super.onPlayingChanged(mp, isPlaying);
        MediaSource ms = getPlayController().getMediaSource();
        // Only the change to not playing matters, and only when there is a source; the playing
        // state never adds the banner here.
        if (!isPlaying && ms != null) {
            // Without a title there is nothing to show, so the mask is not added.
            if (TextUtils.isEmpty(ms.getTitle())) {
                return;
            }
            setContent(ms.getTitle());
            // Adds the mask by this view's own id, so the view must have an id that the overlay
            // can match.
            getPlayMask().addMask(this.getId());
        }
    }

    @Override
    public boolean isVisible() {
        // Returns false, unlike VolumeController, which returns true.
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
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    public void setContent(String content) {
        bannerText.setText(content);
    }

    @Override
    public void setMaskType(int type) {
        super.setMaskType(type);
        // Type 1 uses 22sp text in a 70dp band; any other type uses 35sp text in a 100dp band.
        if (type == 1) {
            bannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                    .getInteger(R.integer.i_22));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout
                    .getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(
                    R.dimen.d_70dp);
            // The layout params are set again after changing the height so that the new height is
            // applied.
            bannerLayout.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout
                    .getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(
                    R.dimen.d_100dp);
            bannerLayout.setLayoutParams(layoutParams);
            bannerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
                    .getInteger(R.integer.i_35));
        }
    }

    @Override
    public void setPlayMask(PlayerOverlay playMask) {
        super.setPlayMask(playMask);
    }
}
