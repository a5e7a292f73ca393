package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.AlbumInfo;
import com.zalveno.qdguanghan.AppConfig;

public class AlbumInfoRequest extends BaseProtocol<AlbumInfo> {

    public AlbumInfoRequest(Context context, AppConfig config) {
        super(context, config, "album", AlbumInfo.class);
    }

    public AlbumInfoRequest setContentIds(String[] contentIds) {
        param("contentIds", contentIds);
        return this;
    }
}
