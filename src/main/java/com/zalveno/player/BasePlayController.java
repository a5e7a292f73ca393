/*
 * Base for play controllers that hand out a MediaPlayer, carry a tag and report load results to a
 * LoadCallback. Subclasses set the callback with setListener and report through notifyListener.
 * prepare() clears the context, the callback and the tag, so results sent after it are dropped
 * until setListener is called again.
 */
package com.zalveno.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import java.util.List;
import java.util.Timer;

public abstract class BasePlayController implements MediaSource {
	private Context context;
	/**
	 * Package-visible. Only stopTimer here cancels it and then drops the reference.
	 */
	Timer progressTimer;
	private LoadCallback listener;
	private Object tag;
	public BasePlayController(Context context) {
		this.context = context;
	}

	private void stopTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}
	
	@Override
	public void prepare() {
		stopTimer();
		tag = null;
		context = null;
		listener = null;
	}
	
	@Override
	public void attachPlayer(MediaPlayer mp) {
	}
	protected void setListener(LoadCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}
	public abstract void initMasks(List<PlayMaskChild> particularMasks) ;
	
	
	/**
	 * Delivers on the UI thread when the context is an Activity, otherwise on the calling thread.
	 * Does nothing when no callback is set.
	 */
	protected void notifyListener(final boolean success, final PlayerError error, final String dataSource) {
		if (listener == null)
			return;
		
		if (context instanceof Activity)
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onLoadResult(BasePlayController.this, success, error, dataSource);
				}
			});
		else
			listener.onLoadResult(BasePlayController.this, success, error, dataSource);

	}
	
	/**
	 * Returns a new MediaPlayer on every call and ignores reserved.
	 */
	@Override
	public MediaPlayer createPlayer(Object reserved) {
		return new MediaPlayer();
	}
	
	protected Context getContext() {
		return context;
	}
	
	@Override
	public Object getTag() {
		return tag;
	}
	
	protected LoadCallback getListener() {
		return listener;
	}
}
