package com.zalveno.appbase.updater;

public class UpdateInfo {
    private String description;
    private boolean forced;
    private String downloadUrl;

    public String getDescription() {
        return description;
    }

    public boolean isForced() {
        return forced;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
