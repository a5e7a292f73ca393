/*
 * Shows one menu category as a four-column focusable grid and builds its tab label, acting as a
 * Page whose first list request waits until the page becomes visible. loadData sends a first
 * request of 50 items; responses arrive through the ProtocolCallback methods, which refresh the
 * adapter and total and set dataLoaded. pendingRequestId, guarded by lock, stops a new list
 * request from starting while one is pending. After each smooth scroll a Handler message
 * re-focuses the selected cell while the page is visible, and restoreFocus picks a visible cell
 * matching the entry direction and column. Position, total and edge moves go to an
 * OnChangeInfoListener.
 */
package com.zalveno.qdguanghan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.ContentListRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.page.item.ItemProvider;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.CategoryRecyclerView;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.tvui.ChildSelectListener;
import com.jyg.shop.R;

import java.util.List;

import org.json.JSONObject;

public class CategoryPageV2 extends FrameLayout implements ProtocolCallback, Page, LabelContainer.LabelProvider, ChildSelectListener {

    private ItemRepository data;
    /**
     * Set only by a successful list response; while false, every time the page becomes visible
     * loadData runs again, so a failed first load is retried.
     */
    private boolean dataLoaded;
    /**
     * Expected item count, seeded from the request and replaced by each response; used in the info
     * callback and the span lookup.
     */
    private int itemTotal;
    private int horizontalPadding;
    private int verticalPadding;
    private int labelHeight;
    private int labelPadding;

    /**
     * Guards pendingRequestId across the paging callbacks, loadData and the protocol callbacks.
     */
    private Object lock = new Object();
    private CategoryRecyclerView categoryView;
    private CategoryRecyclerView.ShoppingAdapter adapter;
    private GridLayoutManager layoutManager;


