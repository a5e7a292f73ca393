package com.zalveno.appbase.protocol.upgrade.config;

import android.content.Context;

/**
 * 升级检查的参数：应用标识、渠道、定制号与检查地址
 */
public class UpgradeConfig {

    private final AppInfoProvider appInfo;
    private String channelCode;
    private String customId;
    private String url;

    public UpgradeConfig(Context context, AppInfoProvider appInfo) {
        this.appInfo = appInfo;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AppInfoProvider getAppInfo() {
        return appInfo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCustomId() {
        return customId;
    }

    public String getUrl() {
        return url;
    }
}
