/*
 * A TV-style RecyclerView for D-pad navigation. It lays out rows with Win8LayoutManager and hands
 * highlight drawing, child drawing order and selection state to a FocusHighlight. For each arrow
 * key it checks whether normal focus search would leave the list or reach an edge. In that case it
 * scrolls one row itself and posts edge events (top, bottom, left, right or away) on the default
 * EventBus. Holding up jumps back to the top. When focus re-enters the list, requestFocus sends it
 * back to a remembered child view. Adapters must be ItemAdapter subclasses so bound item views
 * reach the abstract onItemFocused.
 */
package com.zalveno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.page.item.MenuItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.OnMovingFocusListener;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.utils.EventEnum;

import org.greenrobot.eventbus.EventBus;

public abstract class FocusRecycleView extends RecyclerView implements
        ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * Focus state captured on every dispatchDraw; requestFocus reads it to tell a list that is
     * gaining focus from one that already holds it.
     */
    private boolean hadFocus;
    private int focusDirection;
    private FocusHighlight focusHelper;
    /**
     * Set to true whenever onKeyDown starts its own scroll toward pendingPosition.
     */
    private boolean scrollPending;
    /**
     * View to restore when focus comes back; cleared by the long-press jump so that requestFocus
     * then falls back to the default search.
     */
    private View focusView;
    private View prevFocusView;
    /**
     * True from the first up-arrow ACTION_DOWN until any ACTION_UP; auto-repeated downs in between
     * count toward the 1.2 s hold.
     */
    private boolean longPressing;
    private long longPressStartTime;
    /**
     * Reset to -1 on every arrow key, then set to the adapter position being scrolled to when
     * onKeyDown consumes the key.
     */
    private int pendingPosition;
    private Win8LayoutManager layoutManager;
    /**
     * Raised only on API 17, when a focus search at the top or bottom visible row finds a target.
     */
    private boolean edgeFocusFlag;

    protected FocusRecycleView(Context context) {
        super(context);
        focusHelper = new FocusHighlight(this);
        layoutManager = new Win8LayoutManager(context);
        setLayoutManager(layoutManager);
    }

    /**
     * If the remembered view is a MenuItemView, replaces it with the last focused view of its
     * CarouselView when one is recorded. A non-null parent must be a CarouselView, or the cast
     * throws ClassCastException. A detached item falls back to getParentView().
     */
    private void resolveFocusView() {
        if (focusView instanceof MenuItemView) {
            MenuItemView menuItemView = (MenuItemView) focusView;
            View parent = (View) focusView.getParent();
            CarouselView parentView;
            if (parent == null) {
                parentView = menuItemView.getParentView();
            } else {
                parentView = (CarouselView) parent;
            }
            if (parentView != null && parentView.getLastFocusView() != null) {
                focusView = parentView.getLastFocusView();
            }
        }
    }

    /**
     * Adapter position of the layout manager's focused child, or -1 when no child has focus; the
     * edge checks in onKeyDown compare this against visible positions.
     */
    private int getFocusPosition() {
        View localView = layoutManager.getFocusedChild();
        if (localView != null) {
            return getChildAdapterPosition(localView);
        }
        return -1;
    }

    /**
     * API level 17 is Android 4.2 (Jelly Bean MR1), the only level that sets edgeFocusFlag.
     */
    private boolean isJellyBeanMr1() {
        return Build.VERSION.SDK_INT == 17;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is drawn after the children so that it sits on top of them.
        super.dispatchDraw(canvas);
        this.hadFocus = hasFocus();
        if (hasFocus()) {
            this.focusHelper.drawFocus(canvas);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN goes through onKeyDown here; a true result consumes the key before
        // RecyclerView's own dispatch runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // holding up for more than 1.2s jumps back to the top
                if (this.longPressing) {
                    // Elapsed hold time, e.g. a first down at t=1000 and a repeat at t=2300 gives
                    // 1300, which is over 1200, so the list jumps.
                    long l = System.currentTimeMillis() - this.longPressStartTime;
                    Logger.debug("", "long press start dist time:" + l);
                    if (l > 1200L) {
                        Logger.debug("", "long press scroll");
                        EventBus.getDefault().post(EventEnum.EVENT_TOP_EDGE.getValue());
                        focusView = null;
                        scrollToPosition(0);
                        // Restarting the timer means that a continued hold jumps again only after
                        // another 1.2 s.
                        longPressStartTime = System.currentTimeMillis();
                        return true;
                    }
                } else {
                    this.longPressing = true;
                    this.longPressStartTime = System.currentTimeMillis();
                }
                Logger.debug("", "long press start");
            }
            if (onKeyDown(event.getKeyCode(), event))
                return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // Any key's release ends the hold, not only the up arrow's.
            this.longPressing = false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return this.focusHelper.getChildDrawingOrder(childCount, i);
    }

    public FocusHighlight getFocusHelper() {
        return this.focusHelper;
    }

    public int getSelectedViewIndex() {
        return this.focusHelper.getSelectedViewIndex();
    }

    /**
     * Called with each item view an ItemAdapter reports as bound; subclasses decide how to react.
     */
    public abstract void onItemFocused(View paramView);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {

            // The FocusHighlight's selected view is the starting point for every focus search
            // below. When it is null, prevFocusView stands in, but only while the list holds
            // focus.
            View selectView = this.focusHelper.getSelectedView();
            View currentFocusView = getFocusedChild();
            Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey down code : "
                    + keyEvent.getKeyCode());

            if (selectView == null) {
                Logger.debug("Win8FocusRecycleView", "checkFocusView...selectView is null");
                View findFocusView = findFocus();
                if (findFocusView != null) {
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...currentFocusView"
                            + findFocusView.getClass().getSimpleName());
                }
                if (this.prevFocusView != null) {
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...prevFocusView"
                            + this.prevFocusView.getClass().getSimpleName());
                }
                if (!hasFocus() || this.prevFocusView == null) {
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...onKeyDown super");
                    return super.onKeyDown(keyCode, keyEvent);
                }
                selectView = this.prevFocusView;
            } else {
                Logger.debug("Win8FocusRecycleView", "checkFocusView...selectView..."
                        + selectView.getClass().getSimpleName());
            }

            if (hasFocus()) {
                Logger.debug("Win8FocusRecycleView", "checkFocusView...hasFocus");
            } else {
                Logger.debug("Win8FocusRecycleView", "checkFocusView...lose focus");
                // Logging only; the cast assumes the parent is a View.
                if (((View) getParent()).hasFocus()) {
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...parent hasFocus");
                }
            }

            int itemCount = getAdapter().getItemCount();
            int focusPosition = getFocusPosition();
            // awayFromEdge is cleared only by the left and right branches. Up and down therefore
            // also post EVENT_AWAY_EDGE at the end, even after a top or bottom edge event.
            this.pendingPosition = -1;
            boolean awayFromEdge = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // 33 and 130 are the values of View.FOCUS_UP and View.FOCUS_DOWN.
                    this.focusDirection = 33;
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey up 1111");
                    int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
                    View nextView = selectView.focusSearch(View.FOCUS_UP);
                    if ((firstVisible == 0) && (focusPosition == 0)) {
                        EventBus.getDefault().post(EventEnum.EVENT_TOP_EDGE.getValue());
                    }
                    // The focused row is the first visible one but not row 0, and focus search up
                    // finds nothing inside this list. The list then scrolls up by the row height
                    // plus 40 px itself, e.g. a 200 px row scrolls 240 px, and consumes the key.
                    if ((focusPosition == firstVisible) && (firstVisible > 0)) {
                        Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey up 1111_1");
                        if ((nextView == null) || (!FocusUtils.isDescendant(this, nextView))) {
                            Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey up 1111_2");
                            this.pendingPosition = (focusPosition - 1);
                            smoothScrollBy(0, -(selectView.getMeasuredHeight() + 40));
                            this.scrollPending = true;
                            return true;
                        }
                        if (isJellyBeanMr1()) {
                            this.edgeFocusFlag = true;
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey down 1111");
                    this.focusDirection = 130;
                    int lastVisible = this.layoutManager.findLastVisibleItemPosition();
                    int lastPosition = itemCount - 1;
                    // Worked case with 10 items (lastPosition 9): focus on row 5, the last visible
                    // row, with no target below inside the list. The list smooth-scrolls to row 6
                    // and posts EVENT_AWAY_EDGE. From row 8 it scrolls to row 9 and posts
                    // EVENT_BOTTOM_EDGE instead. Either way the key is consumed.
                    if (focusPosition < lastPosition) {
                        Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey down 1111_1");
                        View nextView = selectView.focusSearch(View.FOCUS_DOWN);
                        if (focusPosition == lastVisible) {
                            Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey down 1111_2");
                            if ((nextView == null) || (!FocusUtils.isDescendant(this, nextView))) {
                                Logger.debug("Win8FocusRecycleView", "checkFocusView...onkey down 1111_3.."
                                        + this.pendingPosition);

                                this.pendingPosition = (focusPosition + 1);
                                smoothScrollToPosition(this.pendingPosition);
                                this.scrollPending = true;
                                if (this.pendingPosition == lastPosition) {
                                    EventBus.getDefault().post(EventEnum.EVENT_BOTTOM_EDGE.getValue());
                                } else {
                                    EventBus.getDefault().post(EventEnum.EVENT_AWAY_EDGE.getValue());
                                }
                                return true;
                            }
                        } else if ((nextView != null) && (isJellyBeanMr1())) {
                            this.edgeFocusFlag = true;
                        }
                    }

                    // Second-to-last row: if focus cannot move down inside the list,
                    // EVENT_BOTTOM_EDGE is posted but the key still goes on to the default
                    // handling.
                    if (focusPosition == itemCount - 2) {
                        View nextView = selectView.focusSearch(View.FOCUS_DOWN);
                        if ((nextView == null) || (!FocusUtils.isDescendant(this, nextView))) {
                            EventBus.getDefault().post(EventEnum.EVENT_BOTTOM_EDGE.getValue());
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left and right are skipped while a CarouselView child holds focus.
                    if (!(currentFocusView instanceof CarouselView)) {
                        View nextView = selectView.focusSearch(View.FOCUS_LEFT);
                        if (nextView != null) {
                            // Searches two steps left. An edge is reported unless the second
                            // target lies, by FocusUtils.isDescendant, inside the focused child
                            // and is far enough away.
                            View farView = nextView.focusSearch(View.FOCUS_LEFT);
                            boolean atEdge;
                            if ((farView != null) && FocusUtils.isDescendant(currentFocusView, farView)) {
                                Rect selectRect = FocusUtils.getRelativeRect(this, selectView, 0);
                                Rect farRect = FocusUtils.getRelativeRect(this, farView, 0);
                                // With rects relative to this list, a selected left of 300 and a
                                // far left of 120 differ by 180, at least 5, so it is not an edge.
                                // A far left of 298 differs by only 2, so it counts as an edge
                                // unless the second vertical test holds.
                                if (selectRect.left - farRect.left >= 5
                                        || selectRect.bottom <= farRect.top && selectRect.top >= farRect.bottom) {
                                    atEdge = false;
                                } else {
                                    atEdge = true;
                                }
                            } else {
                                atEdge = true;
                            }
                            if (atEdge) {
                                EventBus.getDefault().post(EventEnum.EVENT_LEFT_EDGE.getValue());
                                awayFromEdge = false;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!(currentFocusView instanceof CarouselView)) {
                        View nextView = selectView.focusSearch(View.FOCUS_RIGHT);
                        if (nextView != null) {
                            // Mirror of the left case, measured on right edges: the far target
                            // must extend at least 5 px further right.
                            View farView = nextView.focusSearch(View.FOCUS_RIGHT);
                            boolean atEdge;
                            if ((farView != null) && FocusUtils.isDescendant(currentFocusView, farView)) {
                                Rect selectRect = FocusUtils.getRelativeRect(this, selectView, 0);
                                Rect farRect = FocusUtils.getRelativeRect(this, farView, 0);
                                // For example, a selected right of 400 and a far right of 600
                                // differ by 200, so it is not an edge.
                                if (farRect.right - selectRect.right >= 5
                                        || selectRect.bottom <= farRect.top && selectRect.top >= farRect.bottom) {
                                    atEdge = false;
                                } else {
                                    atEdge = true;
                                }
                            } else {
                                atEdge = true;
                            }
                            if (atEdge) {
                                EventBus.getDefault().post(EventEnum.EVENT_RIGHT_EDGE.getValue());
                                awayFromEdge = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached for every arrow key that this method does not consume.
            if (awayFromEdge) {
                EventBus.getDefault().post(EventEnum.EVENT_AWAY_EDGE.getValue());
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean requestFocus(int direction, Rect rect) {
        // Only when the list did not have focus at its last draw and a view is remembered does
        // focus go back to that view. True is returned even if the view was already focused.
        if ((!this.hadFocus) && (this.focusView != null)) {
            if (!this.focusView.isFocused()) {
                resolveFocusView();
                this.focusView.requestFocus();
            }
            return true;
        }
        return super.requestFocus(direction, rect);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        ((ItemAdapter) adapter)
                .setListener(new ItemAdapter.OnItemFocusListener() {
                    @Override
                    public void onItemBound(View view) {
                        onItemFocused(view);
                    }
                });
        super.setAdapter(adapter);
    }

    /**
     * The setters below only forward to the FocusHighlight or the layout manager and keep no state
     * in this view.
     */
    public void setExcludePadding(boolean paramBoolean) {
        this.focusHelper.setExcludePadding(paramBoolean);
    }

    public void setFocusHighlightDrawable(int paramInt) {
        this.focusHelper.setFocusHighlightDrawable(paramInt);
    }

    public void setFocusMovingDuration(long paramLong) {
        this.focusHelper.setFocusMovingDuration(paramLong);
    }

    public void setFocusShadowDrawable(int paramInt) {
        this.focusHelper.setFocusShadowDrawable(paramInt);
    }

    public void setKeepFocus(boolean paramBoolean) {
        this.focusHelper.setKeepFocus(paramBoolean);
    }

    public void setOnChildViewSelectedListener(
            ChildSelectListener paramChildSelectListener) {
        this.focusHelper.setOnChildViewSelectedListener(paramChildSelectListener);
    }

    public void setOnMovingFocusListener(OnMovingFocusListener listener) {
        this.focusHelper.setOnMovingFocusListener(listener);
    }

    public void setRecycleView(boolean paramBoolean) {
        this.layoutManager.setRecycleChildrenOnDetach(paramBoolean);
    }

    public void setSelectedViewIndex(int paramInt) {
        this.focusHelper.setSelectedViewIndex(paramInt);
    }

    public static abstract class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * Installed by FocusRecycleView.setAdapter; setListener is package-private, so only code
         * in this package can replace it, while subclasses read it through this protected field.
         */
        protected FocusRecycleView.ItemAdapter.OnItemFocusListener listener;

        void setListener(
                FocusRecycleView.ItemAdapter.OnItemFocusListener paramOnItemFocusListener) {
            this.listener = paramOnItemFocusListener;
        }

        public static abstract interface OnItemFocusListener {
            public abstract void onItemBound(View paramView);
        }
    }
}
