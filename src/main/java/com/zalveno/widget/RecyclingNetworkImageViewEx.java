/*
 * RecyclingNetworkImageView that draws nothing while its image is null or its bitmap has been
 * recycled.
 */
package com.zalveno.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zalveno.tvui.widget.RecyclingNetworkImageView;

public class RecyclingNetworkImageViewEx extends RecyclingNetworkImageView {

	/**
	 * Becomes false when setImageBitmap or setImageDrawable gets null; for example,
	 * setImageBitmap(null) turns off both drawing paths until a non-null image is set.
	 */
	private boolean drawEnabled = true;

	public RecyclingNetworkImageViewEx(Context context) {
		super(context);
	}

	public RecyclingNetworkImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingNetworkImageViewEx(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (drawEnabled)
			super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Canvas throws when asked to draw a recycled bitmap, so a recycled or missing bitmap
		// blocks drawing; a drawable that is not a BitmapDrawable always counts as ready.
		boolean drawReady = true;
		Drawable d = getDrawable();
		if (d != null) {
			if (d instanceof BitmapDrawable) {
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				drawReady = bmp != null && !bmp.isRecycled();
			}
		}
		if (drawEnabled && drawReady)
			super.onDraw(canvas);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		drawEnabled = (bm != null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		drawEnabled = (drawable != null);
	}
}
