/*
 * Turns a grid RecyclerView into a remote-control list: an inner FocusHandler takes D-pad key
 * presses, moves a selected adapter position, smooth-scrolls a pending target position into view
 * and draws a focus highlight that stays pinned near the vertical centre while rows scroll under
 * it. Scroll progress comes in through public hooks (onScrollStart, computeScrollOffset,
 * onScrolled, onScrollStop) that share state with the key handling under scrollLock. Adapter
 * growth is applied by updateAdapterData, which is put off while a scroll is running and replayed
 * by refreshOnIdle once it ends. Near the last row it asks a PageProcessor for the next page. The
 * nested ShoppingAdapter builds item views from a ContentListRequest's items and appends a bottom
 * bar once every item has been loaded.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.ContentListRequest;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.page.CategoryPage;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.DrawableHighlighter;
import com.zalveno.tvui.OnMovingFocusListener;
import com.zalveno.tools.glide.GlideHelper;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection is kept as an adapter position in currentPosition, and a key-driven move first
 * goes into targetPosition. Integer.MAX_VALUE in targetPosition means no move is pending.
 */
public class CategoryRecyclerView extends RecyclerView implements View.OnClickListener {
    private final String TAG = "CategoryRecyclerView";

    /**
     * These sizes are shared by all instances. The first instance to run initView reads them from
     * resources, and ShoppingAdapter.createHolder reads them to size each item view.
     */
    public static int itemHeight;
    public static int itemWidth;
    public static int itemPadding;
    /**
     * Pixel slack added to the scroll limits in computeScrollOffset and updateLayoutBounds.
     */
    private final int defaultOffset = 50;

    /**
     * selectedRect holds the pinned highlight rectangle, and an empty selectedRect means the
     * highlight follows the real view. itemRect holds the last drawn rectangle that was not the
     * centred target. targetRect holds the bounds of the view most recently passed to selectView.
     */
    private Rect selectedRect = new Rect(),
            itemRect = new Rect(),
            targetRect = new Rect();

    /**
     * Guards isScrolling, isPendingUpdate and isAppending, which updateAdapterData, the scroll
     * hooks and onKeyDown all read or write.
     */
    private final Object scrollLock = new Object();
    /**
     * Adapter data count last applied by updateAdapterData or refreshed by onKeyDown. Zero means
     * no data yet: focus changes are ignored and the next update counts as a new adapter.
     */
    private int itemCount;
    private boolean isIdle;
    private boolean isPendingUpdate;
    private boolean isAppending;
    private boolean isScrolling;
    /**
     * scrollOffset adds up every dy passed to onScrolled and is reset to 0 when focus is lost.
     * getViewRect compares it against scrollUpperLimit and scrollLowerLimit.
     */
    private int scrollOffset;
    /**
     * Distance still to scroll. computeScrollOffset sets it and onScrolled counts it down.
     * Reaching 0 is one way a scroll is treated as finished.
     */
    private int scrollRemaining;
    /**
     * Key-downs since the last key-up. A value of 1 is a single press and 2 or more is a held key,
     * which turns on isFastScroll and makes getScrollDuration return 0.
     */
    private int keyRepeatCount;
    private boolean isFastScroll;
    private int currentPosition;
    private int targetPosition;
    /**
     * centerOffset, targetCenterY, scrollUpperLimit and rowHeight are derived once from the first
     * child passed to computeScrollOffset. centerOffset <= 0 means they have not been derived yet.
     */
    private int centerOffset;
    private int targetCenterY;
    private int scrollUpperLimit;
    private int scrollLowerLimit;
    /**
     * 1-based row index of the last data item, as computed by getRowOf.
     */
    private int lastRow;
    private int rowHeight;
    private int contentHeight;
    private CategoryRecyclerView.EdgeListener edgeListener;
    private CategoryRecyclerView.EdgeMoveListener edgeMoveListener;
    private CategoryRecyclerView.ItemClickListener itemClickListener;
    private CategoryRecyclerView.PageProcessor pageProcess;

    private CategoryRecyclerView.FocusHandler focusHandler;
    private boolean isStopped = false;

    /**
     * When true, losing focus resets the selection to the first item, and the left key in the
     * first column reports an edge. When false, the left key there returns false at once, and down
     * on the last row hands off through edgeMoveListener.
     */
    private boolean focusMoveOnLastRow = true;
    /**
     * Set by the first touch event so that the key selection is cleared only once. Nothing in this
     * class resets it.
     */
    boolean touchHandled = false;
    private boolean isVerticalKey;
    private int targetRow;


    public CategoryRecyclerView(Context context) {
        super(context);
        initView();
    }

