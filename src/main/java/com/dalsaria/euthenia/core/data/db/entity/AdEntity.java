package com.dalsaria.euthenia.core.data.db.entity;

import java.util.UUID;

/**
 * 广告素材（ad_content 表的一行）
 */
public class AdEntity {
    private String uuid = UUID.randomUUID().toString();
    private Long adId;
    private String adMediaUrl;
    private String md5;
    private String fileMd5;
    private String converUrl;
    private String converMd5;
    private String m3u8Url;
    private Integer adType;
    private Long closeTime;
    private Integer materialByte;
    private Integer adFrom;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getAdMediaUrl() {
        return adMediaUrl;
    }

    public void setAdMediaUrl(String adMediaUrl) {
        this.adMediaUrl = adMediaUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getConverUrl() {
        return converUrl;
    }

    public void setConverUrl(String converUrl) {
        this.converUrl = converUrl;
    }

    public String getConverMd5() {
        return converMd5;
    }

    public void setConverMd5(String converMd5) {
        this.converMd5 = converMd5;
    }

    public String getM3u8Url() {
        return m3u8Url;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public Integer getMaterialByte() {
        return materialByte;
    }

    public void setMaterialByte(Integer materialByte) {
        this.materialByte = materialByte;
    }

    public void setAdFrom(Integer adFrom) {
        this.adFrom = adFrom;
    }
}
