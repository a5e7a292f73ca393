package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.qdguanghan.AppConfig;

public class ContentDetailRequest extends BaseProtocol<ProductDetail> {

    public ContentDetailRequest(Context context, AppConfig config) {
        super(context, config, "content/detail", ProductDetail.class);
    }

    public ContentDetailRequest withContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }
}
