package com.dalsaria.euthenia.core.base.database.entity;

/**
 * 已安装应用信息
 */
public class AppInfoEntity {
    private final String appName;
    private final String version;
    private final String packageName;

    public AppInfoEntity(String appName, String version, String packageName) {
        this.appName = appName;
        this.version = version;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public String getPackageName() {
        return packageName;
    }
}
