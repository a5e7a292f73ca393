package com.dalsaria.euthenia.core.data.db.entity;

import java.util.UUID;

/**
 * 第三方监测地址（monitor 表的一行）
 */
public class ClickRecord {
    private String uuid = UUID.randomUUID().toString();
    private Long placementId;
    private Long adId;
    private String clickUrl;
    private String viewUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Long placementId) {
        this.placementId = placementId;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
