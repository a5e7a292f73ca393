package com.dalsaria.euthenia.util;

import android.content.Context;
import android.provider.Settings;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class DeviceIds {

    private DeviceIds() {
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
