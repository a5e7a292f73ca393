package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.data.SaleDetailData;
import com.zalveno.qdguanghan.AppConfig;

public class GetSaleDetail extends BaseProtocol<SaleDetailData> {

    public GetSaleDetail(Context context, AppConfig config) {
        super(context, config, "sale/detail", SaleDetailData.class);
    }

    public GetSaleDetail withContentId(String contentId) {
        param("contentId", contentId);
        return this;
    }
}
