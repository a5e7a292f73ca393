/*
 * A horizontal RecyclerView carousel for key-driven screens: left and right presses move focus one
 * item at a time, scroll the list when the focused item sits at the visible edge, and at the outer
 * edges post edge or page-change events on EventBus instead. A handler calls autoScroll every five
 * seconds to advance the list while it is unfocused and fully on screen. A second handler loads or
 * releases item images in response to page-selection states and activity lifecycle callbacks. A
 * FocusHighlight taken from the parent container is shared; key scrolls switch it to its custom
 * mode, and the scroll listener restores it once scrolling stops. When focus leaves, the focused
 * column is stored as an offset so requestFocus can return to the same column later.
 */
package com.zalveno.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.adapter.GridAdapter;
import com.zalveno.qdguanghan.page.PageSelectListener;
import com.zalveno.qdguanghan.page.item.MenuItemView;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.utils.EventEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 轮播view
 */
public class CarouselView extends RecyclerView implements
        ViewTreeObserver.OnGlobalFocusChangeListener,
        ActivityLifecycleListener, PageSelectListener, ItemPositionProvider {
    /**
     * Highlight owned by the parent container; it stays null until ensureFocusHelper finds it.
     */
    private FocusHighlight focusHelper;
    /**
     * True while focus is inside this view, so onGlobalFocusChanged reacts only to focus entering
     * and leaving, not to moves within.
     */
    private boolean focused = false;
    /**
     * View remembered when focus last left, or set by refreshFocusView when no refresh was
     * pending; a non-null value lets focus entry re-enable the default highlight.
     */
    private View focusedView = null;
    /**
     * Adapter position a key press scrolls to, or -1 when no key scroll is pending;
     * refreshFocusView looks it up first.
     */
    private int targetPosition = -1;
    /**
     * Set when a scroll must end with focus moved to the new child; refreshFocusView clears it
     * once it has done so.
     */
    private boolean needsFocusRefresh = false;
    private CarouselAdapter adapter = null;
    private boolean scrolledByKey = false;
    /**
     * Column of the last focused item relative to the first visible item, or -1 while focus is
     * inside or nothing was stored.
     */
    private int focusOffset = -1;
    /**
     * Makes the first smoothScrollToPosition call jump instead of animate.
     */
    private boolean firstScroll = true;
    /**
     * Whether visible item images are loaded; it guards against repeated loads or releases.
     */
    private boolean itemsLoaded = false;
    private int itemPosition = -1;
    private Rect tempRect = new Rect();
    private FocusLinearLayoutManager layoutManager;

    public CarouselView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Resolves the highlight lazily from the parent: directly from a FocusRecycleView parent, or
     * from the grandparent when the parent is a LinearLayout, in which case the grandparent must
     * be a FocusScrollView or the cast throws. With any other parent, focusHelper stays null.
     */
    private void ensureFocusHelper() {
        if (focusHelper == null) {
            if (getParent() instanceof FocusRecycleView) {
                focusHelper = ((FocusRecycleView) getParent()).getFocusHelper();
            } else if (getParent() instanceof LinearLayout) {
                focusHelper = ((FocusScrollView) getParent().getParent()).getFocusHelper();
            } else {
                return;
            }
        }
    }

    /**
     * 页面切换时更新焦点所在的view
     */
    private void refreshFocusView() {
        Log.i("CarouselView", "refreshFocusView...");
        // The child at the key-scroll target is tried first; targetPosition is -1 after autoScroll
        // or at the start of a key press, so the fallbacks below apply then.
        View child = layoutManager.findViewByPosition(targetPosition);
        if (child == null) {
            Log.i("CarouselView", "refreshFocusView...null..." + adapter.getCurrentPosition() + " " + layoutManager.findFirstVisibleItemPosition() + " " + layoutManager.findLastVisibleItemPosition());
            child = findFocus();
            //MenuItemview,说明开始的焦点设置在轮播上，然后向上或向下到其他界面，上一次轮播一页的焦点view回收了，会产生null
            if (!(child instanceof MenuItemView)) {
                // Otherwise the item at the adapter's current position is used.
                int pos = adapter.getCurrentPosition();
                child = layoutManager.findViewByPosition(pos);
            }
        }
        // With a refresh pending, the child is marked in the highlight and focused, and the flag
        // is cleared so the next idle scroll does not repeat this; otherwise the child is only
        // remembered for later focus entry.
        if (needsFocusRefresh) {
            ensureFocusHelper();
            focusHelper.selectView(child, true);
            child.requestFocus();
            needsFocusRefresh = false;
        } else {
            focusedView = child;
        }
    }

    /**
     * 当前界面是否在屏幕上
     * @return boolean
     */
    private boolean isVisibleOnScreen() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int[] pos = new int[2];
        getLocationInWindow(pos);
        getGlobalVisibleRect(tempRect);
        int w = tempRect.width();
        int h = tempRect.height();
        // Combines the window position with the visible size; for example, a view whose left is at
        // -40, or whose right passes widthPixels, fails the test and is not auto-scrolled.
        tempRect.set(pos[0], pos[1], pos[0] + w, pos[1] + h);
        return (tempRect.left >= 0 && tempRect.top >= 0
                && tempRect.right <= displayMetrics.widthPixels && tempRect.bottom <= displayMetrics.heightPixels);
    }

    /**
     * 加载可见范围内的item
     */
    private void loadVisibleItems() {
        // Marked loaded first, so a later page state 3 or an activity resume does not schedule
        // another load.
        itemsLoaded = true;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // Every visible child must be a MenuItemView, because each one is cast without a check.
        for (int i = firstPosition; i <= lastPosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                ((MenuItemView) view).reloadImage();
            }
        }
    }

    /**
     * 回收子view中的图片
     */
    private void releaseImageViews() {
        Log.i("CarouselView", "releaseImageView...");
        itemsLoaded = false;
        // Only direct children are inspected, and only those that are RecyclingNetworkImageView
        // get their image requests cleared.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclingNetworkImageView) {
                RecyclingNetworkImageView imageView = (RecyclingNetworkImageView) child;
                GlideHelper.withRequests(getContext()).clear(imageView);
            }
        }
        // The shared memory cache is cleared too; an exception from this call is printed and
        // swallowed.
        try {
            GlideHelper.with(getContext()).clearMemory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init(Context context) {
        // Horizontal linear layout with a fixed size; the view itself is made non-focusable, and
        // FOCUS_AFTER_DESCENDANTS lets children take focus first.
        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        setChildrenDrawingOrderEnabled(true);
        setWillNotDraw(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Watches focus changes for the whole window, so it sees focus entering and leaving this
        // view.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state: after a scroll settles while a refresh is
                // pending and focus is still inside, focus moves to the target child, the default
                // highlight is restored and the parent is invalidated so it repaints.
                if (newState == 0 && needsFocusRefresh && hasFocus()) {
                    refreshFocusView();
                    focusHelper.setEnabled(true);
                    View rootView = (View) getParent();
                    if (rootView != null) {
                        rootView.invalidate();
                    }
                }
            }
        });
        // Lifecycle callbacks arrive only when the view was created with a BaseActivity context.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(this);
        }
        // Starts the auto-scroll cycle; scrollHandler comes from a field initializer, so it
        // already exists when the constructor runs init.
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 5000);
    }

    /**
     * Adapter position of the child holding focus, or -1 when no child does.
     */
    private int getFocusPosition() {
        int pos = -1;
        View focus = layoutManager.getFocusedChild();
        if (focus != null) {
            pos = getChildAdapterPosition(focus);
        }
        return pos;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrolledByKey) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events go to onKeyDown before normal dispatch, so the carousel can consume
        // arrows before the focused child or the RecyclerView handles them; unconsumed and key-up
        // events follow the usual path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = onKeyDown(event.getKeyCode(), event);
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The first scroll jumps without animation; onKeyDown clears the flag first, so key
        // presses always animate.
        if (firstScroll) {
            super.scrollToPosition(position);
            firstScroll = false;
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            firstScroll = false;
            // getPageCount() is used as a divisor here, so it must be non-zero whenever left or
            // right arrives.
            int count = adapter.getPageCount();
            int pos = getFocusPosition();
            // index is the focused item's slot within one page of count items; for example, count
            // 5 and pos 7 give index 2.
            int index = pos % count;
            int spanCount = adapter.getSpanCount();
            // Reset so that a scroll not started by this press does not reuse an old target.
            targetPosition = -1;
            ensureFocusHelper();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // When spanCount exceeds the page count, the item's column in spanCount is
                    // used instead of its index. Column 1 while the first visible column is 0
                    // posts a left-edge event but still lets normal handling move focus; column 0
                    // at the start posts a page-left event and consumes the key.
                    if (spanCount > count) {
                        int firstColumn = pos % spanCount;
                        int currentFirstItemPos = layoutManager.findFirstVisibleItemPosition();
                        int currentFirstColumn = currentFirstItemPos % spanCount;
                        if (firstColumn == 1 && currentFirstColumn == 0) {
                            //itemView非贴边界，但是当前可见范围，已经贴边界
                            EventBus.getDefault().post(EventEnum.EVENT_LEFT_EDGE.getValue());
                        }
                        if (firstColumn == 0 && currentFirstColumn == 0) {
                            //贴边界，切换上一个菜单
                            EventBus.getDefault().post(EventEnum.EVENT_PAGE_LEFT.getValue());
                            return true;
                        }
                        break;
                    }
                    // Otherwise the index is compared with the first visible slot: with count 5,
                    // pos 7 and first visible 7, index and firstIndex are both 2, so the list
                    // scrolls one item left to position 6 and the key is consumed.
                    int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                    int firstIndex = firstItemPos % count;
                    if (index == firstIndex && firstIndex > 0) {
                        targetPosition = pos - 1;
                        smoothScrollToPosition(targetPosition);
                        needsFocusRefresh = true;
                        // Switches the highlight to custom mode on the currently selected view so
                        // it stays drawn there during the scroll; the idle listener restores
                        // default mode.
                        focusHelper.setFocusView(false, focusHelper.getSelectedView());
                        scrolledByKey = true;
                        return true;
                    }
                    // Slot 1 while the first visible slot is 0: the edge event is posted, but the
                    // key falls through for a normal focus move.
                    if (index == 1 && firstIndex == 0) {
                        //itemView非贴边界，但是当前可见范围，已经贴边界
                        EventBus.getDefault().post(EventEnum.EVENT_LEFT_EDGE.getValue());
                    }
                    if (index == 0 && firstIndex == 0) {
                        //贴边界，切换上一个菜单
                        EventBus.getDefault().post(EventEnum.EVENT_PAGE_LEFT.getValue());
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT://向右
                    if (spanCount > count) {
                        // Right mirrors left in column terms: the second-to-last column with the
                        // last column visible posts a right-edge event, and the last column while
                        // it is the last visible posts a page-right event and consumes the key.
                        int currentLastItemPos = layoutManager.findLastVisibleItemPosition();
                        int currentLastColumn = currentLastItemPos % spanCount;
                        if (pos % spanCount == spanCount - 2 && currentLastColumn == spanCount - 1) {
                            //itemView间隔边界，但是当前完全展示，已经贴边界
                            EventBus.getDefault().post(EventEnum.EVENT_RIGHT_EDGE.getValue());
                        }
                        if (pos % spanCount == spanCount - 1 && currentLastColumn == pos % spanCount) {
                            //贴边界，切换下一个页面
                            EventBus.getDefault().post(EventEnum.EVENT_PAGE_RIGHT.getValue());
                            return true;
                        }
                        break;
                    }
                    // For example, count 5, pos 2 and last visible 2 give index 2, which is below
                    // 3 and equals lastIndex, so the list scrolls to position 3. Slots count-2 and
                    // count-1 never scroll here; they go to the edge checks below.
                    int lastItemPos = layoutManager.findLastVisibleItemPosition();
                    int lastIndex = lastItemPos % count;
                    if (index < count - 2 && index == lastIndex) {
                        targetPosition = pos + 1;
                        smoothScrollToPosition(targetPosition);
                        needsFocusRefresh = true;
                        focusHelper.setFocusView(false, focusHelper.getSelectedView());
                        scrolledByKey = true;
                        return true;
                    }
                    // The second-to-last slot, with the last slot visible or the visible range
                    // ending on it, posts the right-edge event without consuming the key.
                    if (index == count - 2 && (lastIndex == count - 1 || lastIndex == index)) {
                        //itemView间隔边界，但是当前完全展示，已经贴边界
                        EventBus.getDefault().post(EventEnum.EVENT_RIGHT_EDGE.getValue());
                    }
                    if (index == count - 1 && lastIndex == index) {
                        //贴边界，切换下一个页面
                        EventBus.getDefault().post(EventEnum.EVENT_PAGE_RIGHT.getValue());
                        return true;
                    }
                    break;
            }
        }
        // Other keys, and arrows not consumed above, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        //外层的父容器
        boolean containsOldView = FocusUtils.isDescendant((View) getParent(), oldFocus);
        // Old focus is tested against the parent and new focus against this view, so the highlight
        // is only re-enabled when focus arrives from beyond the parent container.
        boolean containsNewView = FocusUtils.isDescendant(this, newFocus);
        if (containsNewView) {
            if (!focused) {
                //焦点从外部进入轮播时，恢复默认的焦点显示
                if (focusedView != null && !containsOldView) {
                    ensureFocusHelper();
                    if (!focusHelper.isEnabled()) {
                        focusHelper.setEnabled(true);
                        View rootView = (View) getParent();
                        rootView.invalidate();
                    }
                }
            }
            // Entering restarts the five-second auto-scroll countdown; autoScroll itself skips
            // while this view has focus.
            if (!focused) {
                scrollHandler.removeMessages(MSG_SCROLL);
                scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 5000);
            }
            focused = true;
            focusOffset = -1;
        } else if (focused) {
            // When no old focus is reported, the highlight's selected view is used as the view
            // that lost focus.
            if (oldFocus == null) {
                ensureFocusHelper();
                oldFocus = focusHelper.getSelectedView();
            }
            if (FocusUtils.isDescendant(this, oldFocus)) {
                focusedView = oldFocus;
                // Stores the current position's column relative to the first visible item: current
                // position 12, first visible 10 and span max(5, 4) = 5 give offset 2. A current
                // position left of the first visible item gives a negative offset, which
                // getLastFocusView ignores.
                int cPos = adapter.getCurrentPosition();
                int spanCount = Math.max(adapter.getPageCount(), adapter.getSpanCount());
                focusOffset = (cPos - layoutManager.findFirstVisibleItemPosition()) % spanCount;
            }
            focused = false;
        }
    }

    @Override
    public void onPageSelected(int state) {
        // State 5 loads images when this view is in the window and releases them when it is not, 2
        // releases after 300 ms, 1 loads after 300 ms, and 3 loads only if nothing is loaded yet
        // by falling through to 1. Each scheduling step first removes both pending messages, so
        // only the latest request runs.
        switch (state) {
            case 5:
                if (FocusUtils.isInWindow(getContext(), this)) {
                    if (!itemsLoaded) {
                        imageHandler.removeMessages(MSG_LOAD_ITEM);
                        imageHandler.removeMessages(MSG_REMOVE_ITEM);
                        imageHandler.sendEmptyMessageDelayed(MSG_LOAD_ITEM, 100);
                    }
                } else {
                    if (itemsLoaded) {
                        imageHandler.removeMessages(MSG_LOAD_ITEM);
                        imageHandler.removeMessages(MSG_REMOVE_ITEM);
                        releaseImageViews();
                    }
                }
                break;
            case 2:
                imageHandler.removeMessages(MSG_LOAD_ITEM);
                imageHandler.removeMessages(MSG_REMOVE_ITEM);
                imageHandler.sendEmptyMessageDelayed(MSG_REMOVE_ITEM, 300);
                break;
            case 3:
                if (itemsLoaded) {
                    break;
                }
                // 未加载时继续执行加载
            case 1:
                imageHandler.removeMessages(MSG_LOAD_ITEM);
                imageHandler.removeMessages(MSG_REMOVE_ITEM);
                imageHandler.sendEmptyMessageDelayed(MSG_LOAD_ITEM, 300);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reloads after resume only if images were released and the view is in the window.
        if (!itemsLoaded && FocusUtils.isInWindow(getContext(), this)) {
            imageHandler.removeMessages(MSG_LOAD_ITEM);
            imageHandler.removeMessages(MSG_REMOVE_ITEM);
            imageHandler.sendEmptyMessageDelayed(MSG_LOAD_ITEM, 300);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Images are dropped whenever the activity stops.
        releaseImageViews();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stops the repeating auto-scroll message so the handler no longer runs after destruction.
        scrollHandler.removeMessages(MSG_SCROLL);
    }


    /**
     * MSG_SCROLL is used only on scrollHandler, and the other two only on imageHandler.
     */
    private static final int MSG_SCROLL = 1;
    private static final int MSG_LOAD_ITEM = 1000;
    private static final int MSG_REMOVE_ITEM = 1001;

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCROLL:
                    autoScroll();
                    // Each run schedules the next, giving a five-second repeat until the message
                    // is removed.
                    scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 5000);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_ITEM:
                    loadVisibleItems();
                    break;
                case MSG_REMOVE_ITEM:
                    releaseImageViews();
                    break;
            }
        }
    };

    public void autoScroll() {
        //分页数目小于列数,不能滚动
        if (adapter != null && adapter.getPageCount() <= adapter.getSpanCount()) {
            return;
        }
        // Runs only while nothing inside has focus, the view lies fully on screen, and the adapter
        // has pages and laid-out children.
        if (!hasFocus() && isVisibleOnScreen() && adapter != null
                && adapter.getPageCount() > 0) {
            if (getChildCount() == 0) {
                return;
            }
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            Log.i("", "MSG_CHANGE_POSITION..." + targetPosition + " last pos:" + lastPosition);
            // Scrolls so the item after the last visible one comes into view; for example, last
            // visible 4 scrolls to 5. Nothing happens while the last visible position is below 1.
            if (lastPosition >= 1) {
                int position = lastPosition + 1;
                if (position > 0) {
                    smoothScrollToPosition(position);
                    if (hasFocus()) {
                        needsFocusRefresh = true;
                    }
                } else if (hasFocus()) {
                    needsFocusRefresh = true;
                    refreshFocusView();
                }
            }
        }
    }

    /**
     * Returns the child at the stored column (first visible position plus focusOffset) when the
     * offset is within the span; for example, first visible 20 and offset 2 give position 22.
     * Otherwise, or if that child is not laid out, it returns the first visible child.
     * requestFocus uses it to choose where focus lands.
     */
    public View getLastFocusView() {
        View lastFocusView = null;
        int spanCount = Math.max(adapter.getPageCount(), adapter.getSpanCount());
        int focusPosition = -1;
        if (focusOffset >= 0 && focusOffset < spanCount) {
            focusPosition = layoutManager.findFirstVisibleItemPosition() + focusOffset;
            if (focusPosition >= 0) {
                lastFocusView = layoutManager.findViewByPosition(focusPosition);
            }
        }
        if (lastFocusView == null) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            lastFocusView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        }
        return lastFocusView;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a CarouselAdapter; otherwise the cast throws.
        this.adapter = (CarouselAdapter) adapter;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Incoming focus goes to the remembered column or the first visible child, and the request
        // reports success; the default search is used only when no such child exists.
        View lastFocusView = getLastFocusView();
        if (lastFocusView != null) {
            lastFocusView.requestFocus();
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    @Subscribe
    public void onEvent(String event) {
        EventEnum currentEvent = EventEnum.parse(event);
        switch (currentEvent) {
            case EVENT_SCROLL_IDLE:
            default:
                break;
        }

    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * Adapter contract the carousel needs: page count and span count drive the edge and scroll
     * arithmetic, and current position is used for the focus fallback and the stored column.
     */
    public abstract static class CarouselAdapter<T extends RecyclerView.ViewHolder> extends
            RecyclerView.Adapter<T> {
        public abstract int getPageCount();

        public abstract int getSpanCount();

        public abstract int getCurrentPosition();
    }

    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    /**
     * Picks the item view for the first visible column; the adapter must also be a GridAdapter,
     * and the view a MenuItemView.
     */
    public View getCurrentItemView() {
        int column = adapter.getSpanCount();
        int index = layoutManager.findFirstVisibleItemPosition() % column;
        return (MenuItemView) ((GridAdapter) adapter).getViewAt(index);
    }
}
