package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

import java.util.List;

/**
 * 广告位
 */
public interface VideoDao {
    List<AdPackageRecord> findByAdType(AdType adType);

    void insertAll(List<AdPackageRecord> records);

    int deleteById(Long placementId);

    int deleteByIds(Long[] placementIds);

    void saveAll(List<AdPackageRecord> records);
}
