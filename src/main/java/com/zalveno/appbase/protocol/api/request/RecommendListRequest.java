package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.AppConfig;

public class RecommendListRequest extends BaseProtocol<RecommendList> {

    public RecommendListRequest(Context context, AppConfig config) {
        super(context, config, "content/recommend", RecommendList.class);
    }

    public RecommendListRequest setUseCache(boolean cacheEnabled) {
        setShouldCache(cacheEnabled);
        return this;
    }

    public RecommendListRequest setContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }

    public RecommendListRequest setLinkId(String linkId) {
        param("linkId", linkId);
        return this;
    }

    public RecommendListRequest setPageSize(int pageSize) {
        param("pageSize", pageSize);
        return this;
    }

    public RecommendListRequest setPageIndex(int pageIndex) {
        param("pageIndex", pageIndex);
        return this;
    }

    public String getLinkId() {
        return getParam("linkId");
    }
}
