package com.zalveno.tools.glide;

import android.content.Context;
import android.view.View;

import com.a.a.e_2;

public final class GlideHelper {

    public static e_2 with(Context context) {
        return e_2.a(context);
    }

    public static GlideRequests withView(View view) {
        return (GlideRequests) e_2.a(view);
    }

    public static GlideRequests withRequests(Context context) {
        return (GlideRequests) e_2.b(context);
    }
}
