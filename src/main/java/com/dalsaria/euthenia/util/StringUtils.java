package com.dalsaria.euthenia.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 去掉首尾空白，没有协议头时补 http://
     */
    public static String formatUrl(String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }
}
