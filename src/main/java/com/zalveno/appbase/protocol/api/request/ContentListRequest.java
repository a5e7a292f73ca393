package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.qdguanghan.AppConfig;

/**
 * 栏目内容的分页请求：第 0 页替换已有数据，之后各页追加在后；失败时保留已载入的各页
 */
public class ContentListRequest extends BaseProtocol<RecommendList> {

    private int pageSize = 20;
    private int pageIndex;

    public ContentListRequest(Context context, AppConfig config) {
        super(context, config, "menu/contents", RecommendList.class);
        setPageIndex(0);
        setPageSize(pageSize);
    }

    public ContentListRequest setMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public ContentListRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        param("pageSize", pageSize);
        return this;
    }

    public ContentListRequest setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        param("pageIndex", pageIndex);
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return getData() == null ? 0 : getData().getTotalCount();
    }

    public void reset() {
        clearData();
        setPageIndex(0);
    }

    @Override
    protected void onData(RecommendList page) {
        RecommendList loaded = getData();
        if (pageIndex > 0 && loaded != null) {
            page.getItems().addAll(0, loaded.getItems());
        }
        super.onData(page);
    }

    @Override
    protected void onFailure(ErrorInfo error) {
    }
}
