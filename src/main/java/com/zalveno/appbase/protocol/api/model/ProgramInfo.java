package com.zalveno.appbase.protocol.api.model;

public class ProgramInfo {
    private RecommendList.RecommendItem.Extra extra = new RecommendList.RecommendItem.Extra();

    public RecommendList.RecommendItem.Extra getExtra() {
        return extra;
    }
}
