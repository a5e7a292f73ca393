/*
 * Keeps ad placements in the ad_placement table, each row keyed by placement_id and tied to an ad
 * by adid. Every save and insert path calls prepareForSave on each record before it hands the
 * record to BaseDao, and toUpdateValues leaves placement_id out, so updates keep the key.
 * findByAdType is the read path: it joins placements with the advertisement and freq_control
 * tables to pick the ones this app may show now. saveAll only refreshes time_stamp on rows that
 * already exist, matched by adid.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.VideoDao;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.TimeUtil;
import com.dalsaria.euthenia.util.task.Supplier;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementDao extends BaseDao<AdPackageRecord> implements VideoDao {
    private static final String TAG = "b";

    protected AdPlacementDao() {
    }

    @Override
    public int deleteById(Long placementId) {
        // A null id deletes nothing and returns 0; otherwise the number of removed rows is
        // returned.
        return placementId != null ? deleteRows("placement_id = ? ",
                new String[]{String.valueOf(placementId)}) : 0;
    }

    @Override
    public int deleteByIds(Long[] placementIds) {
        // Empty input returns 0 without opening a transaction. Otherwise each id is deleted
        // through deleteById inside one transaction and the per-id counts are summed; for example,
        // ids {5, 7, null} that match 2, 1 and 0 rows give 3.
        return CollectionUtils.isEmpty(placementIds) ? 0 : runInTransaction(new Supplier<Integer>() {
            @Override
            public Integer get() {
                int count = 0;
                for (Long adid : placementIds) {
                    count += deleteById(adid);
                }
                return count;
            }
        });
    }

    @Override
    public void save(AdPackageRecord o) {
        savePlacement(o);
    }

    @Override
    public void saveArray(AdPackageRecord[] o) {
        savePlacements(o);
    }

    @Override
    public List<AdPackageRecord> findByAdType(AdType adType) {
        // A null type yields null rather than an empty list, so callers must check for both.
        if (adType == null) {
            return null;
        }
        // Two clocks are bound: today's value from TimeUtil.getToday is matched against
        // fc.daily_freq_time, and nowTime, in epoch milliseconds, against the ad dates and
        // ap.time_stamp.
        String timeStamp = String.valueOf(TimeUtil.getToday());
        String nowTime = String.valueOf(System.currentTimeMillis());
        // A placement qualifies when its ad has the requested position, a freq_control row exists
        // for its adid and scope package, it was issued for this app's package, and now falls
        // within open_date to close_date inclusive. The cap check passes in three cases: scope
        // 'UNLIMITED'; a daily cap whose count for today is below daily_freq, or whose
        // daily_freq_time is null or earlier; or a total count below total_freq. For example,
        // daily_freq 3 with count 2 today passes, but count 3 fails unless the total branch holds.
        // Finally, ap.time_stamp must be null or earlier than now. The arguments bind in this
        // order: code, package, now, now, today, today, now.
        Cursor cursor = rawQuery(""
                        + "select ap.* \n"
                        + "from ad_placement as ap \n"
                        + "left join advertisement as ad\n"
                        + "on\n"
                        + "    ap.adid = ad.adid\n"
                        + "left join freq_control as fc\n"
                        + "on \n"
                        + "        ap.adid = fc.adid \n"
                        + "    and \n"
                        + "        ap.scope_package_name = fc.scope_package_name\n"
                        + "where \n"
                        + "        ad.ad_position = ?\n"
                        + "    and \n"
                        + "        fc.adid is not null\n"
                        + "    and \n"
                        + "        ap.from_package_name = ?\n"
                        + "    and \n"
                        + "        (\n"
                        + "            ? >= ad.open_date\n"
                        + "            and\n"
                        + "            ? <= ad.close_date\n"
                        + "        ) \n"
                        + "    and\n"
                        + "        (\n"
                        + "            fc.scope_package_name = 'UNLIMITED' \n"
                        + "            or\n"
                        + "                (\n"
                        + "                    fc.daily_freq > 0 \n"
                        + "                    and\n"
                        + "                     (\n"
                        + "                        (fc.daily_freq_time = ? and (fc.daily_freq_count is null or " +
                        " fc.daily_freq_count < fc.daily_freq))\n"
                        + "                        or\n"
                        + "                        (fc.daily_freq_time is null or fc.daily_freq_time < ?)\n"
                        + "                     )\n"
                        + "                )\n"
                        + "            or\n"
                        + "                (fc.total_freq > 0 and (fc.total_freq_count is null or  " +
                        "fc.total_freq_count < fc.total_freq))\n"
                        + "        )\n"
                        + "    and\n"
                        + "        (\n"
                        + "            ? > ap.time_stamp\n"
                        + "            or\n"
                        + "            ap.time_stamp is null\n"
                        + "        ) \n"
                        + "order by ap.p_time desc",
                new String[]{String.valueOf(adType.getCode()), DalsariaAdManager.getInstance()
                        .getPackageName(), nowTime, nowTime, timeStamp, timeStamp, nowTime});
        // Rows come back newest p_time first, and the cursor is closed in finally even if mapping
        // throws; a null cursor gives null.
        if (cursor != null) {
            try {
                List<AdPackageRecord> records = new ArrayList<>();
                while (cursor.moveToNext()) {
                    records.add(CursorMapper.parseAdPackageRecord(cursor));
                }
                return records;
            } finally {
                CursorMapper.closeCursor(cursor);
            }
        } else {
            CursorMapper.closeCursor(cursor);
            return null;
        }
    }

    public void savePlacement(AdPackageRecord entity) {
        entity.prepareForSave();
        super.save(entity);
    }

    @Override
    public void saveAll(List<AdPackageRecord> dataList) {
        // Each record sets only time_stamp, on every row that shares its adid rather than its
        // placement_id; a record with no matching row is not inserted.
        for (AdPackageRecord record : dataList) {
            ContentValues values = new ContentValues();
            values.put("time_stamp", record.getTimeStamp());
            updateTable("ad_placement", values, "adid = ?",
                    new String[]{String.valueOf(record.getAdId())});
        }
    }

    public void savePlacements(AdPackageRecord[] entities) {
        // Every record is prepared before the batch goes to BaseDao, the same as in savePlacement
        // and insertAll.
        for (AdPackageRecord record : entities) {
            record.prepareForSave();
        }
        super.saveArray(entities);
    }

    @Override
    protected String getTableName() {
        return "ad_placement";
    }

    @Override
    public void insertAll(List<AdPackageRecord> list) {
        for (AdPackageRecord record : list) {
            record.prepareForSave();
        }
        super.insertAll(list);
    }


    protected ContentValues toContentValues(AdPackageRecord entity) {
        ContentValues values = new ContentValues();
        values.put("placement_id", entity.getPlacementId());
        values.put("adid", entity.getAdId());
        values.put("freq_scope", entity.getFreqScope());
        values.put("p_time", entity.getPTime());
        values.put("from_package_name", entity.getFromPackageName());
        values.put("scope_package_name", entity.getScopePackageName());
        values.put("ad_key", entity.getAdKey());
        values.put("app_icon_switch", entity.getAppIconSwitch());
        values.put("ad_sign", entity.getAdSign());
        values.put("time_stamp", entity.getTimeStamp());
        return values;
    }

    protected ContentValues toUpdateValues(AdPackageRecord entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdId());
        values.put("freq_scope", entity.getFreqScope());
        values.put("p_time", entity.getPTime());
        values.put("from_package_name", entity.getFromPackageName());
        values.put("scope_package_name", entity.getScopePackageName());
        values.put("ad_key", entity.getAdKey());
        values.put("app_icon_switch", entity.getAppIconSwitch());
        values.put("ad_sign", entity.getAdSign());
        values.put("time_stamp", entity.getTimeStamp());
        return values;
    }

    protected ContentValues toKeyValues(AdPackageRecord entity) {
        ContentValues values = new ContentValues();
        // placement_id alone forms the row key, which is why toUpdateValues leaves it out.
        values.put("placement_id", entity.getPlacementId());
        return values;
    }

    protected AdPackageRecord toEntity(Cursor cursor) {
        return CursorMapper.parseAdPackageRecord(cursor);
    }
}
