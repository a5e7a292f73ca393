package com.zalveno.appbase.protocol.base.config;

/**
 * 当前选择的城市（省|市|区）
 */
public final class CityConfig {
    private static String city;

    private CityConfig() {
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        CityConfig.city = city;
    }
}
