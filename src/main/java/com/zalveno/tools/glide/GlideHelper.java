/*
 * Static shortcuts to Glide. with returns the Glide singleton, while withView and withRequests
 * return the base request manager cast to GlideRequests.
 */
package com.zalveno.tools.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static Glide with(Context context) {
        return Glide.get(context);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) Glide.with(view);
    }

    public static GlideRequests withRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
