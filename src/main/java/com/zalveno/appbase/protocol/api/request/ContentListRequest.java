package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.qdguanghan.AppConfig;

/**
 * 栏目内容的分页请求。getData() 始终是同一个列表：第 0 页替换其中的内容，之后各页追加在后；失败时保留已载入的各页
 */
public class ContentListRequest extends BaseProtocol<RecommendList> {

    private int pageSize = 20;
    private int pageIndex;
    private int total;
    private final RecommendList pages = new RecommendList() {
        @Override
        public int getTotalCount() {
            return total;
        }
    };

    public ContentListRequest(Context context, AppConfig config) {
        super(context, config, "menu/contents", RecommendList.class);
        super.onData(pages);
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
        return total;
    }

    public void reset() {
        pages.getItems().clear();
        total = 0;
        setPageIndex(0);
    }

    @Override
    protected void onData(RecommendList page) {
        if (pageIndex == 0) {
            pages.getItems().clear();
        }
        pages.getItems().addAll(page.getItems());
        total = page.getTotalCount();
    }

    @Override
    protected void onFailure(ErrorInfo error) {
    }
}
