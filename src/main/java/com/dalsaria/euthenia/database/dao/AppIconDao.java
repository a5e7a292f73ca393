/*
 * Stores one app icon row per host package in the app_icon table, keyed by from_package_name. New
 * rows are stamped with this app's package from DalsariaAdManager instead of the entity's own
 * value, while updates touch only the icon url and md5, so the package key never changes.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.db.dao.AppIconRepository;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

public class AppIconDao extends BaseDao<AppIconEntity> implements AppIconRepository {

    @Override
    protected String getTableName() {
        return "app_icon";
    }

    protected ContentValues toContentValues(AppIconEntity entity) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", entity.getAppIconUrl());
        values.put("app_icon_md5", entity.getAppIconMd5());
        values.put("from_package_name", DalsariaAdManager.getInstance().getPackageName());
        return values;
    }

    protected ContentValues toUpdateValues(AppIconEntity entity) {
        ContentValues values = new ContentValues();
        values.put("app_icon_url", entity.getAppIconUrl());
        values.put("app_icon_md5", entity.getAppIconMd5());
        return values;
    }

    protected ContentValues toKeyValues(AppIconEntity entity) {
        ContentValues values = new ContentValues();
        // The key comes from the entity, so it must hold the same package that toContentValues
        // wrote for it to match that row.
        values.put("from_package_name", entity.getFromPackageName());
        return values;
    }

    protected AppIconEntity toEntity(Cursor cursor) {
        return CursorMapper.parseAppIconRecord(cursor);
    }
}
