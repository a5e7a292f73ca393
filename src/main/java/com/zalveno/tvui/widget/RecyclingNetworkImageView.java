package com.zalveno.tvui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;

/**
 * 按 URL 加载网络图片的控件, 加载中或失败时显示默认图
 */
public class RecyclingNetworkImageView extends ImageView {
	private String url;
	private int defaultImageResId;

	public RecyclingNetworkImageView(Context context) {
		super(context);
	}

	public RecyclingNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		this.url = url;
		showDefaultImage();
		if (TextUtils.isEmpty(url))
			return;
		ImageFetcher.load(getContext(), url, new ImageCallback() {
			@Override
			public void onResponse(ImageResponse response, boolean isImmediate) {
				if (url.equals(RecyclingNetworkImageView.this.url))
					setImageDrawable(response.getDrawable());
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
	}

	public void setDefaultImageResId(int resId) {
		defaultImageResId = resId;
		if (getDrawable() == null)
			showDefaultImage();
	}

	private void showDefaultImage() {
		if (defaultImageResId != 0)
			setImageResource(defaultImageResId);
		else
			setImageDrawable(null);
	}
}
