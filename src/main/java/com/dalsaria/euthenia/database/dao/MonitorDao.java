/*
 * Keeps ClickRecord entries in the monitor table, each holding a placement id, ad id, click URL
 * and view URL under a uuid key. Besides the BaseDao mappings, it offers two bulk deletes, one by
 * placement id and one by ad id, that remove every matching row.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.MonitorRepository;
import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.util.log.Logger;

public class MonitorDao extends BaseDao<ClickRecord> implements MonitorRepository {

    private static final String TAG = "i";

    protected MonitorDao() {
    }

    @Override protected String getTableName() {
        return "monitor";
    }

    @Override protected ContentValues toUpdateValues(ClickRecord monitor) {
        // The update writes all payload columns but not uuid, keeping the key stable.
        final ContentValues values = new ContentValues();
        values.put("placement_id", monitor.getPlacementId());
        values.put("ad_id", monitor.getAdId());
        values.put("click_url", monitor.getClickUrl());
        values.put("view_url", monitor.getViewUrl());
        return values;
    }

    @Override protected ContentValues toContentValues(ClickRecord monitor) {
        // The insert adds uuid to the same payload columns that updates write.
        final ContentValues values = new ContentValues();
        values.put("uuid", monitor.getUuid());
        values.put("placement_id", monitor.getPlacementId());
        values.put("ad_id", monitor.getAdId());
        values.put("click_url", monitor.getClickUrl());
        values.put("view_url", monitor.getViewUrl());
        return values;
    }

    @Override
    protected ContentValues toKeyValues(ClickRecord key) {
        // Rows are matched by uuid only.
        final ContentValues values = new ContentValues();
        values.put("uuid", key.getUuid());
        return values;
    }

    @Override
    protected ClickRecord toEntity(Cursor cursor) {
        return CursorMapper.parseClickRecord(cursor);
    }

    @Override public void deleteByPlacementId(long placementId) {
        // The id is bound as a string argument instead of being concatenated into the clause.
        String[] whereArgs = new String[] { String.valueOf(placementId) };
        try {
            // Errors are logged and swallowed, so a failed delete looks the same to the caller as
            // one that matched no rows.
            deleteRows("placement_id = ?", whereArgs);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }

    @Override public void deleteByAdId(long adId) {
        String[] whereArgs = new String[] { String.valueOf(adId) };
        try {
            // This matches the ad_id column, so it removes every click record for the ad across
            // all placements.
            deleteRows("ad_id = ?", whereArgs);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }
}
