package com.dalsaria.euthenia.core.data.db.entity;

import java.util.List;

/**
 * 广告（advertisement 表的一行）
 */
public class AdDisplayRecord {
    private Long adId;
    private Integer adType;
    private Integer adPosition;
    private String settlement;
    private Integer seconds;
    private Long openDate;
    private Long closeDate;
    private Integer clickable;
    private String clickParams;
    private Integer isShowAd;
    private Integer adFrom;
    private Integer skipTime;
    private String url;
    private List<AdEntity> adFiles;
    private Integer displayFlag;
    private String name;
    private Long advertiserId;
    private int adTagHide;

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    /**
     * 素材类型，见 {@link MaterialType}
     */
    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    /**
     * 投放位置，见 {@link com.dalsaria.euthenia.ad.display.AdType}
     */
    public Integer getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(Integer adPosition) {
        this.adPosition = adPosition;
    }

    public String getSettlement() {
        return settlement;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public Integer getSeconds() {
        return seconds;
    }

    public int getSeconds(int defaultValue) {
        return seconds == null ? defaultValue : seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }

    public Long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(Long openDate) {
        this.openDate = openDate;
    }

    public Long getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Long closeDate) {
        this.closeDate = closeDate;
    }

    public Integer getClickable() {
        return clickable;
    }

    public void setClickable(Integer clickable) {
        this.clickable = clickable;
    }

    public boolean isJumpEnabled(boolean defaultValue) {
        return clickable == null ? defaultValue : clickable == 1;
    }

    public String getClickParams() {
        return clickParams;
    }

    public void setClickParams(String clickParams) {
        this.clickParams = clickParams;
    }

    public Integer getIsShowAd() {
        return isShowAd;
    }

    public void setShowAd(Integer isShowAd) {
        this.isShowAd = isShowAd;
    }

    public Integer getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }

    public Integer getSkipTime() {
        return skipTime;
    }

    public int getSkipTime(int defaultValue) {
        return skipTime == null ? defaultValue : skipTime;
    }

    public void setSkipTime(Integer skipTime) {
        this.skipTime = skipTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<AdEntity> getAdFiles() {
        return adFiles;
    }

    public void setAdEntities(List<AdEntity> adFiles) {
        this.adFiles = adFiles;
    }

    public Integer getDisplayFlag() {
        return displayFlag;
    }

    public String getName() {
        return name;
    }

    public Long getAdvertiserId() {
        return advertiserId;
    }

    public int getAdTagHide() {
        return adTagHide;
    }
}
