package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.PlayResponse;
import com.zalveno.qdguanghan.AppConfig;

public class PlayRequester extends BaseProtocol<PlayResponse> {

    public PlayRequester(Context context, AppConfig config) {
        super(context, config, "play/info", PlayResponse.class);
    }
}
