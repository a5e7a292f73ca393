package com.zalveno.tvui.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;

/**
 * 通过 Volley 队列下载图片, 以 {@link RecyclingBitmapDrawable} 回调
 */
public final class ImageFetcher {
	private static RequestQueue requestQueue;

	private ImageFetcher() {
	}

	public static void load(Context context, String url, ImageCallback callback) {
		load(context, url, callback, 0, 0);
	}

	public static void load(Context context, final String url, final ImageCallback callback, int maxWidth,
			int maxHeight) {
		final Context appContext = context.getApplicationContext();
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				callback.onResponse(
						new ImageResponse(url, new RecyclingBitmapDrawable(appContext.getResources(), bitmap)), false);
			}
		}, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
		getRequestQueue(appContext).add(request);
	}

	private static synchronized RequestQueue getRequestQueue(Context appContext) {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(appContext);
		return requestQueue;
	}
}
