package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.StartData;
import com.zalveno.qdguanghan.AppConfig;

public class StartProtocol extends BaseProtocol<StartData> {

    public StartProtocol(Context context, AppConfig config) {
        super(context, config, "start", StartData.class);
    }
}
