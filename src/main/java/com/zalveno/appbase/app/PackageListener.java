package com.zalveno.appbase.app;

import android.content.Intent;

public interface PackageListener {

    void onPackageInstalled(Intent intent, String packageName);

    void onPackageRemoved(Intent intent, String packageName);

    void onPackageReplaced(Intent intent, String packageName);
}
