package com.zalveno.appbase.protocol.server.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.server.model.ProgramDetail;
import com.zalveno.qdguanghan.AppConfig;

public class DetailRequest extends BaseProtocol<ProgramDetail> {

    public DetailRequest(Context context, AppConfig config) {
        super(context, config, "program/detail", ProgramDetail.class);
    }

    public DetailRequest setId(String id) {
        param("id", id);
        return this;
    }
}
