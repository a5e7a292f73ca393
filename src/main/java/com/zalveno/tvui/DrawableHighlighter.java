package com.zalveno.tvui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.tvui.widget.FocusPositionProvider;

/**
 * 焦点框: 在容器上绘制跟随选中子视图移动(并按比例放大)的高亮/阴影图片
 */
public class DrawableHighlighter {
	private final ViewGroup container;
	private Drawable highlightDrawable;
	private Drawable shadowDrawable;
	private Drawable roundDrawable;
	private int roundRes;
	private long movingDuration = 200L;
	private float scaleX = 1.1f;
	private float scaleY = 1.1f;
	private boolean excludePadding = true;
	private boolean keepFocus;
	private boolean drawFocusOnTop = true;
	private ChildSelectListener selectListener;
	private OnMovingFocusListener movingFocusListener;
	private View selectedView;
	private boolean frameShown;
	private final Rect fromRect = new Rect();
	private final Rect frameRect = new Rect();
	private final Rect targetRect = new Rect();
	private final ValueAnimator moveAnimator = ValueAnimator.ofFloat(0f, 1f);

	private final ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			if (FocusUtils.isDescendant(container, oldFocus) || FocusUtils.isDescendant(container, newFocus))
				refreshFocusHighlight();
		}
	};

	public DrawableHighlighter(ViewGroup container) {
		this.container = container;
		moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				DrawableHighlighter.this.container.invalidate();
			}
		});
		container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
				moveAnimator.cancel();
			}
		});
	}

	public void setFocusHighlightDrawable(int resId) {
		highlightDrawable = loadDrawable(resId);
		container.invalidate();
	}

	public void setFocusShadowDrawable(int resId) {
		shadowDrawable = loadDrawable(resId);
		container.invalidate();
	}

	private Drawable loadDrawable(int resId) {
		return resId > 0 ? container.getContext().getResources().getDrawable(resId) : null;
	}

	public void setFocusMovingDuration(long duration) {
		movingDuration = duration;
	}

	public void setFocusScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		refreshFocusHighlight();
	}

	public void setExcludePadding(boolean excludePadding) {
		this.excludePadding = excludePadding;
	}

	public void setKeepFocus(boolean keepFocus) {
		this.keepFocus = keepFocus;
		refreshFocusHighlight();
	}

	public void setDrawFocusOnTop(boolean drawFocusOnTop) {
		this.drawFocusOnTop = drawFocusOnTop;
	}

	public boolean isDrawFocusOnTop() {
		return drawFocusOnTop;
	}

	public void setOnChildViewSelectedListener(ChildSelectListener listener) {
		selectListener = listener;
	}

	public void setOnMovingFocusListener(OnMovingFocusListener listener) {
		movingFocusListener = listener;
	}

	public void setSelectedView(View view) {
		selectView(view, true);
	}

	public View getSelectedView() {
		return selectedView;
	}

	public void selectView(View view, boolean animate) {
		if (view == selectedView)
			return;
		View old = selectedView;
		moveAnimator.cancel();
		if (animate && frameShown && movingDuration > 0) {
			fromRect.set(frameRect);
			moveAnimator.setDuration(movingDuration);
			moveAnimator.start();
		}
		selectedView = view;
		applyScale(old, false);
		applyScale(view, isHighlighted());
		if (selectListener != null) {
			if (old != null)
				selectListener.onChildSelected(old, false);
			if (view != null)
				selectListener.onChildSelected(view, true);
		}
		container.invalidate();
	}

	public void setSelectedViewIndex(int index) {
		setSelectedView(index >= 0 ? container.getChildAt(index) : null);
	}

	public int getSelectedViewIndex() {
		View child = selectedView;
		if (child == null)
			return -1;
		ViewParent parent = child.getParent();
		while (parent != container) {
			if (!(parent instanceof View))
				return -1;
			child = (View) parent;
			parent = child.getParent();
		}
		return container.indexOfChild(child);
	}

	public void refreshFocusHighlight() {
		applyScale(selectedView, isHighlighted());
		container.invalidate();
	}

	private boolean isHighlighted() {
		return keepFocus || container.hasFocus();
	}

	private void applyScale(View view, boolean selected) {
		if (view == null)
			return;
		float sx = selected ? scaleX : 1f, sy = selected ? scaleY : 1f;
		view.animate().cancel();
		if (view.getScaleX() == sx && view.getScaleY() == sy)
			return;
		if (movingDuration > 0 && view.isAttachedToWindow())
			view.animate().scaleX(sx).scaleY(sy).setDuration(movingDuration).start();
		else {
			view.setScaleX(sx);
			view.setScaleY(sy);
		}
	}

	public void drawFocus(Canvas canvas) {
		View view = selectedView;
		if (view == null || !isHighlighted() || view.getVisibility() != View.VISIBLE
				|| !FocusUtils.isDescendant(container, view)) {
			frameShown = false;
			return;
		}
		View focusView = getFocusView(view);
		getViewRect(focusView, targetRect);
		if (moveAnimator.isRunning()) {
			float f = moveAnimator.getAnimatedFraction();
			frameRect.set(fromRect.left + Math.round((targetRect.left - fromRect.left) * f),
					fromRect.top + Math.round((targetRect.top - fromRect.top) * f),
					fromRect.right + Math.round((targetRect.right - fromRect.right) * f),
					fromRect.bottom + Math.round((targetRect.bottom - fromRect.bottom) * f));
		} else {
			frameRect.set(targetRect);
		}
		if (shadowDrawable != null)
			drawDrawable(canvas, frameRect, shadowDrawable);
		Drawable highlight = getHighlightDrawable(view);
		if (highlight != null)
			drawDrawable(canvas, frameRect, highlight);
		frameShown = true;
	}

	private Drawable getHighlightDrawable(View view) {
		int res = view instanceof FocusPositionProvider ? ((FocusPositionProvider) view).getRoundFocusRes() : 0;
		if (res <= 0)
			return highlightDrawable;
		if (res != roundRes) {
			roundRes = res;
			roundDrawable = loadDrawable(res);
		}
		return roundDrawable;
	}

	public int getChildDrawingOrder(int childCount, int i) {
		int selected = getSelectedViewIndex();
		if (selected < 0 || selected >= childCount)
			return i;
		if (i == childCount - 1)
			return selected;
		return i < selected ? i : i + 1;
	}

	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus && selectedView == null && container.getChildCount() > 0)
			setSelectedView(container.getChildAt(0));
		refreshFocusHighlight();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void getViewRect(View view, Rect rect) {
		Rect r = FocusUtils.getRelativeRect(container, view, 0);
		if (r == null) {
			rect.setEmpty();
			return;
		}
		float cx = r.exactCenterX(), cy = r.exactCenterY();
		if (excludePadding) {
			r.left += view.getPaddingLeft();
			r.top += view.getPaddingTop();
			r.right -= view.getPaddingRight();
			r.bottom -= view.getPaddingBottom();
		}
		rect.set(Math.round(cx + (r.left - cx) * scaleX), Math.round(cy + (r.top - cy) * scaleY),
				Math.round(cx + (r.right - cx) * scaleX), Math.round(cy + (r.bottom - cy) * scaleY));
	}

	protected void drawDrawable(Canvas canvas, Rect rect, Drawable drawable) {
		Rect padding = new Rect();
		drawable.getPadding(padding);
		drawable.setBounds(rect.left - padding.left, rect.top - padding.top, rect.right + padding.right,
				rect.bottom + padding.bottom);
		drawable.draw(canvas);
	}

	protected View getFocusView(View child) {
		if (child instanceof FocusPositionProvider) {
			View focusView = ((FocusPositionProvider) child).getFocusPosView();
			if (focusView != null)
				return focusView;
		}
		return child;
	}

	protected boolean isTargetView(View view) {
		return view != null && view == selectedView;
	}
}
