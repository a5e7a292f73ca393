/*
 * Shows a vertical volume bar on the right of the player overlay and drives the system music
 * stream from it, keeping its own 0–20 level in `volume`. On construction it reads the current
 * stream level, rescales it to 0–20 and re-applies the saved mute flag. Volume keys step the level
 * by one, with held-key repeats throttled to one step per 200 ms. The mute key flips the mute
 * flag, which lives in SharedPreferences together with the level saved at the moment of muting.
 * `setVolume` is the one place that pushes a level to the seek bar, the stream and the label.
 */
package com.zalveno.qdguanghan.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.player.PlayMaskView;
import com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar;
import com.jyg.shop.R;

public class VolumeController extends PlayMaskChild {
    private CustomSeekBar seekBar = null;
    private TextView valueText = null;
    private AudioManager audioManager = null;
    /**
     * Level on this widget's 0–20 scale, not in stream units; kept within 0..20 by the clamp in
     * keydownVolume.
     */
    private int volume = 0;
    private float maxVolume;
    /**
     * keyHeld and lastKeyTime throttle auto-repeat: keyHeld is set after each accepted step and
     * cleared by onKeyUp, and lastKeyTime is the time of the last accepted step.
     */
    private boolean keyHeld = false;
    private long lastKeyTime = 0l;
    /**
     * The preference file holds the persisted mute flag and the 0–20 level saved when muting
     * through the mute key.
     */
    private static final String PREFERENCE = "volume_pref";
    private static final String PREFERENCE_KEY_VALUE = "volume_pref_value";
    private static final String PREFERENCE_KEY_MUTE = "volume_pref_mute";

    public VolumeController(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 初始化ui界面
     * @param context
     */
    private void initViews(Context context) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        setLayoutParams(params);

        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(R.layout.layout_controller_volume, this, true);

        seekBar = (CustomSeekBar) this.findViewById(R.id.volume_seekbar);
        // Any non-zero orientation makes CustomSeekBar draw vertically, filling from the bottom
        // up.
        seekBar.setOrientation(1);
        // Max 20 matches the 0–20 scale that setVolume converts to stream units.
        seekBar.setMax(20);

        valueText = (TextView) this.findViewById(R.id.volume_value);

        setFocusable(true);
        Activity activity = (Activity) context;
        if (activity != null) {
            // While this activity is in front, the hardware volume keys act on the music stream,
            // the same stream this class reads and writes.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Converts stream units to the 0–20 scale with truncation, e.g. stream max 15 and current
        // 9 gives (9 / 15) * 20 = 12.
        volume = (int) ((volume / maxVolume) * 20);

        SharedPreferences pref = getContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        boolean mute = pref.getBoolean(PREFERENCE_KEY_MUTE, false);
        // With dynamic false, a saved mute only forces the level to 0, and an unmuted state keeps
        // the level just read without restoring any saved value.
        setMuteState(mute, false);
    }

    /**
     * Persists the mute flag and sets `volume` to match. When dynamic is true, muting first saves
     * the current level and unmuting restores it, falling back to the current level if nothing was
     * saved. The level is then always applied through setVolume, so the stream changes too.
     */
    private void setMuteState(boolean mute, boolean dynamic) {
        // 获取volumn先前值
        SharedPreferences pref = getContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREFERENCE_KEY_MUTE, mute);

        if (mute) {
            if (dynamic) editor.putInt(PREFERENCE_KEY_VALUE, volume);
            volume = 0;
            setMuteIcon(false);
        } else {
            if (dynamic) {
                volume = pref.getInt(PREFERENCE_KEY_VALUE, volume);
            }
            setMuteIcon(true);
        }

        // Re-applies the level even when it is unchanged; because both conversions truncate, a
        // round trip can drop the stream, e.g. max 15 and stream 1 gives level 1, and back 15 *
        // 0.05 = 0.75 gives stream 0.
        setVolume(volume);
        editor.commit();
    }

