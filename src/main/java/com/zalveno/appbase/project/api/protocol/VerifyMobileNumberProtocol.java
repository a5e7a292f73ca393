package com.zalveno.appbase.project.api.protocol;

import android.content.Context;

import com.zalveno.appbase.project.api.data.VerifyMobileNumberResult;
import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class VerifyMobileNumberProtocol extends BaseProtocol<VerifyMobileNumberResult> {

    public VerifyMobileNumberProtocol(Context context, AppConfig config) {
        super(context, config, "user/verify", VerifyMobileNumberResult.class);
    }

    public VerifyMobileNumberProtocol setMobileNumber(String mobileNumber) {
        param("mobileNumber", mobileNumber);
        return this;
    }

    public VerifyMobileNumberProtocol setVerificationCode(String verificationCode) {
        param("verificationCode", verificationCode);
        return this;
    }
}
