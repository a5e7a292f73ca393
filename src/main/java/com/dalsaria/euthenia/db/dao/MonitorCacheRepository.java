package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;

public interface MonitorCacheRepository {
    int deleteItem(MonitorRecord record);

    int deleteRows(String where, String[] args);

    int updateItem(MonitorRecord record);
}
