package com.zalveno.appbase.protocol.shop.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.qdguanghan.AppConfig;

public class LimitedMenuProtocol extends BaseProtocol<CategoryData> {

    public LimitedMenuProtocol(Context context, AppConfig config) {
        super(context, config, "menu/children", CategoryData.class);
    }

    public LimitedMenuProtocol setMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public LimitedMenuProtocol setCacheEnabled(boolean cacheEnabled) {
        setShouldCache(cacheEnabled);
        return this;
    }
}
