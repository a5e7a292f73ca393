/*
 * Shows a top banner with the media source's title and subtitle inside the player's mask. When
 * playback reports it has stopped, the view asks the mask to add it. show() fills both texts from
 * the controller's current source, but only when the mask type is 0, and hide() clears them. A
 * change in video size schedules the banner's own hiding through setHideMeTimer.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.MediaSource;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

public class PromptHeaderView extends PlayMaskChild {

    private TextView titleView;
    private TextView subtitleView;

    public PromptHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The banner is full width and only as tall as its content.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_prompt_header, this, true);
        int padding = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        // The padding is applied on the left and top only.
        setPadding(padding, padding, 0, 0);

        titleView = (TextView) findViewById(R.id.promptTitle1);
        subtitleView = (TextView) findViewById(R.id.promptTitle2);
    }

    @Override
    public void onPlayingChanged(MediaPlayer player, boolean playing) {
        super.onPlayingChanged(player, playing);
        // The banner is added every time playback reports not playing. No branch here removes it
        // when playback resumes.
        if (!playing) {
            getPlayMask().addMask(this.getId());
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        return false;
    }

    @Override
    public void show() {
        if (getPlayController() != null) {
            // For any mask type other than 0, the texts are not set, so they keep whatever they
            // held before, which is empty after hide().
            if (getPlayMask().getMaskType() == 0) {
                MediaSource program = getPlayController().getMediaSource();
                if (program != null) {
                    titleView.setText(program.getTitle());
                    subtitleView.setText(program.getSubtitle());
                }
            }
        }
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
        // Clearing the text keeps a stale title from showing if the banner appears for another
        // source.
        titleView.setText("");
        subtitleView.setText("");
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player) {
        super.onVideoSizeChanged(player);
        // Each video size change restarts the banner's hide timer with the value 3000.
        setHideMeTimer(3000);
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.DOWN;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.TOP;
    }
}
