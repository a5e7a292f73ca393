package com.dalsaria.euthenia.core.data.db.entity;

import com.dalsaria.euthenia.database.ScopeResolver;

/**
 * 频次控制（freq_control 表的一行）
 */
public class DownloadRecord {
    private Long adId;
    private String scopePackageName;
    private Integer freqScope;
    private Integer dailyFreq;
    private Integer dailyFreqCount;
    private Long dailyFreqTime;
    private Integer totalFreq;
    private Integer totalFreqCount;
    private String appPackage;
    private String appVersion;
    private String downloadUrl;

    /**
     * 补齐主键中的范围名
     */
    public void normalize() {
        if (scopePackageName == null) {
            String scope = ScopeResolver.scopeName(freqScope);
            scopePackageName = scope == null ? ScopeResolver.unlimitedScope : scope;
        }
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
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

    public Integer getDailyFreq() {
        return dailyFreq;
    }

    public int getDailyFreq(int defaultValue) {
        return dailyFreq == null ? defaultValue : dailyFreq;
    }

    public void setDailyFreq(Integer dailyFreq) {
        this.dailyFreq = dailyFreq;
    }

    public Integer getDailyFreqCount() {
        return dailyFreqCount;
    }

    public int getDailyFreqCount(int defaultValue) {
        return dailyFreqCount == null ? defaultValue : dailyFreqCount;
    }

    public void setDailyFreqCount(Integer dailyFreqCount) {
        this.dailyFreqCount = dailyFreqCount;
    }

    public Long getDailyFreqTime() {
        return dailyFreqTime;
    }

    public long getDailyFreqTime(long defaultValue) {
        return dailyFreqTime == null ? defaultValue : dailyFreqTime;
    }

    public void setDailyFreqTime(Long dailyFreqTime) {
        this.dailyFreqTime = dailyFreqTime;
    }

    public Integer getTotalFreq() {
        return totalFreq;
    }

    public int getTotalFreq(int defaultValue) {
        return totalFreq == null ? defaultValue : totalFreq;
    }

    public void setTotalFreq(Integer totalFreq) {
        this.totalFreq = totalFreq;
    }

    public Integer getTotalFreqCount() {
        return totalFreqCount;
    }

    public int getTotalFreqCount(int defaultValue) {
        return totalFreqCount == null ? defaultValue : totalFreqCount;
    }

    public void setTotalFreqCount(Integer totalFreqCount) {
        this.totalFreqCount = totalFreqCount;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
