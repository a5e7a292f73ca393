package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ConfigData;
import com.zalveno.qdguanghan.AppConfig;

public class ConfigProtocol extends BaseProtocol<ConfigData> {

    public ConfigProtocol(Context context, AppConfig config) {
        super(context, config, "config", ConfigData.class);
    }
}
