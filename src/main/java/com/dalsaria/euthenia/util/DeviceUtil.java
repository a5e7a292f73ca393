package com.dalsaria.euthenia.util;

import android.content.Context;

import java.io.File;
import java.net.NetworkInterface;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 目录下的文件，目录不存在时创建；无法创建时返回 null
     */
    public static File getFile(String dir, String name) {
        File directory = new File(dir);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return new File(directory, name);
    }

    /**
     * 有线网卡优先的 MAC 地址，取不到时为空串
     */
    public static String getMac(Context context) {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    return mac.toString();
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }
}
