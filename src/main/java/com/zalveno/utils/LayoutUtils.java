package com.zalveno.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes of the 1280x720 design grid to the screen.
 */
public class LayoutUtils {
    private static final float DESIGN_WIDTH = 1280f;
    private static final float DESIGN_HEIGHT = 720f;

    public static int getAdapterWidth(Context context, int value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(value * dm.widthPixels / DESIGN_WIDTH);
    }

    public static int getAdapterHeight(Context context, int value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(value * dm.heightPixels / DESIGN_HEIGHT);
    }
}
