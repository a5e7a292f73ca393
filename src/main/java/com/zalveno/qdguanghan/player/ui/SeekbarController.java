/*
 * Drives a bottom seek bar with labels for elapsed and total time. Playback progress updates the
 * bar while no seek is pending, and direction or media keys move it in 30-second steps. Key seeks
 * are debounced through a Handler: each press cancels the pending message and posts a new one a
 * second later, so only the last position reaches the player. The seeking flag keeps progress
 * callbacks from overwriting the bar until that seek runs. Showing the bar also adds the prompt
 * header to the mask and covers both with one hide timer.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalveno.qdguanghan.player.PlayMaskView;
import com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

import java.util.Formatter;
import java.util.Locale;

public class SeekbarController extends ControllerFooter {
    private CustomSeekBar seekBar = null;
    private TextView currentTimeView = null;
    private TextView durationTimeView = null;

    /**
     * True from a key seek until the delayed message performs it; while it is set, onProgress
     * ignores player updates.
     */
    private boolean seeking = false;
    /**
     * Both values are in milliseconds and are written only by applyProgress; the delayed seek
     * reads progress.
     */
    private int duration = 0;
    private int progress = 0;


    /**
     * Message 1 carries the target position as an Integer. The player seeks there, and normal
     * progress updates resume. Messages arriving without a controller are ignored.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (getPlayController() == null) return;
            if (msg.what == 1) {
                int newProgress = (Integer) msg.obj;
                getPlayController().seekTo(newProgress);
                seeking = false;
            }
        }
    };

    public SeekbarController(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and shows hours only when they are
     * nonzero. Example: 3725000 ms gives 3725 s, which formats as 1:02:05; 65000 ms gives 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = (int) (timeMs / 1000.0f);
        int seconds = (int) (totalSeconds % 60.0f);
        int minutes = (int) (totalSeconds / 60.0f % 60.0f);
        int hours = (int) (totalSeconds / 3600.0f);

        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        sb.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void updateTimeLabels(int progress, int duration) {
        // The labels change only once a positive duration has been stored, which applyProgress
        // does before calling here.
        if (this.duration > 0) {
            currentTimeView.setText(formatTime(progress));
            durationTimeView.setText(formatTime(duration));
        }
    }

    private void initView(Context context) {
        seekBar = (CustomSeekBar) findViewById(R.id.progress_seekbar);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        durationTimeView = (TextView) findViewById(R.id.duration_time);

        setFocusable(true);

    }

    /**
     * Clamps the position into [0, duration] before storing it, so a key seek cannot pass either
     * end. Example: 50000 + 30000 with a duration of 60000 stores 60000.
     */
    private void applyProgress(int progress, int duration) {
        progress = Math.max(0, progress);
        progress = Math.min(duration, progress);
        this.duration = duration;
        this.progress = progress;
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        updateTimeLabels(progress, duration);
    }

    @Override
    public void onProgress(int progress, int duration, int bufferd) {
        progress = Math.max(0, progress);
        // Player updates are applied only when the duration is known and no key seek is pending.
        if (duration > 0 && !seeking) {
            applyProgress(progress, duration);
        }
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void show() {
        super.show();
        // Takes focus so that key presses reach onKeyDown, then arms one hide timer covering both
        // this view and the prompt header it adds to the mask.
        requestFocus();
        setHideMeTimer(getId(), PlayMaskView.getPromptHeaderId());
        getPlayMask().addMask(PlayMaskView.getPromptHeaderId());

    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void hide() {
        clearFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("SmallSeekbarController", "QMSG:dispatchKeyEvent: " + event);

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("SmallSeekbarController", "QMSG:onKeyDown: ");
        // dir is -1 for left, previous and rewind, and +1 for every other key, so next and
        // fast-forward step forward.
        int dir = 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                dir = -1;
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Without a known duration, the key is still consumed but nothing moves.
                if (duration == 0) return true;
                setHideMeTimer(getId(), PlayMaskView.getPromptHeaderId());

                seeking = true;
                // Cancels any seek scheduled by an earlier press, so a burst of presses ends in
                // one seek, one second after the last press.
                progressHandler.removeMessages(1);
                // Steps from the bar's current value rather than the player's position, so
                // consecutive presses add up. Three right presses from 10000 reach 100000 if the
                // duration allows it.
                applyProgress(seekBar.getProgress() + dir * 30000, seekBar.getMax());
                // The message carries the progress field that applyProgress has just clamped.
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1, progress), 1000);
                return true;
            case KeyEvent.KEYCODE_BACK:
                cancelTimer();
                // BACK removes this view and the prompt header together and returns focus to the
                // small mask's default view.
                getPlayMask().removeMask(getId(), PlayMaskView.getPromptHeaderId());
                ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getViewStubResId() {
        return R.layout.viewstub_controller_seekbar;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    @Override
    public void onMaskShown() {
        ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
    }
}
