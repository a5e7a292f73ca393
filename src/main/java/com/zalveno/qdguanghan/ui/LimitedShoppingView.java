/*
 * Displays a paged five-column product grid backed by an ItemRepository, fetches further pages as
 * the user scrolls, and opens a product detail page on click. The custom layout manager feeds
 * scroll progress and timing back into LimitedShoppingRecyclerView, while the page callbacks
 * decide when to load. At most one paging request is tracked through loadingPageId under lock: the
 * scroll-driven loadMore sets it, and every protocol success or failure resets it to -1.
 * totalCount starts from the request's total and is replaced by each successful response, and the
 * grid keeps requesting pages while it exceeds the adapter's item count.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.protocol.api.request.ContentListRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.tvui.ChildSelectListener;
import com.jyg.shop.R;

public class LimitedShoppingView extends FrameLayout implements
        ActivityLifecycleListener, ProtocolCallback, ChildSelectListener {
    private LimitedShoppingRecyclerView.ItemAdapter adapter;
    private ProtocolRequester loadCallback;
    private GridLayoutManager layoutManager;

    /**
     * Guards loadingPageId, which shouldLoadMore reads and loadMore and resetLoading write, so the
     * pending check and the start of a new request happen under one monitor.
     */
    private Object lock = new Object();
    /**
     * Id of the page request in flight, or -1 when none is pending.
     */
    private int loadingPageId;
    private ItemRepository dataSource;

    private LimitedShoppingRecyclerView recyclerView;
    private View progressBar;
    private int totalCount;
    /**
     * Set through setState; item clicks open the detail page only while it equals 1.
     */
    private int state;
    private int itemSpacingH;
    private int itemSpacingV;

    public LimitedShoppingView(Context context, ItemRepository ds) {
        super(context);
        dataSource = ds;
        loadingPageId = -1;
        ContentListRequest pageRequest = dataSource.getContentListRequest(getContext(),
                AppConfig.getInstance());
        totalCount = pageRequest.getTotal();
        loadCallback = new ProtocolRequester(this);
        // Lifecycle callbacks, including the request cancel in onActivityDestroyed, arrive only
        // when the context is a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(this);
        }
        itemSpacingH = getResources().getDimensionPixelSize(
                R.dimen.d_10dp);
        itemSpacingV = getResources().getDimensionPixelSize(
                R.dimen.d_15dp);
        initViews();
    }

    private void initViews() {
        layoutManager = new GridLayoutManager(getContext(), 5) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                          RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Lets the recycler view override the scroll duration: a positive
                        // getDrawDelay(dx) replaces the default time, and zero or less keeps it.
                        int rval = super.calculateTimeForScrolling(dx);
                        int customDx = LimitedShoppingView.this.recyclerView.getDrawDelay(dx);
                        if (customDx > 0)
                            return customDx;
                        else
                            return rval;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart,
                                                    int viewEnd, int boxStart, int boxEnd,
                                                    int snapPreference) {
                        // The target offset comes from computeCenterDy alone, so snapPreference
                        // has no effect on where the item lands.
                        return LimitedShoppingView.this.recyclerView.computeCenterDy(viewStart, viewEnd, boxStart, boxEnd);
                    }

                    @Override
                    protected void onStart() {
                        // Notifies the recycler view that a smooth scroll has begun; onStop below
                        // reports its end.
                        LimitedShoppingView.this.recyclerView.onScrollStart();
                    }

                    @Override
                    protected void onStop() {
                        super.onStop();
                        LimitedShoppingView.this.recyclerView.onScrollStop();
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates the direction to the grid layout manager, which the scroller
                        // uses to head toward a target that is not yet laid out.
                        return layoutManager.computeScrollVectorForPosition(targetPosition);
                    }

                };

                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // super returns the distance actually scrolled, and its negation is reported to
                // the recycler view; for example, scrolling down 30 px reports -30.
                int dx = super.scrollVerticallyBy(dy, recycler, state);
                LimitedShoppingView.this.recyclerView.onScrollBy(-dx);
                return dx;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Exceptions thrown during a layout pass are printed and swallowed instead of
                // propagating out of the layout manager.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // the first item spans two columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 columns the first item takes 2 spans, so row one holds it plus 3 more
                // items and each later row holds 5.
                return position == 0 ? 2 : 1;
            }
        });
        adapter = new LimitedShoppingRecyclerView.ItemAdapter(getContext(),
                dataSource);
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_limited_shopping_listview, this);
        recyclerView = (LimitedShoppingRecyclerView) findViewById(R.id.shopping_recycler_view);
        recyclerView.setFocusHighlightDrawable(R.drawable.limited_shopping_item_focus);
        recyclerView.onFocusPoint(1.05f, 1.05f);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnChildViewSelectedListener(this);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView
                .setOnPageProcess(new LimitedShoppingRecyclerView.OnPageProcessListener() {

                    @Override
                    public boolean shouldLoadMore() {
                        // A load is allowed only when no request is pending and the server total
                        // exceeds the items held; for example, a total of 23 with 20 loaded allows
                        // it.
                        synchronized (lock) {
                            return -1 == loadingPageId
                                    && totalCount > adapter.getItemCount();
                        }
                    }

                    @Override
                    public void loadMore() {
                        synchronized (lock) {
                            ContentListRequest pageRequest = dataSource
                                    .getContentListRequest(getContext(),
                                            AppConfig.getInstance());
                            // The next page index is the item count divided by the page size; for
                            // example, 20 items with a page size of 10 gives index 2.
                            pageRequest.setPageIndex(
                                    adapter.getItemCount() / pageRequest.getPageSize())
                                    .execute(loadCallback);
                            // Recording the request id marks it pending until a callback calls
                            // resetLoading.
                            loadingPageId = pageRequest.getRequestId();
                        }
                    }
                });
        recyclerView
                .setOnItemClickListener(new LimitedShoppingRecyclerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, RecommendList.RecommendItem item) {
                        // The clicked item's id is passed to the detail page as the contentid
                        // extra.
                        if (1 == state) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), ShopDetailActivityV2.class);
                            intent.putExtra("contentid", item.getId());
                            getContext().startActivity(intent);
                        }
                    }
                });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                                 RecyclerView parent, RecyclerView.State state) {
                // Every item gets left padding and equal top and bottom padding; no right offset
                // is added.
                outRect.left = itemSpacingH;
                outRect.top = itemSpacingV;
                outRect.bottom = itemSpacingV;
            }
        });

        progressBar = findViewById(R.id.shopping_progressbar);
        updateProgressVisibility();
    }

    private void updateProgressVisibility() {
        // Hides the spinner once the adapter has items; this method has no branch that makes it
        // visible again.
        if (adapter.getItemCount() > 0) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void resetLoading() {
        synchronized (lock) {
            loadingPageId = -1;
        }
    }

    public void loadMore() {

        // An empty adapter triggers a fresh first-page request after reset; otherwise the total is
        // only re-read from the request and the grid notified, without starting a load.
        if (adapter.getItemCount() == 0) {

            ContentListRequest pageRequest = dataSource.getContentListRequest(getContext(),
                    AppConfig.getInstance());
            pageRequest.reset();
            pageRequest.execute(loadCallback);
        } else {

            ContentListRequest pageRequest = dataSource.getContentListRequest(getContext(),
                    AppConfig.getInstance());
            totalCount = pageRequest.getTotal();
            recyclerView.onAdapterChanged();
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        if (result instanceof ContentListRequest) {

            updateProgressVisibility();
            // The response total replaces totalCount, so shouldLoadMore stops once the adapter
            // holds that many items.
            totalCount = ((RecommendList) result.getData()).getTotalCount();
            recyclerView.onAdapterChanged();
            // Cleared after the grid is notified so that the next scroll can request another page.
            resetLoading();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        if (result instanceof ContentListRequest) {
            // Failures only clear the pending marker, which lets a later scroll request the same
            // page again.
            resetLoading();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        // HTTP errors are handled the same way as protocol failures.
        if (result instanceof ContentListRequest) {
            resetLoading();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cancels requests made through loadCallback when the owning activity is destroyed.
        loadCallback.cancel();
    }

    @Override
    public void onChildSelected(View view, boolean isLayouted) {
        if (isLayouted) {
            // Passes the selected view only while this view or one of its descendants holds focus,
            // and null otherwise.
            View oldFocus = findFocus();
            recyclerView.updateChildStates((oldFocus == null ? null : view));
        }
    }

    public void setState(int state) {
        // Stored for the click check and forwarded so the recycler view works with the same state.
        this.state = state;
        recyclerView.setState(state);
    }

}
