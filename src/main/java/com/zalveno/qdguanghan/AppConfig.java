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
import com.zalveno.utils.AppUtils;

/**
 * 应用配置：渠道、标识与服务器地址。服务器地址取自设置 server_url，渠道取自设置 channel（默认 CHANNEL_JYG）；
 * 设置是同名的字符串资源，启动时可用同名系统属性改写。
 */
public class AppConfig {

    public static final String SERVER_URL = "server_url";
    public static final String CHANNEL = "channel";

    private static AppConfig instance;


    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            Application app = ActivityThread.currentApplication();
            int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
            value = id == 0 ? null : app.getString(id);
        }
        return value;
    }

    public Channel getChannel() {
        String channel = setting(CHANNEL);
        return channel == null ? Channel.CHANNEL_JYG : Channel.valueOf(channel);
    }

    public String getChannelId() {
        return getChannel().name().substring("CHANNEL_".length()).toLowerCase();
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
        return AppUtils.getMacAddr();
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

    public String getBaseUrl() {
        String url = setting(SERVER_URL);
        if (url == null) {
            throw new IllegalStateException("setting " + SERVER_URL + " missing");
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