    // 处于当前页
    private boolean visible = false;


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the page. Message 0 is queued 10 ms after each smooth scroll stops; any other
     * code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                return;
            }

            // 滚动停止后重新获取焦点
            if (visible) {
                categoryView.refocusSelectedView();
            }

        }

        ;
    };

    /**
     * Sends no request; the first load waits for onVisibilityChanged(true). The total is seeded
     * from the request so the listener has a number before any response.
     */
    public CategoryPageV2(Context context,
                          ItemRepository data) {
        super(context);
        this.dataLoaded = false;
        this.data = data;

        setItemTotal(this.data.getContentListRequest(getContext(), AppConfig.getInstance()).getTotal());

        labelHeight = getResources().getDimensionPixelSize(R.dimen.d_43dp);
        labelPadding = getResources().getDimensionPixelSize(R.dimen.d_15dp);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.d_5dp);
        setupViews();

    }

    /**
     * Tab label with text sized to fit and a dot shown when the version stored for this menu is
     * older than the current one.
     */
    class LabelView extends RelativeLayout {
        private ImageView notifyIcon;
        private String labelText;
        private TextView labelTextView;

        public LabelView(Context context) {
            super(context);
            this.setFocusable(true);

            inflate(context, R.layout.item_label, this);

            labelTextView = (TextView) findViewById(R.id.item_label_text);
            notifyIcon = (ImageView) findViewById(R.id.item_label_notifyIcon);
            updateNotifyIcon();
        }

        /**
         * An older stored version shows the icon; when no row exists for this menu id the current
         * data is saved, so a first-seen category shows no icon.
         */
        private void updateNotifyIcon() {
            notifyIcon.setVisibility(View.GONE);

            // 是否有更新
            DbTable table = Wellenia.getInstance().getCityHelper().getTable("Menu");
            List<? extends DbModel> list = table.query("menuid=?", new String[]{String.valueOf(data.getId())});
            if (!list.isEmpty()) {
                ItemRepository menu = (ItemRepository) list.get(0);
                if (menu.getVersion() < data.getVersion()) {
                    notifyIcon.setVisibility(View.VISIBLE);
                }
            } else {
                table.save(data, "menuid=?", new String[]{String.valueOf(data.getId())});
            }
        }

        /**
         * Runs on selection: while the icon shows, saving the current data makes the stored
         * version current, so the icon stays off next time; the icon itself is hidden 5000 ms
         * later.
         */
        private void hideNotifyIconLater() {
            if (notifyIcon.getVisibility() == View.VISIBLE) {
                // 标记已经读过
                DbTable table = Wellenia.getInstance().getCityHelper().getTable("Menu");
                table.save(data, "menuid=?", new String[]{String.valueOf(data.getId())});
                // 更新按钮显示
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyIcon.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }

        public void fitToText() {
            // Text width plus labelPadding on each side, e.g. 120 px + 2 × 15 px = 150 px;
            // labelText must be set first, because it is measured here.
            int w = (int) labelTextView.getPaint().measureText(labelText) + labelPadding * 2;

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(w,
                    labelHeight);
            setLayoutParams(params);
        }

        public void setLabelText(String text) {
            labelText = text;
            labelTextView.setText(labelText);
        }

        /**
         * super is not called, so only the text view's enabled state changes.
         */
        @Override
        public void setEnabled(boolean enabled) {
            labelTextView.setEnabled(enabled);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            if (selected) {
                hideNotifyIconLater();
            }
        }
    }

    private OnChangeInfoListener changeInfoListener;

    public void setOnChangeInfoListener(OnChangeInfoListener l) {
        changeInfoListener = l;
    }

    /**
     * -1 means no list request is pending; read and written under lock.
     */
    private int pendingRequestId = -1;
    private ProtocolRequester requestCallback = new ProtocolRequester(this);

    /**
     * showType 1 opens the detail screen; otherwise a non-empty play URL gives a play intent and
     * an empty one falls back to the detail screen. A null item does nothing.
     */
    public static void openItem(Context context, RecommendList.RecommendItem item) {
        if (item != null) {
            Intent intent;
            if (item.getShowType() == 1) {
                intent = new Intent();
                intent.setClass(context, ShopDetailActivityV2.class);
                intent.putExtra("contentid", item.getId());
            } else {
                if (item.getPlayUrl().length() > 0) {
                    intent = PlayInfoFactory.getInstance().createPlayIntent(context, item.getId(), item.getName(), RecommendList.RecommendItem.ItemType.SHOP, 0,
                            new DeviceInfo(context).getDeviceType(), 0, "", "", "");
                    // setFlags replaces whatever flags the factory set; FLAG_ACTIVITY_NEW_TASK
                    // allows starting from a non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("smallToLarge", true);
                    intent.putExtra("showToastOnExit", true);

                } else {
                    intent = new Intent();
                    intent.setClass(context, ShopDetailActivityV2.class);
                    intent.putExtra("contentid", item.getId());
                }
            }

            context.startActivity(intent);
        }
    }

    /**
     * Builds the adapter and a four-column grid whose scrolling is routed through categoryView,
     * inflates the layout, then attaches paging, click, spacing, edge-move and selection handlers.
     */
    private void setupViews() {
        adapter = new CategoryRecyclerView.ShoppingAdapter(getContext(), data);
        adapter.setLoadMoreEnabled(false);

        layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // 计算滑动动画的时间
                        int time = super.calculateTimeForScrolling(dx);

                        // A positive duration from categoryView replaces the default scroll time;
                        // zero or less keeps the default.
                        int duration = categoryView.getScrollDuration(dx);

                        if (duration > 0) {
                            return duration;
                        }

                        return time;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                                int boxEnd, int snapPreference) {
                        // categoryView decides the alignment; snapPreference is ignored.
                        return categoryView.computeScrollOffset(viewStart, viewEnd, boxStart, boxEnd);
                    }

                    @Override
                    protected void onStart() {
                        categoryView.onScrollStart();
                    }

                    @Override
                    protected void onStop() {
                        super.onStop();
                        categoryView.onScrollStop();

                        // Drops any re-focus message still queued and queues one new one 10 ms
                        // out, so scroll stops in quick succession lead to a single refocus.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 10);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return layoutManager.computeScrollVectorForPosition(targetPosition);
                    }
                };

                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }

            @Override
            public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler,
                                          RecyclerView.State state) {
                int scrollY = super.scrollVerticallyBy(dx, recycler, state);
                // The scrolled amount is passed negated, giving categoryView the content's
                // movement rather than the scroll's.
                categoryView.onScrolled(-scrollY);
                return scrollY;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    // Any exception from the layout pass is printed and not rethrown.
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //set span size
                int itemTotalCount = itemTotal;
                // The position equal to itemTotal takes all four columns, all others take one:
                // with itemTotal 20, positions 0 to 19 fill cells and position 20 gets a full row.
                if (itemTotalCount == position) {
                    return 4;
                }
                return 1;
            }
        });
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_category_grid_v2, this);
        categoryView = (CategoryRecyclerView) findViewById(R.id.category_recycler_view);
        categoryView.setFocusMoveOnLastRow(false);
        categoryView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        categoryView.onTouchMove(1.0f, 1.0f);
        categoryView.setHasFixedSize(true);
        categoryView.setKeepFocus(true);
        categoryView.setLayoutManager(layoutManager);
        categoryView.setAdapter(adapter);
        categoryView.setOnChildViewSelectedListener(this);
        categoryView.setVerticalFadingEdgeEnabled(false);
        categoryView.setOnPageProcess(new CategoryRecyclerView.PageProcessor() {
            @Override
            public boolean hasMore() {
                // A new page may start only when no list request is pending and the adapter
                // reports more data.
                synchronized (lock) {
                    return -1 == pendingRequestId
                            && adapter.hasMoreData();
                }
            }

            @Override
            public void loadNext() {
                synchronized (lock) {
                    ContentListRequest request = data.getContentListRequest(getContext(), AppConfig.getInstance());
                    // Page index is the loaded count divided by page size, rounded down: 100 items
                    // with a page size of 50 ask for page 2. Storing the id under the lock makes
                    // hasMore return false until a callback clears it.
                    request.setPageIndex(categoryView.getItemCount()
                            / request.getPageSize()).execute(requestCallback);
                    pendingRequestId = request.getRequestId();
                }
            }
        });
        categoryView.setOnItemClickListener(new CategoryRecyclerView.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position, RecommendList.RecommendItem item) {
                openItem(getContext(), item);
            }
        });
        categoryView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // Each item gets horizontalPadding on its left and verticalPadding above and
                // below; the right side is not set here.
                outRect.left = horizontalPadding;
                outRect.top = verticalPadding;
                outRect.bottom = verticalPadding;
            }
        });
        categoryView
                .setOnEdgeMoveListener(new CategoryRecyclerView.EdgeMoveListener() {

                    @Override
                    public void onEdgeMove(int op, int edge) {
                        if (changeInfoListener != null) {
                            // op and edge are passed through unchanged, and only when a listener
                            // is set.
                            changeInfoListener.onEdgeMove(op, edge);
                        }
                    }
                });

        categoryView.setOnChildViewSelectedListener(this);

        // Shows the spinner while the adapter is still empty.
        updateProgressBar();
    }

    private void updateProgressBar() {
        // The spinner is visible exactly while the adapter holds no data.
        int visibility = adapter.getDataCount() == 0 ? View.VISIBLE
                : View.GONE;
        findViewById(R.id.category_progressbar).setVisibility(visibility);
    }

    private void resetPendingRequest() {
        synchronized (lock) {
            // Clears the pending mark, which re-enables hasMore and loadData.
            pendingRequestId = -1;
        }
    }

    public void notifyChangeInfo() {
        if (changeInfoListener != null) {
            // Position is 1-based and the total clamped at 0: adapter position 3 reports 4, no
            // selection reports 0, a total of -1 reports 0.
            int count = Math.max(0, itemTotal);
            View selectView = categoryView.getSelectView();
            int position = selectView != null ? layoutManager
                    .getPosition(selectView) + 1 : 0;

            changeInfoListener.onInfoChanged(this, position, count);
        }
    }

    private void setItemTotal(int total) {
        itemTotal = total;
    }

    /**
     * With an empty grid, starts a first request of 50 items unless one is already pending;
     * otherwise rereads the total and refreshes the adapter without a request. The listener is
     * updated in both cases.
     */
    public void loadData() {
        if (categoryView.getItemCount() == 0) {
            synchronized (lock) {
                if (-1 == pendingRequestId) {
                    ContentListRequest request = data.getContentListRequest(getContext(), AppConfig.getInstance());
                    request.setPageSize(50);
                    request.execute(requestCallback);

                    pendingRequestId = request.getRequestId();
                }
            }
        } else {
            setItemTotal(data.getContentListRequest(getContext(), AppConfig.getInstance()).getTotal());

            categoryView.updateAdapterData();
        }

        notifyChangeInfo();
    }

    // 获得焦点后，按进入方向和列选中可见区域内的条目
    public void restoreFocus(final int direction, final int column) {
        // Focus is requested first; the cell selection runs 10 ms later and only if the page then
        // holds focus.
        requestFocus(direction);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (hasFocus()) {
                    View selectView = categoryView.getSelectView();
                    // Fully visible positions are preferred; first falls back to the partly
                    // visible one when no item is fully visible.
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (first < 0) {
                        first = layoutManager.findFirstVisibleItemPosition();
                    }
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    // last also falls back when it is 0, not only when it is -1.
                    if (last <= 0) {
                        last = layoutManager.findLastVisibleItemPosition();
                    }

                    boolean reselected = false;
                    // A previously selected cell still inside first..last is simply selected
                    // again.
                    if (selectView != null) {
                        int position = layoutManager.getPosition(selectView);
                        if (position >= first && position <= last) {
                            categoryView.setSelectedPosition(position);
                            reselected = true;
                        }
                    }

                    if (!reselected && layoutManager.getChildCount() > 0) {
                        int spanCount = layoutManager.getSpanCount();
                        int target;
                        if (direction == View.FOCUS_DOWN) {
                            // Same column in the first visible row: with 4 columns, first 8 and
                            // column 2, the candidate is 8 - 0 + 2 = 10; if that passes last,
                            // first is used instead.
                            int candidate = first - first % spanCount + column;
                            if (candidate <= last) {
                                target = candidate;
                            } else {
                                target = first;
                            }
                        } else if (direction == View.FOCUS_UP) {
                            // Same column in the last visible row when that row reaches it: last
                            // 14 and column 1 give lastColumn 2 and target 13; with column 3 the
                            // target stays 14.
                            target = last;
                            int lastColumn = last % spanCount;
                            if (lastColumn >= column) {
                                target = last - lastColumn + column;
                            }
                        } else {
                            // Any other direction selects position 0.
                            target = 0;
                        }

                        // If the target has no laid-out view, nothing is selected.
                        View view = layoutManager.findViewByPosition(target);
                        if (view != null) {
                            categoryView.setSelectedView(view);
                            categoryView.setSelectedPosition(target);
                        }
                    }
                }
            }
        }, 10);
    }


    public interface OnChangeInfoListener {

        void onInfoChanged(CategoryPageV2 from, int current, int total);

        void onEdgeMove(int op, int edge);
    }

    @Override
    public void onChildSelected(View child, boolean selected) {
        // Every selection change reports the new position and total.
        notifyChangeInfo();
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        // Only list responses are handled: total from the response, adapter refreshed, pending
        // mark cleared so paging can go on, and the info update run 200 ms later.
        if (result instanceof ContentListRequest) {
            updateProgressBar();
            setItemTotal(((RecommendList) result.getData()).getTotalCount());
            categoryView.updateAdapterData();
            resetPendingRequest();

            postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifyChangeInfo();
                }
            }, 200);

            // Set only here, so a failed load leaves the page to retry the next time it becomes
            // visible.
            dataLoaded = true;
        }
    }


    /**
     * The show and hide hooks do nothing; loading and re-focus depend on onVisibilityChanged
     * instead.
     */
    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public View getLabelView() {
        // Each call builds a new label; the text is set before fitToText measures it.
        CategoryPageV2.LabelView label = new CategoryPageV2.LabelView(getContext());
        label.setLabelText(getTitle());
        label.fitToText();

        return label;
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        // A failure only clears the pending mark, so a later hasMore or loadData can try again.
        if (result instanceof ContentListRequest) {
            resetPendingRequest();
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        if (result instanceof ContentListRequest) {
            resetPendingRequest();
        }
    }

    @Override
    public void bindData(ItemRepository data, JSONObject jsonData) {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // 判断是否需要进行异步网络获取数据
        if (visible && !dataLoaded) {
            loadData();
        }
        this.visible = visible;
    }

    @Override
    public View getPageView() {
        return this;
    }

    /**
     * Returns null: this page supplies no indicator item.
     */
    public ItemProvider getPageIndicatorItem() {
        return null;
    }

    public String getPageName() {
        return data.getTitle();
    }

    public String getTitle() {
        return data.getTitle();
    }

    public ItemRepository getData() {
        return data;
    }

    public void setState(int state) {
        categoryView.setState(state);
    }

}
