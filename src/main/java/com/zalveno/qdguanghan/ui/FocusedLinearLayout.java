/*
 * Draws a drawable around whichever child has focus, after the children so it sits on top. The
 * drawable is read from the first attribute of the layout's styleable. A child implementing
 * FocusedRectProvider supplies its own rectangle. Any other child gets its bounds widened by the
 * drawable's padding.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveno.qdguanghan.Styleables;

public class FocusedLinearLayout extends LinearLayout {

	private Drawable focusedDrawable;
	
	@TargetApi(11)
	public FocusedLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public FocusedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public FocusedLinearLayout(Context context) {
		super(context);
		readAttributes(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.StyleableAttrs.FocusedLinearLayoutAttr);
		// Without this attribute the drawable is null and no focus frame is ever drawn.
		focusedDrawable = ta.getDrawable(0);
		ta.recycle();
	}
	
	private void drawFocus(Canvas canvas) {
		View focusedChild = getFocusedChild();
		Rect r = null;
		Rect padding = null;
		if (focusedDrawable == null)
			return;
		if (focusedChild == null)
			return;
		
		r = new Rect();
		padding = new Rect();
		if (focusedChild instanceof FocusedRectProvider) {
			// The provider's rectangle is in child coordinates and is shifted in place into this
			// layout's coordinates; a null rectangle skips drawing.
			r = ((FocusedRectProvider)focusedChild).getFocusedRect();
			if (r != null) {
				r.left += focusedChild.getLeft();
				r.right += focusedChild.getLeft();
				r.top += focusedChild.getTop();
				r.bottom += focusedChild.getTop();
			}
		} else {
			focusedDrawable.getPadding(padding);
			r.left = focusedChild.getLeft();
			r.right = focusedChild.getRight();
			r.top = focusedChild.getTop();
			r.bottom = focusedChild.getBottom();
			// Example: a child from x = 10 to 110 with 8px drawable padding gives bounds from 2 to
			// 118.
			r.left -= padding.left;
			r.right += padding.right;
			r.top -= padding.top;
			r.bottom += padding.bottom;
		}
		
		if (r != null) {
			focusedDrawable.setBounds(r);
			focusedDrawable.draw(canvas);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawFocus(canvas);
	}

	public interface FocusedRectProvider {
		public Rect getFocusedRect();
	}
	
}
