/*
 * Links installed Android packages with the local search index. It launches an app by package
 * name, reports whether a package is installed, and adds or removes SearchData rows for installed
 * apps. addInstalledApp reads the label and last update time from PackageManager and passes them
 * to saveInstalledApp. That method stores a row typed "333" under the local-app category taken
 * from AppConfig.
 */
package com.zalveno.qdguanghan.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.data.SearchData;

import net.wellenia.util.PackageUtils;
import net.wellenia.util.TextConverter;

public class LocalAppManager {
    private final String createdFlagKey = "ISCREATE";
    private final String localAppType = "localApp";

    /**
     * Starts the package's launcher intent. A null intent is ignored, and any exception is logged
     * as a warning instead of being thrown.
     */
    public static void launchApp(Context context, String packageName) {

        try {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.w("LocalAppManager", "应用未安装...");
        }

    }

    private void saveInstalledApp(CharSequence label, String packageName, long lastUpdated,
                                  int categoryCode) {
        SearchData item = new SearchData();
        item.setName(label.toString());
        item.setCategory(AppConfig.getInstance().getLocalAppCategory());
        item.setType("333");
        item.setPackageName(packageName);
        // The stored keyword is the label passed through TextConverter.convert twice, each call
        // taking the previous call's output.
        item.setKeyword(TextConverter.convert(TextConverter.convert(label.toString())));
        item.setUpdateTime(String.valueOf(lastUpdated));
        item.setCategoryCode(categoryCode);

        SearchData.save(item);
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppInstalled(String packageName) {
        // Uses the application-wide Wellenia instance as the context, so callers need no context
        // of their own.
        return PackageUtils.isInstalled(Wellenia.getInstance(),packageName);
    }

    public void addInstalledApp(Context context, String packageName, int categoryCode) {
        CharSequence label = null;
        long lastUpdated = 0;
        // If the package is unknown, either lookup throws NameNotFoundException and nothing is
        // saved.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            label = pm.getApplicationLabel(applicationInfo);

            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            lastUpdated = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        saveInstalledApp(label, packageName, lastUpdated, categoryCode);
    }

    public void removeInstalledApp(String packageName) {
        // Delegates removal to SearchData.deleteByPackageName, keyed only by package name.
        SearchData.deleteByPackageName(packageName);
    }

}
