package com.zalveno.appbase.protocol.api.task;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RootMenuData;
import com.zalveno.qdguanghan.AppConfig;

public class RootMenuTask extends BaseProtocol<RootMenuData> {

    public RootMenuTask(Context context, AppConfig config) {
        super(context, config, "menu/root", RootMenuData.class);
    }
}
