/*
 * RelativeLayout that, after drawing its children, paints a focus drawable around whichever
 * LimitedShoppingLabelItemView inside it holds focus. The frame's position comes from summing the
 * left and top offsets up the parent chain to this view. It spans the item's width and core
 * height, grown by the drawable's own padding.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jyg.shop.R;

public class LimitedShoppingHeadView extends RelativeLayout {

    private Drawable focusDrawable;

    public LimitedShoppingHeadView(Context context) {
        super(context);
        loadFocusDrawable();
    }

    public LimitedShoppingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFocusDrawable();
    }

    public LimitedShoppingHeadView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        loadFocusDrawable();
    }

    private void loadFocusDrawable() {
        Resources res = getResources();
        focusDrawable = res
                .getDrawable(R.drawable.limited_shopping_item_focus);
    }

    /**
     * Adds each view's left and top up to, but not including, this view; view must be a descendant
     * of this layout.
     */
    private void accumulateOffset(View view, Rect offset) {
        if (view == this) {
            return;
        }

        offset.left += view.getLeft();
        offset.top += view.getTop();

        accumulateOffset((View) view.getParent(), offset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        View child = findFocus();
        if (child == null || !(child instanceof LimitedShoppingLabelItemView)) {
            return;
        }

        final LimitedShoppingLabelItemView item = (LimitedShoppingLabelItemView) child;
        Rect padding = new Rect();
        focusDrawable.getPadding(padding);

        Rect offset = new Rect();
        accumulateOffset(child, offset);
        offset.right = offset.left + child.getWidth();
        // The frame covers the inner item box height from getCoreHeight, not the item's full
        // height.
        offset.bottom = offset.top + item.getCoreHeight();

        Rect drawRect = new Rect();
        // Padding grows the frame outward; a left padding of 10 with the item at x 100 starts the
        // frame at x 90.
        drawRect.left = offset.left - padding.left;
        drawRect.top = offset.top - padding.top;
        drawRect.right = offset.right + padding.right;
        drawRect.bottom = offset.bottom + padding.bottom;

        focusDrawable.setBounds(drawRect);
        focusDrawable.draw(canvas);

        // Requesting a redraw of the frame area on every draw keeps repainting it while a label
        // item holds focus.
        postInvalidate(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom);
    }
}
