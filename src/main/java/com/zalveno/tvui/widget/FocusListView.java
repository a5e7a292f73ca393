package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalveno.tvui.DrawableHighlighter;

public class FocusListView extends ListView {
	private DrawableHighlighter highlighter;

	public FocusListView(Context context) {
		super(context);
		init();
	}

	public FocusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		highlighter = new DrawableHighlighter(this);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		highlighter.setSelectedView(getSelectedView());
		highlighter.drawFocus(canvas);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return highlighter.getChildDrawingOrder(childCount, i);
	}

	public void setFocusHighlightDrawable(int resId) {
		highlighter.setFocusHighlightDrawable(resId);
	}

	public void setFocusMovingDuration(long duration) {
		highlighter.setFocusMovingDuration(duration);
	}

	public void setFocusScale(float scaleX, float scaleY) {
		highlighter.setFocusScale(scaleX, scaleY);
	}

	public void focusFirstItem() {
		setSelection(0);
	}
}
