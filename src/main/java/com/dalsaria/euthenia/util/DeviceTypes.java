package com.dalsaria.euthenia.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceTypes {

    private DeviceTypes() {
    }

    public static String getDeviceType(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) ? "tv" : "mobile";
    }
}
