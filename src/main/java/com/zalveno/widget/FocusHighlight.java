/*
 * A focus highlighter with two modes: the default mode leaves drawing to the parent
 * DrawableHighlighter, while the custom mode draws a shadow drawable and then a highlight drawable
 * over a rect captured from a given view. setFocusView switches modes and, for the custom mode
 * with a view, computes that rect in container coordinates once. drawFocus then paints the rect
 * only while the container holds focus.
 */
package com.zalveno.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.tvui.DrawableHighlighter;
import com.zalveno.tvui.utils.FocusUtils;

public class FocusHighlight extends DrawableHighlighter {

    private View focusedView;
    private Rect focusRect;
    private Drawable frontDrawable;
    private Drawable backDrawable;
    private ViewGroup container;
    /**
     * True selects the inherited drawing; isEnabled reports this flag.
     */
    private boolean useDefault = true;

    public FocusHighlight(ViewGroup container) {
        super(container);
        focusRect = new Rect();
        this.container = container;
    }

    @Override
    public void setFocusHighlightDrawable(int resid) {
        super.setFocusHighlightDrawable(resid);
        // Keeps its own copy of the highlight drawable for the custom mode; resource ids of 0 or
        // below are ignored.
        if (container != null && resid > 0) {
            frontDrawable = container.getContext().getResources()
                    .getDrawable(resid);
        }
    }

    @Override
    public void drawFocus(Canvas canvas) {
        if (useDefault) {
            super.drawFocus(canvas);
        } else {
            if (focusedView != null && container != null && container.hasFocus()) {
                drawDrawables(canvas, focusRect);
            }
        }
    }

    public void drawDrawables(Canvas canvas, Rect focusRect) {
        // The shadow is drawn first, so the highlight is painted over it.
        if (backDrawable != null) {
            drawDrawable(canvas, focusRect, backDrawable);
        }
        if (frontDrawable != null) {
            drawDrawable(canvas, focusRect, frontDrawable);
        }
    }

    @Override
    protected void getViewRect(View focusedView, Rect fillRect) {
        if (focusedView == null || fillRect == null) {
            return;
        }
        // Views outside the container leave fillRect unchanged.
        if (!FocusUtils.isDescendant(container, focusedView)) {
            return;
        }
        int[] loc1 = new int[2];

        // For a FocusScrollView, the origin is its first child shifted back by the container's
        // padding, so positions are measured from the scrolling content.
        if (container instanceof FocusScrollView) {
            container.getChildAt(0).getLocationInWindow(loc1);
            loc1[0] -= container.getPaddingLeft();
            loc1[1] -= container.getPaddingTop();
        } else {
            container.getLocationInWindow(loc1);
        }


        int[] loc2 = new int[2];
        focusedView.getLocationInWindow(loc2);
        focusedView.getGlobalVisibleRect(fillRect, new Point(0, 0));
        int x = loc2[0] - loc1[0];
        int y = loc2[1] - loc1[1];
        int focusedViewWidth = focusedView.getWidth();
        int focusedViewHeight = focusedView.getHeight();
        int fillRectWidth = fillRect.width();
        int fillRectHeight = fillRect.height();
        float xRatio = (float) fillRectWidth / (float) focusedViewWidth;
        float yRatio = (float) fillRectHeight / (float) focusedViewHeight;
        float ratio;

        // The visible size is scaled back to the view's proportions along the less clipped axis: a
        // 200x100 view showing 100x100 gives ratios 0.5 and 1.0, so the width becomes 200 and the
        // rect is 200x100 at the view's offset.
        if (xRatio > yRatio) {
            ratio = xRatio;
            fillRectHeight = (int) (focusedViewHeight * ratio);
        } else {
            ratio = yRatio;
            fillRectWidth = (int) (focusedViewWidth * ratio);
        }
        fillRect.left = x;
        fillRect.top = y;
        fillRect.right = fillRect.left + fillRectWidth;
        fillRect.bottom = fillRect.top + fillRectHeight;
    }

    public void setFocusView(boolean useDefault, View focusedView) {
        this.useDefault = useDefault;
        this.focusedView = focusedView;
        // The rect is computed now, so it stays where the view was even if the view moves later.
        if (!useDefault && focusedView != null) {
            getViewRect(focusedView, focusRect);
        }
    }

    @Override
    public void setFocusShadowDrawable(int resid) {
        super.setFocusShadowDrawable(resid);
        if (container != null && resid > 0) {
            backDrawable = container.getContext().getResources()
                    .getDrawable(resid);
        }
    }

    /**
     * true returns to the default mode; false enters the custom mode with no view, so nothing is
     * drawn until setFocusView supplies one.
     */
    public void setEnabled(boolean enabled) {
        setFocusView(enabled, null);
    }

    public boolean isEnabled() {
        return useDefault;
    }

}
