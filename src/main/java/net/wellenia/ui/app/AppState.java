package net.wellenia.ui.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages installed on the device, kept current by {@link PackageReceiver}.
 */
public class AppState {
    private final Set<String> packages = new HashSet<String>();

    public AppState(Context context) {
        load(context, true);
    }

    public synchronized void load(Context context, boolean clear) {
        if (clear) {
            packages.clear();
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
    }

    public synchronized void add(String packageName) {
        packages.add(packageName);
    }

    public synchronized void remove(String packageName) {
        packages.remove(packageName);
    }

    public synchronized boolean isInstalled(String packageName) {
        return packages.contains(packageName);
    }
}
