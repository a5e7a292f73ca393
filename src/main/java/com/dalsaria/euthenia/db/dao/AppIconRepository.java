package com.dalsaria.euthenia.db.dao;

import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;

public interface AppIconRepository {
    void insert(AppIconEntity entity);
}
