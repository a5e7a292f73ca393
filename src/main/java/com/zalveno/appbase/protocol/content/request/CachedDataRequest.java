package com.zalveno.appbase.protocol.content.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.content.model.CachedData;
import com.zalveno.qdguanghan.AppConfig;

public class CachedDataRequest extends BaseProtocol<CachedData> {

    public CachedDataRequest(Context context, AppConfig config) {
        super(context, config, "app/cache", CachedData.class);
    }
}
