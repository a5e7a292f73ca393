/*
 * Holds a RecommendList source together with an optional ItemRepository detail, a source type that
 * starts at 2, and an extra text.
 */
package com.zalveno.qdguanghan.manager;

import com.zalveno.appbase.model.BaseModel;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.protocol.api.model.RecommendList;

public class SearchEntry extends BaseModel {
    private RecommendList source;
    private int sourceType = 2;
    private ItemRepository detail;
    private String extraInfo;

    public SearchEntry(RecommendList source) {
        this.source = source;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDetail(ItemRepository detail) {
        this.detail = detail;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Falls back to an empty string while no detail is set; otherwise returns the detail's title
     * as is.
     */
    public String getTitle() {
        return detail != null ? detail.getTitle() : "";
    }

    public RecommendList getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public ItemRepository getDetail() {
        return detail;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
