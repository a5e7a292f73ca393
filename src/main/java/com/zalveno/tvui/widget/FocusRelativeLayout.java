package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.DrawableHighlighter;
import com.zalveno.tvui.utils.FocusUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusRelativeLayout extends RelativeLayout {
	private DrawableHighlighter highlighter;

	public FocusRelativeLayout(Context context) {
		super(context);
		init();
	}

	public FocusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		highlighter = new DrawableHighlighter(this);
		setChildrenDrawingOrderEnabled(true);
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
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		highlighter.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/** 自身持有焦点(屏蔽子视图)时: 方向键在可获焦的子视图间移动选中项, 确认键点击选中项 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View selected = getSelectedView();
		if (isFocused() && selected != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return moveSelection(View.FOCUS_LEFT, selected.getNextFocusLeftId()) || super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return moveSelection(View.FOCUS_RIGHT, selected.getNextFocusRightId()) || super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_UP:
				return moveSelection(View.FOCUS_UP, selected.getNextFocusUpId()) || super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return moveSelection(View.FOCUS_DOWN, selected.getNextFocusDownId()) || super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isFocused() && getSelectedView() != null
				&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			getSelectedView().performClick();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private boolean moveSelection(int direction, int nextId) {
		View next = nextId != NO_ID ? findViewById(nextId) : nearest(direction);
		if (next == null || next == this)
			return false;
		setSelectedView(next);
		return true;
	}

	private View nearest(int direction) {
		Rect from = FocusUtils.getRelativeRect(this, getSelectedView(), 0);
		List<View> candidates = new ArrayList<View>();
		collectFocusables(this, candidates);
		View best = null;
		float bestScore = Float.MAX_VALUE;
		for (View view : candidates) {
			Rect to = FocusUtils.getRelativeRect(this, view, 0);
			float dx = to.exactCenterX() - from.exactCenterX(), dy = to.exactCenterY() - from.exactCenterY();
			float major = direction == FOCUS_LEFT ? -dx : direction == FOCUS_RIGHT ? dx : direction == FOCUS_UP ? -dy : dy;
			float minor = Math.abs(direction == FOCUS_LEFT || direction == FOCUS_RIGHT ? dy : dx);
			if (view != getSelectedView() && major > 0 && major + 2 * minor < bestScore) {
				best = view;
				bestScore = major + 2 * minor;
			}
		}
		return best;
	}

	private static void collectFocusables(ViewGroup group, List<View> out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != VISIBLE)
				continue;
			if (child.isFocusable())
				out.add(child);
			else if (child instanceof ViewGroup)
				collectFocusables((ViewGroup) child, out);
		}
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

	public void setFocusMovingDuration(long duration) {
		highlighter.setFocusMovingDuration(duration);
	}

	public void setFocusScale(float scaleX, float scaleY) {
		highlighter.setFocusScale(scaleX, scaleY);
	}

	public void setSelectedViewIndex(int index) {
		highlighter.setSelectedViewIndex(index);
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

	public void setSelectedView(View view) {
		highlighter.setSelectedView(view);
	}

	public View getSelectedView() {
		return highlighter.getSelectedView();
	}
}
