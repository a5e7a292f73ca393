package com.zalveno.appbase.project.api.data;

public class ReportMobileAndContentResult {
    private boolean success;
    private String contentId;

    public boolean isSuccess() {
        return success;
    }

    public String getContentId() {
        return contentId;
    }
}
