/*
 * Callbacks for a MediaPlayer's lifecycle, errors, progress and audio focus. BasePlayer implements
 * them and registers itself with its engine, and other listeners such as the logging observer can
 * be added through PlayerControl.addListener.
 */
package com.zalveno.player;

import android.media.MediaPlayer;

public interface PlayerListener {
    void onPrepared(MediaPlayer mp);

    /**
     * Returning true marks the error as handled; BasePlayer does this after it schedules a resume
     * from the saved position.
     */
    boolean onError(MediaPlayer mp, int what, int extra);

    boolean onInfo(MediaPlayer player, int what, int extra);

    void onVideoSizeChanged(MediaPlayer mp);

    void onSubtitleChanged(MediaPlayer mp, int what, int extra);

    void onMessage(String msg);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    void onSeekComplete(MediaPlayer mp);

    void onAudioFocusChanged(MediaPlayer mp, int focusChange);

    void onStart(MediaPlayer mp);

    void onCompletion(MediaPlayer mp);

    void onPlaybackStop(MediaPlayer mp);

    void onPlayerReset();

    /**
     * Positions are in milliseconds, which BasePlayer assumes when it compares whole seconds.
     */
    void onProgress(int position, int duration, int percent);

    void onPlayingChanged(MediaPlayer mp, boolean isplaying);
}
