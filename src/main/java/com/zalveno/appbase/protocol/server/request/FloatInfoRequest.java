package com.zalveno.appbase.protocol.server.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.server.model.FloatInfoList;
import com.zalveno.qdguanghan.AppConfig;

public class FloatInfoRequest extends BaseProtocol<FloatInfoList> {

    public FloatInfoRequest(Context context, AppConfig config) {
        super(context, config, "ad/float", FloatInfoList.class);
    }
}
