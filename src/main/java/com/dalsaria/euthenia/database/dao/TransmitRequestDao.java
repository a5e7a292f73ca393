/*
 * Stores TriggerRecord entries in the transmit_request table, keyed by uuid. Each entry covers the
 * ad key and id, placement, display time, duration, retry count, trigger state, result URL, close
 * date, source, position, sign and frequency settings. Insert writes uuid plus seventeen payload
 * columns, and update writes the same seventeen without uuid. removeExpired purges rows whose
 * close date has passed.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.TransmitRequestRepository;
import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.util.log.Logger;

public class TransmitRequestDao extends BaseDao<TriggerRecord> implements TransmitRequestRepository {

    private static final String TAG = "j";

    protected TransmitRequestDao() {
    }

    @Override protected String getTableName() {
        return "transmit_request";
    }

    @Override protected ContentValues toUpdateValues(TriggerRecord transmit) {
        // This must list the same columns as toContentValues minus uuid. A column added to only
        // one of them would be stored on insert but never refreshed by updates, or the reverse.
        final ContentValues values = new ContentValues();
        values.put("ad_key", transmit.getAdKey());
        values.put("app_version", transmit.getAppVersion());
        values.put("display_time", transmit.getDisplayTime());
        values.put("duration", transmit.getDuration());
        values.put("placement_id", transmit.getPlacementId());
        values.put("retry_count", transmit.getRetryCount());
        values.put("package_name", transmit.getPackageName());
        values.put("is_triggered", transmit.getTriggered());
        values.put("result_url", transmit.getResultUrl());
        values.put("close_date", transmit.getCloseDate());
        values.put("ad_from", transmit.getAdFrom());
        values.put("freq_type", transmit.getFreqType());
        values.put("daily_freq", transmit.getDailyFreq());
        values.put("total_freq", transmit.getTotalFreq());
        values.put("ad_position", transmit.getAdPosition());
        values.put("ad_sign", transmit.getAdSign());
        values.put("ad_id", transmit.getAdId());
        return values;
    }

    @Override protected ContentValues toContentValues(TriggerRecord transmit) {
        final ContentValues values = new ContentValues();
        // uuid is written only on insert and serves as the row key for later updates and lookups.
        values.put("uuid", transmit.getUuid());
        values.put("ad_key", transmit.getAdKey());
        values.put("app_version", transmit.getAppVersion());
        values.put("display_time", transmit.getDisplayTime());
        values.put("duration", transmit.getDuration());
        values.put("placement_id", transmit.getPlacementId());
        values.put("retry_count", transmit.getRetryCount());
        values.put("package_name", transmit.getPackageName());
        values.put("is_triggered", transmit.getTriggered());
        values.put("result_url", transmit.getResultUrl());
        values.put("close_date", transmit.getCloseDate());
        values.put("ad_from", transmit.getAdFrom());
        values.put("freq_type", transmit.getFreqType());
        values.put("daily_freq", transmit.getDailyFreq());
        values.put("total_freq", transmit.getTotalFreq());
        values.put("ad_position", transmit.getAdPosition());
        values.put("ad_sign", transmit.getAdSign());
        values.put("ad_id", transmit.getAdId());
        return values;
    }

    @Override protected ContentValues toKeyValues(TriggerRecord key) {
        // Rows are matched by uuid only.
        final ContentValues values = new ContentValues();
        values.put("uuid", key.getUuid());
        return values;
    }

    @Override protected TriggerRecord toEntity(Cursor cursor) {
        return CursorMapper.parseTriggerRecord(cursor);
    }

    @Override
    public void removeExpired() {
        // close_date is compared with the current time in epoch milliseconds, so it must be stored
        // in the same unit. Example: a close_date of 1000 against a current time of 2000 is
        // deleted, while a close_date of 3000 stays.
        final long currentTime = System.currentTimeMillis();
        // The value is a long concatenated into the clause, so no bind arguments are needed; rows
        // with a null close_date compare as unknown in SQL and are never deleted.
        String where = "close_date < " + currentTime;
        try {
            deleteRows(where, (String[]) null);
        } catch (Throwable e) {
            // Failures are logged and swallowed, so expired rows may remain until a later call
            // succeeds.
            Logger.logError(TAG, e);
        }
    }
}
