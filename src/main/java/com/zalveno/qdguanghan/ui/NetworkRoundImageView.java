/*
 * An ImageView that shows an image from a URL with rounded corners. It first looks in the local
 * image cache; otherwise it fetches the image through a shared Volley request queue and saves the
 * result into that cache. Every bitmap passes through setRoundedBitmap, so cached and downloaded
 * images get the same corner radius.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.utils.ImageUtils;
import com.jyg.shop.R;

/**
 * 圆角的带网络图片加载功能的ImageView
 */
public class NetworkRoundImageView extends ImageView {

    private com.android.volley.RequestQueue imageLoader;
    /**
     * The constructor's setup replaces this initial 6 with a value read from resources.
     */
    private int cornerRadius = 6;

    /**
     * Zero means no placeholder, so clearImage sets both the bitmap and the drawable to null.
     */
    private int defaultImageResId = 0;
    private int loadFlags = 0;

    public NetworkRoundImageView(Context context) {
        super(context);
        setup(context);
    }

    private void clearImage() {

        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
            return;
        }
        setImageBitmap(null);
        setImageDrawable(null);
    }

    private void setup(Context context) {

        setScaleType(ScaleType.FIT_XY);
        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.d_3dp);
        imageLoader = com.zalveno.appbase.image.ImageRequestQueue.getInstance().getRequestQueue(context);
    }

    public void setRoundedBitmap(Bitmap bitmap, int cornerRadius) {

        if (bitmap != null) {
            bitmap = ImageUtils.toRoundCorner(bitmap, cornerRadius);
        }
        // A null bitmap skips rounding and clears the view.
        super.setImageBitmap(bitmap);
    }

    public void setDefaultImageResId(int defaultImageResId) {

        this.defaultImageResId = defaultImageResId;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        setRoundedBitmap(bm, cornerRadius);
    }

    public void setImageUrl(final String url) {

        // Clearing runs before the empty-URL check, so an empty URL leaves the placeholder or a
        // blank view.
        clearImage();
        if (TextUtils.isEmpty(url)) {

            return;
        }

        Bitmap bitmap = CocosImageCache.getInstance().loadLocalImage(url);
        if (bitmap != null) {

            setImageBitmap(bitmap);
            return;
        }

        // A max width and height of 0 let Volley decode the image at full size.
        com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(url, new com.android.volley.Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {

                setImageBitmap(bitmap);
                // Saving by URL lets later calls for this URL load the image from the cache and
                // skip the network.
                CocosImageCache.getInstance().saveBitmapSync(url, bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        imageLoader.add(request);
    }
}
