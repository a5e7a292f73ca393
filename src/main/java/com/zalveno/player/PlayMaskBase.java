/*
 * Abstract MediaResolver that declares no members of its own.
 */
package com.zalveno.player;

public abstract class PlayMaskBase implements MediaResolver {
}
