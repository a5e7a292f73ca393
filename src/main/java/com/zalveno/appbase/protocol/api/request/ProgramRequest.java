package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ProgramInfo;
import com.zalveno.qdguanghan.AppConfig;

public class ProgramRequest extends BaseProtocol<ProgramInfo> {

    public ProgramRequest(Context context, AppConfig config) {
        super(context, config, "program/play", ProgramInfo.class);
    }

    public ProgramRequest setContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }

    public ProgramRequest setSourceIndex(String sourceIndex) {
        param("sourceIndex", sourceIndex);
        return this;
    }

    public ProgramRequest setStreamId(String streamId) {
        param("streamId", streamId);
        return this;
    }

    public ProgramRequest setQuality(String quality) {
        param("quality", quality);
        return this;
    }
}
