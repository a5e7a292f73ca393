package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zalveno.tvui.DrawableHighlighter;

public class FocusGridView extends GridView {
	private DrawableHighlighter highlighter;

	public FocusGridView(Context context) {
		super(context);
		init();
	}

	public FocusGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusGridView(Context context, AttributeSet attrs, int defStyle) {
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

	// items without an item listener take the click themselves, as their own click listeners expect
	@Override
	public boolean performItemClick(View view, int position, long id) {
		return super.performItemClick(view, position, id) || view.performClick();
	}

	public void resetFocus() {
		setSelection(0);
	}

	public abstract static class GridAdapter extends BaseAdapter {
		public abstract View getItemView(int position, View convertView, ViewGroup parent);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
	}
}
