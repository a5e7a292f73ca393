package com.zalveno.appbase.protocol.area.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.area.model.AreaInfo;
import com.zalveno.qdguanghan.AppConfig;

public class FallbackRequest extends BaseProtocol<AreaInfo> {

    public FallbackRequest(Context context) {
        super(context, AppConfig.getInstance(), "area", AreaInfo.class);
    }
}
