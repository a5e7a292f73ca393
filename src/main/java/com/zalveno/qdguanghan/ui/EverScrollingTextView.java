/*
 * TextView that reports itself focused at all times and passes only focus gains to TextView.
 * TextView behaviour tied to focus, such as a marquee, therefore keeps running after focus or
 * window focus moves elsewhere.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class EverScrollingTextView extends TextView {
	
	public EverScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EverScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EverScrollingTextView(Context context) {
		super(context);
	}
	
	@Override
	public boolean isFocused() {
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
	
}
