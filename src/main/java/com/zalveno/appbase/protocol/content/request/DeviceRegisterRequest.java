package com.zalveno.appbase.protocol.content.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.content.model.DeviceInfo;
import com.zalveno.qdguanghan.AppConfig;

public class DeviceRegisterRequest extends BaseProtocol<DeviceInfo> {

    public DeviceRegisterRequest(Context context, AppConfig config) {
        super(context, config, "device/register", DeviceInfo.class);
    }
}
