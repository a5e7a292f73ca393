package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.PackageStatus;
import com.zalveno.qdguanghan.AppConfig;

public class PackageStatusRequest extends BaseProtocol<Void> {

    public PackageStatusRequest(Context context, AppConfig config) {
        super(context, config, "app/status", null);
    }

    public PackageStatusRequest setStatus(String appId, PackageStatus.Status status) {
        param("appId", appId);
        param("status", status);
        return this;
    }
}
