package com.dalsaria.euthenia.manager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dalsaria.euthenia.config.ConfigFetcher;
import com.dalsaria.euthenia.devicereport.DeviceInfoReporter;
import com.dalsaria.euthenia.thread.pool.AsyncCallback;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.euthenia.ui.video.AdContainer;
import com.dalsaria.euthenia.util.log.Logger;

/**
 * SDK 入口：初始化，创建广告容器
 */
public final class DalsariaAdManager {

    private static final String TAG = "DalsariaAdManager";

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private volatile Context applicationContext;

    private DalsariaAdManager() {
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存应用上下文，向广告服务查询 SDK 开关；开启时上报设备与应用信息
     */
    public static void init(Context context, String appKey, String appSecret, String channel) {
        INSTANCE.applicationContext = context.getApplicationContext();
        new ConfigFetcher().fetch(channel, appKey, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sdkOn) {
                if (sdkOn) {
                    new DeviceInfoReporter().reportDeviceInfo();
                    com.dalsaria.euthenia.core.ad.report.device.DeviceInfoReporter reporter =
                            new com.dalsaria.euthenia.core.ad.report.device.DeviceInfoReporter();
                    reporter.uploadDeviceInfo();
                    reporter.uploadAppInfo();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.logError(TAG, throwable);
            }
        });
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getPackageName() {
        return applicationContext == null ? null : applicationContext.getPackageName();
    }

    /**
     * 开屏广告容器，铺满并覆盖在 activity 上
     */
    public IAdContainer createSplashAdContainer(Activity activity) {
        AdContainer container = new AdContainer(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
