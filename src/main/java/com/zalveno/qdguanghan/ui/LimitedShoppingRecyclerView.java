/*
 * Shows flash-sale items in a grid on a TV screen and moves a drawn highlight with D-pad keys
 * instead of the default focus search. The nested adapter rereads its list from the repository on
 * every call. It uses a wide view at position 0 and a regular view everywhere else. The nested
 * FocusHelper turns key presses into target positions using the grid's span count, and it keeps a
 * pinned highlight rectangle (lastRect) so the highlight stays on one row while the list scrolls
 * under it. The public scroll callbacks, under a shared lock, set and clear isScrolling, commit
 * mTargetPosition into mCurrentPosition and trigger load-more. While scrolling, onAdapterChanged
 * defers count changes through isPendingUpdate until scheduleRefresh runs.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.DrawableHighlighter;
import com.jyg.shop.R;

import java.util.List;

public class LimitedShoppingRecyclerView extends RecyclerView implements View.OnClickListener{

    /**
     * Shared by every instance. init loads these once from dimension resources, while sItemWidth
     * is still zero.
     */
    public static int sItemWidth;
    public static int sItemHeight;
    public static int sItemSpacing;

    public interface OnItemClickListener{
        void onItemClick(View view, int position, RecommendList.RecommendItem item);
    }

    public interface OnPageProcessListener {
        boolean shouldLoadMore();
        void loadMore();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemAdapter extends RecyclerView.Adapter{
        private Context context;
        private ItemRepository dataSource;
        private View lastSelectedView;
        /**
         * -1 matches no adapter position, so bindItem marks no view selected while the field keeps
         * this value.
         */
        private int selectedIndex=-1;

        public ItemAdapter(Context context, ItemRepository dataSource){
            this.context = context;
            this.dataSource = dataSource;
        }

        /**
         * Each call fetches the list again with null arguments, so the count, binding and click
         * lookup all follow whatever the repository holds at that moment.
         */
        private List<RecommendList.RecommendItem> getItems(){
            return dataSource.getContentListRequest(null, null).getData().getItems();
        }

        @Override
        public int getItemCount() {
            Logger.log("getItemCount","get item count:" + getItems().size());
            return getItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 makes createItemViewHolder build a FlashSaleWideView; type 0 builds a
            // FlashSaleView2.
            if(position == 0){
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleViewHolder((ItemViewHolder)holder);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder)holder, position);
        }

        public void recycleViewHolder(ItemViewHolder holder){
            // Only item views that implement ContentBindable are reset when recycled.
            if(holder.itemView instanceof ContentBindable) {
                ((ContentBindable) holder.itemView).reset();
            }
        }

        public void bindItem(ItemViewHolder holder,int position){
            RecommendList.RecommendItem item=getItems().get(position);
            ((FlashSaleView2) holder.itemView).setContent(item);
            holder.itemView.setSelected(position == selectedIndex);
            // Keeps the earlier view unless this position is the selected one.
            lastSelectedView = position == selectedIndex ? holder.itemView : lastSelectedView;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup viewGroup,int itemType){
            final View view;
            if( 1==itemType){
                view = new FlashSaleWideView(context);
            }else {
                view = new FlashSaleView2(context);
            }
            return new ItemViewHolder(view);
        }
    }

    /**
     * childFocused records whether the last vertical move found its target child already laid out;
     * onKeyUp uses it to retry the selection.
     */
    class FocusHelper extends DrawableHighlighter {
        private boolean childFocused=true;

        public FocusHelper(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected void drawDrawable(Canvas canvas, Rect rect, Drawable background) {
            // After drawing, the drawn rect goes into lastRect when its centre sits on the row
            // centre centerY and on focusRect's centre X. Any other rect goes into defaultRect,
            // which key handling later copies back into lastRect.
            super.drawDrawable(canvas, rect, background);
            (centerY == rect.centerY() && focusRect.centerX() == rect.centerX() ? lastRect : defaultRect).set(rect);
        }

        @Override
        public void setSelectedView(View view) {
            if(view != null) {
                // Reselecting the current view returns early, so the prompt state and focusRect
                // stay as they were.
                if (view.equals(getSelectView())) {
                    return;
                }
                if (view instanceof FlashSaleView2) {
                    ((FlashSaleView2) view).setPromptEnabled(isStateActive);
                }

                // Calls the base getViewRect directly, so focusRect gets the view's real bounds
                // and not the pinned rect substituted by the override below.
                super.getViewRect(getFocusView(view), focusRect);
            }

            log("k setSelectedView : "+view);
            super.setSelectedView(view);
        }

        @Override
        protected void getViewRect(View view, Rect rect) {
            super.getViewRect(view, rect);

            // An empty lastRect means no pinning, so the highlight follows the view's real bounds.
            if(lastRect.isEmpty()){
                log("k getViewRect() "+lastRect.isEmpty());
                return;
            }

            if(isTargetView(view)) {
                if(mScrollOffset>maxScrollOffset||mScrollOffset<minScrollOffset){//超出或者不足一行时不限制
                    lastRect.setEmpty();
                }else if(rect.equals(lastRect)||rect.centerY()!=lastRect.centerY()) {
                    if (lastRect.centerY() != centerY) {
                        int dy = Math.abs(centerY - rect.centerY());
                        int lastDy = Math.abs(centerY - lastRect.centerY());
                        if (dy <= lastDy) {
                            int offset = lastDy - dy;
                            int i = (centerY > lastRect.centerY() ? 1 : -1);
                            lastRect.offset(0, offset * i);
                        }
                    }

                    rect.set(lastRect);
                }else{
                    // Same row centre but a different rect, as after a left or right move, so the
                    // pin adopts the new rect.
                    lastRect.set(rect);
                }
                log("k getViewRect() to "+rect);
            }else{
                // Any view other than the target is drawn at the pinned rect.
                rect.set(lastRect);
                log("k getViewRect() ot "+rect);
            }
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {

            // A single up or down press whose target child was not laid out at key-down gets its
            // selection retried here. mKeyPressCount resets on every key-up, so the next press
            // counts from 1.
            if((KeyEvent.KEYCODE_DPAD_DOWN==keyCode||KeyEvent.KEYCODE_DPAD_UP==keyCode)&&mKeyPressCount==1&&!childFocused){
                selectTargetChild();
            }
            mKeyPressCount = 0;

            return super.onKeyUp(keyCode, event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            if(LimitedShoppingRecyclerView.this.getChildCount() == 0 || itemCount == 0) {
                return super.onKeyDown(keyCode, event);
            }
            // onAdapterChanged sets isLoadingPage under the same lock; while it is set, DOWN is
            // consumed.
            synchronized (lock) {
                if (isLoadingPage&&KeyEvent.KEYCODE_DPAD_DOWN==keyCode) {
                    return true;
                }
            }

            switch (keyCode){
                // UP and DOWN pause Glide requests, which scheduleRefresh's delayed runnable
                // resumes, then fall through to the press counting. A count of 1 is a fresh press.
                // From 2 on, isRepeatKey stays true, and onScrollBy then selects the target child
                // during the scroll.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    GlideHelper.withRequests(LimitedShoppingRecyclerView.this.getContext()).pauseRequests();
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ++mKeyPressCount;
                    if(mKeyPressCount==1){
                        isRepeatKey=false;
                    }else if(mKeyPressCount==2){
                        isRepeatKey=true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                default:
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_BACK:
                    // Returning false sends BACK on to RecyclerView's own onKeyDown through the
                    // outer onKeyDown.
                    return false;
            }

            int maxPosition = itemCount - 1;
            int columns = ((GridLayoutManager)getLayoutManager()).getSpanCount();

            int targetPosition;

            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Positions 0 to 3 form the first row (see getRow). The first press returns
                    // false so RecyclerView's onKeyDown handles it; repeats are consumed.
                    if (mCurrentPosition < 4) {
                        return mKeyPressCount != 1;
                    }

                    if(getRow(mCurrentPosition) == LimitedShoppingRecyclerView.this.lastRow||lastRect.isEmpty()){
                        lastRect.set(defaultRect);
                    }

                    targetPosition = mCurrentPosition - columns;

                    // Position 4 opens row 2 and moves straight to position 0.
                    if (mCurrentPosition == 4) {
                        targetPosition = 0;
                    }

                    mTargetPosition = targetPosition;
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    targetPosition = mCurrentPosition + columns;
                    // Moves one span-count step ahead, minus one when the current item spans two.
                    // Example with 5 spans, if position 0 spans two: 0 goes to 4, and 2 goes to 7.
                    if (2 == ((GridLayoutManager)getLayoutManager()).getSpanSizeLookup().getSpanSize(mCurrentPosition)) {
                        targetPosition--;
                    }

                    // Moving down from the first row clears the pin; elsewhere an empty pin is
                    // restored from defaultRect.
                    if(mCurrentPosition<4){
                            lastRect.setEmpty();
                    }else if(lastRect.isEmpty()){
                        lastRect.set(defaultRect);
                    }

                    // Past the end, the move is consumed on the last row and clamped to the last
                    // item on any other row.
                    if (targetPosition > maxPosition) {
                        if (getRow(mCurrentPosition) == LimitedShoppingRecyclerView.this.lastRow) {
                            return true;
                        }

                        mTargetPosition = maxPosition;
                    } else {
                        mTargetPosition = targetPosition;
                    }

                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right only move among laid-out children with setSelectedViewIndex;
                    // they do not scroll, and mCurrentPosition changes at once.
                    int firstVisiblePosition = getFirstVisiblePosition();
                    int childIndex = mCurrentPosition - firstVisiblePosition;
                    if (-1 == firstVisiblePosition || childIndex < 0) {
                        return true;
                    }

                    if(childIndex >= getChildCount()) {
                        return true;
                    }

                    int index;
                    int firstItemPosition = ((GridLayoutManager)getLayoutManager()).getSpanSizeLookup().getSpanSize(firstVisiblePosition);

                    // firstItemPosition holds the span size of the first visible position. Example
                    // with 5 columns, first visible 0 spanning two: child 3 gives index 0, so
                    // RIGHT is blocked, and child 4 gives index 1, so LEFT is blocked. With first
                    // visible 4 spanning one: child 0 gives 1, and child 4 (position 8) gives 0.
                    index = (childIndex + firstItemPosition) % columns;

                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (index == 0) {
                            return mKeyPressCount != 1;
                        }

                        if (mCurrentPosition == maxPosition) {
                            return mKeyPressCount != 1;
                        }

                        mCurrentPosition++;
                        childIndex++;
                    } else {
                        if (index == 1) {
                            return mKeyPressCount != 1;
                        }

                        if (childIndex == 0) {
                            return mKeyPressCount != 1;
                        }

                        mCurrentPosition--;
                        childIndex--;
                    }

                    mTargetRow=getRow(mCurrentPosition);
                    // The pin is dropped on the first and last rows.
                    if(mCurrentPosition<4||mTargetRow==lastRow){
                        lastRect.setEmpty();
                    }
                    super.setSelectedViewIndex(childIndex);

                    return true;
            }

            // When the target is not laid out yet, childFocused stays false, and onKeyUp or
            // onScrollBy selects it once it appears. mCurrentPosition is committed later, in
            // onScrollStop.
            childFocused =false;
            View child = getChildAt(mTargetPosition - getFirstVisiblePosition());
            if(child != null){
                childFocused =true;
                setSelectedView(child);
            }else{
                log("k zzzzzzz : targetIndex " + "  count :" + getChildCount() + " mTargetPosition:" + mTargetPosition + " mCurrentPosition:" + mCurrentPosition);
            }

            mTargetRow = getRow(mTargetPosition);

            LimitedShoppingRecyclerView.this.smoothScrollToPosition(mTargetPosition);

            log("k mTargetRow :" + mTargetRow + " mTargetPosition:" + mTargetPosition+" mCurrentPosition:" + mCurrentPosition);

            return true;
        }
    }

    /**
     * Accumulated by onScrollBy; reset to 0 when focus is lost.
     */
    private int mScrollOffset;
    private int mCurrentPosition;
    /**
     * Integer.MAX_VALUE means no vertical move is pending.
     */
    private int mTargetPosition;
    private int mKeyPressCount;
    private int itemCount;

    private boolean isStateActive;
    private boolean isLoadingPage;
    private boolean isScrolling;
    private boolean isPendingUpdate;
    private boolean isRepeatKey;

    private int minScrollOffset;
    private int maxScrollOffset;

    /**
     * These four values are derived once by computeCenterDy from the first child it is given.
     */
    private int rowHeight;
    private int centerPadding;
    private int centerY;
    private int centerDistance;
    private int mTargetRow;

    private FocusHelper mFocusHelper;
    private OnItemClickListener itemClickListener;
    private OnPageProcessListener pageProcessListener;

    /**
     * Guards isScrolling, isPendingUpdate, isLoadingPage and the commit of the target position.
     */
    private Object lock = new Object();

    private Rect lastRect = new Rect();
    private Rect defaultRect = new Rect();
    private Rect focusRect = new Rect();
    /**
     * 1-based row of the last item, from getRow.
     */
    private int lastRow;
    private int bottomOffset;

    public LimitedShoppingRecyclerView(Context context) {
        super(context);
        init();
    }

    public LimitedShoppingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitedShoppingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if(sItemWidth == 0){
            sItemHeight = getResources().getDimensionPixelSize(R.dimen.d_315dp);
            sItemWidth = getResources().getDimensionPixelSize(R.dimen.d_230dp);
            sItemSpacing = getResources().getDimensionPixelSize(R.dimen.d_5dp);
        }
        itemCount = 0;
        mCurrentPosition=0;
        mKeyPressCount=0;
        isScrolling=false;
        isPendingUpdate=false;
        // Starts with no pending target.
        mTargetPosition=Integer.MAX_VALUE;
        mFocusHelper = new FocusHelper(this);
        // Child drawing order then comes from FocusHelper through getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
        // The view handles its own clicks; the public setOnClickListener is empty, so outside code
        // cannot replace this.
        super.setOnClickListener(this);
    }


    /**
     * pageProcessListener is dereferenced without a check, so setOnPageProcess must run before
     * onScrollStop. Loads when the current row is within two rows of lastRow. Example: lastRow 6,
     * position 19 is row 5, difference 1, so it loads.
     */
    private void checkLoadMore(){
        if( pageProcessListener.shouldLoadMore()){
            log("u  mOnPageProcess.onNeed() ");
            if(lastRow - getRow(mCurrentPosition) <= 2){
                log("u  mOnPageProcess.onNext() ");
                pageProcessListener.loadMore();
            }
        }
    }

    /**
     * 选中目标位置（无目标位置时为当前位置）对应的子view
     *
     * @return needSelectView
     */
    private View selectTargetChild() {
        View view;
        int first = getFirstVisiblePosition();
        // Uses the pending target if there is one, else the current position. The result is null
        // when that position is not among the attached children.
        view = getChildAt((mTargetPosition==Integer.MAX_VALUE?mCurrentPosition:mTargetPosition) - first);
        log("k setSelectScrollingChildren needSelectView:" + view);
        if (view != null && !view.equals(getSelectView())) {
            log("k setSelectScrollingChildren setSelectView:  OK ");
            setSelectView(view);
        }
        return view;
    }

    private void scheduleRefresh(){
        // A count change deferred during scrolling is applied now, and onAdapterChanged schedules
        // its own refresh. Otherwise visible children get bindContent now, then loadImage and
        // resumed Glide requests 300 ms later.
        if(isPendingUpdate){
            onAdapterChanged();
        }else {
            dispatchFocusState(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchFocusState(false);

                    try {
                        GlideHelper.withRequests(getContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    private void updateBounds(){
        // Needs rowHeight from computeCenterDy. Example: centerPadding 200, lastRow 6, rowHeight
        // 300 gives minScrollOffset 200 - 4*300 - 50 = -1050, and bottomOffset 1800 plus the
        // bottom padding.
        if(rowHeight>0) {
            minScrollOffset = centerPadding - (lastRow - 2) * rowHeight - 50;
            bottomOffset = lastRow * rowHeight + getPaddingBottom();
        }
    }

    static void log(String msg){
        Logger.log("","zzzzzzzzz "+msg);
    }

    private void dispatchFocusState(boolean showBitmap) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            int top = child.getTop();
            int bottom = child.getBottom();
            int capacity = getHeight();

            // Picks children crossing the top edge, lying within the height, or crossing the
            // bottom edge.
            if (top <= 0 && bottom > 0 || top >= 0 && bottom <= capacity || top < capacity && bottom > capacity && child instanceof ContentBindable) {
                if (showBitmap) {
                    ((ContentBindable) child).bindContent();
                } else {
                    ((ContentBindable) child).loadImage();
                }
            }
        }
    }

    private  int getFirstVisiblePosition() {
        int first;
        // Needs at least one attached child; onKeyDown checks the child count before reaching
        // callers.
        first = getChildViewHolder(getChildAt(0)).getAdapterPosition();
        return first;
    }

    private int getRow(int position){
        // Rows are 1-based, with four positions in row 1 and five per row after it. Positions 0 to
        // 3 give row 1, 4 to 8 give row 2, and 9 gives row 3.
        int row =(position + 1) / 5 +1;
        return row;
    }

    @Override
    public final void setOnClickListener(OnClickListener l) {}

    public void onAdapterChanged(){
        int oldCount=getAdapter().getItemCount();
        // Nothing to do while the adapter count matches the cached itemCount.
        if(oldCount==itemCount){
            return;
        }
        boolean resetView;
        synchronized (lock) {

            // During a scroll the update is only flagged, and scheduleRefresh applies it after the
            // scroll ends.
            if (isScrolling) {
                isPendingUpdate = true;
                return;
            }
            isPendingUpdate = false;

            if (itemCount > 0 && getRow(mCurrentPosition) == lastRow) {
                isLoadingPage = true;
            }

            oldCount = itemCount;
            itemCount = getAdapter().getItemCount();
            lastRow = getRow(itemCount - 1);
            updateBounds();
            // The first load redraws everything. Later changes are reported as items inserted
            // after the old count.
            if (oldCount == 0) {
                getAdapter().notifyDataSetChanged();
            } else {
                getAdapter().notifyItemRangeInserted(oldCount, itemCount - oldCount);
            }
            isLoadingPage = false;
            resetView = oldCount == 0;
        }
        final boolean finalResetView = resetView;
        // After 300 ms, a first load on a focused view selects index 0 and redraws the highlight.
        // Every path then refreshes masks and images.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(finalResetView && LimitedShoppingRecyclerView.this.isFocused()) {
                    mCurrentPosition = 0;
                    setSelectedViewIndex(0);
                    resetFocusHighlight();
                }
                updateChildStates(getSelectView());
                scheduleRefresh();
            }
        }, 300);
    }

    public void onScrollStart(){
        synchronized (lock) {
            log( "s scrollStart()");
            isScrolling = true;
        }
    }

    public void onScrollStop(){

        synchronized (lock) {
            log("s scrollStop()");

            // Commits the target reached by the scroll, clears it, and checks load-more outside
            // the lock.
            if (Integer.MAX_VALUE != mTargetPosition) {
                mCurrentPosition = mTargetPosition;
            }

            mTargetPosition = Integer.MAX_VALUE;

        }
        checkLoadMore();
    }

    public int computeCenterDy(int top,int bottom,int parentTop,int parentBottom){
        // Runs only while centerPadding is unset and takes the geometry from this child. Example:
        // parent 0 to 1080 and child height 315 give centerPadding 382, centerY 539, rowHeight 315
        // and maxScrollOffset 432 minus top.
        if(centerPadding<=0){
            int height=bottom-top;
            centerPadding=(parentBottom-parentTop-height)/2;
            centerY=centerPadding+height/2;
            maxScrollOffset =centerPadding-top+50;
            rowHeight=height;
            updateBounds();
        }
        // Returns the offset that brings the child's top to centerPadding. centerDistance then
        // counts down in onScrollBy.
        int dy=centerPadding-top;

        centerDistance =Math.abs(dy);

        log( "s getCenterDy () " + dy+" "+ centerDistance);
        return dy;
    }


    public void onFocusPoint(float x, float y) {
        mFocusHelper.setFocusScale(x, y);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);

        // The highlight is drawn after the children so it sits above them.
        mFocusHelper.drawFocus(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return mFocusHelper.getChildDrawingOrder(childCount, i);
    }

    public int getItemCount() {
        return itemCount;
    }

    public View getSelectView() {
        return mFocusHelper.getSelectedView();
    }

    public void onScrollBy(int dy) {
        mScrollOffset += dy;
        centerDistance-=Math.abs(dy);
        // Example: mTargetRow 3, rowHeight 300, height 1000 give -400, so the block runs while
        // mScrollOffset is under 400.
        if((mTargetRow-1)*rowHeight-getHeight()<-mScrollOffset) {
            if (isRepeatKey) {
                selectTargetChild();
            }
            // The scroll counts as finished when the offset is back at 0, the centre distance is
            // used up, or the bottom is reached. The refresh then runs 50 ms later.
            if(mScrollOffset ==0||centerDistance==0||bottomOffset - getHeight()==-mScrollOffset){
                log("s scrollVerticallyBy: " + dy);
                synchronized (lock) {
                    isScrolling=false;
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleRefresh();
                    }
                }, 50);
            }
        }
    }

    public int getDrawDelay(int position) {
        // Depends only on the press count: 300 ms on a first press, 0 otherwise.
        return mKeyPressCount == 1? 300:0;
    }


    public void updateChildStates(View selectedView) {
        // Views are matched by top coordinate, so every child on the selected view's row stays
        // unmasked. With null, all children are masked. Each child is cast to FlashSaleView2.
        int selectedIndex = selectedView!=null ? selectedView.getTop() : Integer.MAX_VALUE;
        int count=getChildCount();
        for(int i=0;i<count;i++){
            FlashSaleView2 flashSaleView= (FlashSaleView2) getChildAt(i);
            flashSaleView.setMaskVisible(selectedIndex != flashSaleView.getTop());
        }

    }

    @Override
    public void onClick(View v) {

        if(itemClickListener == null){
            return;
        }

        View selectView = mFocusHelper.getSelectedView();

        if( selectView != null){
            // The layout position indexes straight into the adapter's list from the repository.
            int position = getChildLayoutPosition(selectView);
            RecommendList.RecommendItem item = ((ItemAdapter) getAdapter()).getItems().get(position);
            itemClickListener.onItemClick(selectView, position, item);
        }

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // With no items, focus changes leave the highlight and state alone.
        if(itemCount == 0){
            return;
        }

        mFocusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus){
            updateChildStates(getSelectView());
            scheduleRefresh();
            return;
        }
        // Losing focus resets the offset, pins and position, scrolls to the top and clears the
        // selection. After 300 ms it masks all children and refreshes.
        mKeyPressCount = 0;
        mScrollOffset =0;

        lastRect.setEmpty();
        focusRect.setEmpty();
        mCurrentPosition=0;
        scrollToPosition(0);
        setSelectView(null);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateChildStates(null);
                scheduleRefresh();
            }
        }, 300);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys FocusHelper does not consume go to RecyclerView's own handling.
        if(!mFocusHelper.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(!mFocusHelper.onKeyUp(keyCode, event)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void setExcludePadding(boolean excludePadding) {
        mFocusHelper.setExcludePadding(excludePadding);
    }

    public void setFocusHighlightDrawable(int drawable) {
        mFocusHelper.setFocusHighlightDrawable(drawable);
    }

    public void setFocusMovingDuration(long duration) {
        mFocusHelper.setFocusMovingDuration(duration);
    }

    public void setFocusShadowDrawable(int drawable) {
        mFocusHelper.setFocusShadowDrawable(drawable);
    }

    public void setKeepFocus(boolean keepFocus) {
        mFocusHelper.setKeepFocus(keepFocus);
    }

    public void setOnChildViewSelectedListener(ChildSelectListener childViewSelectedListener) {
        mFocusHelper.setOnChildViewSelectedListener(childViewSelectedListener);
    }

    public void setOnItemClickListener( LimitedShoppingRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnPageProcess( OnPageProcessListener pageProcessListener){
        this.pageProcessListener = pageProcessListener;
    }

    public void setSelectView(View selectView) {
        mFocusHelper.setSelectedView(selectView);
    }

    public void setSelectedViewIndex(int index) {
        mFocusHelper.setSelectedViewIndex(index);
    }

    public void setState(int stateActive){
        // Only 1 counts as active; setSelectedView passes this flag to FlashSaleView2's prompt.
        this.isStateActive = 1 == stateActive;
    }

    public void resetFocusHighlight(){
        mFocusHelper.refreshFocusHighlight();
    }

}
