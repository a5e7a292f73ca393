package com.zalveno.appbase.net.api.request;

import android.content.Context;

import com.zalveno.appbase.net.api.model.PlayLinkData;
import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class PlayLinkRequest extends BaseProtocol<PlayLinkData> {

    public PlayLinkRequest(Context context, AppConfig config) {
        super(context, config, "play/url", PlayLinkData.class);
    }
}
