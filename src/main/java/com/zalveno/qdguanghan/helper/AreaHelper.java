package com.zalveno.qdguanghan.helper;

import android.content.Context;

/**
 * Place of the areas database (areas_v1.db) that Wellenia copies from the assets; nothing reads it yet.
 */
public class AreaHelper {
    public AreaHelper(Context context) {
    }
}
