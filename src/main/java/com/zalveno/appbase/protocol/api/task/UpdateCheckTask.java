package com.zalveno.appbase.protocol.api.task;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.UpdateCheckData;
import com.zalveno.qdguanghan.AppConfig;

public class UpdateCheckTask extends BaseProtocol<UpdateCheckData> {

    public UpdateCheckTask(Context context, AppConfig config) {
        super(context, config, "update/switch", UpdateCheckData.class);
    }
}
