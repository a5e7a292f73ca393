/*
 * Lays children left to right in rows, starting a new row when the next child would cross the
 * right padding edge, with horizontalSpacing between children and verticalSpacing between rows.
 * onMeasure measures each child unconstrained and walks the children to compute the total height;
 * onLayout repeats the same walk with the final bounds to place them. Spacing starts from a
 * dimension resource and is overwritten by styled attributes in both constructors that take an
 * AttributeSet.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveno.qdguanghan.Styleables;
import com.jyg.shop.R;

public class RowWrapLayout extends LinearLayout {
    private int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.d_10dp);
    private int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.d_10dp);

    public RowWrapLayout(Context context) {
        super(context);
    }


    public RowWrapLayout(Context context, AttributeSet set) {
        super(context, set);
        readAttributes(context, set);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RowWrapLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        readAttributes(context, set);
    }

    private void readAttributes(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, Styleables.StyleableAttrs.RowWrapLayoutAttr);
        // Missing attributes become 0, replacing the resource default; only the context-only
        // constructor keeps that default.
        verticalSpacing = array.getDimensionPixelOffset(1, 0);
        horizontalSpacing = array.getDimensionPixelOffset(0, 0);
        array.recycle();
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int left = this.getPaddingLeft();
        int x = left, y = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int nx = x + width;

            // The first child's height makes y the bottom edge of the first row; y starts at 0, so
            // top padding is not applied.
            if (i == 0) {
                y += height;
            }

            // The first child never wraps, even when wider than the space. On a wrap, the row
            // bottom moves down by the wrapping child's height plus verticalSpacing, and x
            // restarts at the left padding.
            if (nx > (r - l) - this.getPaddingRight() && i != 0) {
                x = left + width;
                y += height + verticalSpacing;
            } else {
                x = nx;
            }

            // After the steps above, x is the child's right edge and y its bottom. With width 300,
            // no padding, 100-px children and spacing 10: child 0 spans 0–100, child 1 spans
            // 110–210, and child 2 would reach 320 > 300, so it wraps to 0–100.
            child.layout(x - width, y - height, x, y);
            x += horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpecs, int heightMeasureSpecs) {
        final int count = getChildCount();
        final int left = this.getPaddingLeft();
        final int right = View.MeasureSpec.getSize(widthMeasureSpecs) - this.getPaddingRight();
        int x = left, y = 0;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED specs, so each child takes its natural size
            // whatever its layout params say.
            child.measure(0, 0);
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int nx = x + width;

            if (i == 0) {
                y += height;
            }

            if (nx > right && i != 0) {
                x = left + width;
                y += height + verticalSpacing;
            } else {
                x = nx;
            }

            x += horizontalSpacing;
        }

        // The height is the bottom of the last row, with no vertical padding added; with no
        // children it is 0.
        setMeasuredDimension(widthMeasureSpecs, y);
    }
}
