package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.RecommendData;
import com.zalveno.qdguanghan.AppConfig;

public class SearchRecommendProtocol extends BaseProtocol<RecommendData> {

    public SearchRecommendProtocol(Context context, AppConfig config) {
        super(context, config, "search/recommend", RecommendData.class);
    }
}
