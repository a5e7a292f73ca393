/*
 * Shows the search results stored for one keyword in a focusable grid and opens whatever the user
 * clicks. The host passes a SearchResultStore and keyword to updateSearchData. applySearchData
 * looks up that keyword's list and either binds it to the grid adapter or shows the empty hint and
 * reports -1 through SearchOperator, which the host activity must implement. Clicks are dispatched
 * on the item's type string to an app launch, a play intent, or a start, content or shop detail
 * screen, and each click is then saved as a history record. As the ProtocolCallback, it turns a
 * PlayPreset response into a launch.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.PlayPreset;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.activity.ContentActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.activity.StartActivity;
import com.zalveno.qdguanghan.adapter.GenericGridAdapter;
import com.zalveno.qdguanghan.adapter.GenericGridAdapter.ItemViewFactory;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.LocalAppManager;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.manager.SearchResultStore;
import com.zalveno.qdguanghan.data.SearchData;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.launcher.IntentLauncher;
import com.zalveno.tvui.widget.FocusGridView;
import com.jyg.shop.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */
public class SearchResultFragment extends Fragment implements ProtocolCallback {

    private FocusGridView resultGrid; // 搜索结果
    private TextView emptyHintView; // 提示没搜到相关内容
    /**
     * Replaced on every applySearchData call; lookups go through getResults(keyword).
     */
    private SearchResultStore searchData; // 搜索数据集合，关键字 - 对应的内容列表
    /**
     * applySearchData leaves it null when the keyword had no results and sets it to the keyword
     * otherwise; setKeyword may also set it.
     */
    private String currentKeyword = null; // 当前数据的关键字
    private GenericGridAdapter<SearchData> resultAdapter;

    private View focusedView = null; // 当前获得焦点的view

    private ProtocolRequester dataRequest; // data request

    private CharSequence title = null;

    private SearchOperator operator;

