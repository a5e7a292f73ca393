package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.AppConfig;

public class SubjectRequest extends BaseProtocol<RecommendList> {

    public SubjectRequest(Context context, AppConfig config) {
        super(context, config, "menu/contents", RecommendList.class);
    }

    public SubjectRequest setMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public SubjectRequest useCache(boolean cacheEnabled) {
        setShouldCache(cacheEnabled);
        return this;
    }

    public SubjectRequest setPageSize(int pageSize) {
        param("pageSize", pageSize);
        return this;
    }
}
