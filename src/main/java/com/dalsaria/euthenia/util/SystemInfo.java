package com.dalsaria.euthenia.util;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备的 CPU、内存、存储信息
 */
public final class SystemInfo {

    private static String cpu = "";
    private static String memory = "";

    private SystemInfo() {
    }

    /**
     * 重新读取 /proc 下的 CPU 型号和内存总量
     */
    public static void refresh() {
        String hardware = readField("/proc/cpuinfo", "Hardware");
        cpu = hardware != null ? hardware : String.valueOf(readField("/proc/cpuinfo", "model name"));
        memory = String.valueOf(readField("/proc/meminfo", "MemTotal"));
    }

    private static String readField(String file, String name) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    public static String getCpu() {
        return cpu;
    }

    public static String getMemory() {
        return memory;
    }

    /**
     * 内部存储总字节数
     */
    public static String getStorage(Context context) {
        try {
            return String.valueOf(new StatFs(context.getFilesDir().getAbsolutePath()).getTotalBytes());
        } catch (Throwable t) {
            return "";
        }
    }
}
