/*
 * Turns an incoming Intent into a MediaSource; PlayActivityBase builds a resolver for each intent
 * it plays and passes the result, null included, to load.
 */
package com.zalveno.player;

import android.content.Context;
import android.content.Intent;

public interface MediaResolver {
    MediaSource resolve(Context context, Intent intent);
}
