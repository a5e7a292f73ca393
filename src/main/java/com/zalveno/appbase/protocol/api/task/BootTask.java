package com.zalveno.appbase.protocol.api.task;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.BootData;
import com.zalveno.qdguanghan.AppConfig;

public class BootTask extends BaseProtocol<BootData> {

    public BootTask(Context context, AppConfig config) {
        super(context, config, "boot", BootData.class);
    }
}
