// Stand-in for Baidu mobile statistics' StatService (com.baidu.mobstat): records nothing beyond a log line.
package com.baidu.mobstat;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setForTv(Context context, boolean tv) {
        Log.d(TAG, "setForTv " + tv);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.d(TAG, "onEventStart " + eventId + " " + label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.d(TAG, "onEventEnd " + eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "onEventDuration " + eventId + " " + label + " " + milliseconds);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onResume(Fragment fragment) {
        Log.d(TAG, "onResume " + fragment);
    }

    public static void onPause(Fragment fragment) {
        Log.d(TAG, "onPause " + fragment);
    }
}
