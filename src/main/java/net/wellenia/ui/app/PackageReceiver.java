package net.wellenia.ui.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageReceiver extends BroadcastReceiver {
    private final AppState appState;

    public PackageReceiver(Context context, AppState appState) {
        this.appState = appState;
    }

    // re-reads the installed packages, dropping the known ones first when clear
    public void update(Context context, boolean clear) {
        appState.load(context, clear);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            boolean available = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action);
            for (int i = 0; packages != null && i < packages.length; i++) {
                if (available) {
                    appState.add(packages[i]);
                } else {
                    appState.remove(packages[i]);
                }
            }
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                appState.remove(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            appState.add(packageName);
        }
    }
}
