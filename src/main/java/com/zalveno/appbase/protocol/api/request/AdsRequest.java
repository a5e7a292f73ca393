package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.data.AdsData;
import com.zalveno.qdguanghan.AppConfig;

public class AdsRequest extends BaseProtocol<AdsData> {

    public AdsRequest(Context context, AppConfig config) {
        super(context, config, "ad/list", AdsData.class);
    }
}
