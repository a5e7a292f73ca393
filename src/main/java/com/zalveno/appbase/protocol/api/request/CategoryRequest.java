package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.qdguanghan.AppConfig;

public class CategoryRequest extends BaseProtocol<CategoryData> {

    public CategoryRequest(Context context, AppConfig config) {
        super(context, config, "menu/tree", CategoryData.class);
    }

    public CategoryRequest setMenuId(String menuId) {
        param("menuId", menuId);
        return this;
    }

    public CategoryRequest setType(String type) {
        param("type", type);
        return this;
    }

    public CategoryRequest setMode(String mode) {
        param("mode", mode);
        return this;
    }
}
