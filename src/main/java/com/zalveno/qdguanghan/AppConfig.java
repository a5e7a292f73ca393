package com.zalveno.qdguanghan;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zalveno.qdguanghan.manager.Channel;

/**
 * 应用配置：渠道、标识与服务器地址。服务器地址取自设置 server_url
 * （字符串资源 server_url，启动时可用同名系统属性改写）。
 */
public class AppConfig {

    public static final String SERVER_URL = "server_url";

    private static AppConfig instance;

    private final Channel channel = Channel.CHANNEL_JYG;
    private String baseUrl;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channel.name().substring("CHANNEL_".length()).toLowerCase();
    }

    public boolean hasSubChannel() {
        return false;
    }

    public String getSubChannel() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public String getAppName() {
        return "qdguanghan";
    }

    public String getUmengAppKey() {
        return "";
    }

    public String getUmengChannel() {
        return getChannelId();
    }

    public boolean isBaiduStatEnabled() {
        return false;
    }

    public boolean isStatisticsEnabled() {
        return false;
    }

    public String getPlatform() {
        return "android";
    }

    public int getUiStyle() {
        return 0;
    }

    public String getLocalAppCategory() {
        return "localApp";
    }

    public String getUserId() {
        return "";
    }

    public void openNetworkSettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void retry(Activity activity) {
        activity.recreate();
    }

    public synchronized String getBaseUrl() {
        String url = System.getProperty(SERVER_URL);
        if (url == null) {
            if (baseUrl == null) {
                Application app = ActivityThread.currentApplication();
                int id = app.getResources().getIdentifier(SERVER_URL, "string", app.getPackageName());
                baseUrl = app.getString(id);
            }
            url = baseUrl;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getServerUrl(String url) {
        Uri base = Uri.parse(getBaseUrl());
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority())
                .build().toString();
    }

    public String getFallbackUrl() {
        return getBaseUrl() + "/page/about.html";
    }

    public String getDefaultAdUrl() {
        return getBaseUrl() + "/page/ad.html";
    }

    public String getUpdateUrl() {
        return getBaseUrl() + "/update/info";
    }
}
