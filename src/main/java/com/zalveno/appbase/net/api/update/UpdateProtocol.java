package com.zalveno.appbase.net.api.update;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.upgrade.config.UpgradeConfig;
import com.zalveno.appbase.updater.UpdateInfo;
import com.zalveno.qdguanghan.AppConfig;

public class UpdateProtocol extends BaseProtocol<UpdateInfo> {

    public UpdateProtocol(Context context, AppConfig config) {
        super(context, config, "update/info", UpdateInfo.class);
    }

    public UpdateProtocol setUpgradeConfig(UpgradeConfig config) {
        param("appKey", config.getAppInfo().getAppKey());
        param("type", config.getAppInfo().getType());
        param("channelCode", config.getChannelCode());
        param("customId", config.getCustomId());
        setUrl(config.getUrl());
        return this;
    }
}
