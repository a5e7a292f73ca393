package com.zalveno.appbase.protocol.api.task;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.DetailData;
import com.zalveno.qdguanghan.AppConfig;

public class DataTask extends BaseProtocol<DetailData> {

    public DataTask(Context context, AppConfig config) {
        super(context, config, "data", DetailData.class);
    }
}
