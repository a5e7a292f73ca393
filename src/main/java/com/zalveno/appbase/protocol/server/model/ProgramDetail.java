package com.zalveno.appbase.protocol.server.model;

import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;

public class ProgramDetail {
    private ProductDetail.ProductInfo productInfo;
    private ArrayList<RecommendItem> recommendItems = new ArrayList<RecommendItem>();

    public ProductDetail.ProductInfo getProductInfo() {
        return productInfo;
    }

    public ArrayList<RecommendItem> getRecommendItems() {
        return recommendItems;
    }
}
