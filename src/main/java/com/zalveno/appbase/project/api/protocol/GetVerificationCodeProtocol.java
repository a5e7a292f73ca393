package com.zalveno.appbase.project.api.protocol;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class GetVerificationCodeProtocol extends BaseProtocol<Void> {

    public GetVerificationCodeProtocol(Context context, AppConfig config) {
        super(context, config, "user/code", null);
    }

    public GetVerificationCodeProtocol setMobileNumber(String mobileNumber) {
        param("mobileNumber", mobileNumber);
        return this;
    }
}
