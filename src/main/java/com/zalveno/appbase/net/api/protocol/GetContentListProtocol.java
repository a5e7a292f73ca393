package com.zalveno.appbase.net.api.protocol;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.AppConfig;

public class GetContentListProtocol extends BaseProtocol<RecommendList> {

    public GetContentListProtocol(Context context, AppConfig config) {
        super(context, config, "menu/contents", RecommendList.class);
    }

    public GetContentListProtocol withMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public GetContentListProtocol withCache(boolean cacheEnabled) {
        setShouldCache(cacheEnabled);
        return this;
    }

    public GetContentListProtocol withPageSize(int pageSize) {
        param("pageSize", pageSize);
        return this;
    }
}
