package com.zalveno.appbase.protocol.api.data;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;

public class SaleDetailData {
    private ArrayList<RecommendItem> episodes = new ArrayList<RecommendItem>();

    public ArrayList<RecommendItem> getEpisodes() {
        return episodes;
    }
}
