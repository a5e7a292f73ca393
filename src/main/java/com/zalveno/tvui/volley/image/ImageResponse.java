package com.zalveno.tvui.volley.image;

import android.graphics.drawable.BitmapDrawable;

public class ImageResponse {
	private final String requestUrl;
	private final BitmapDrawable drawable;

	public ImageResponse(String requestUrl, BitmapDrawable drawable) {
		this.requestUrl = requestUrl;
		this.drawable = drawable;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}
}
