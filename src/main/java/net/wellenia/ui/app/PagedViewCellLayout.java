package net.wellenia.ui.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out on a grid of countX x countY equal cells; each child covers the cells its LayoutParams span.
 */
public class PagedViewCellLayout extends ViewGroup {
    private int countX = 1, countY = 1;
    private int widthGap, heightGap;
    private int cellWidth, cellHeight;

    public PagedViewCellLayout(Context context) {
        super(context);
    }

    public PagedViewCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellCount(int x, int y) {
        countX = Math.max(1, x);
        countY = Math.max(1, y);
        requestLayout();
    }

    public void setGap(int widthGap, int heightGap) {
        this.widthGap = widthGap;
        this.heightGap = heightGap;
        requestLayout();
    }

    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp) {
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        child.setId(childId);
        addView(child, index, lp);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(MeasureSpec.getSize(widthMeasureSpec), getSuggestedMinimumWidth());
        int height = MeasureSpec.getSize(heightMeasureSpec);
        cellWidth = (width - getPaddingLeft() - getPaddingRight() - (countX - 1) * widthGap) / countX;
        cellHeight = (height - getPaddingTop() - getPaddingBottom() - (countY - 1) * heightGap) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = lp.cellHSpan * cellWidth + (lp.cellHSpan - 1) * widthGap - lp.leftMargin - lp.rightMargin;
            int h = lp.cellVSpan * cellHeight + (lp.cellVSpan - 1) * heightGap - lp.topMargin - lp.bottomMargin;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int x = getPaddingLeft() + lp.cellX * (cellWidth + widthGap) + lp.leftMargin;
            int y = getPaddingTop() + lp.cellY * (cellHeight + heightGap) + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX, cellY, cellHSpan, cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }
}
