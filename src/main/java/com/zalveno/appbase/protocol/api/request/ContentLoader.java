package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ContentList;
import com.zalveno.qdguanghan.AppConfig;

public class ContentLoader extends BaseProtocol<ContentList> {

    public ContentLoader(Context context, AppConfig config) {
        super(context, config, "content/list", ContentList.class);
    }

    public ContentLoader setIds(String[] ids) {
        param("ids", ids);
        return this;
    }
}
