package com.dalsaria.euthenia.core.data.db.entity;

import com.dalsaria.euthenia.database.ScopeResolver;

import java.util.List;

/**
 * 广告位（ad_placement 表的一行）
 */
public class AdPackageRecord {
    private Long placementId;
    private Long adId;
    private Long pTime;
    private Long timeStamp;
    private String fromPackageName;
    private String scopePackageName;
    private Integer freqScope;
    private String adKey;
    private Integer appIconSwitch;
    private String adSign;
    private Long scheduleId;
    private Long groupId;
    private AdDisplayRecord displayRecord;
    private DownloadRecord download;
    private List<ClickRecord> clicks;
    private AppIconEntity appIconEntity;

    /**
     * 补齐入库必需的字段：范围名（主键的一部分）和 ad_key
     */
    public void prepareForSave() {
        if (scopePackageName == null) {
            String scope = ScopeResolver.scopeName(freqScope);
            scopePackageName = scope == null ? ScopeResolver.unlimitedScope : scope;
        }
        if (adKey == null) {
            adKey = "";
        }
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

    public Long getPTime() {
        return pTime;
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setExpiry(Long expiry) {
        this.timeStamp = expiry;
    }

    public String getFromPackageName() {
        return fromPackageName;
    }

    public void setFromPackageName(String fromPackageName) {
        this.fromPackageName = fromPackageName;
    }

    public String getScopePackageName() {
        return scopePackageName;
    }

    public void setScopePackageName(String scopePackageName) {
        this.scopePackageName = scopePackageName;
    }

    public Integer getFreqScope() {
        return freqScope;
    }

    public void setFreqScope(Integer freqScope) {
        this.freqScope = freqScope;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public Integer getAppIconSwitch() {
        return appIconSwitch;
    }

    public void setAppIconSwitch(Integer appIconSwitch) {
        this.appIconSwitch = appIconSwitch;
    }

    public String getAdSign() {
        return adSign;
    }

    public void setAdSign(String adSign) {
        this.adSign = adSign;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public AdDisplayRecord getDisplayRecord() {
        return displayRecord;
    }

    public void setAdDisplayRecord(AdDisplayRecord displayRecord) {
        this.displayRecord = displayRecord;
    }

    public DownloadRecord getDownload() {
        return download;
    }

    public void setDownloadRecord(DownloadRecord download) {
        this.download = download;
    }

    public List<ClickRecord> getClicks() {
        return clicks;
    }

    public void setClickRecords(List<ClickRecord> clicks) {
        this.clicks = clicks;
    }

    public void setAppIconEntity(AppIconEntity appIconEntity) {
        this.appIconEntity = appIconEntity;
    }
}
