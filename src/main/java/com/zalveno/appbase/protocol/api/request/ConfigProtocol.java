package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.model.protocol.result.ConfigResult;
import com.zalveno.qdguanghan.AppConfig;

public class ConfigProtocol extends BaseProtocol<ConfigResult> {

    public ConfigProtocol(Context context, AppConfig config) {
        super(context, config, "config", ConfigResult.class);
    }
}
