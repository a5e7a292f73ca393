package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;

/**
 * 频次控制
 */
public interface DownloadDao {
    void insert(DownloadRecord record);

    void insert(DownloadRecord[] records);

    void removeByKey(Long adid);

    void updateFreqControlCount(Long placementId);
}
