package com.zalveno.appbase.protocol.shop.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.AppConfig;

public class RecommendListProtocol extends BaseProtocol<RecommendList> {

    public RecommendListProtocol(Context context, AppConfig config) {
        super(context, config, "menu/contents", RecommendList.class);
    }

    public RecommendListProtocol setMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public RecommendListProtocol setCacheEnabled(boolean cacheEnabled) {
        setShouldCache(cacheEnabled);
        return this;
    }

    public RecommendListProtocol setPageSize(int pageSize) {
        param("pageSize", pageSize);
        return this;
    }
}
