package com.zalveno.tvui.volley.image;

import com.android.volley.VolleyError;

public interface ImageCallback {
	void onResponse(ImageResponse response, boolean isImmediate);

	void onError(VolleyError error);
}
