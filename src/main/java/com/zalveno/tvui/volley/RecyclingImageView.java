package com.zalveno.tvui.volley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示 {@link RecyclingBitmapDrawable} 的图片控件, 换图或离开窗口时通知位图不再显示
 */
public class RecyclingImageView extends ImageView {
	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		if (drawable instanceof RecyclingBitmapDrawable)
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(true);
		if (previous instanceof RecyclingBitmapDrawable && previous != drawable)
			((RecyclingBitmapDrawable) previous).setIsDisplayed(false);
	}
}
