package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;

import java.util.List;

public interface MonitorRepository {
    void insertAll(List<ClickRecord> records);

    void deleteByPlacementId(long placementId);

    void deleteByAdId(long adId);
}
