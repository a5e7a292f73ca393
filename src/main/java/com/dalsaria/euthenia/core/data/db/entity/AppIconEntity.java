package com.dalsaria.euthenia.core.data.db.entity;

/**
 * 应用角标（app_icon 表的一行）
 */
public class AppIconEntity {
    private String fromPackageName;
    private String appIconUrl;
    private String appIconMd5;

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getAppIconMd5() {
        return appIconMd5;
    }

    public void setAppIconMd5(String appIconMd5) {
        this.appIconMd5 = appIconMd5;
    }
}
