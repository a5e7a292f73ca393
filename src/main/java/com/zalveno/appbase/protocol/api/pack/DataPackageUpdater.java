package com.zalveno.appbase.protocol.api.pack;

import android.content.Context;

import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.AppConfig;

/**
 * 数据包更新器。本应用不读取数据包，只在启动、停止时记录状态。
 */
public class DataPackageUpdater {

    private static final DataPackageUpdater INSTANCE = new DataPackageUpdater();

    private Context context;
    private AppConfig config;

    public static DataPackageUpdater getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void start() {
        Logger.info("DataPackageUpdater", "start " + context.getPackageName() + " @ " + config.getBaseUrl());
    }

    public void stop() {
        Logger.info("DataPackageUpdater", "stop");
    }
}
