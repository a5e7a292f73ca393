/*
 * Drives one MediaPlayer at a time. prepare() gets a new player from a PlayerFactory, registers
 * this class for its callbacks, takes audio focus, sets the data source and starts asynchronous
 * preparation. MediaPlayer callbacks then update a tracked PlaybackState and are forwarded to the
 * registered observers. setSurface, setDataSource and setPlayerFactory must be called before
 * prepare, and play() belongs after onPrepared. release() hands the player back to the factory and
 * gives up audio focus, and ProgressHandler reports position, duration and buffer percent to
 * observers every second while it runs.
 */
package com.zalveno.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.zalveno.player.Logger.PlayerLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlayEngine implements AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {
	public enum PlaybackState {
		UNKNOWN, IDLE, END, ERROR, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACKCOMPLETED
	}

	private MediaPlayer mediaPlayer;
	private Surface surface;
	private PlayerFactory playerFactory = null;
	private PlayerListenerList observers;
	private PlaybackState state = PlaybackState.UNKNOWN;
	private String dataSource;
	private int bufferPercent;
	private ProgressHandler progressHandler;

	private AudioManager audioManager;
	/**
	 * Cached result of the last focus request or change. requestAudioFocus skips the system call
	 * while it is true.
	 */
	private boolean hasAudioFocus = false;

	public PlayEngine(Context context) {
		init(context);
	}

	private void init(Context context) {
		progressHandler = new ProgressHandler(this);
		observers = new PlayerListenerList(progressHandler);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	private boolean requestAudioFocus() {
		if (hasAudioFocus)
			return true;
		int result = audioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		hasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		return hasAudioFocus;
	}

	private boolean abandonAudioFocus() {
		if (hasAudioFocus) {
			int result = audioManager.abandonAudioFocus(this);
			// If the system refuses to abandon focus, the flag stays true and the method returns
			// false.
			hasAudioFocus = !(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		}
		return !hasAudioFocus;
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			state = PlaybackState.STARTED;
			// Observers are told of the start through onVideoSizeChanged.
			observers.onVideoSizeChanged(mediaPlayer);
		}
	}

	public void seekTo(int position) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(position);
			// Observers get the requested position through onBufferingUpdate at once.
			// onSeekComplete follows when MediaPlayer finishes the seek.
			observers.onBufferingUpdate(mediaPlayer, position);
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public void addPlayObserver(PlayerListener listener) {
		PlayerLog.log("PlayEngine", "addPlayObserver: " + listener);
		observers.addListener(listener);
	}

	public void setPlayerFactory(PlayerFactory playerFactory) {
		this.playerFactory = playerFactory;
	}

	public void setDataSource(String url) {
		this.dataSource = url;
	}

	public void prepare(boolean next) {
		// A missing surface or source is reported as MEDIA_ERROR_UNKNOWN with extra 0. mediaPlayer
		// may be null in that call if no player exists yet.
		if (surface == null || dataSource == null) {
			observers.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN,
					0);
			state = PlaybackState.ERROR;
			return;
		}

		// An existing player goes to the factory and is released first, and release() passes it to
		// attachPlayer a second time. playerFactory must be non-null from here on.
		if (mediaPlayer != null) {
			playerFactory.attachPlayer(mediaPlayer);
			release();
			state = PlaybackState.END;
		}

		mediaPlayer = this.playerFactory.createPlayer(PlayEngine.this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setSurface(surface);
		// reset() puts the new player in the Idle state, so setDataSource can be called next.
		mediaPlayer.reset();
		state = PlaybackState.IDLE;

		// Without audio focus nothing is loaded: state becomes ERROR and observers get
		// MEDIA_ERROR_UNKNOWN.
		if (requestAudioFocus()) {
			try {
				mediaPlayer.setDataSource(dataSource);
				state = PlaybackState.INITIALIZED;
				observers.onMessage(dataSource);
			} catch (Exception e) {
				state = PlaybackState.ERROR;
				observers.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return;
			}

			// setPlayMode(1111) is only called on player classes that provide it
			try {
				// Any failure of this call, including a player class that lacks the method, is
				// only printed, and preparation continues.
				Method setPlayMode = mediaPlayer.getClass().getMethod(
						"setPlayMode", int.class);
				setPlayMode.invoke(mediaPlayer, 1111);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// If prepareAsync throws, the exception is only printed: state stays INITIALIZED
				// and observers are not told.
				mediaPlayer.prepareAsync();
				state = PlaybackState.PREPARING;
				// Observers receive the caller's next flag through onPlayingChanged once
				// preparation has begun.
				observers.onPlayingChanged(mediaPlayer, next);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			state = PlaybackState.ERROR;
			observers.onError(mediaPlayer,
					MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void stop() {
		// Skipped once stopped or released, so a second call does not reach MediaPlayer.stop().
		if (mediaPlayer != null && state != PlaybackState.STOPPED
				&& state != PlaybackState.END) {
			mediaPlayer.stop();
			state = PlaybackState.STOPPED;
		}
	}

	public void removePlayObserver(PlayerListener listener) {
		PlayerLog.log("PlayEngine", "delPlayObserver: " + listener);
		observers.removeListener(listener);
	}

	public void release() {
		// State passes through IDLE to END within this call. Once it is END and the player is
		// null, a second call does nothing.
		if (mediaPlayer != null && state != PlaybackState.END) {
			mediaPlayer.reset();
			mediaPlayer.release();
			state = PlaybackState.IDLE;
			playerFactory.attachPlayer(mediaPlayer);
			state = PlaybackState.END;
			mediaPlayer = null;
			observers.onPlayerReset();
			abandonAudioFocus();
		}
	}

	public void pause() {
		// Acts only while MediaPlayer reports playing. Observers are told through onStart.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			state = PlaybackState.PAUSED;
			observers.onStart(mediaPlayer);
		}
	}

	public void resume() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			state = PlaybackState.STARTED;
			// Observers are told of the resume through onPlaybackStop.
			observers.onPlaybackStop(mediaPlayer);
		}
	}

	public boolean isPaused() {
		return PlaybackState.PAUSED == state;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Only the focus flag changes, and playback is not paused or ducked here. Every change,
		// including values not listed, is passed to observers.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			hasAudioFocus = true;
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS:
			hasAudioFocus = false;
			break;
		}
		observers.onAudioFocusChanged(mediaPlayer, focusChange);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only stored here; the progress handler reads it for its next report.
		bufferPercent = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = PlaybackState.PLAYBACKCOMPLETED;
		observers.onCompletion(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = PlaybackState.ERROR;
		observers.onError(mp, what, extra);
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		observers.onInfo(mp, what, extra);
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = PlaybackState.PREPARED;
		observers.onPrepared(mp);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		observers.onSeekComplete(mp);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Observers receive the new video size through onSubtitleChanged.
		observers.onSubtitleChanged(mp, width, height);
	}

	static class ProgressHandler extends Handler {
		/**
		 * Weak, so queued messages do not keep a discarded engine alive.
		 */
		private WeakReference<PlayEngine> ownerRef;

		public ProgressHandler(PlayEngine owner) {
			ownerRef = new WeakReference<PlayEngine>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PlayEngine owner = ownerRef.get();
			if (owner == null)
				return;
			MediaPlayer mp = owner.mediaPlayer;
			// Returning before the repost ends the loop. Once the engine is collected or its
			// player released, reports stop until another 65536 message arrives.
			if (mp == null)
				return;

			switch (msg.what) {
			// progress update, repeated every second
			case 65536:
				// Errors from a player that cannot report its position are printed, and the loop
				// still reposts.
				try {
					int bufferPercent = owner.bufferPercent;
					owner.observers.onProgress(mp.getCurrentPosition(),
							 mp.getDuration(), bufferPercent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				sendMessageDelayed(
						obtainMessage(65536),
						1000L);
				break;
			}
		}
	}
}
