package com.dalsaria.euthenia.core.data.db.entity;

/**
 * 位置（location 表的一行）
 */
public class LocationRecord {
    private Long id;
    private Double lat;
    private Double lng;

    public Long getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public void setLatitude(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLongitude(Double lng) {
        this.lng = lng;
    }
}