    public CategoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared setup for all three constructors. It seeds the counters and creates the focus handler
     * that the key, draw and selection methods delegate to.
     */
    private void initView() {
        // itemWidth is 0 only until some instance has loaded the shared dimensions.
        if (0 == CategoryRecyclerView.itemWidth) {
            CategoryRecyclerView.itemHeight =  getResources().getDimensionPixelSize(R.dimen.d_315dp);
            CategoryRecyclerView.itemWidth = getResources().getDimensionPixelSize(R.dimen.d_230dp);
            CategoryRecyclerView.itemPadding = getResources().getDimensionPixelSize(R.dimen.d_5dp);
        }

        this.itemCount = 0;
        this.currentPosition = 0;
        this.keyRepeatCount = 0;
        this.isScrolling = false;
        this.isPendingUpdate = false;
        // Sentinel for no pending move, checked in getTargetChild and onScrollStop.
        this.targetPosition = Integer.MAX_VALUE;
        this.focusHandler = new CategoryRecyclerView.FocusHandler(this);
        // Required for getChildDrawingOrder to be consulted. That method hands the order to
        // focusHandler.
        this.setChildrenDrawingOrderEnabled(true);
        // Registers through super because this class overrides setOnClickListener as a final
        // no-op. Clicks therefore always reach onClick, which forwards to itemClickListener.
        super.setOnClickListener(this);

        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // State 0 is RecyclerView.SCROLL_STATE_IDLE.
                if (i == 0) {
                    Logger.log(TAG, "onScrollStateChanged....IDLE");
                    refreshOnIdle();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }


    /**
     * Asks for the next page when the selected row is within spanCount rows of the last row. With
     * 5 columns and lastRow 10, a selection on row 6 gives 10 - 6 = 4 <= 5, so loadNext runs.
     * pageProcess is dereferenced without a check, so setOnPageProcess must have been called
     * first.
     */
    private void checkPageLoad() {
        boolean hasNext = pageProcess.hasMore();
        if (hasNext) {
            log("u  mOnPageProcess.onNeed() ");
            if (lastRow - this.getRowOf(currentPosition) <= getSpanCount()) {
                log("u  mOnPageProcess.onNext() ");
                pageProcess.loadNext();
            }
        }

    }

    /**
     * Turns the pending target position, or the current one if no move is pending, into a child
     * index by subtracting the adapter position of child 0. It selects that child with smooth
     * movement unless it is already selected. It returns null when the position is not laid out.
     */
    private View getTargetChild() {
        int firstVisiblePosition = getFirstVisiblePosition();
        View targetChild = getChildAt((targetPosition == Integer.MAX_VALUE ? currentPosition : targetPosition) - firstVisiblePosition);
        if (targetChild != null && !targetChild.equals(getSelectView())) {
            focusHandler.selectView(targetChild, true);
        }
        return targetChild;
    }

    /**
     * A pending adapter update takes priority and returns at once, because updateAdapterData posts
     * its own refreshOnIdle afterwards. Otherwise visible children bind their content now, and 200
     * ms later edge flags are reported, images load and Glide requests resume. Those requests were
     * paused when a vertical key was pressed.
     */
    private void refreshOnIdle() {
        if (isPendingUpdate) {
            updateAdapterData();
            return;
        }
        updateChildFocus(true);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                CategoryRecyclerView.this.notifyEdge(false);
                CategoryRecyclerView.this.updateChildFocus(false);
                // Resuming is skipped for a finishing or destroyed activity, and any exception
                // from the resume is ignored.
                if (!isActivityDestroyed())
                    try {
                        GlideHelper.withRequests(getContext()).resumeRequests();
                    } catch (Exception e) {
                    }
            }
        }, 200);
    }

    private boolean isActivityDestroyed() {
        // Activity.isDestroyed exists only from API level 17, so older versions check isFinishing
        // alone.
        boolean isActivityDestroyed = (getContext() instanceof Activity) &&
                (((Activity) getContext()).isFinishing() || (Build.VERSION.SDK_INT >= 17
                        && ((Activity) getContext()).isDestroyed()));
        return isActivityDestroyed;
    }

    /**
     * Needs rowHeight, which is unknown until computeScrollOffset has run. For example,
     * centerOffset 382, lastRow 6 and rowHeight 315 give scrollLowerLimit = 382 - 4 * 315 - 50 =
     * -928, and contentHeight = 6 * 315 plus vertical padding.
     */
    private void updateLayoutBounds() {
        if (rowHeight > 0) {
            scrollLowerLimit = centerOffset - (lastRow - 2) * rowHeight - defaultOffset;
            contentHeight = rowHeight * lastRow  + getPaddingBottom() + getPaddingTop();
        }
    }

    static void log(String text) {
        // debug logging is disabled
    }

    /**
     * The parameter shadows the isScrolling field. A child counts as visible if it crosses the top
     * edge, lies fully inside, or crosses the bottom edge. Only children that implement
     * ContentBindable are touched: bindContent during scrolling, loadImage once scrolling has
     * settled.
     */
    private void updateChildFocus(boolean isScrolling) {
        int count = this.getChildCount();

        for (int i = count - 1; i >= 0; --i) {
            View child = this.getChildAt(i);
            if (null != child) {
                int top = child.getTop();
                int bottom = child.getBottom();
                int height = this.getHeight();
                if ((top <= 0 && bottom > 0 || top >= 0 && bottom <= height || top < height && bottom > height) && child instanceof ContentBindable) {
                    if (isScrolling) {
                        ((ContentBindable) child).bindContent();
                    } else {
                        ((ContentBindable) child).loadImage();
                    }
                }
            }
        }

    }

    /**
     * With alreadyScroll true, an empty Rect is sent. Otherwise left is 1 for column 0 and right
     * is 1 only for column index 4. With 5 columns, position 9 gives column 4, so the listener
     * receives right = 1.
     */
    private void notifyEdge(boolean alreadyScroll) {
        if (this.edgeListener != null) {
            Rect edgeRect = new Rect();
            if (!alreadyScroll) {
                int col = this.currentPosition % this.getSpanCount();
                edgeRect.left = col == 0 ? 1 : 0;
                edgeRect.right = col == 4 ? 1 : 0;
            }
            log("r clear: " + alreadyScroll + "  rect:" + edgeRect);
            this.edgeListener.onEdge(edgeRect);
        }
    }

    /**
     * Adapter position of child 0. It may be RecyclerView.NO_POSITION (-1), which the left/right
     * key code checks for.
     */
    private int getFirstVisiblePosition() {
        View child = this.getChildAt(0);
        RecyclerView.ViewHolder holder = this.getChildViewHolder(child);
        return holder.getAdapterPosition();
    }

    /**
     * Assumes the layout manager is a GridLayoutManager, since the cast fails otherwise.
     */
    private int getSpanCount() {
        GridLayoutManager layout = (GridLayoutManager) this.getLayoutManager();
        return layout.getSpanCount();
    }

    /**
     * Rows are counted from 1. Position 7 with 5 columns is row 2, and position -1 (an empty list)
     * also gives row 1 because the integer division truncates to 0.
     */
    private int getRowOf(int position) {
        return position / getSpanCount() + 1;
    }

    /**
     * Does nothing if the adapter's data count still equals itemCount. While a scroll runs it only
     * sets isPendingUpdate, and refreshOnIdle replays the call after the scroll.
     */
    public void updateAdapterData() {
        ShoppingAdapter adpt = getShoppingAdapter();
        if (adpt.getDataCount() == this.itemCount) {
            return;
        }
        final boolean newAdapter;
        synchronized (this.scrollLock) {
            if (this.isScrolling) {
                this.isPendingUpdate = true;
                return;
            }

            this.isPendingUpdate = false;
            // isAppending is true only while the notify runs with the selection on the last row.
            // onKeyDown reads it under the same lock to swallow the down key.
            if (this.itemCount > 0 && this.getRowOf(this.currentPosition) == this.lastRow) {
                this.isAppending = true;
            }

            // The first load (itemCount 0) rebinds everything. Later loads insert only the new
            // range: going from 20 to 40 items inserts 20 items starting at position 20.
            newAdapter = this.itemCount == 0;
            int oldCount = this.itemCount;
            this.itemCount = adpt.getDataCount();
            this.lastRow = this.getRowOf(this.itemCount - 1);
            this.updateLayoutBounds();
            if (newAdapter) {
                this.getAdapter().notifyDataSetChanged();
            } else {
                this.getAdapter().notifyItemRangeInserted(oldCount, this.itemCount - oldCount);
            }

            this.isAppending = false;
        }


        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a first load, a focused list puts its selection on the first item before
                // refreshing.
                if (newAdapter && isFocused()) {
                    currentPosition = 0;
                    setSelectedViewIndex(0);
                    setSelectedPosition(0);
                }
                refreshOnIdle();
            }
        }, 300);
    }

    /**
     * Marks a scroll as running so that updateAdapterData defers its work.
     */
    public void onScrollStart() {
        synchronized (this.scrollLock) {
            log("s scrollStart()");
            this.isScrolling = true;
        }
    }

    /**
     * Reselects the child at the target or current position, copies its highlight bounds into
     * selectedRect and requests a redraw through postInvalidate.
     */
    public void refocusSelectedView() {
        getTargetChild();
        if (getSelectView() != null) {
            this.focusHandler.getViewRect(getSelectView(), this.selectedRect);
            postInvalidate();
        }
    }

    /**
     * Commits the pending target as the new current position and clears the sentinel. The page
     * check runs outside the lock.
     */
    public void onScrollStop() {
        synchronized(this.scrollLock) {
            Logger.log(TAG, "s scrollStop()");
            if (Integer.MAX_VALUE != this.targetPosition) {
                this.currentPosition = this.targetPosition;
            }

            this.targetPosition = Integer.MAX_VALUE;
        }

        this.checkPageLoad();
    }

    /**
     * On the first call, geometry is taken from the given child. For a parent spanning 0 to 1080
     * and a child 315 tall, centerOffset is (1080 - 315) / 2 = 382 and targetCenterY is 382 + 157
     * = 539. The return value is how far the child's top must move to be centred. If the child is
     * taller than the parent, centerOffset stays <= 0 and is derived again on every call.
     */
    public int computeScrollOffset(int top, int bottom, int parentTop, int parentBottom) {
        if (this.centerOffset <= 0) {
            int height = bottom - top;
            this.centerOffset = (parentBottom - parentTop - height) / 2;
            this.targetCenterY = this.centerOffset + height / 2;
            this.scrollUpperLimit = this.centerOffset - top + defaultOffset;
            this.rowHeight = height;
            this.updateLayoutBounds();
        }

        int offset = this.centerOffset - top;
        this.scrollRemaining = Math.abs(offset);
        return offset;
    }

    public void onTouchMove(float x, float y) {
        this.focusHandler.setFocusScale(x, y);
    }

    /**
     * Draws the highlight after the children, and only while this view holds focus.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.hasFocus()) {
            this.focusHandler.drawFocus(canvas);
        }
    }

    /**
     * Both overloads keep focus on this view. The FocusHandler key handling moves the selection
     * instead of the framework's focus search.
     */
    public View focusSearch(int direction) {
        return this;
    }

    public View focusSearch(View focused, int direction) {
        return this;
    }

    protected int getChildDrawingOrder(int childCount, int index) {
        return this.focusHandler.getChildDrawingOrder(childCount, index);
    }

    /**
     * Live data count from the adapter, excluding the bottom bar. It can differ from itemCount
     * until the next update.
     */
    public int getItemCount() {
        return this.getShoppingAdapter().getDataCount();
    }

    public View getSelectView() {
        return this.focusHandler.getSelectedView();
    }

    public int getSelectedViewIndex() {
        return this.focusHandler.getSelectedViewIndex();
    }

    public CategoryRecyclerView.ShoppingAdapter getShoppingAdapter() {
        return (CategoryRecyclerView.ShoppingAdapter) this.getAdapter();
    }

    /**
     * Changes only the position and the highlight. It neither scrolls nor changes which child is
     * selected.
     */
    public void setSelectedPosition(int position) {
        this.currentPosition = position;
        this.focusHandler.refreshFocusHighlight();
    }

    /**
     * The check applies only while the target row's offset minus the view height is below
     * -scrollOffset. With targetRow 4, rowHeight 315 and height 1080 it needs -135 <
     * -scrollOffset. On a held key the target child is reselected at each step, so the highlight
     * follows it.
     */
    public void onScrolled(int offsetY) {
        this.scrollOffset += offsetY;
        this.scrollRemaining -= Math.abs(offsetY);
        if ((this.targetRow - 1) * this.rowHeight - this.getHeight() < -this.scrollOffset) {
            if (this.isFastScroll) {
                this.getTargetChild();
            }

            // The scroll counts as finished when the offset is back at 0, the remaining distance
            // is exactly 0, or the content end is reached. The scrolling flag is then cleared and
            // an idle refresh is posted 50 ms later.
            if (this.scrollOffset == 0 || this.scrollRemaining == 0 || this.contentHeight - this.getHeight() == -this.scrollOffset) {
                synchronized(this.scrollLock) {
                    this.isScrolling = false;
                }

                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CategoryRecyclerView.this.refreshOnIdle();
                    }
                }, 50);
            }
        }
    }

    /**
     * The argument is ignored. A single press scrolls over 300 ms and a held key (or a count of 0)
     * gives 0.
     */
    public int getScrollDuration(int duration) {
        return this.keyRepeatCount == 1 ? 300 : 0;
    }

    /**
     * Reports the selected child, not the view that fired the click. Its layout position indexes
     * into the adapter's items.
     */
    public void onClick(View v) {
        if(this.itemClickListener == null) {
            return;
        }
        View view = this.focusHandler.getSelectedView();
        if(view != null) {
            int position = getChildLayoutPosition(view);
            ShoppingAdapter adapter = (ShoppingAdapter) getAdapter();
            RecommendList.RecommendItem item = (RecommendList.RecommendItem)adapter.getItems().get(position);
            this.itemClickListener.onItemClick(view, position, item);
        }
    }

    /**
     * Does nothing until data has arrived. On focus loss the key state is reset. With
     * focusMoveOnLastRow set, it also clears the pinned rectangles, jumps back to the first item
     * and refreshes 300 ms later.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(this.itemCount == 0) {
            return;
        }

        this.focusHandler.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus) {
            this.refreshOnIdle();
        } else {
            this.isVerticalKey = false;
            this.keyRepeatCount = 0;
            this.scrollOffset = 0;
            if(this.focusMoveOnLastRow) {
                this.selectedRect.setEmpty();
                this.targetRect.setEmpty();
                this.currentPosition = 0;
                this.scrollToPosition(0);
                this.setSelectedView(null);
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CategoryRecyclerView.this.refreshOnIdle();
                    }
                }, 300);
            }

        }
    }

    /**
     * FocusHandler gets the key first, and RecyclerView's own handling runs only when it returns
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = this.focusHandler.onKeyDown(keyCode, event);
        return !handled?super.onKeyDown(keyCode, event):true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = this.focusHandler.onKeyUp(keyCode, event);
        return !handled?super.onKeyUp(keyCode, event):true;
    }

    /**
     * The first touch drops the key-driven selection so that the highlight does not stay on a
     * stale child.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(!this.touchHandled) {
            this.touchHandled = true;
            this.focusHandler.setSelectedView(null);
        }

        return super.onTouchEvent(event);
    }

    public void setExcludePadding(boolean excludePadding) {
        this.focusHandler.setExcludePadding(excludePadding);
    }

    public void setFocusHighlightDrawable(int resId) {
        this.focusHandler.setFocusHighlightDrawable(resId);
    }

    public void setFocusMoveOnLastRow(boolean focusMoveOnLastRow) {
        this.focusMoveOnLastRow = focusMoveOnLastRow;
    }

    public void setFocusMovingDuration(long duration) {
        this.focusHandler.setFocusMovingDuration(duration);
    }

    public void setFocusShadowDrawable(int resId) {
        this.focusHandler.setFocusShadowDrawable(resId);
    }

    public void setKeepFocus(boolean keep) {
        this.focusHandler.setKeepFocus(keep);
    }

    public void setOnChildViewSelectedListener(ChildSelectListener listener) {
        this.focusHandler.setOnChildViewSelectedListener(listener);
    }

    /**
     * Final and empty on purpose to match initView: outside click listeners are ignored, and item
     * clicks go through setOnItemClickListener.
     */
    public final void setOnClickListener(OnClickListener listener) {
    }

    public void setOnEdgeListener(CategoryRecyclerView.EdgeListener listener) {
        this.edgeListener = listener;
    }

    public void setOnEdgeMoveListener(CategoryRecyclerView.EdgeMoveListener moveListener) {
        this.edgeMoveListener = moveListener;
    }

    public void setOnItemClickListener(CategoryRecyclerView.ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public void setOnMovingFocusListener(OnMovingFocusListener listener) {
        this.focusHandler.setOnMovingFocusListener(listener);
    }

    public void setOnPageProcess(CategoryRecyclerView.PageProcessor process) {
        this.pageProcess = process;
    }

    public void setSelectedView(View view) {
        this.focusHandler.setSelectedView(view);
    }

    public void setSelectedViewIndex(int index) {
        this.focusHandler.setSelectedViewIndex(index);
    }

    public void setState(int state) {
        // Only state 1 sets isIdle.
        this.isIdle = 1 == state;
    }

    public void stop() {
        // After this, the up key on the top row is always consumed instead of being passed on.
        this.isStopped = true;
    }

    /**
     * Non-static, so it reads and writes the outer view's selection and scroll fields directly. It
     * reshapes the highlight rectangle and turns D-pad keys into position changes and smooth
     * scrolls.
     */
    class FocusHandler extends DrawableHighlighter {
        /**
         * Set to false when a vertical key's target child is not laid out yet, so that onKeyUp
         * retries the selection for a single press.
         */
        private boolean selectionPending = true;

        public FocusHandler(ViewGroup viewGroup) {
            super(viewGroup);
        }

        /**
         * After drawing, the rectangle is recorded in selectedRect if it is centred at
         * targetCenterY and in the same column as targetRect. Any other rectangle goes to
         * itemRect, which the key handling later uses to seed selectedRect.
         */
        @Override
        protected void drawDrawable(Canvas canvas, Rect rect, Drawable drawable) {
            super.drawDrawable(canvas, rect, drawable);
            (CategoryRecyclerView.this.targetCenterY == rect.centerY() && CategoryRecyclerView.this.targetRect.centerX() == rect.centerX() ? CategoryRecyclerView.this.selectedRect : CategoryRecyclerView.this.itemRect).set(rect);
        }

        /**
         * Only changes the result while a pinned rectangle exists and the view is the base class's
         * target. Within the scroll limits the highlight either follows a sideways move in the
         * same row, slides toward targetCenterY, or stays pinned. Outside the limits the pin is
         * dropped and the base rectangle is kept.
         */
        @Override
        protected void getViewRect(View view, Rect rect) {
            super.getViewRect(view, rect);
            if(CategoryRecyclerView.this.selectedRect.isEmpty()) {
                CategoryRecyclerView.log("k getViewRect() " + CategoryRecyclerView.this.selectedRect.isEmpty());
            } else {
                if(this.isTargetView(view)) {
                    if(CategoryRecyclerView.this.scrollOffset <= CategoryRecyclerView.this.scrollUpperLimit && CategoryRecyclerView.this.scrollOffset >= CategoryRecyclerView.this.scrollLowerLimit) {
                        int dy;
                        if(!rect.equals(CategoryRecyclerView.this.selectedRect) && rect.centerY() == CategoryRecyclerView.this.selectedRect.centerY()) {
                            CategoryRecyclerView.this.selectedRect.set(rect);
                            CategoryRecyclerView.log("k to1 getViewRect() ot x:" + CategoryRecyclerView.this.selectedRect.centerX() + " y:" + CategoryRecyclerView.this.selectedRect.centerY());
                        } else if(CategoryRecyclerView.this.selectedRect.centerY() != CategoryRecyclerView.this.targetCenterY) {
                            // The pin slides only as far as the view has come closer, never away.
                            // With targetCenterY 539, pin centre 300 and view centre 400, srcDiff
                            // is 239 and dy is 139, so the pin moves down by 100 to 400.
                            dy = Math.abs(CategoryRecyclerView.this.targetCenterY - rect.centerY());
                            int srcDiff = Math.abs(CategoryRecyclerView.this.targetCenterY - CategoryRecyclerView.this.selectedRect.centerY());
                            if(dy <= srcDiff) {
                                int sign = CategoryRecyclerView.this.targetCenterY > CategoryRecyclerView.this.selectedRect.centerY()?1:-1;
                                CategoryRecyclerView.this.selectedRect.offset(0, sign * (srcDiff - dy));
                            }

                            rect.set(CategoryRecyclerView.this.selectedRect);
                            CategoryRecyclerView.log("k to2 getViewRect() ot x:" + rect.centerX() + " y:" + rect.centerY());
                        } else {
                            rect.set(CategoryRecyclerView.this.selectedRect);
                            CategoryRecyclerView.log("k to3 getViewRect() ot x:" + rect.centerX() + " y:" + rect.centerY());
                        }
                    } else {
                        CategoryRecyclerView.log("k to4 getViewRect() ot x:" + rect.centerX() + " y:" + rect.centerY());
                        CategoryRecyclerView.this.selectedRect.setEmpty();
                    }

                    CategoryRecyclerView.log("k to5 getViewRect() ot x:" + rect.centerX() + " y:" + rect.centerY());
                } else {
                    CategoryRecyclerView.log("k to6 getViewRect() ot x:" + rect.centerX() + " y:" + rect.centerY());
                }

            }
        }

        @Override
        public void selectView(View view, boolean smoothScroll) {
            if (view != null) {
                if (view.equals(CategoryRecyclerView.this.getSelectView()) && !smoothScroll) {
                    return;
                }

                // Calls the base getViewRect directly so that targetRect gets the real bounds
                // without the pinning applied above.
                super.getViewRect(getFocusView(view), CategoryRecyclerView.this.targetRect);
                CategoryRecyclerView.log("s s mTargetLocationRect x:" + CategoryRecyclerView.this.targetRect.centerX() + " y:" + CategoryRecyclerView.this.targetRect.centerY());
            }

            CategoryRecyclerView.log("k setSelectedView : " + view);
            super.selectView(view, smoothScroll);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // A single vertical press whose target was not laid out at key-down gets one more
            // selection attempt now that the scroll may have brought it on screen.
            if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) && CategoryRecyclerView.this.keyRepeatCount == 1 && !this.selectionPending) {
                CategoryRecyclerView.this.getTargetChild();
            }

            CategoryRecyclerView.this.isVerticalKey = false;
            CategoryRecyclerView.this.keyRepeatCount = 0;
            return super.onKeyUp(keyCode, event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Handles keys only when there are children and data. Otherwise everything goes to the
            // base handler.
            if(CategoryRecyclerView.this.getChildCount() != 0 && CategoryRecyclerView.this.itemCount != 0) {
                synchronized(CategoryRecyclerView.this.scrollLock) {
                    // The down key is swallowed while an append from the last row is being
                    // notified.
                    if(CategoryRecyclerView.this.isAppending && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                        return true;
                    }
                }

                // Returning false lets the outer onKeyDown pass the back key to RecyclerView.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                }

                switch(keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        CategoryRecyclerView.this.isVerticalKey = true;
                        // Image loading pauses during vertical moves and resumes in refreshOnIdle.
                        // Execution then falls through to count the press like a horizontal key.
                        GlideHelper.withRequests(CategoryRecyclerView.this.getContext()).pauseRequests();
                        // fall through
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        CategoryRecyclerView.this.keyRepeatCount++;
                        if(CategoryRecyclerView.this.keyRepeatCount == 1) {
                            CategoryRecyclerView.this.isFastScroll = false;
                        } else if(CategoryRecyclerView.this.keyRepeatCount == 2) {
                            CategoryRecyclerView.this.isFastScroll = true;
                        }

                        CategoryRecyclerView host = CategoryRecyclerView.this;
                        CategoryRecyclerView.ShoppingAdapter shoppingAdapter = (CategoryRecyclerView.ShoppingAdapter) host.getAdapter();
                        // The count is refreshed from the adapter on every press, so maxPosition
                        // and lastRow reflect the data loaded so far.
                        host.itemCount = shoppingAdapter.getDataCount();
                        CategoryRecyclerView.this.lastRow = CategoryRecyclerView.this.getRowOf(CategoryRecyclerView.this.itemCount - 1);
                        int maxPosition = CategoryRecyclerView.this.itemCount - 1;
                        CategoryRecyclerView recyclerView = CategoryRecyclerView.this;
                        int spanCount = recyclerView.getSpanCount();
                        switch(keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                int firstVisiblePosition = recyclerView.getFirstVisiblePosition();
                                int relativePos = recyclerView.currentPosition - firstVisiblePosition;
                                // If the current position is not among the laid-out children, the
                                // key is consumed without moving.
                                if(-1 == firstVisiblePosition || relativePos < 0) {
                                    return true;
                                }

                                if(relativePos >= recyclerView.getChildCount()) {
                                    return true;
                                }

                                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                // colIndex is the column after the current child's column,
                                // assuming the first visible item starts a row. With 5 columns and
                                // span size 1, relativePos 4 gives 5 % 5 = 0 (rightmost column)
                                // and relativePos 5 gives 6 % 5 = 1 (leftmost column).
                                int newPosition = relativePos + layoutManager.getSpanSizeLookup().getSpanSize(firstVisiblePosition);
                                int colIndex = newPosition % spanCount;
                                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if(colIndex != 0 && recyclerView.currentPosition != maxPosition) {
                                        ++recyclerView.currentPosition;
                                        ++relativePos;
                                    } else {
                                        // At the right edge a single press sends an empty edge
                                        // Rect and returns false, so the key reaches RecyclerView.
                                        // A held key gets the column flags and is consumed.
                                        recyclerView.notifyEdge(recyclerView.keyRepeatCount == 1);
                                        return recyclerView.keyRepeatCount != 1;
                                    }
                                } else {
                                    // With focusMoveOnLastRow off, left in the first column
                                    // returns false without any edge report. Otherwise the first
                                    // column, or the first laid-out child, is treated as an edge,
                                    // just like the right side.
                                    if(recyclerView.focusMoveOnLastRow || colIndex != 1) {
                                        if(colIndex == 1 || relativePos == 0) {
                                            recyclerView.notifyEdge(recyclerView.keyRepeatCount == 1);
                                            return recyclerView.keyRepeatCount != 1;
                                        }
                                        --recyclerView.currentPosition;
                                        --relativePos;
                                    } else {
                                        return false;
                                    }
                                }

                                // Reports the edge flags of the new column. In the first or last
                                // row the pin is cleared so that the highlight follows the view.
                                // Selection is by child index, and no scroll is started.
                                recyclerView.notifyEdge(false);
                                recyclerView.targetRow = recyclerView.getRowOf(recyclerView.currentPosition);
                                if(recyclerView.currentPosition < spanCount || recyclerView.targetRow == recyclerView.lastRow) {
                                    recyclerView.selectedRect.setEmpty();
                                }

                                this.setSelectedViewIndex(relativePos);
                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if(CategoryRecyclerView.this.currentPosition < spanCount) {
                                    if(recyclerView.edgeMoveListener != null) {
                                        // 33 and 130 are the values of View.FOCUS_UP and
                                        // View.FOCUS_DOWN, and the second argument is the column.
                                        // A single press on the top row returns false unless
                                        // stop() was called.
                                        recyclerView.edgeMoveListener.onEdgeMove(33, recyclerView.currentPosition % spanCount);
                                    }

                                    return recyclerView.isStopped || recyclerView.keyRepeatCount != 1;
                                } else {
                                    // The pin is seeded from the last drawn item rectangle when
                                    // leaving the last row or when nothing is pinned.
                                    if(CategoryRecyclerView.this.getRowOf(CategoryRecyclerView.this.currentPosition) == CategoryRecyclerView.this.lastRow|| CategoryRecyclerView.this.selectedRect.isEmpty()) {
                                        CategoryRecyclerView.this.selectedRect.set(CategoryRecyclerView.this.itemRect);
                                    }

                                    recyclerView.targetPosition = recyclerView.currentPosition - spanCount;
                                    break;
                                }
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                int targetPosition = recyclerView.currentPosition + spanCount;
                                if(recyclerView.currentPosition < spanCount) {
                                    recyclerView.selectedRect.setEmpty();
                                } else if(recyclerView.selectedRect.isEmpty()) {
                                    recyclerView.selectedRect.set(recyclerView.itemRect);
                                }

                                // A down move past the last item goes to the last item if the next
                                // row is partly filled. With 23 items in 5 columns, position 18
                                // targets 22. On the last row, the key is handed off if
                                // focusMoveOnLastRow is false and swallowed otherwise.
                                if(targetPosition > maxPosition) {
                                    int currentRow = recyclerView.getRowOf(recyclerView.currentPosition);
                                    if(!recyclerView.focusMoveOnLastRow && currentRow == recyclerView.lastRow) {
                                        recyclerView.targetPosition = recyclerView.currentPosition;
                                        recyclerView.targetRow = recyclerView.getRowOf(recyclerView.targetPosition);
                                        if(recyclerView.edgeMoveListener != null) {
                                            recyclerView.edgeMoveListener.onEdgeMove(130, recyclerView.currentPosition % spanCount);
                                        }

                                        return false;
                                    }

                                    if(currentRow == recyclerView.lastRow) {
                                        return true;
                                    }

                                    recyclerView.targetPosition = maxPosition;
                                    break;
                                } else {
                                    recyclerView.targetPosition = targetPosition;
                                    break;
                                }
                        }

                        // Shared tail for up and down. The target is selected now if it is laid
                        // out, otherwise onKeyUp retries. The scroll then starts, and onScrollStop
                        // later commits targetPosition as currentPosition.
                        this.selectionPending = false;
                        View childView = recyclerView.getChildAt(recyclerView.targetPosition - recyclerView.getFirstVisiblePosition());
                        if(childView != null) {
                            this.selectionPending = true;
                            this.setSelectedView(childView);
                        } else {
                            CategoryRecyclerView.log("k zzzzzzz : targetIndex   count :" + recyclerView.getChildCount() + " mTargetPosition:" + recyclerView.targetPosition + " mCurrentPosition:" + recyclerView.currentPosition);
                        }

                        recyclerView.targetRow = recyclerView.getRowOf(recyclerView.targetPosition);
                        recyclerView.smoothScrollToPosition(recyclerView.targetPosition);
                        CategoryRecyclerView.log("k mTargetRow :" + recyclerView.targetRow + " mTargetPosition:" + recyclerView.targetPosition + " mCurrentPosition:" + recyclerView.currentPosition);
                        return true;
                }
            }

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * checkPageLoad consults hasMore and calls loadNext when the selection nears the last row.
     */
    public static interface PageProcessor {
        public boolean hasMore();
        public void loadNext();
    }

    /**
     * direction is View.FOCUS_UP or View.FOCUS_DOWN (33 or 130), and position is the selected
     * item's column.
     */
    public interface EdgeMoveListener {
        void onEdgeMove(int direction, int position);
    }

    /**
     * left and right are 1 at the matching edge and 0 otherwise. An empty Rect means no edge
     * applies.
     */
    public interface EdgeListener {
        void onEdge(Rect edges);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, RecommendList.RecommendItem item);
    }


    public static class ShoppingViewHolder extends RecyclerView.ViewHolder {
        public ShoppingViewHolder(View view) {
            super(view);
        }
    }


    /**
     * View types are -2 for the trailing bottom bar, -1 for SHOP items, and the item's own
     * position for everything else, so that createHolder can build those views from the item.
     * items keeps the list obtained at construction, while getItems fetches it again on each call.
     */
    public static class ShoppingAdapter extends RecyclerView.Adapter {

        private Context context;
        private ItemRepository dataSource;
        private ContentListRequest dataManager;
        private ArrayList<RecommendList.RecommendItem> items;
        private boolean isLoadMoreEnabled = true;

        public ShoppingAdapter(Context ctx, ItemRepository dataSrc) {
            this.dataSource = dataSrc;
            this.context = ctx;
            this.dataManager = dataSource.getContentListRequest(context, AppConfig.getInstance());
            this.items = dataManager.getData().getItems();
        }

        private List<RecommendList.RecommendItem> getItems() {
            return dataManager.getData().getItems();
        }

        @Override
        public int getItemCount() {
            // One slot is added for the bottom bar when isLoadMoreShown is true.
            int count = getDataCount();
            if(this.isLoadMoreShown()) {
                ++count;
            }

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if(this.isLoadMoreShown() && position == this.getDataCount()) {
                return -2;
            }

            // Non-shop items use their position as the view type, so their holders are only reused
            // for that same position.
            return RecommendList.RecommendItem.ItemType.SHOP == items.get(position).getType() ? -1 : position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Views that implement ContentBindable are reset as they leave the screen, and
            // updateChildFocus rebinds them later.
            this.recycleHolder((ShoppingViewHolder) holder);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((ShoppingViewHolder) holder, position);
        }

        public void recycleHolder(ShoppingViewHolder holder) {
            View view = holder.itemView;
            if(view instanceof ContentBindable) {
                ((ContentBindable)view).reset();
            }

        }

        public void bindHolder(ShoppingViewHolder holder, int position) {
            // Only SHOP items get content here. Other item views received their item in
            // createHolder, and the bottom bar needs none.
            if(-1 == this.getItemViewType(position)) {
                View view = holder.itemView;
                RecommendList.RecommendItem item = (RecommendList.RecommendItem) this.getItems().get(position);
                ((FlashSaleView)view).setContent(item);
            }

        }

        public void setLoadMoreEnabled(boolean enabled) {
            this.isLoadMoreEnabled = enabled;
        }

        public ShoppingViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            if(-2 == viewType) {
                view =(new BottomBar(this.context, true)).getLayoutView();
            } else if(-1 == viewType) {
                view = new FlashSaleView(this.context);
                // Tapping a flash-sale view opens the item it currently shows.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryPage.openItem(context, ((FlashSaleView) v).getContent());
                    }
                });
            } else {
                // For item views the view type is the adapter position, so it indexes directly
                // into items.
                RecommendList.RecommendItem item = (RecommendList.RecommendItem)this.items.get(viewType);
                view  = ItemFactory.getInstance().createItem(item, context).getView(1, null);
                // Sized from the shared dimensions, with vertical padding twice the horizontal
                // padding: left itemPadding, top 2 * itemPadding, right itemPadding, bottom 2 *
                // itemPadding.
                view.setLayoutParams(new RelativeLayout.LayoutParams(CategoryRecyclerView.itemWidth, CategoryRecyclerView.itemHeight));
                view.setPadding(CategoryRecyclerView.itemPadding, CategoryRecyclerView.itemPadding * 2, CategoryRecyclerView.itemPadding, CategoryRecyclerView.itemPadding * 2);

                // Assumes the factory's view is a ShopListItemView, since the cast fails
                // otherwise.
                ShopListItemView shopListItemView = (ShopListItemView)view;
                int listItemViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.d_210dp);
                int listItemViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.d_295dp);

                shopListItemView.setImageSize(listItemViewWidth, listItemViewHeight);
                shopListItemView.getForegroundView().setLayoutParams(new FrameLayout.LayoutParams(listItemViewWidth, listItemViewHeight));
                shopListItemView.getBackgroundView().setLayoutParams(new FrameLayout.LayoutParams(listItemViewWidth, listItemViewHeight));

                shopListItemView.getBackgroundView().setDefaultImageResId(R.drawable.new_ui_flash_sale_item_bg);
                shopListItemView.getMask().setVisibility(View.GONE);
            }

            CategoryRecyclerView.ShoppingViewHolder holder = new CategoryRecyclerView.ShoppingViewHolder(view);
            return holder;
        }

        /**
         * Count of loaded items only, without the bottom bar.
         */
        public int getDataCount() {
            return this.getItems().size();
        }

        public int getTotalCount() {
            return this.dataManager.getTotal();
        }

        public boolean hasMoreData() {
            return this.getTotalCount() > this.getDataCount();
        }

        /**
         * The bar is shown only when enabled, the total is positive and every item has been
         * loaded. With a total of 40 and 40 loaded it shows, and with 30 loaded it does not. When
         * disabled the method returns false.
         */
        public boolean isLoadMoreShown() {
            if(this.isLoadMoreEnabled) {
                int totalCount = this.getTotalCount();
                int dataCount = this.getItems().size();
                return totalCount > 0 && totalCount == dataCount;
            }

            return this.isLoadMoreEnabled;
        }
    }
}
