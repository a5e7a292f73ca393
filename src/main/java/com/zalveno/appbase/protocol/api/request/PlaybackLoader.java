package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.qdguanghan.AppConfig;

public class PlaybackLoader extends BaseProtocol<Void> {

    public PlaybackLoader(Context context, AppConfig config) {
        super(context, config, "play/info", null);
    }
}
