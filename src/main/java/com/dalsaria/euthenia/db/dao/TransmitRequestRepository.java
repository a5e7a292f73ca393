package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;

import java.util.List;

public interface TransmitRequestRepository {
    int deleteItem(TriggerRecord record);

    int deleteList(List<TriggerRecord> records);

    int deleteRows(String where, String[] args);

    void removeExpired();
}
