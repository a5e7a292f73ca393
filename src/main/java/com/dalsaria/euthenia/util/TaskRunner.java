package com.dalsaria.euthenia.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsaria.euthenia.core.base.database.entity.AppInfoEntity;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.util.task.Callback2;

import java.util.ArrayList;

public final class TaskRunner {

    private TaskRunner() {
    }

    /**
     * 在后台线程列出已安装的应用
     */
    public static void execute(final Callback2<ArrayList<AppInfoEntity>> callback) {
        ThreadPools.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = DalsariaAdManager.getInstance().getApplicationContext().getPackageManager();
                    ArrayList<AppInfoEntity> apps = new ArrayList<>();
                    for (PackageInfo info : pm.getInstalledPackages(0)) {
                        CharSequence label = info.applicationInfo == null ? null : info.applicationInfo.loadLabel(pm);
                        apps.add(new AppInfoEntity(label == null ? info.packageName : label.toString(),
                                info.versionName, info.packageName));
                    }
                    callback.onSuccess(apps);
                } catch (Throwable t) {
                    callback.onError(t);
                }
            }
        });
    }
}
