package com.zalveno.tools.glide;

import android.content.Context;

import com.a.a.c.b.b.g;
import com.a.a.c.b.b.i;
import com.a.a.c.b_2;
import com.a.a.f_2;

public class BylGlideModule extends com.a.a.e.a {
    @Override
    public void a(Context context, f_2 builder) {

        // Apply options to the builder here.
        i calculator = new i.a(context)
                .a(2f)
                .a();
        builder.a(new g(calculator.a()));
        builder.a(new com.a.a.g.g().a(b_2.PREFER_ARGB_8888));

        super.a(context, builder);

    }
}
