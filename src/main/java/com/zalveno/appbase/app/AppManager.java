package com.zalveno.appbase.app;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalveno.appbase.activity.AppBaseActivity;

public final class AppManager {

    private static PackageListener packageListener;
    private static BroadcastReceiver packageReceiver;

    private AppManager() {
    }

    /**
     * 应用安装、卸载、更新时回调 listener
     */
    public static synchronized void setPackageListener(PackageListener listener) {
        packageListener = listener;
        if (packageReceiver == null) {
            packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PackageListener l = packageListener;
                    if (l == null || intent.getData() == null) {
                        return;
                    }
                    String pkg = intent.getData().getSchemeSpecificPart();
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                        l.onPackageReplaced(intent, pkg);
                    } else if (replacing) {
                        return;
                    } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                        l.onPackageInstalled(intent, pkg);
                    } else {
                        l.onPackageRemoved(intent, pkg);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            ActivityThread.currentApplication().registerReceiver(packageReceiver, filter);
        }
    }

    public static void handleHomeKey() {
        AppBaseActivity.exitApp();
    }

    public static String getSystemProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
