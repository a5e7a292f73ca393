package com.zalveno.appbase.project.api.protocol;

import android.content.Context;

import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class GetUserInfoProtocol extends BaseProtocol<UserInfoResult> {

    public GetUserInfoProtocol(Context context, AppConfig config) {
        super(context, config, "user/info", UserInfoResult.class);
    }

    public GetUserInfoProtocol setMobileNumber(String mobileNumber) {
        param("mobileNumber", mobileNumber);
        return this;
    }
}
