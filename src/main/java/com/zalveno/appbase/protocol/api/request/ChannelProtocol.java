package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ChannelData;
import com.zalveno.qdguanghan.AppConfig;

public class ChannelProtocol extends BaseProtocol<ChannelData> {

    public ChannelProtocol(Context context, AppConfig config) {
        super(context, config, "channel", ChannelData.class);
    }
}
