/*
 * Persists per-ad display limits in the freq_control table and enforces them each time an ad is
 * shown. The BaseDao overrides map a DownloadRecord to columns, using adid plus scope_package_name
 * as the row key, and both insert overloads normalize records before storing them.
 * updateFreqControlCount finds the limit row through a placement's ad_placement entry and checks
 * the daily and total counters in memory. It writes the new counters back only if every enabled
 * limit still has room; otherwise an AdLimitException leaves the stored counters untouched.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.DownloadDao;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.util.TimeUtil;
import com.dalsaria.euthenia.util.log.Logger;

public class FreqControlDao extends BaseDao<DownloadRecord> implements DownloadDao {

    private static final String TAG = "f";

    protected FreqControlDao() {
    }

    @Override protected String getTableName() {
        return "freq_control";
    }

    @Override
    protected ContentValues toContentValues(DownloadRecord record) {
        // The full insert row includes the three counter columns, so a new record starts with
        // whatever counts it already carries.
        final ContentValues values = new ContentValues();
        values.put("adid", record.getAdId());
        values.put("scope_package_name", record.getScopePackageName());
        values.put("daily_freq", record.getDailyFreq());
        values.put("daily_freq_count", record.getDailyFreqCount());
        values.put("daily_freq_time", record.getDailyFreqTime());
        values.put("freq_scope", record.getFreqScope());
        values.put("total_freq", record.getTotalFreq());
        values.put("total_freq_count", record.getTotalFreqCount());
        return values;
    }

    @Override
    public void insert(DownloadRecord freqControl) {
        // The record is normalized before BaseDao stores it; the array overload below does the
        // same for each element before one bulk insert.
        freqControl.normalize();
        super.insert(freqControl);
    }

    @Override
    public void insert(DownloadRecord[] freqControls) {
        for (DownloadRecord freqControl : freqControls) {
            freqControl.normalize();
        }
        super.insert(freqControls);
    }

    @Override
    protected DownloadRecord toEntity(Cursor cursor) {
        return CursorMapper.parseFreqScopeRecord(cursor);
    }

    @Override
    protected ContentValues toKeyValues(DownloadRecord key) {
        // Rows are identified by the pair of ad id and scope package name, so one ad can hold
        // separate limits per package.
        final ContentValues values = new ContentValues();
        values.put("adid", key.getAdId());
        values.put("scope_package_name", key.getScopePackageName());
        return values;
    }

    @Override
    protected ContentValues toUpdateValues(DownloadRecord record) {
        // Updates touch only the limit settings and scope, never daily_freq_count, daily_freq_time
        // or total_freq_count, so changing a limit keeps the counts already used.
        final ContentValues values = new ContentValues();
        values.put("daily_freq", record.getDailyFreq());
        values.put("freq_scope", record.getFreqScope());
        values.put("total_freq", record.getTotalFreq());
        return values;
    }

    @Override public void removeByKey(Long adid) {
        String[] whereArgs = new String[] { String.valueOf(adid) };
        try {
            // Deletes every row for the ad id across all scope packages; any failure is logged and
            // swallowed, so callers get no signal.
            deleteRows("adid = ?", whereArgs);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }

    /**
     * Counts one more display of the ad at the given placement, throwing once its daily or total limit is reached.
     */
    @Override public void updateFreqControlCount(Long placementId) {
        // A null placement id is ignored, with no change and no exception.
        if (placementId == null) {
            return;
        }
        // The left join still returns a row for a matching ad_placement entry when no freq_control
        // row matches, in which case the fc columns are null; only the first row is read below.
        final String sql = "select fc.* \nfrom ad_placement as ap \nleft join freq_control as fc\non \n        ap.adid = fc.adid \n    and \n        ap.scope_package_name = fc.scope_package_name\nwhere \n    ap.placement_id = ?";
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(placementId)});
        Logger.info(TAG, "[updateFreqControlCount]...cursor: " + cursor);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final DownloadRecord freqControl = CursorMapper.parseFreqScopeRecord(cursor);
                Logger.info(TAG, "[updateFreqControlCount]...freqControl: " + freqControl);
                if (freqControl != null) {
                    boolean flag = false;
                    int dailyFreq = freqControl.getDailyFreq(0);
                    // A daily limit of zero or less skips the daily check.
                    if (dailyFreq > 0) {
                        flag = true;
                        final long today = TimeUtil.getToday();
                        final long lastUpdateTime = freqControl.getDailyFreqTime(0L);
                        // A stored day that differs from today starts a new day, so the counter
                        // restarts at 1 for this display. Example: limit 3 with count 3 from an
                        // earlier day becomes count 1 with today's time, and no exception is
                        // thrown.
                        if (today != lastUpdateTime) {
                            freqControl.setDailyFreqCount(1);
                            freqControl.setDailyFreqTime(today);
                        } else {
                            int dailyFreqCount = freqControl.getDailyFreqCount(0);
                            // On the same day, limit 3 with count 3 refuses the display, while
                            // count 2 becomes 3 and is allowed.
                            if (dailyFreqCount >= dailyFreq) {
                                throw new AdLimitException("[updateFreqControlCount >> Daily Freq]Ad display have reached the limit today!");
                            }
                            freqControl.setDailyFreqCount(++dailyFreqCount);
                        }
                    }
                    // The total limit is checked independently of the daily one; if it throws
                    // here, the daily change made above stays in memory and is never written.
                    int totalFreq = freqControl.getTotalFreq(0);
                    if (totalFreq > 0) {
                        flag = true;
                        int totalFreqCount = freqControl.getTotalFreqCount(0);
                        if (totalFreqCount >= totalFreq) {
                            throw new AdLimitException("[updateFreqControlCount >> Total Freq]Ad display have reached the limit!");
                        }
                        freqControl.setTotalFreqCount(++totalFreqCount);
                    }
                    // flag stays false when neither limit is positive, so an ad with no limits
                    // causes no write.
                    if (flag) {
                        final ContentValues values = new ContentValues();
                        values.put("daily_freq_count", freqControl.getDailyFreqCount());
                        values.put("daily_freq_time", freqControl.getDailyFreqTime());
                        values.put("total_freq_count", freqControl.getTotalFreqCount());
                        // The update targets only the exact adid and scope package row that was
                        // read.
                        final String whereClause = "adid = ? and scope_package_name = ? ";
                        final String[] whereArgs =
                                new String[]{String.valueOf(freqControl.getAdId()), freqControl.getScopePackageName()};
                        updateTable("freq_control", values, whereClause, whereArgs);
                    }
                }
            }
        } finally {
            // The cursor is closed both on normal return and when an AdLimitException propagates
            // to the caller.
            CursorMapper.closeCursor(cursor);
        }
    }
}
