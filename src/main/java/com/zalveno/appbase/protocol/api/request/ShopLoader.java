package com.zalveno.appbase.protocol.api.request;

import android.content.Context;

import com.zalveno.appbase.protocol.BaseProtocol;
import com.zalveno.appbase.protocol.api.model.ShopProduct;
import com.zalveno.qdguanghan.AppConfig;

public class ShopLoader extends BaseProtocol<ShopProduct> {

    public ShopLoader(Context context, AppConfig config) {
        super(context, config, "shop/product", ShopProduct.class);
    }

    public ShopLoader setProductId(String productId) {
        param("productId", productId);
        return this;
    }
}
