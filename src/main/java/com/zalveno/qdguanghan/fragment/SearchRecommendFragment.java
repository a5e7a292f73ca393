/*
 * Loads recommendation data once the host activity exists and fills two sections from it: up to
 * three recommended item views in a row, and a wrap of hot words. onActivityCreated sends the
 * request through a ProtocolRequester bound to protocolCallback. A successful
 * SearchRecommendProtocol result reaches showRecommendData, which fills each section and shows the
 * focus container only if at least one section became visible. The focus container passes child
 * selection to the selected view and to the hot word view, and onDestroy cancels the request.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendData;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.request.SearchRecommendProtocol;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.page.HotWordView;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.ui.RowWrapLayout;
import com.zalveno.qdguanghan.ui.ViewIds;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.jyg.shop.R;

import java.util.ArrayList;

/**
 * 推荐界面, 显示推荐图片和热词
 */
public class SearchRecommendFragment extends Fragment {

    /**
     * Handed to HotWordView for every hot word; the value held when showHotwords runs is the one
     * passed, so it should be set through setHotwordClickListener before the data arrives.
     */
    private View.OnClickListener hotwordClickListener;

    private FocusRelativeLayout recommendFocusLayout;
    private LinearLayout contentLayout;
    private HotWordView hotWordView;
    private RowWrapLayout rowWrapLayout;

    private ProtocolRequester dataRequest; // data request

    /**
     * Only results that are a SearchRecommendProtocol are shown; failures are only logged, so both
     * sections and the focus container stay as they were.
     */
    private ProtocolCallback protocolCallback = new ProtocolCallback() {

        @Override
        public void onProtocolSucceed(ProtocolResult protocolResult) {
            if (protocolResult instanceof SearchRecommendProtocol) {
                RecommendData recommend = ((SearchRecommendProtocol) protocolResult).getData();
                showRecommendData(recommend);
            }
        }

        @Override
        public void onProtocolFailed(ProtocolResult protocolResult) {
            Log.w("SearchRecommendFrag", "onProtocolFailed() 获取热词数据失败...");
        }

        @Override
        public void onHttpFailed(ProtocolResult protocolResult) {
            Log.w("SearchRecommendFrag", "onHttpFailed() 获取热词数据失败...");
        }
    };

    private void requestRecommendData(ProtocolRequester handler) {
        // Skipped when the fragment is detached, because the protocol is built with the activity.
        if (getActivity() == null) return;
        new SearchRecommendProtocol(getActivity(), AppConfig.getInstance())
                .execute(handler);
    }

