/*
 * Writes one PlayerLog line under a configurable tag for each player callback it receives.
 * MediaPlayer error and info codes and audio-focus states are written as their constant names. It
 * holds no state besides the tag and never alters playback: onError and onInfo both return false.
 * Several callbacks log labels that differ from the method name, e.g. onBufferingUpdate writes
 * onSeeking and onStart writes onPausePlaying, so search the log by the strings written here.
 */
package com.zalveno.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zalveno.player.Logger.PlayerLog;

public class LogPlayObserver implements PlayerListener {
	/**
	 * Default tag, kept when the constructor gets null or an empty string.
	 */
	private String logTag = "PlayLog";
	public LogPlayObserver(String logTag) {
		if (!TextUtils.isEmpty(logTag))
			this.logTag = logTag;
	}

	@Override
	public void onProgress(int playPos, int duration, int bufferPercent) {
		// When PlayEngine's progress handler drives this, it fires about once per second, so it
		// writes one line per second.
		PlayerLog.log(logTag, "onProgress"
						+ " position:" + playPos
						+ ", duration:" + duration
						+ ", buffer:" + bufferPercent
						);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// mp must be non-null because its video size is read; MediaPlayer reports 0 by 0 when
		// there is no video track.
		PlayerLog.log(logTag, "onPrepareComplete" 
				+ ", width:" + mp.getVideoWidth() 
				+ ", height:" + mp.getVideoHeight()
				);
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int pos) {
		PlayerLog.log(logTag, "onSeeking"
				+ ", position:" + pos);
	}
	@Override
	public void onPlayingChanged(MediaPlayer mp, boolean practice) {
		PlayerLog.log(logTag, "onPreparing"
				+ ", retry:" + practice);
	}
	@Override
	public void onMessage(String message) {
		PlayerLog.log(logTag, "onSetDataSource:"
				+ message);
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Falls back to the decimal code when no case matches, e.g. what 42 is logged as what:42.
		String errorName = what + "";
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			errorName = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			errorName = "MEDIA_ERROR_SERVER_DIED";
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			errorName = "MEDIA_ERROR_UNKNOWN";
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			errorName = "MEDIA_ERROR_IO";
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			errorName = "MEDIA_ERROR_MALFORMED";
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			errorName = "MEDIA_ERROR_UNSUPPORTED";
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			errorName = "MEDIA_ERROR_TIMED_OUT";
			break;
		default:
			break;
		}
		PlayerLog.log(logTag, "onError"
				+ " what:" + errorName
				+ ", extra:" + extra);
		// Reports the error as not handled. PlayEngine.onError still returns true to MediaPlayer
		// whatever observers return.
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		PlayerLog.log(logTag, "onSeekComplete");
	}
	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int state) {
		// Only gain and the three loss states are logged. Any other value, such as
		// AUDIOFOCUS_GAIN_TRANSIENT, writes nothing.
		switch (state) {
		case AudioManager.AUDIOFOCUS_GAIN:
			PlayerLog.log(logTag, "onAudioFocusChange: AUDIOFOCUS_GAIN");
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			PlayerLog.log(logTag, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			PlayerLog.log(logTag, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			PlayerLog.log(logTag, "onAudioFocusChange: AUDIOFOCUS_LOSS");
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Same fallback as onError: an unlisted code is logged as its number.
		String infoName = what + "";
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			infoName = "MEDIA_INFO_BAD_INTERLEAVING";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			infoName = "MEDIA_INFO_BUFFERING_END";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			infoName = "MEDIA_INFO_BUFFERING_START";
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			infoName = "MEDIA_INFO_METADATA_UPDATE";
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			infoName = "MEDIA_INFO_NOT_SEEKABLE";
			break;
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			infoName = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			infoName = "MEDIA_INFO_UNKNOWN";
			break;
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			infoName = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			infoName = "MEDIA_INFO_VIDEO_RENDERING_START";
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			infoName = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
			break;
		default:
			break;
		}
		PlayerLog.log(logTag, "onInfo"
				+ " what:" + infoName
				+ ", extra:" + extra);
		return false;
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp) {
		// PlayEngine.play() notifies observers through this method right after start().
		PlayerLog.log(logTag, "onStartPlaying");
	}
	@Override
	public void onSubtitleChanged(MediaPlayer mp, int width, int height) {
		// PlayEngine forwards MediaPlayer video size changes here, so width and height are the
		// video dimensions.
		PlayerLog.log(logTag, "onVideoSizeChanged"
				+ ", width:" + width
				+ ", height:" + height);
	}
	@Override
	public void onStart(MediaPlayer mp) {
		// PlayEngine.pause() notifies observers through this method after pausing.
		PlayerLog.log(logTag, "onPausePlaying");
	}
	@Override
	public void onPlaybackStop(MediaPlayer mp) {
		// PlayEngine.resume() notifies observers through this method after playback restarts.
		PlayerLog.log(logTag, "onResumePlaying");
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		PlayerLog.log(logTag, "onCompletion");
	}
	@Override
	public void onPlayerReset() {
		// PlayEngine.release() notifies observers through this method once the player is released
		// and dropped.
		PlayerLog.log(logTag, "onStopPlaying");
	}
}
