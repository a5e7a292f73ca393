/*
 * Static device and app queries: formatting timestamps, reading system properties to size the heap
 * and detect hardware, picking a network MAC, reading the package version, and deciding from
 * channel and chip properties whether small-screen playback is possible. No state is kept between
 * calls. Each method reads AppConfig, AppManager or the package manager afresh.
 */
package com.zalveno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Throwing here blocks instantiation even through reflection, so only the static methods are
     * usable.
     */
    private AppUtils() {
        throw new IllegalStateException("AppUtils class");
    }

    /**
     * |将毫秒时间转为日期时间字符串
     */
    public static String getDateTimeFromMillisecond(Long mils) {
        // Formats in the default time zone and locale. mils is unboxed for the Date, so it must
        // not be null. A fresh SimpleDateFormat per call avoids sharing that non-thread-safe
        // class.
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String date = sdf.format(new Date(mils));
        return date;
    }

    /**
     * |获取当前内存大小
     */
    public static int getHeapSize() {
        int heapsize = 0;
        try {
            String heapStr = AppManager.getSystemProperty("dalvik.vm.heapsize");
            // The property normally carries an "m" suffix, so "256m" becomes "256" and parses to
            // 256. Any non-digit left over, or any exception, leaves the result at 0.
            heapStr = heapStr.replaceAll("m", "");
            boolean isNumber = TextUtils.isDigitsOnly(heapStr);
            if (isNumber) {
                heapsize = Integer.parseInt(heapStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heapsize;
    }
    /**
     * |获取mac地址
     */
    public static String getMacAddr() {
        // Tries eth0, then wlan0, then the default interface, stopping at the first non-empty
        // value. Colons are stripped from each result.
        String mac = NetworkUtils.getMacAddress("eth0");
        mac = mac.replaceAll(":", "");
        if (TextUtils.isEmpty(mac)) {
            mac = NetworkUtils.getMacAddress("wlan0");
            mac = mac.replaceAll(":", "");
        }

        if (TextUtils.isEmpty(mac)) {
            mac = NetworkUtils.getMacAddress(null);
            mac = mac.replaceAll(":", "");
        }
        return mac;
    }
    /**
     * |获取版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * |获取版本名称
     */
    public static String getVersionName(Context context) {
        // Stays empty if the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionName = versionName.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * |是否 amlogic 芯片
     */
    public static boolean isAmlogic() {
        String hardware = AppManager.getSystemProperty("ro.boot.hardware");
        // Case-sensitive substring match on the boot hardware property.
        return hardware.contains("amlogic");
    }
    /**
     * |是否 Android 4.2 的版本
     */
    public static boolean isAndroid42() {
        return Build.VERSION.SDK_INT == 17;
    }

    /**
     * |是否 huan 渠道版本
     */
    public static boolean isHuan() {
        // True when either the platform string matches or the channel is the matching enum
        // constant. Both values come from the AppConfig singleton.
        return (AppConfig.getInstance().getPlatform().equals("huan") || (AppConfig.getInstance().getChannel() == Channel.CHANNEL_HUAN_CH));
    }

    /**
     * |是否支持小屏播放，SHARP 渠道下 hi3751 芯片不支持
     */
    public static boolean supportSmallScreen() {
        boolean result = true;
        Channel channel = AppConfig.getInstance().getChannel();
        // Only the one listed channel checks chip properties, and every other channel yields true.
        // Inside that case the two property checks are independent, so a match on either the chip
        // name or the hardware name turns small-screen playback off.
        switch (channel) {
            case CHANNEL_SHARP:
                String chip = AppManager.getSystemProperty("ro.board.chip.name");
                if (!TextUtils.isEmpty(chip) && chip.contains("hi3751v600")) {
                    result = false;
                }
                String hardware = AppManager.getSystemProperty("ro.hardware");
                if (!TextUtils.isEmpty(hardware) && hardware.contains("hi3751")) {
                    result = false;
                }
                break;
            default:
                result = true;
        }


        return result;
    }

    /**
     * |是否为 p212 产品的 amlogic 设备
     */
    public static boolean supportTextureSmallScreen() {
        String product = AppManager.getSystemProperty("ro.build.product");
        String hardware = AppManager.getSystemProperty("ro.boot.hardware");

        // Both must hold: the build product and the boot hardware property must each contain their
        // substring.
        return  product.contains("p212") && hardware.contains("amlogic");
    }
}
