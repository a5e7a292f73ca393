package com.zalveno.appbase.protocol.service.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.service.model.SearchResult;
import com.zalveno.qdguanghan.AppConfig;

public class SearchContentProtocol extends BaseProtocol<SearchResult> {

    public SearchContentProtocol(Context context, AppConfig config) {
        super(context, config, "search", SearchResult.class);
    }

    public SearchContentProtocol setKeyword(String keyword) {
        param("keyword", keyword);
        return this;
    }

    public SearchContentProtocol setPage(int page) {
        param("page", page);
        return this;
    }

    public SearchContentProtocol setPageSize(int pageSize) {
        param("pageSize", pageSize);
        return this;
    }

    public String getKeyword() {
        return getParam("keyword");
    }
}
