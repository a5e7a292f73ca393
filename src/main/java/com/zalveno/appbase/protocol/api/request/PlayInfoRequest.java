package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.PlayInfo;
import com.zalveno.qdguanghan.AppConfig;

public class PlayInfoRequest extends BaseProtocol<PlayInfo> {

    public PlayInfoRequest(Context context, AppConfig config) {
        super(context, config, "play/info", PlayInfo.class);
    }
}
