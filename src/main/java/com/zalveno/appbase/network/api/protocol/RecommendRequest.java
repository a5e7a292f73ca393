package com.zalveno.appbase.network.api.protocol;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendResult;
import com.zalveno.qdguanghan.AppConfig;

public class RecommendRequest extends BaseProtocol<RecommendResult> {

    public RecommendRequest(Context context, AppConfig config) {
        super(context, config, "recommend", RecommendResult.class);
    }

    public RecommendRequest setTypes(String types) {
        param("types", types);
        return this;
    }
}
