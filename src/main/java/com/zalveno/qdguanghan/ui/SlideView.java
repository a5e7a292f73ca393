/*
 * Lays out five adapter views side by side, each 95% of this view's size, with the item at
 * position centred and two neighbours on each side wrapped around the adapter's ends. populate
 * rebuilds the children in order from offset -2 to +2, and onLayout places child i at offset i -
 * 2, so child order alone carries each slot. The view itself never takes focus.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：
 *        左右滑动幻灯控件
 */
public class SlideView extends FrameLayout {
    private Adapter adapter;
    private List<View> recycledViews;

    private int visibleCount = 5;
    /**
     * With 5 visible, 2 items sit on each side of the centre.
     */
    private int sideCount = visibleCount / 2;
    private int position = 0;

    private float scale = 0.95F;

    public SlideView(Context context) {
        super(context);
        recycledViews = new ArrayList<View>();
        disableFocus();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycledViews = new ArrayList<View>();
        disableFocus();
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recycledViews = new ArrayList<View>();
        disableFocus();
    }

    /**
     * Wraps both ways, e.g. count 3, index 0, offset -2: -2 % 3 is -2, plus 3 gives 1.
     */
    private int wrapIndex(int count, int index, int offset) {
        int i = (index + offset) % count;
        if (i >= 0) {
            return i;
        }
        return i + count;
    }

    /**
     * Each slot has the scaled size and is shifted by whole slot widths: for a 1000-wide view w is
     * 950, the centre spans 25 to 975 and offset 1 spans 975 to 1925, so neighbours lie mostly
     * outside the view.
     */
    private void computeRect(int offset, Rect out) {
        if (out == null) {
            return;
        }

        float w = getWidth() * scale;
        float h = getHeight() * scale;

        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        out.left = (int) (left + w * offset);
        out.top = (int) top;
        out.right = (int) (out.left + w);
        out.bottom = (int) (out.top + h);
    }

    /**
     * Sizes come from this view's size at the time of the call. Adding at the head would shift
     * every child's slot in onLayout; populate only appends.
     */
    private void addItem(int index, boolean toTail) {
        if (adapter == null) {
            return;
        }

        View recycled = null;
        if (recycledViews.size() > 0) {
            recycled = recycledViews.remove(0);
        }
        View v = adapter.getView(index, recycled, this);
        int w = (int) (getWidth() * scale);
        int h = (int) (getHeight() * scale);

        LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(w, h);
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
        if (toTail) {
            addView(v, layoutParams);
        } else {
            addView(v, 0, layoutParams);
        }
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() <= 0) {
            return;
        }
        removeAllViews();
        // With fewer than 5 items indexes repeat, e.g. 3 items at position 0 give 1, 2, 0, 1, 2.
        for (int i = 0; i < visibleCount; i++) {
            int index = wrapIndex(adapter.getCount(), position, i - sideCount);
            addItem(index, true);
        }
        requestLayout();
    }

    void disableFocus() {
        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            computeRect(i - sideCount, rect);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        populate();
    }
}
