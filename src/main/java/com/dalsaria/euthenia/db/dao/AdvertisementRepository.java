package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;

import java.util.List;

public interface AdvertisementRepository {
    List<AdDisplayRecord> queryList(String[] columns, String selection, String[] args, String orderBy);

    AdDisplayRecord queryFirst(String[] columns, String selection, String[] args, String orderBy);

    void insertAll(List<AdDisplayRecord> entities);

    void deleteExpiredAds();

    int getAdPosition(long placementId);
}
