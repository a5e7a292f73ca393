/*
 * Creates and attaches MediaPlayer instances; each MediaSource acts as one, and BasePlayer hands
 * the source to the engine through setPlayerFactory.
 */
package com.zalveno.player;

import android.media.MediaPlayer;

public interface PlayerFactory {
    MediaPlayer createPlayer(Object tag);

    void attachPlayer(MediaPlayer player);
}
