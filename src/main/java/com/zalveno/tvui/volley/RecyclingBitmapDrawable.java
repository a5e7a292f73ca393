package com.zalveno.tvui.volley;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 记录显示次数的位图, 不再显示时回收位图内存
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	private int displayCount;
	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public synchronized void setIsDisplayed(boolean isDisplayed) {
		if (isDisplayed) {
			displayCount++;
			hasBeenDisplayed = true;
		} else {
			displayCount--;
		}
		Bitmap bitmap = getBitmap();
		if (displayCount <= 0 && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
