/*
 * Collects search hits into lists keyed by the string form of an ItemType, then builds a combined
 * list under the key "222". search clears the map on a background thread and then, on the main
 * thread, requests one page of up to 50 hits. The reply goes to the caller's ProtocolRequester and
 * reaches this store only through appendResponse. appendResponse converts each item to SearchData,
 * files it by type and rebuilds the combined list, and getResults reads any list by key.
 */
package com.zalveno.qdguanghan.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.service.model.SearchResult;
import com.zalveno.appbase.protocol.service.model.SearchResult.Item;
import com.zalveno.appbase.protocol.service.request.SearchContentProtocol;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.data.SearchData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultStore {
    /**
     * Maps a type key to its hits. The keys are ItemType strings plus "222" for the merged list.
     */
    private Map<String, List<SearchData>> resultsByType = new HashMap<String, List<SearchData>>();

    private void clearResults() {
        resultsByType.clear();
    }

    /**
     * Files one hit under its type and sets its display category label. SHOW and NEWS hits join
     * the VIDEO list. APP hits are labeled installed or online by checking the device at
     * classification time. Any other type is only logged and dropped.
     */
    private void classifyResult(SearchData searchData) {
        String type = searchData.getType();
        List<SearchData> typeInfo = null;

        if (String.valueOf(ItemType.MOVIE).equals(type)) {
            typeInfo = resultsByType.get(String.valueOf(ItemType.MOVIE));
            // The first hit of a type creates its list, and later hits reuse it, so two MOVIE hits
            // end up in one list of two.
            if (typeInfo == null) {
                typeInfo = new ArrayList<SearchData>();
            }
            searchData.setCategory("电影");
            typeInfo.add(searchData);
            resultsByType.put(String.valueOf(ItemType.MOVIE), typeInfo);
        } else if (String.valueOf(ItemType.TV).equals(type)) {
            typeInfo = resultsByType.get(String.valueOf(ItemType.TV));
            if (typeInfo == null) {
                typeInfo = new ArrayList<SearchData>();
            }
            searchData.setCategory("电视剧");
            typeInfo.add(searchData);
            resultsByType.put(String.valueOf(ItemType.TV), typeInfo);
        } else if (String.valueOf(ItemType.VIDEO).equals(type)
                || String.valueOf(ItemType.SHOW).equals(type)
                || String.valueOf(ItemType.NEWS).equals(type)) {
            typeInfo = resultsByType.get(String.valueOf(ItemType.VIDEO));
            if (typeInfo == null) {
                typeInfo = new ArrayList<SearchData>();
            }
            searchData.setCategory("视频");
            typeInfo.add(searchData);
            resultsByType.put(String.valueOf(ItemType.VIDEO), typeInfo);
        } else if (String.valueOf(ItemType.SHOP).equals(type)) {
            typeInfo = resultsByType.get(String.valueOf(ItemType.SHOP));
            if (typeInfo == null) {
                typeInfo = new ArrayList<SearchData>();
            }
            searchData.setCategory("购物");
            typeInfo.add(searchData);
            resultsByType.put(String.valueOf(ItemType.SHOP), typeInfo);
        } else if (String.valueOf(ItemType.APP).equals(type)) {
            typeInfo = resultsByType.get(String.valueOf(ItemType.APP));
            if (typeInfo == null) {
                typeInfo = new ArrayList<SearchData>();
            }
            searchData.setCategory(searchData.isInstalled() ? "已安装" : "在线应用");
            typeInfo.add(searchData);
            resultsByType.put(String.valueOf(ItemType.APP), typeInfo);
        } else {
            Log.w("SearchDataaManager", "classifySearchResults() unknow type: " + type);
        }
    }

    /**
     * Rebuilds the combined list in a fixed order: movies, TV, video, shopping, the "333" list,
     * then apps, skipping absent or empty groups. Because it is rebuilt from the type lists each
     * time, pages appended later show up grouped by type, not in arrival order.
     */
    private void mergeAllResults() {
        List<SearchData> results = new ArrayList<SearchData>();

        List<SearchData> movieInfo = resultsByType.get(String.valueOf(ItemType.MOVIE));
        if (movieInfo != null && !movieInfo.isEmpty()) {
            results.addAll(movieInfo);
        }

        List<SearchData> tvInfo = resultsByType.get(String.valueOf(ItemType.TV));
        if (tvInfo != null && !tvInfo.isEmpty()) {
            results.addAll(tvInfo);
        }

        List<SearchData> videoInfo = resultsByType.get(String.valueOf(ItemType.VIDEO));
        if (videoInfo != null && !videoInfo.isEmpty()) {
            results.addAll(videoInfo);
        }

        List<SearchData> shopInfo = resultsByType.get(String.valueOf(ItemType.SHOP));
        if (shopInfo != null && !shopInfo.isEmpty()) {
            results.addAll(shopInfo);
        }

        // "333" holds locally installed apps
        List<SearchData> localAppInfo = resultsByType.get("333");
        if (localAppInfo != null && !localAppInfo.isEmpty()) {
            results.addAll(localAppInfo);
        }

        List<SearchData> appInfo = resultsByType.get(String.valueOf(ItemType.APP));
        if (appInfo != null && !appInfo.isEmpty()) {
            results.addAll(appInfo);
        }

        // "222" holds all results merged in display order
        resultsByType.put("222", results);
    }

    /**
     * The page size is fixed at 50 hits per request. The reply goes to callback, not to this
     * store.
     */
    private void requestSearch(Context context, ProtocolRequester callback, String keywords, int page) {
        new SearchContentProtocol(context, AppConfig.getInstance())
                .setKeyword(keywords)
                .setPage(page)
                .setPageSize(50)
                .execute(callback);
    }

    /**
     * A null response or an empty item list changes nothing, not even the combined list.
     */
    private void addResults(SearchResult response) {
        if (response == null) {
            return;
        }

        ArrayList<Item> items = response.getItems();

        if (items == null || items.isEmpty()) {
            return;
        }

        for (Item item : items) {
            SearchData data = new SearchData();
            data.setContentId(item.getId());
            data.setName(item.getName());
            data.setType(item.getType());
            data.setPackageName(item.getPackageName());
            data.setUpdateTime(item.getUpdateTime());
            data.setImageUrl(item.getImageUrl());
            data.setCategoryCode(item.getCategoryCode());
            data.setDescription(item.getDescription());
            data.setState(item.getState());
            data.setPrice(item.getPrice());
            classifyResult(data);
        }

        mergeAllResults();
    }

    public List<SearchData> getResults(String type) {
        return resultsByType.get(type);
    }

    /**
     * Earlier results are gone before the new request goes out, because the request is sent only
     * in onPostExecute, after doInBackground has emptied the map.
     */
    public void search(final Context context, final ProtocolRequester callback, final String keywords, final int page) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                clearResults();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                requestSearch(context, callback, keywords, page);
            }

        }.execute();
    }

    /**
     * Adds a page without clearing earlier ones, so successive pages accumulate until the next
     * search.
     */
    public void appendResponse(SearchResult response) {
        addResults(response);
    }
}
