package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.DrawableHighlighter;

public class FocusLinearLayout extends LinearLayout {
	private DrawableHighlighter highlighter;

	public FocusLinearLayout(Context context) {
		super(context);
		init();
	}

	public FocusLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		highlighter = new DrawableHighlighter(this);
		setChildrenDrawingOrderEnabled(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!highlighter.isDrawFocusOnTop())
			highlighter.drawFocus(canvas);
		super.dispatchDraw(canvas);
		if (highlighter.isDrawFocusOnTop())
			highlighter.drawFocus(canvas);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return highlighter.getChildDrawingOrder(childCount, i);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		highlighter.setSelectedView(focused);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		View selected = highlighter.getSelectedView();
		if (selected != null && selected.getVisibility() == VISIBLE && selected.requestFocus(direction, previouslyFocusedRect))
			return true;
		return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	public void setFocusHighlightDrawable(int resId) {
		highlighter.setFocusHighlightDrawable(resId);
	}

	public void setFocusShadowDrawable(int resId) {
		highlighter.setFocusShadowDrawable(resId);
	}

	public void setFocusMovingDuration(long duration) {
		highlighter.setFocusMovingDuration(duration);
	}

	public void setFocusScale(float scaleX, float scaleY) {
		highlighter.setFocusScale(scaleX, scaleY);
	}

	public void setSelectedViewIndex(int index) {
		highlighter.setSelectedViewIndex(index);
	}

	public int getSelectedViewIndex() {
		return highlighter.getSelectedViewIndex();
	}

	public void setOnChildViewSelectedListener(ChildSelectListener listener) {
		highlighter.setOnChildViewSelectedListener(listener);
	}

	public void setKeepFocus(boolean keepFocus) {
		highlighter.setKeepFocus(keepFocus);
	}

	public void setExcludePadding(boolean excludePadding) {
		highlighter.setExcludePadding(excludePadding);
	}

	public void setDrawFocusOnTop(boolean onTop) {
		highlighter.setDrawFocusOnTop(onTop);
	}

	public void refreshFocusHighlight() {
		highlighter.refreshFocusHighlight();
	}

	public void focusSelectedView() {
		View selected = highlighter.getSelectedView();
		if (selected != null)
			selected.requestFocus();
	}
}
