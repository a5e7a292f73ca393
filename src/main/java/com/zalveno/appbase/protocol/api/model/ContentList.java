package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;

public class ContentList {
    private ArrayList<ContentItem> contents = new ArrayList<ContentItem>();

    public ArrayList<ContentItem> getContents() {
        return contents;
    }

    public static class ContentItem extends RecommendList.RecommendItem {
        private ProductDetail.ProductInfo.Promotions promotions = new ProductDetail.ProductInfo.Promotions();

        public ProductDetail.ProductInfo.Promotions getPromotions() {
            return promotions;
        }
    }
}
