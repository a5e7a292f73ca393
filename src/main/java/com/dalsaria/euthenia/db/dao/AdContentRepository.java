package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.AdEntity;

import java.util.List;

public interface AdContentRepository {
    AdEntity queryFirst(String[] columns, String selection, String[] args, String orderBy);

    void insertAll(List<AdEntity> entities);

    void deleteByAdid(long adid);

    void updateFileMd5(String uuid, String md5);
}
