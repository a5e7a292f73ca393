package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.data.PlayUrlData;
import com.zalveno.qdguanghan.AppConfig;

public class PlayUrlRequest extends BaseProtocol<PlayUrlData> {

    public PlayUrlRequest(Context context, AppConfig config) {
        super(context, config, "play/url", PlayUrlData.class);
    }

    public PlayUrlRequest withContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }
}
