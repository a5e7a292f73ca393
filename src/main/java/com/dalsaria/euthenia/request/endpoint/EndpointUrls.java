package com.dalsaria.euthenia.request.endpoint;

import android.text.TextUtils;

/**
 * 广告服务接口地址；服务根地址取系统属性 euthenia.ad.baseUrl
 */
public final class EndpointUrls {

    private static final String BASE_URL_KEY = "euthenia.ad.baseUrl";
    private static final String DEFAULT_BASE_URL = "https://esmapi.adserver.example/tv/m1/";

    private EndpointUrls() {
    }

    private static String url(String path) {
        return System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL) + path;
    }

    public static String getLiveRevealUrl() {
        return url("liveReveal.do");
    }

    public static String getMaterialsUrl() {
        return url("materials.do");
    }

    public static String getDoClickUrl() {
        return url("doClick.do");
    }

    public static String getSdkSwitchUrl() {
        return url("sdkSwitch.do");
    }

    public static String getDiskAuthUrl() {
        return url("diskAuth.do");
    }

    public static String getDeviceRegisterUrl() {
        return url("deviceRegister.do");
    }

    public static String getPostActivityInfoUrl() {
        return url("postActivityInfo.do");
    }

    public static String getTerminalInfoUrl() {
        return url("terminalInfo.do");
    }

    public static String getAppInfoUrl() {
        return url("appInfo.do");
    }

    /**
     * 广告自带上报地址时用它，否则用默认地址
     */
    public static String getTransmitResultUrl(String resultUrl) {
        return TextUtils.isEmpty(resultUrl) ? url("transmitResult.do") : resultUrl;
    }
}
