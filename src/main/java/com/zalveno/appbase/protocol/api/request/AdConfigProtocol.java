package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.AdConfigData;
import com.zalveno.qdguanghan.AppConfig;

public class AdConfigProtocol extends BaseProtocol<AdConfigData> {

    public AdConfigProtocol(Context context, AppConfig config) {
        super(context, config, "ad/config", AdConfigData.class);
    }
}
