package com.zalveno.appbase.protocol.area.model;

/**
 * 按网络位置取得的区域信息；最近取得的城市名作为默认城市
 */
public class AreaInfo {
    private static AreaInfo current;

    private String cityName;

    public AreaInfo() {
        current = this;
    }

    public static String getDefaultCityName() {
        return current == null ? null : current.cityName;
    }
}
