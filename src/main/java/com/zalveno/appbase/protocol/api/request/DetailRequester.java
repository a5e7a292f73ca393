package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.DetailInfo;
import com.zalveno.qdguanghan.AppConfig;

public class DetailRequester extends BaseProtocol<DetailInfo> {

    public DetailRequester(Context context, AppConfig config) {
        super(context, config, "content/details", DetailInfo.class);
    }

    public DetailRequester setIds(String[] ids) {
        param("ids", ids);
        return this;
    }
}
