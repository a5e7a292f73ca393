/*
 * Deprecated entry point that wraps the ad manager behind a lazily created process-wide singleton.
 * The first getInstance call stores the application context and runs SdkBootstrap.initialize once.
 * init then forwards the app id and key to DalsariaAdManager with that stored context.
 */
package com.db.android.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

@SuppressWarnings("unused")
@Deprecated
@SuppressLint("NewApi")
public final class AdSystem {
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private static volatile AdSystem instance;

    private AdSystem(Context context) {
        // Keeps the application context rather than the caller's context, so the static instance
        // does not hold on to an activity.
        this.context = context.getApplicationContext();
        SdkBootstrap.initialize();
    }

    /**
     * Double-checked creation on AdSystem.class, which lets the constructor, and with it the
     * bootstrap, run only for the first caller. The context passed on later calls is ignored.
     */
    public static AdSystem getInstance(final Context c) {
        if (instance == null) {
            synchronized (AdSystem.class) {
                if (instance == null) {
                    instance = new AdSystem(c);
                }
            }
        }
        return instance;
    }

    public static void setTimeout(final int timeout) {

    }

    public static void setBackgroundTransparent(final boolean transparent) {

    }

    public static void setLogState(final boolean logState) {
    }

    public static void setBlocKeyEvent(final boolean blocKey) {
    }

    public static void setClearFoucus(final boolean clear) {
    }

    public void init(String appId, String apiKey) {
        // The fourth argument is always an empty string here.
        DalsariaAdManager.init(context, appId, apiKey, "");
    }
}
