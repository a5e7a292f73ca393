/*
 * Footer panel that shows a seek bar with the current and total time, fed from player progress.
 * Left, right and the media keys become 30-second seek steps. Each step moves only the displayed
 * bar at once and sets userSeeking so incoming progress does not overwrite it. The real seekTo is
 * sent through a Handler one second after the last step, which also clears userSeeking. While
 * shown, the panel keeps the prompt header mask up beside it under one shared hide timer, and Back
 * removes both masks together.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalveno.qdguanghan.player.PlayMaskView;
import com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 进度条及时间
 */
public class SeekBarPanel extends ControllerFooter {

    /**
     * Handles only what == 1, whose obj is the target position in ms. The seek is skipped if there
     * is no controller.
     */
    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == getPlayController()) {
                return;
            }
            if (msg.what == 1) {
                int progress = (Integer) msg.obj;
                getPlayController().seekTo(progress);
                // Cleared only after the seek is issued, so progress updates resume drawing the
                // bar from then on.
                userSeeking = false;
            }
        }
    };

    private CustomSeekBar seekBar = null;
    private TextView currentTimeView = null;
    private TextView durationView = null;
    private boolean userSeeking = false;
    /**
     * duration holds the last max passed to updateProgress; progress holds the last clamped
     * position, which is also used as the seek target.
     */
    private int duration = 0, progress = 0;

    public SeekBarPanel(Context context) {
        super(context);
        initView(context);
    }

    private String formatTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 2, hours 1, and the text
        // "1:02:05"; 125000 ms has no hours and gives "02:05".
        int totalSeconds = (int) (timeMs / 1000f);
        int seconds = (int) (totalSeconds % 60f);
        int minutes = (int) ((totalSeconds / 60f) % 60);
        int hours = (int) (totalSeconds / 3600f);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : mFormatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

    private void updateTimeText(int current, int max) {
        // The labels stay unchanged until a positive duration is known; updateProgress stores
        // duration before calling this.
        if (duration > 0) {
            String currentText = formatTime(current);
            currentTimeView.setText(currentText);
            String durationText = formatTime(max);
            durationView.setText(durationText);
        }
    }

    private void initView(Context context) {
        seekBar = (CustomSeekBar) findViewById(R.id.progress_seekbar);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        durationView = (TextView) findViewById(R.id.duration_time);
        setFocusable(true);
    }

    private void updateProgress(int current, int max) {
        // Clamps into 0..max. For example, 590000 + 30000 with max 600000 becomes 600000, and
        // -20000 becomes 0.
        current = Math.max(0, current);
        current = Math.min(max, current);
        this.duration = max;
        this.progress = current;
        seekBar.setMax(max);
        seekBar.setProgress(current);
        updateTimeText(current, max);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onProgress(int current, int max, int pos) {
        current = Math.max(0, current);
        // Progress with an unknown max, or progress arriving while a user seek is pending, is
        // ignored so the bar keeps showing the seek target.
        if (max > 0 && !userSeeking) {
            updateProgress(current, max);
        }
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        boolean result = false;
        final int keyCode = event.getKeyCode();
        // Claims left, right and the four media keys on key-down; every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void show() {
        super.show();
        requestFocus();
        // One timer covers both this panel and the prompt header, and the header is added beside
        // this panel.
        setHideMeTimer(getId(), PlayMaskView.getPromptHeaderId());
        getPlayMask().addMask(PlayMaskView.getPromptHeaderId());
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        boolean result = false;
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void hide() {
        // Hiding only drops focus; the seek state and any pending seek message are kept.
        clearFocus();
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getViewStubResId() {
        return R.layout.viewstub_controller_seekbar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The left-hand cases set flag to -1 and then fall through into the shared step code; the
        // right-hand cases keep flag at 1.
        int flag = 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                flag = -1;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Before a duration is known no seek is made, but the key is still reported as
                // handled.
                if (duration == 0) {
                    break;
                }
                //重置外层面板的隐藏计时
                setHideMeTimer(getId(), PlayMaskView.getPromptHeaderId());
                userSeeking = true;
                // Each press moves 30000 ms forward or back.
                final int offset = 1000 * 30 * flag;
                // Any pending seek is dropped so rapid presses coalesce. Example: three right
                // presses from 60000 show 150000, and a single seekTo(150000) is sent one second
                // after the last press.
                seekHandler.removeMessages(1);
                updateProgress(seekBar.getProgress() + offset, seekBar.getMax());
                // Uses the clamped progress field, so the queued target never leaves 0..max.
                Message message = seekHandler.obtainMessage(1, progress);
                seekHandler.sendMessageDelayed(message, 1000);
                break;
            case KeyEvent.KEYCODE_BACK:
                cancelTimer();
                // Removes this panel and the prompt header in a single call, after stopping the
                // shared timer.
                getPlayMask().removeMask(getId(), PlayMaskView.getPromptHeaderId());
                return true;
            default:
                // Any other key is left unhandled.
                return false;
        }
        return true;
    }

}
