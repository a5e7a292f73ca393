package com.zalveno.tvui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class FocusUtils {
	private FocusUtils() {
	}

	public static boolean isDescendant(View ancestor, View view) {
		if (ancestor == null || view == null)
			return false;
		if (view == ancestor)
			return true;
		ViewParent parent = view.getParent();
		while (parent instanceof View) {
			if (parent == ancestor)
				return true;
			parent = parent.getParent();
		}
		return false;
	}

	public static Rect getRelativeRect(View ancestor, View view, int inset) {
		if (!isDescendant(ancestor, view))
			return null;
		Rect rect = new Rect();
		view.getDrawingRect(rect);
		if (ancestor != view)
			((ViewGroup) ancestor).offsetDescendantRectToMyCoords(view, rect);
		else
			rect.offsetTo(0, 0);
		rect.inset(inset, inset);
		return rect;
	}

	public static boolean isVisibleIn(View parent, View view) {
		Rect rect = getRelativeRect(parent, view, 0);
		if (rect == null)
			return false;
		int x = parent.getScrollX(), y = parent.getScrollY();
		return Rect.intersects(rect, new Rect(x, y, x + parent.getWidth(), y + parent.getHeight()));
	}

	public static View findFocusableView(ViewGroup group) {
		if (group == null)
			return null;
		if (group.isFocusable())
			return group;
		for (int i = 0; i < group.getChildCount(); ++i) {
			View child = group.getChildAt(i);
			View found = child instanceof ViewGroup ? findFocusableView((ViewGroup) child)
					: child.isFocusable() ? child : null;
			if (found != null)
				return found;
		}
		return null;
	}

	public static boolean isInWindow(Context context, View view) {
		Rect rect = new Rect();
		return view != null && view.isShown() && view.getGlobalVisibleRect(rect)
				&& Rect.intersects(rect, getScreenRect(context, 0));
	}

	public static boolean isOutsideHeight(Context context, View view, int height) {
		if (view == null)
			return false;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return !Rect.intersects(rect, getScreenRect(context, height));
	}

	private static Rect getScreenRect(Context context, int margin) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Rect(-margin, -margin, dm.widthPixels + margin, dm.heightPixels + margin);
	}
}
