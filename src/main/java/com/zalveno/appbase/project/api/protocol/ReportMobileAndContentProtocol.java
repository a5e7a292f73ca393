package com.zalveno.appbase.project.api.protocol;

import android.content.Context;

import com.zalveno.appbase.project.api.data.ReportMobileAndContentResult;
import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class ReportMobileAndContentProtocol extends BaseProtocol<ReportMobileAndContentResult> {

    public ReportMobileAndContentProtocol(Context context, AppConfig config) {
        super(context, config, "user/report", ReportMobileAndContentResult.class);
    }

    public ReportMobileAndContentProtocol setContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }

    public ReportMobileAndContentProtocol setMobileNumber(String mobileNumber) {
        param("mobileNumber", mobileNumber);
        return this;
    }
}
