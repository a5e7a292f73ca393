/*
 * Loads a recommendation list and shows each item as a fixed-width card in a horizontally
 * scrolling row built for key focus. onCreate creates a ProtocolRequester that reports back to
 * this activity, builds the RecommendRequest and sets up the views, then calls loadRecommend. The
 * response reaches onProtocolSucceed, which stores it and rebuilds the row. As focus moves between
 * cards, onChildSelected scrolls the HorizontalScrollView whenever the selected card comes within
 * 100 pixels of either visible edge.
 */
package com.zalveno.qdguanghan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.RecommendResult;
import com.zalveno.appbase.network.api.protocol.RecommendRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.ui.RecommendItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

/**
 * 推荐页面
 */

public class RecommendActivity extends BaseActivity
        implements ProtocolCallback, ChildSelectListener {
    private HorizontalScrollView scrollView;
    private FocusLinearLayout recommendList;
    private ProtocolRequester callbackHandler;
    private RecommendRequest recommendRequest;
    /**
     * This holds the latest successful response; each success replaces it, and showRecommendList
     * reads it.
     */
    private RecommendResult recommendData;

    // 请求推荐列表
    private void loadRecommend() {
        String videoType = String.valueOf(RecommendList.RecommendItem.ItemType.VIDEO);
        String urlType = String.valueOf(RecommendList.RecommendItem.ItemType.URL);
        String picType = String.valueOf(RecommendList.RecommendItem.ItemType.PIC);
        String shopType = String.valueOf(RecommendList.RecommendItem.ItemType.SHOP);
        String adType = String.valueOf(RecommendList.RecommendItem.ItemType.AD);
        String liveType = String.valueOf(RecommendList.RecommendItem.ItemType.LIVE);
        String submenuType = String.valueOf(RecommendList.RecommendItem.ItemType.SUBMENU);
        // The seven item type values are joined with commas into a single types parameter, so one
        // request asks for every kind of item.
        recommendRequest.setTypes(videoType + "," + urlType + "," + picType + "," + shopType + "," + adType + "," + liveType + "," + submenuType).execute(callbackHandler);
    }

    //系统显示推荐列表
    private void showRecommendList() {
        // Clearing the row first means a later response replaces the cards instead of adding to
        // them.
        recommendList.removeAllViews();
        for (RecommendList.RecommendItem item : recommendData.getItems()) {
            RecommendItemView view = new RecommendItemView(this);
            view.setData(item);
            // Each card is d_213dp wide and fills the row's height, with d_15dp margins on both
            // sides, so neighbouring cards are separated by twice that margin.
            int width = getResources().getDimensionPixelSize(R.dimen.d_213dp);
            int space = getResources().getDimensionPixelSize(R.dimen.d_15dp);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = space;
            lp.rightMargin = space;
            view.setLayoutParams(lp);
            recommendList.addView(view);
        }
        recommendList.requestFocus();
        recommendList.setSelectedViewIndex(0);
    }

    // 选中项靠近边缘时，滚动使其留出100像素的边距
    @Override
    public void onChildSelected(View view, boolean hasFocus) {
        // A card that itself implements ChildSelectListener is told about the focus change before
        // any scrolling happens.
        if (view instanceof ChildSelectListener) {
            ((ChildSelectListener) view).onChildSelected(view, hasFocus);
        }
        if (hasFocus) {
            int scrollX = scrollView.getScrollX();
            int toScrollX;
            // leftDiff and rightDiff measure from the card's left and right edges to the matching
            // edges of the visible window. Example: scrollX 0, width 1000 and a card spanning 800
            // to 1013 give leftDiff 800 and rightDiff -13, so the second branch scrolls to 800 -
            // 100 = 700.
            int leftDiff = view.getLeft() - scrollX;
            int rightDiff = scrollView.getWidth() - (view.getRight() - scrollX);
            if (leftDiff < 100) {
                toScrollX = view.getRight() + 100 - scrollView.getWidth();
            } else if (rightDiff < 100) {
                toScrollX = view.getLeft() - 100;
            } else {
                // A card that is at least 100 pixels from both edges needs no scrolling.
                return;
            }
            scrollView.smoothScrollTo(toScrollX, 0);
        }
    }

    private void setupLifecycleHelper() {
        recommendList = (FocusLinearLayout) findViewById(R.id.recommendList);
        recommendList.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        recommendList.setFocusMovingDuration(100);
        recommendList.setFocusable(true);
        recommendList.setOnChildViewSelectedListener(this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The scroll view takes no focus itself, so key focus stays with recommendList and the
        // scrolling follows focus through onChildSelected.
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {

        // Only the recommend request's result is handled, and the cast expects its data to be a
        // RecommendResult.
        if (result instanceof RecommendRequest) {
            recommendData = (RecommendResult) result.getData();
            showRecommendList();
        }
        return;
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        if (result instanceof RecommendRequest) {
            Toast.makeText(this, "获取网络数据错误！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        // HTTP failures show the generic network tip for any request, whereas onProtocolFailed
        // first checks which request failed.
        Toast.makeText(this, R.string.network_error_tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return 页面名称
     */
    @Override protected String getPageName() {
        return "RecommendActivity";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        callbackHandler = new ProtocolRequester(this);
        recommendRequest = new RecommendRequest(this, AppConfig.getInstance());
        setupLifecycleHelper();
        loadRecommend();
    }


}
