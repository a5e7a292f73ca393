/*
 * Base view for one overlay panel inside a PlayerOverlay. It receives player callbacks as empty
 * defaults for subclasses to override, and it tracks whether the overlay shows it through
 * onMaskShow and onMaskHide. It can also remove itself after a delay. The delay runs on a
 * java.util.Timer whose task posts the removal back to the view's thread, and each instance has at
 * most one pending timer. destroy() cancels that timer when the panel is dropped.
 */
package com.zalveno.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.zalveno.appbase.utils.Logger;
import com.zalveno.tvui.widget.MaskLayout;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayMaskChild extends FrameLayout implements MaskLayout.OnMaskListener, PlayerOverlay.OverlayKeyListener {
	/**
	 * Shared by all instances. Each new panel takes the next value, so the first one gets id
	 * 10001.
	 */
	private static int idCounter = 10000;
	private Timer hideTimer;
	private PlayerOverlay playMask;
	private PlayerControl playController;
	private boolean shown = false;
	private int maskType = 0;
	public PlayMaskChild(Context context) {
		super(context);
		init();
	}

	private void init() {
		Logger.log("PlayMaskChildBase", "create....");
		setId(++idCounter);
	}
	@Override
	public void onProgress(int position, int buffer, int percent) {
	}

	protected void scheduleHide(long delay, final int... ids) {
		scheduleTask(new Runnable() {	
			@Override
			public void run() {
				// Skipped if the panel was hidden or has no overlay by the time the delay ends.
				if (getVisibility() == VISIBLE && getPlayMask() != null) {
					getPlayMask().removeMask(ids);
					onMaskShown();
				}
			}
		}, delay);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int pos) {

	}

	@Override
	public void onPlayingChanged(MediaPlayer mp, boolean retry) {
	}

	@Override
	public void onMaskShow(MaskLayout layout) {
		// Assumes the MaskLayout calling back is a PlayerOverlay; any other type throws
		// ClassCastException.
		playMask = (PlayerOverlay) layout;
		show();
		shown = true;
	}
	
	protected void scheduleTask(Runnable task, long delay) {
		// Cancelling first means a new schedule replaces any pending one instead of adding to it.
		cancelTimer();
		Logger.log("PlayMaskChildBase", "create Timer....");
		hideTimer = new Timer();
		final Runnable innerTask = task;
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// post moves the task from the timer thread to the view's UI thread.
				post(innerTask);
			}
		}, delay);
	}



	@Override
	public void onMessage(String dataSource) {
	}
	
	public void onShownChanged(boolean isShowing) {
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int state) {

	}

	@Override
	public void onMaskHide(MaskLayout layout) {
		hide();
		shown = false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp) {
	}

	@Override
	public void onSubtitleChanged(MediaPlayer mp, int width, int height) {

	}
	
	public void destroy() {
		Logger.log("PlayMaskChildBase", "destroy....");
		cancelTimer();
	}

	@Override
	public void onStart(MediaPlayer mp) {

	}
	
	/**
	 * 重置隐藏定时器时间
	 */
	protected void resetHideTimer() {
		// Schedules removal of this panel's own id 35000 ms from now and replaces any earlier
		// schedule.
		setHideMeTimer(35000L);
	}

	@Override
	public void onPlaybackStop(MediaPlayer mp) {

	}

	public void onMaskShown() {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
	
	protected void cancelTimer() {
		if (hideTimer != null) {
			Logger.log("PlayMaskChildBase", "cancel Timer....");
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	public abstract MaskLayout.AnimDirection getMaskAnimDirection();
	
	public abstract int getMaskGravity();

	public int getMaskType() {
		// Once attached, the overlay's type takes precedence; the local value is used only before
		// that.
		if (playMask != null) 
			return playMask.getMaskType();
		return maskType;
	}
	protected PlayerControl getPlayController() {
		return playController;
	}

	protected PlayerOverlay getPlayMask() {
		return playMask;
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public void onPlayerReset() {
	}
	
	protected void setHideMeTimer(long delay) {
		scheduleHide(delay, getId());
	}
	
	protected void setHideMeTimer(int... ids) {
		scheduleHide(35000L, ids);
	}
	
	public void setMaskType(int maskType) {
		this.maskType = maskType;
	}

	public void setPlayController(PlayerControl playController) {
		this.playController = playController;
	}

	public void setPlayMask(PlayerOverlay playMask) {
		this.playMask = playMask;
	}
}
