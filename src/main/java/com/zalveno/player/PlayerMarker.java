package com.zalveno.player;

/**
 * Marker interface.
 */
public interface PlayerMarker {
}
