/*
 * Turns the system's close-system-dialogs broadcast into key callbacks. start() registers this
 * receiver on the constructor's Context, onReceive reads the broadcast's "reason" extra and calls
 * the matching callback method, and stop() unregisters it. Callbacks are read on each broadcast,
 * so setSystemKeyCallback can be called before or after start().
 */
package com.zalveno.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

public class SpecialKeyListener extends BroadcastReceiver {
    
    public interface SystemKeyCallback {
        void onHomeKey();
        void onRecentAppsKey();
    }

    public interface OtherKeyCallback {
        void onOtherKey(String reason);
    }
    
    private Context context;
    private SystemKeyCallback systemKeyCallback;
    private OtherKeyCallback otherKeyCallback;

    public SpecialKeyListener(Context c) {
        context = c;
    }

    /**
     * The filter holds only ACTION_CLOSE_SYSTEM_DIALOGS, so this registration delivers no other
     * action to onReceive.
     */
    public void start() {
        Log.i(SpecialKeyListener.class.getSimpleName(), "SpecialKeyListener start...");
        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this, intentFilter);
    }

    public void setSystemKeyCallback(SystemKeyCallback systemKeyCallback) {
        this.systemKeyCallback = systemKeyCallback;
    }

    public void stop() {
        Log.i(SpecialKeyListener.class.getSimpleName(), "SpecialKeyListener stop...");
        // unregisterReceiver throws when this receiver is not registered, for example on a second
        // stop() or a stop() without start(). The failure is logged instead of propagated.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            Log.e(SpecialKeyListener.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // A null or empty reason is ignored, so no callback fires.
            if (!TextUtils.isEmpty(reason)) {
                Log.i(SpecialKeyListener.class.getSimpleName(), "onReceive...reason..." + reason);
                // Matching is exact and case-sensitive. "homekey" and "recentapps" go to the
                // system callback, and any other non-empty reason goes to the other-key callback.
                // A null callback drops the event.
                switch (reason) {
                case "homekey":
                    if(null != systemKeyCallback)
                        systemKeyCallback.onHomeKey();
                    break;
                case "recentapps":
                    if(null != systemKeyCallback)
                        systemKeyCallback.onRecentAppsKey();
                    break;
                default:
                    if(null != otherKeyCallback)
                        otherKeyCallback.onOtherKey(reason);
                    break;
                }
            }
        }
    }
}