    private void setVolume(int vol) {
        seekBar.setProgress(vol);
        // Converts 0–20 back to stream units, truncating: with max 15, level 12 gives 15 * 0.6 =
        // 9. The flags argument of 0 requests no system UI or sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * ((float) vol / 20)), 0);
        valueText.setText("" + vol);
    }

    @Override
    public com.zalveno.tvui.widget.MaskLayout.AnimDirection getMaskAnimDirection() {
        return com.zalveno.tvui.widget.MaskLayout.AnimDirection.LEFT;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // Returns true for the volume and mute keys unless the configured channel equals
                // one fixed value; every other key returns false.
                return !AppConfig.getInstance().getChannel().equals("coocaa");
        }
        return false;
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MUTE:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            // BACK is included here as well, matching the BACK handling in dispatchKeyEvent.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    @Override
    public void show() {
        // Focus is requested so that key events reach dispatchKeyEvent on this view.
        requestFocus();
        setHideMeTimer(this.getId(), PlayMaskView.getPromptHeaderId());
        getPlayMask().addMask(PlayMaskView.getPromptHeaderId());
    }

    @Override
    public void hide() {
        clearFocus();
    }

    @Override
    public void destroy() {

        super.destroy();
    }

    /**
     * Passing true means the unmuted look and false the muted, gray look, which is why
     * setMuteState passes the opposite of its mute flag.
     */
    public void setMuteIcon(boolean enabled) {
        if (enabled) {
            getResources().getDrawable(R.drawable.volume_seekbar);
            getResources().getDrawable(R.drawable.volume_thumb);
        } else {
            getResources().getDrawable(R.drawable.volume_seekbar_gray);
            getResources().getDrawable(R.drawable.volume_thumb_gray);
        }
        seekBar.setMax(20);
        seekBar.requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN: {
                    return keydownVolume(-1);
                }
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    return keydownVolume(1);
                }
                case KeyEvent.KEYCODE_MUTE:
                case KeyEvent.KEYCODE_VOLUME_MUTE: {
                    // init() reads the stored mute flag and applies its inverse with dynamic true,
                    // so each press toggles mute and saves or restores the level.
                    init();
                    setHideMeTimer(this.getId(), PlayMaskView.getPromptHeaderId());
                    return true;
                }
                case KeyEvent.KEYCODE_BACK: {
                    // BACK cancels the timer and removes this view's mask, so the overlay can be
                    // closed before the timer runs out.
                    cancelTimer();
                    getPlayMask().removeMask(getId(), PlayMaskView.getPromptHeaderId());
                    return true;
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Toggles the persisted mute state. It is called by the mute key, not by the constructor.
     */
    public void init() {
        SharedPreferences pref = getContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        boolean mute = !pref.getBoolean(PREFERENCE_KEY_MUTE, false);
        setMuteState(mute, true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyHeld = false;
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles one volume key press, where `down` is +1 or -1. It always returns true, so the key
     * never falls through to the system handler.
     */
    private boolean keydownVolume(int down) {
        setHideMeTimer(this.getId(), PlayMaskView.getPromptHeaderId());

        SharedPreferences pref = getContext().getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        boolean mute = pref.getBoolean(PREFERENCE_KEY_MUTE, false);
        if (mute) {
            // Unmuting here uses dynamic false, so the level stays at 0 and the step starts from 0
            // rather than from the level saved before muting.
            setMuteState(false, false);
        }

        int newVal = volume;
        // While the key is held, repeats closer than 200 ms are ignored
        boolean acceptVolumeKey = !keyHeld || (200 < System.currentTimeMillis() - lastKeyTime);
        if (acceptVolumeKey) {
            lastKeyTime = System.currentTimeMillis();
        } else {
            return true;
        }

        // Steps and clamps to 0..20, e.g. level 20 with +1 stays 20; setVolume runs only when the
        // value actually changes.
        if (volume >= 0 && volume <= 20) {
            newVal = Math.max(0, Math.min(20, 1 * down + volume));
            if (volume != newVal) {
                volume = newVal;
                setVolume(volume);
            }
        }
        // The next press counts as a repeat until onKeyUp clears this flag.
        keyHeld = true;
        return true;
    }

}
