package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class FocusableFrameLayout extends FrameLayout {
	public FocusableFrameLayout(Context context) {
		super(context);
	}

	public FocusableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRoundSize(final int px) {
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
			}
		});
		setClipToOutline(px > 0);
	}
}
