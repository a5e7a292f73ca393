package com.zalveno.appbase.protocol.api.task;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.AppWhiteBlackListData;
import com.zalveno.qdguanghan.AppConfig;

public class AppWhiteBlackListTask extends BaseProtocol<AppWhiteBlackListData> {

    public AppWhiteBlackListTask(Context context, AppConfig config) {
        super(context, config, "app/whitelist", AppWhiteBlackListData.class);
    }
}
