package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;

public class RecommendResult {
    private ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();

    public ArrayList<RecommendItem> getItems() {
        return items;
    }
}
