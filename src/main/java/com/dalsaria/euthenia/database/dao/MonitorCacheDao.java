/*
 * Stores MonitorRecord entries in the monitor_cache table, keyed by uuid, with the monitor value,
 * placement id, retry count and package name as payload. Insert and update map the same payload
 * columns and differ only in whether uuid is written.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.MonitorCacheRepository;
import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;

public class MonitorCacheDao extends BaseDao<MonitorRecord> implements MonitorCacheRepository {

    protected MonitorCacheDao() {
    }

    @Override protected String getTableName() {
        return "monitor_cache";
    }

    @Override protected ContentValues toUpdateValues(MonitorRecord record) {
        // uuid is left out, so an update never changes the key that located the row.
        final ContentValues values = new ContentValues();
        values.put("monitor", record.getMonitor());
        values.put("placement_id", record.getPlacementId());
        // retry_count is overwritten on every update, so the record passed in must carry the
        // current count.
        values.put("retry_count", record.getRetryCount());
        values.put("package_name", record.getPackageName());
        return values;
    }

    @Override protected ContentValues toContentValues(MonitorRecord record) {
        final ContentValues values = new ContentValues();
        values.put("uuid", record.getUuid());
        values.put("monitor", record.getMonitor());
        values.put("placement_id", record.getPlacementId());
        values.put("retry_count", record.getRetryCount());
        values.put("package_name", record.getPackageName());
        return values;
    }

    @Override protected ContentValues toKeyValues(MonitorRecord key) {
        // Rows are matched by uuid only.
        final ContentValues valuesUuid = new ContentValues();
        valuesUuid.put("uuid", key.getUuid());
        return valuesUuid;
    }

    @Override protected MonitorRecord toEntity(Cursor cursor) {
        // Converting a row to a record is delegated to CursorMapper.
        return CursorMapper.parseMonitorRecord(cursor);
    }
}