    private void initViews(View rootView) {

        // 焦点布局
        recommendFocusLayout = (FocusRelativeLayout) rootView.findViewById(R.id.frag_search_recommend_focusRel);
        // Hidden until showRecommendData finds a visible section, so focus cannot land on an empty
        // container.
        recommendFocusLayout.setVisibility(View.GONE); // 默认是隐藏焦点
        recommendFocusLayout.setFocusHighlightDrawable(R.drawable.small_jiaodian);
        recommendFocusLayout.setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View selectedView, boolean selected) {
                // Selection is passed on to the child when it is itself a listener, and text views
                // are also highlighted as hot words.
                if (selectedView instanceof ChildSelectListener) {
                    ((ChildSelectListener) selectedView).onChildSelected(selectedView, selected);
                }
                // 设置热词背景高亮
                if (hotWordView != null && selectedView instanceof TextView) {
                    hotWordView.setHotWordSelected(selectedView, selected);
                }
            }
        });

        // 推荐图片/视频
        contentLayout = (LinearLayout) rootView.findViewById(R.id.search_recommend_frag_content_linLay);

        // 热词
        hotWordView = (HotWordView) rootView.findViewById(R.id.search_recommend_frag_hotword_wrap);
        // Hot word views are added to this inner layout, so its child count decides whether the
        // hot word section is shown.
        rowWrapLayout = hotWordView.getRowWrapLayout();
        rowWrapLayout.setClipToPadding(false);
    }

    private void showRecommendData(RecommendData recommend) {
        // Null data leaves both sections and the focus container hidden.
        if (recommend == null) {
            Log.w("SearchRecommendFrag", "initRecommendData() data is null");
            return;
        }
        // Recommend list
        ArrayList<RecommendItem> items = recommend.getRecommends();
        showRecommendImages(items);

        // Hot word
        String[] hotWordArr = recommend.getHotWords();
        showHotwords(hotWordArr);

        // Example: no recommended items but two hot words leaves contentLayout unchanged while
        // rowWrapLayout becomes visible, which is enough to show the focus container.
        if (contentLayout.getVisibility() == View.VISIBLE ||
                rowWrapLayout.getVisibility() == View.VISIBLE) {
            recommendFocusLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showRecommendImages(ArrayList<RecommendItem> recommends) {
        if (recommends == null) {
            Log.d("SearchRecommendFrag", "initRecommendImg() recommends is null");
            return;
        }
        if (recommends.isEmpty()) {
            Log.d("SearchRecommendFrag", "initRecommendImg() recommends isEmpty");
            return;
        }

        // One LayoutParams instance, sized from dimension resources, is reused for every item
        // view; margins are 10 px left and 20 px right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.d_215dp), getResources().getDimensionPixelSize(R.dimen.d_325dp)); // ShopListItemView的大小, 其内容铺满父视图
        lp.setMargins(10, 0, 20, 0);
        int count = recommends.size();
        // At most three items are shown, and the last one shown points its right focus at itself
        // so D-pad right stops there: with five items that is index 2, with two items it is index
        // 1 (count-1).
        for (int i = 0; i < count && i < 3; i++) {
            RecommendItem item = recommends.get(i);
            // Stops adding items once the activity is gone, since createItem needs it.
            if (getActivity() == null) break; // Activity已退出，不做其他处理

            ItemFactory factory = ItemFactory.getInstance();
            factory.setUseNextPage(true);
            View v = factory.createItem(item, getActivity()).getView(1, null);
            // Each item gets a distinct id so setNextFocusRightId can refer to it.
            v.setId(ViewIds.generateId());
            if (i == count-1 || i == 2) {
                v.setNextFocusRightId(v.getId());
            }
            contentLayout.addView(v, lp);
        }
        // The row becomes visible only when at least one view was added; otherwise its visibility
        // stays unchanged.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化热词
     */
    private void showHotwords(String[] hotWordArr) {
        if (hotWordArr == null) {
            Log.w("SearchRecommendFrag", "initHotword() hotWordArr is null");
            return;
        }
        if (hotWordArr.length <= 0) {
            Log.w("SearchRecommendFrag", "initHotword() hotWordArr is empty");
            return;
        }

        if (getActivity() == null) {
            Log.w("SearchRecommendFrag", "initHotword() activity is exit");
            return;
        }
        // The section is revealed only if the hot word view actually added children to its row
        // layout.
        hotWordView.addHotWords(hotWordArr, hotwordClickListener);
        if (rowWrapLayout.getChildCount() > 0) {
            rowWrapLayout.setVisibility(View.VISIBLE);
            hotWordView.setVisibility(View.VISIBLE);
        }
    }

    public void setHotwordClickListener(View.OnClickListener hotwordClickListener) {
        this.hotwordClickListener = hotwordClickListener;
    }

    /**
     * 返回键: 推荐界面是搜索的首页, 不消费返回键, 由Activity退出
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * 推荐位是否可看见
     */
    public boolean isRecommendVisible() {
        // Requires onCreateView to have run, since the container is looked up in initViews.
        return recommendFocusLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置焦点在推荐图片上
     */
    public void requestRecommendFocus() {
        if (recommendFocusLayout.getVisibility() == View.VISIBLE) {
            recommendFocusLayout.requestFocus();
        } else {
            Log.w("SearchRecommendFrag", " no one can hold the focus");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new requester bound to protocolCallback is created here, and it is the one onDestroy
        // cancels.
        dataRequest = new ProtocolRequester(protocolCallback);
        requestRecommendData(dataRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.layout_fragment_search_recommend;
        // 根据不同风格选择布局
        if (AppConfig.getInstance().getUiStyle() == 1) {
            layoutId = R.layout.layout_fragment_search_recommend1;
        }
        View rootView = inflater.inflate(layoutId , container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request sent from onActivityCreated.
        dataRequest.cancel();
    }

}
