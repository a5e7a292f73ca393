package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;

public class RecommendData {
    private ArrayList<RecommendItem> recommends = new ArrayList<RecommendItem>();
    private String[] hotWords = new String[0];

    public ArrayList<RecommendItem> getRecommends() {
        return recommends;
    }

    public String[] getHotWords() {
        return hotWords;
    }
}
