/*
 * Customises Glide's builder at setup time with a memory cache and a default decode format, then
 * lets the base module apply its own options.
 */
package com.zalveno.tools.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.GlideBuilder;

public class BylGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Apply options to the builder here.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2f)
                .build();
        // The LRU cache's size limit is what MemorySizeCalculator estimates for two screens' worth
        // of images.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        // Every request prefers ARGB_8888 unless its own options set another format.
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        super.applyOptions(context, builder);

    }
}
