package com.dalsaria.euthenia.core.data.db.entity;

import java.util.UUID;

/**
 * 待发送的监测请求（monitor_cache 表的一行）
 */
public class MonitorRecord {
    private String uuid = UUID.randomUUID().toString();
    private Long placementId;
    private String monitor;
    private Integer retryCount;
    private String packageName;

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

    public String getMonitor() {
        return monitor;
    }

    public void setMonitor(String monitor) {
        this.monitor = monitor;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public int getRetryCount(int defaultValue) {
        return retryCount == null ? defaultValue : retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
