package com.zalveno.appbase.net.api.protocol;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.qdguanghan.AppConfig;

public class GetMenuProtocol extends BaseProtocol<CategoryData> {

    public GetMenuProtocol(Context context, AppConfig config) {
        super(context, config, "menu/children", CategoryData.class);
    }

    public GetMenuProtocol withMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }
}
