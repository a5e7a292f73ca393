package com.zalveno.appbase.protocol.content.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.content.model.AppConfigInfo;
import com.zalveno.qdguanghan.AppConfig;

public class AppConfigRequest extends BaseProtocol<AppConfigInfo> {

    public AppConfigRequest(Context context, AppConfig config) {
        super(context, config, "app/config", AppConfigInfo.class);
    }
}
