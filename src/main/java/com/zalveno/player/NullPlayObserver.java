/*
 * Implements PlayerListener with every callback left empty, for places that need a listener where
 * nothing should react. onError and onInfo return false, so those events count as not handled.
 */
package com.zalveno.player;

import android.media.MediaPlayer;

public class NullPlayObserver implements PlayerListener {
	@Override
	public void onProgress(int playPos, int duration, int bufferPercent) {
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
	public void onMessage(String message) {
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// False: the error is reported as not handled by this listener.
		return false;
	}
	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}
	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int state) {
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Same as onError: the info event is not consumed.
		return false;
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp) {
	}
	@Override
	public void onSubtitleChanged(MediaPlayer mp, int width, int height) {
	}
	@Override
	public void onStart(MediaPlayer mp) {
	}
	@Override
	public void onPlaybackStop(MediaPlayer mp) {
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	@Override
	public void onPlayerReset() {
		
	}
}
