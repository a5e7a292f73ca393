package net.wellenia.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static WeakReference<Activity> current;

    public static void attach(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    public static void detach() {
        current = null;
    }
}