    /**
     * Takes the focused view's tag as the keyword and re-applies the stored results for it; the
     * tag must be a String, or the cast throws ClassCastException.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedView = v;
                setKeyword((String) v.getTag());
                applySearchData(searchData, (String) v.getTag());
            }
        }
    };

    private void initViews(View rootView) {
        emptyHintView = (TextView) rootView.findViewById(R.id.search_result_frag_nodata_hint_tv);
        resultGrid = (FocusGridView) rootView.findViewById(R.id.search_result_frag_fgv);
        setupAdapter();

        // A fixed starting keyword is set before any results are applied.
        setKeyword("222");

    }

    /**
     * Each grid item carries its SearchData as tag (set in the adapter's view factory), and the
     * item's type string selects the action.
     */
    private class ResultClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            SearchData resultItem = (SearchData) v.getTag();
            String type = resultItem.getType();
            int detailType = resultItem.getDetailType();
            // Types are compared as strings against String.valueOf of each ItemType, so the stored
            // type must match that exact text.
            if ("333".equals(type)) {
                LocalAppManager.launchApp(getActivity(), resultItem.getPackageName());
            } else if (String.valueOf(ItemType.VIDEO).equals(type) ||
                    String.valueOf(ItemType.SHOW).equals(type) ||
                    String.valueOf(ItemType.LIVE).equals(type) ||
                    String.valueOf(ItemType.LIVECHANNEL).equals(type) ||
                    String.valueOf(ItemType.NEWS).equals(type)) {

                Intent intent = PlayInfoFactory.getInstance().createPlayIntent(getActivity(), resultItem.getContentId(),
                        resultItem.getName().toString(), ItemType.fromString(type), 0, new com.zalveno.qdguanghan.DeviceInfo(getActivity()).getDeviceType(), 0, "", "", "");
                getActivity().startActivity(intent);
            } else if (String.valueOf(ItemType.SUBMENU).equals(type)) {
                // The content id goes to StartActivity wrapped in a JSON object under the data
                // extra; a JSONException is only printed, and the intent is still sent.
                Intent intent = new Intent(getActivity(), StartActivity.class);
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("contentid", resultItem.getContentId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("data", jobj.toString());
                startActivity(intent);
            }else if(String.valueOf(ItemType.MOVIE).equals(type)||String.valueOf(ItemType.TV).equals(type)){

                ContentActivity.start(getActivity(),resultItem.getContentId());

            }
            else if (String.valueOf(ItemType.SHOP).equals(type)) {
                Intent intent = null;
                // Shop items: detail type 1 always opens the shop detail screen; any other detail
                // type plays when a video URL is present and falls back to the detail screen when
                // it is empty, so getVideoUrl must not return null here.
                if (detailType == 1) {
                    intent = new Intent();
                    intent.setClass(getActivity(), ShopDetailActivityV2.class);
                    intent.putExtra("contentid", resultItem.getContentId());
                }else {
                    if(resultItem.getVideoUrl().length()>0) {
                        intent = com.zalveno.qdguanghan.player.PlayInfoFactory.getInstance().createPlayIntent(getActivity(), resultItem.getContentId(), resultItem.getName().toString(), ItemType.fromString(type), 0, new com.zalveno.qdguanghan.DeviceInfo(getActivity()).getDeviceType(), 0, "", "", "");
                    }else {
                        intent = new Intent();
                        intent.setClass(getActivity(), ShopDetailActivityV2.class);
                        intent.putExtra("contentid", resultItem.getContentId());
                    }
                }
                getActivity().startActivity(intent);
            } else {
                // Unknown types only log and show a toast; execution still goes on to the history
                // save below.
                Log.w("SearchResultFrag", "ResultOnclickListener 未处理类型： "
                        + type);
                Toast.makeText(getActivity(), "出错了 >_< , 试试别的吧 .",
                        Toast.LENGTH_SHORT).show();
            }

            // 保存历史记录
            HistoryRecord historyRecord = HistoryRecord.fromSearch(
                    "history",
                    resultItem);
            // fromSearch may return null, in which case nothing is saved.
            if(historyRecord != null){
                RecordRepository.saveRecord(getActivity(), historyRecord);
            }
        }
    }

    /**
     * 按预设数据跳转，无法跳转时交给播放接口处理
     */
    private void playSearchItem(PlayPreset preset, SearchData ri) {
        // A null preset leaves nothing to launch, so the user is told and nothing else happens.
        if (preset == null) {
            Toast.makeText(getActivity(), "获取数据失败，无法播放",
                    Toast.LENGTH_LONG).show();
            return;
        }
        boolean launchSuc;
        // First tries to launch from the preset's launch info as JSON; only when that returns
        // false does ContentLauncher get the item's id, type, name and the same launch info.
        launchSuc = IntentLauncher.launchFromJson(
                getActivity(),
                preset.getContent().getLaunchInfo()
                        .toString());
        if (!launchSuc) {
            net.wellenia.util.ContentLauncher.launch(getActivity(),
                    ri.getContentId(),
                    ri.getType(),
                    ri.getName().toString(),
                    preset.getContent().getLaunchInfo().toString());
        }
    }

    /**
     * 设置关键字
     */
    private void setKeyword(String tag) {
        // The keyword is replaced only when it differs, so repeated calls with the same tag change
        // nothing.
        if (currentKeyword == null || !currentKeyword.equals(tag)) {
            currentKeyword = tag;
        }
    }

    /**
     * 显示结果列表
     */
    private void showResults(List<SearchData> results) {
        // Null and empty lists both go to the empty state, which also notifies the operator.
        if (results == null || results.isEmpty()) {
            showNoData();
            return;
        }

        emptyHintView.setVisibility(View.GONE);
        resultAdapter.setItems(results);
        resultAdapter.notifyDataSetChanged();
        resultGrid.setVisibility(View.VISIBLE);

        // 暂时禁止获取焦点，1秒后恢复
        resultGrid.setFocusable(false);
        resultGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultGrid.setFocusable(true);
            }
        }, 1000);
    }

    private void applySearchData(SearchResultStore results, String tag) {
        searchData = results;
        // Grid and hint are hidden and focus reset first, so a keyword without results never
        // leaves the previous list on screen; results must be non-null because getResults is
        // called on it.
        resultGrid.setVisibility(View.GONE);
        resultGrid.resetFocus();
        emptyHintView.setVisibility(View.GONE);

        // 展示结果
        currentKeyword = null;
        if (results.getResults(tag) != null
                && !results.getResults(tag).isEmpty()) {
            currentKeyword = tag;
            showResults(results.getResults(tag));
        }
        // 没有数据展示
        else {
            showNoData();
        }
    }

    /**
     * 设置Adapter
     */
    private void setupAdapter() {
        // One click listener serves every item view; it reads the item from each view's tag.
        final ResultClickListener listener = new ResultClickListener();
        resultAdapter = new GenericGridAdapter<SearchData>();
        resultGrid.setAdapter(resultAdapter);

        resultGrid.setFocusHighlightDrawable(R.drawable.small_jiaodian);
        resultGrid.setFocusMovingDuration(200);

        // ItemView setter
        resultAdapter.setViewFactory(new ItemViewFactory<SearchData>() {
            @Override
            public View getView(int position, SearchData item, View convertView, ViewGroup parent) {
                // Rows are inflated once and then reused; tag, listener, name, poster and price
                // are bound again on every call, so a recycled row always shows the current item.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_search_result, null);
                }
                View rootView = convertView;
                LinearLayout resultLinL = (LinearLayout) rootView
                        .findViewById(R.id.item_search_result);
                resultLinL.setTag(item);
                resultLinL.setOnClickListener(listener);

                TextView nameTv = (TextView) rootView
                        .findViewById(R.id.item_search_result_name_tv);

                nameTv.setText(item.getName());

                ImageView posterImg = (ImageView) rootView
                        .findViewById(R.id.item_search_result_poster);
                // Glide loads the poster into the reused ImageView, using the row's context.
                Glide.with(rootView.getContext())
                        .load(item.getImageUrl())
                        .into(posterImg);

                TextView priceTv = (TextView) rootView.findViewById(R.id.item_search_result_price_tv);

                priceTv.setText("\uffe5"+item.getPrice());
                return convertView;
            }
        });
    }

    private void showNoData() {
        emptyHintView.setVisibility(View.VISIBLE);
        // -1 tells the host that no results are shown; operator comes from onAttach, so this needs
        // the fragment attached.
        operator.onResultCountChanged(-1);
    }

    /**
     * 重置关键字
     */
    public void reloadResults() {

        setKeyword("222");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement SearchOperator; any other activity fails here with
            // a message naming it.
            operator = (SearchOperator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SearchOperator");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with this fragment as callback, so protocol responses arrive in
        // onProtocolSucceed and the failure handlers; onDestroy cancels it.
        dataRequest = new ProtocolRequester(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.layout_fragment_search_result, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataRequest.cancel();
    }

    public void updateSearchData(SearchResultStore results, String tag) {
        // Clears the remembered focused view, which belongs to the previous result set.
        focusedView = null;
        applySearchData(results, tag);
    }

    public void requestGridFocus() {
        // Focus is requested only while the grid is visible, which is when a non-empty list is
        // shown.
        if (resultGrid.getVisibility() == View.VISIBLE) {
            resultGrid.requestFocus();
        }
    }

    @Override
    public void onProtocolSucceed(ProtocolResult protocolResult) {
        // The response data must be a PlayPreset and the protocol's tag the SearchData for the
        // item, or these casts throw.
        PlayPreset preset = (PlayPreset) protocolResult
                .getData();
        SearchData ri = (SearchData) ((BaseProtocol) protocolResult)
                .getTag();
        playSearchItem(preset, ri);
    }

    @Override
    public void onProtocolFailed(ProtocolResult errResult) {
        // Both failure paths show the same message and launch nothing.
        Toast.makeText(getActivity(), "获取数据失败，无法播放",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onHttpFailed(ProtocolResult errResult) {
        Toast.makeText(getActivity(), "获取数据失败，无法播放",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by the host activity; onResultCountChanged receives -1 when no results are
     * shown.
     */
    public interface SearchOperator {
        void onResultCountChanged(int count);
    }

}
