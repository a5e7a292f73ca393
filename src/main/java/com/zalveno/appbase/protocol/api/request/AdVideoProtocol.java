package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.AdVideoData;
import com.zalveno.qdguanghan.AppConfig;

public class AdVideoProtocol extends BaseProtocol<AdVideoData> {

    public AdVideoProtocol(Context context, AppConfig config) {
        super(context, config, "ad/video", AdVideoData.class);
    }

    public AdVideoProtocol setVideoId(String videoId) {
        param("videoId", videoId);
        return this;
    }
}
