package com.zalveno.tools.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The memory side of Glide's image cache.
 */
public class ImageMemoryCache {
    private static ImageMemoryCache instance;
    private final Context context;

    private ImageMemoryCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageMemoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageMemoryCache(context);
        }
        return instance;
    }

    public void evictAll() {
        Glide.get(context).clearMemory();
    }

    public void onLowMemory(int level) {
        Glide.get(context).trimMemory(level);
    }
}
