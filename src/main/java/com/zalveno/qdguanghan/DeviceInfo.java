package com.zalveno.qdguanghan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The play rate (definition) index the user chose last, used to pick the stream and price rule of later plays.
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";
    private static final String KEY_RATE = "rate";
    private final SharedPreferences prefs;

    public DeviceInfo(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getDeviceType() {
        return prefs.getInt(KEY_RATE, 0);
    }

    public void onRateSelected(int index) {
        prefs.edit().putInt(KEY_RATE, index).apply();
    }
}
