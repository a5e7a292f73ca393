package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;

public class ShopProduct {
    private ProductDetail.ProductInfo info;
    private ArrayList<RecommendItem> recommendations = new ArrayList<RecommendItem>();

    public ProductDetail.ProductInfo getInfo() {
        return info;
    }

    public ArrayList<RecommendItem> getRecommendations() {
        return recommendations;
    }
}
