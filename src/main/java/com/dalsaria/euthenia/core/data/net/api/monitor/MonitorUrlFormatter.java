package com.dalsaria.euthenia.core.data.net.api.monitor;

public final class MonitorUrlFormatter {

    private MonitorUrlFormatter() {
    }

    /**
     * 监测地址原样使用
     */
    public static String format(String url, Long placementId) {
        return url;
    }
}
