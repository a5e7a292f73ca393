/*
 * FrameLayout that registers itself as its own focus listener and logs key and focus events. It
 * also holds a FrameLayout and a PlayWindowView that callers set and read back through plain
 * accessors.
 */
package com.zalveno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.FrameLayout;

import com.zalveno.qdguanghan.player.PlayWindowView;

public class PlayFrame extends FrameLayout implements OnFocusChangeListener {
	/**
	 * Set only through setPlayFrame and returned unchanged by getPlayFrame.
	 */
	private FrameLayout playFrame;
	private PlayWindowView playView;

	public PlayFrame(Context context) {
		super(context);
		// Each constructor registers this frame as its own focus listener, so onFocusChange below
		// reports only this frame's focus changes.
		setOnFocusChangeListener(this);
	}

	public PlayFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(this);
	}

	public PlayFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnFocusChangeListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("TAG:PlayFrame", "QMSG:dispatchKeyEvent: Called============================" + event);
		// Every branch, including the volume keys and D-pad center, hands the event to the
		// FrameLayout's default dispatch, so the result is the standard one.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
			return super.dispatchKeyEvent(event);
		} else

			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			return super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("TAG:PlayFrame", "QMSG:onFocusChange: playFrame" + hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("TAG:PlayFrame", "QMSG:onKeyDown: =============" + event);
		return super.onKeyDown(keyCode, event);
	}

	public FrameLayout getPlayFrame() {
		return playFrame;
	}

	public PlayWindowView getPlayView() {
		return playView;
	}

	public void setPlayFrame(FrameLayout playFrame) {
		this.playFrame = playFrame;

	}

	public void setPlayView(PlayWindowView playView) {
		this.playView = playView;

	}

}
