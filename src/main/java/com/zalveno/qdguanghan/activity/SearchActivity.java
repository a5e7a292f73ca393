/*
 * Runs an as-you-type search page that switches between a recommendation fragment and a result
 * fragment placed in one container. Each text change in SearchInputLayout goes through textWatcher
 * to search. search records the current keyword, shows progress and asks SearchResultStore to
 * query through requestHandler. resultCallback then appends responses that match the current
 * keyword to that store and shows the result fragment. An empty keyword or the search key switches
 * back to recommendations. Back, up and down keys act differently depending on which fragment is
 * visible.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.service.model.SearchResult;
import com.zalveno.appbase.protocol.service.request.SearchContentProtocol;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.SearchResultStore;
import com.zalveno.qdguanghan.fragment.SearchRecommendFragment;
import com.zalveno.qdguanghan.fragment.SearchResultFragment;
import com.zalveno.qdguanghan.ui.ImeBoard;
import com.zalveno.qdguanghan.ui.SearchInputLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements SearchResultFragment.SearchOperator {

    /**
     * Created in onCreate with resultCallback, so every search response arrives in that callback.
     */
    private ProtocolRequester requestHandler;

    // 当前的搜索词，返回结果的搜索词与之不同时丢弃该结果
    private volatile String keyword = null;

    /**
     * Sent with each query. It starts at 1, becomes 0 when a hot word is picked, and takes the
     * IME's value in onSearchTypeChanged.
     */
    private int searchType = 1;
    private SearchInputLayout searchInput;
    // 显示搜索结果的控件
    private SearchResultFragment keywordFragment;
    private LinearLayout progressBar;

    // 过度使用的fragment，就是那一块推荐内容
    private SearchRecommendFragment resultFragment;
    // 搜索结果数据
    private SearchResultStore searchRequest;


    // 完成搜索请求之后，展示搜索的结果
    private void showResult() {
        // A response can arrive after the page has started finishing; in that case no fragment
        // transaction is attempted.
        if (isFinishing()) {
            return;
        }
        // 隐藏搜索进度
        hideProgress();
        // 显示搜索的推荐需要隐藏
        getFragmentManager().beginTransaction().hide(resultFragment).commitAllowingStateLoss();
        // 显示搜索结果
        getFragmentManager().beginTransaction().show(keywordFragment).commitAllowingStateLoss();
        // 更新数据
        keywordFragment.updateSearchData(searchRequest, "222");
    }

    // 输入变化前隐藏进度
    private void resetProgress() {
        hideProgress();
    }

    // 展示搜索的进度条
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    // 隐藏搜索进度
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // 切回推荐内容
    private void showSearchFragment() {
        // This only acts while the recommendations are hidden, so repeated empty keywords or
        // search-key presses do not repeat the transactions.
        if (!resultFragment.isVisible()) {
            keywordFragment.reloadResults();
            getFragmentManager().beginTransaction().hide(keywordFragment).commit();
            getFragmentManager().beginTransaction().show(resultFragment).commit();
            onTypeChanged(-1);
        }
    }

    // 当前不处理传入的Intent
    private void handleIntent(Intent intent) {
    }

    private void setupLifecycleHelper() {
        searchInput = (SearchInputLayout) findViewById(R.id.search_input_layout);
        searchInput.setTextWatcher(textWatcher);
        searchInput.setDVBImeCallback(imeCallback);

        progressBar = (LinearLayout) findViewById(R.id.search_activity_progressBar);

        // Both fragments are added to the same container and the result fragment is hidden
        // straight away, so the page opens on the recommendations.
        resultFragment = new SearchRecommendFragment();
        // A hot word click goes through selectKeyword, which writes the word into the input
        // instead of calling search directly.
        resultFragment.setHotwordClickListener(new KeywordClickListener());
        getFragmentManager().beginTransaction()
                .add(R.id.dvd_search_activity_frag_continer, resultFragment)
                .commit();

        keywordFragment = new SearchResultFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.dvd_search_activity_frag_continer, keywordFragment)
                .commit();
        getFragmentManager().beginTransaction().hide(keywordFragment).commit();
    }

    // 发起搜索
    private void search(String keyword) {
        // The keyword is stored before the empty check, so an empty input also replaces it, and
        // resultCallback then drops any response still pending for an older keyword.
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            Log.w(TAG, " getSearchResult() keyWord is empty");
            showSearchFragment();
            return;
        }

        showProgress();

        TongJi.onEvent(this, "search", keyword);
        // The store sends the request, and its response reaches resultCallback through
        // requestHandler.
        searchRequest.search(getBaseContext(), requestHandler, keyword, searchType);
    }

    // 当前不做处理
    private void onTypeChanged(final int type) {
    }

    // 依据名字进行搜索
    private void selectKeyword(CharSequence searchStr) {
        if (!TextUtils.isEmpty(searchStr)) {
            // The type is set to 0 before the text changes, so any query triggered by the new text
            // uses that type.
            searchType = 0;
            searchInput.setSearchString(searchStr);
        } else {
            Log.w(TAG, " selectedKeywordSearch() keyword is empty");
        }
    }


    /**
     * 以下为listener 程序
     */

    //完成客户的搜索结果请求之后的统一逻辑
    private ProtocolCallback resultCallback = new ProtocolCallback() {
        @Override
        public void onProtocolSucceed(ProtocolResult result) {
            if (result instanceof SearchContentProtocol) {
                // A response is used only when its keyword equals the latest one typed. For
                // example, after typing "a" then "ab", a late response for "a" is ignored.
                if (keyword.equals(((SearchContentProtocol) result).getKeyword())) {

                    SearchResult data = ((SearchContentProtocol) result).getData();
                    // 将返回的数据追加到末尾
                    searchRequest.appendResponse(data);
                    showResult();
                }
            }
        }

        @Override
        public void onProtocolFailed(ProtocolResult result) {
            if (result instanceof SearchContentProtocol) {
                Log.w(TAG, "SearchContentList onProtocolFailed");
                // Failures call showResult without the keyword check, so the progress bar is
                // hidden and the result fragment shows whatever the store already holds.
                showResult();
            }
        }

        @Override
        public void onHttpFailed(ProtocolResult result) {
            if (result instanceof SearchContentProtocol) {
                Log.w(TAG, "SearchContentList http failed");
                showResult();
            }
        }
    };


    // 搜索点击的逻辑，并进行搜索
    private class KeywordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectKeyword(((TextView) v).getText());
        }
    }

    // 输入变化时发起搜索
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Before every edit the result fragment reloads and the progress bar is hidden, so a
            // search from the previous text does not leave the spinner showing.
            keywordFragment.reloadResults();
            resetProgress();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit triggers a search, including deleting down to empty, which switches back
            // to the recommendations.
            search(s.toString());
        }
    };

    /**
     * Declared after the anonymous classes that use it; as a static constant it is already set
     * when they run.
     */
    private static final String TAG = "SearchActivity";


    // 结果数量变化的回调
    @Override
    public void onResultCountChanged(int count) {
        // Count changes are passed on to onTypeChanged, which currently does nothing with them.
        onTypeChanged(count);
    }

    // 获得当前的页面
    @Override protected String getPageName() {
        return "SearchActivity";
    }

    // 显示当前的页面
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UI style 1 selects an alternative layout; both layouts must provide the ids looked up in
        // setupLifecycleHelper.
        if( AppConfig.getInstance().getUiStyle() == 1 ){
            setContentView(R.layout.activity_search1);
        }else {
            setContentView(R.layout.activity_search);
        }
        // The request handler and store are created before setupLifecycleHelper attaches the text
        // watcher, because any text change calls search, which uses both.
        requestHandler = new ProtocolRequester(resultCallback);
        searchRequest = new SearchResultStore();
        setupLifecycleHelper();
        handleIntent(getIntent());
    }

    // 显示搜索结果时，返回键交给输入框处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode ){
            // 在不同的页面显示的内容不同
            if( keywordFragment.isVisible() ) {
                Log.d("search", "KEYCODE_BACK");
                searchInput.resetInput();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override protected void onResume() {
        super.onResume();
        TongJi.onEvent(this, "openSearch");
    }

    // 按键的逻辑处理，注意切换不同界面的情况下，需要做不同的处理
    private ImeBoard.ImeCallback imeCallback = new ImeBoard.ImeCallback() {
        @Override
        public boolean onBackKey() {
            // back
            if (resultFragment.isVisible()) { //展示推荐
                return resultFragment.handleBack();
            } else if (keywordFragment.isVisible()) {   //展示搜索结果
                return true;
            }
            return false;
        }
        @Override
        public void onDownKey() {
            // down
            if (resultFragment.isVisible()) { //展示推荐
                resultFragment.requestRecommendFocus();
            } else if (keywordFragment.isVisible()) {   //展示搜索结果
                keywordFragment.requestGridFocus();
            } else {
                Log.w(TAG, "any other frag ?");
            }
        }
        @Override
        public void onUpKey() {
            // up
            if (resultFragment.isVisible()) {
                resultFragment.requestRecommendFocus();
            } else if (keywordFragment.isVisible()) {
                // Up from the result grid returns focus to the input, while down moves focus into
                // the grid.
                searchInput.requestFocus();
            } else {
                Log.w(TAG, "any other frag ?");
            }
        }
        @Override
        public void onSearchTypeChanged(String lastString, int type) {
            // Only the type is stored here; it takes effect on the next call to search.
            searchType = type;
        }
        // The search key starts no query, because queries already follow text changes; it only
        // switches back to the recommendations.
        @Override
        public void onSearchKey() {
            // search
            showSearchFragment();
        }
    };

}
