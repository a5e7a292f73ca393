/*
 * Keeps ad definitions in the advertisement table, one row per adid, with columns for type, click
 * data, open and close dates, timing and display position. Besides the BaseDao mapping hooks, it
 * finds which display position a placement's ad uses by joining through ad_placement, and it
 * deletes ads whose close_date has passed. toUpdateValues carries every column except adid, which
 * toKeyValues supplies as the key.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.db.dao.AdvertisementRepository;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.util.log.Logger;

public class AdvertisementDao extends BaseDao<AdDisplayRecord> implements AdvertisementRepository {
    private static final String TAG = "c";

    protected AdvertisementDao() {
    }

    @Override
    public int getAdPosition(long placementId) {
        // Any exception, an empty result or a null mapped record all fall back to the splash
        // position code, so callers always receive a position.
        try {
            String sql = "select ad.* \n" +
                    "from ad_placement as ap \n" +
                    "left join advertisement as ad \n" +
                    "on \n" +
                    "        ad.adid = ap.adid \n" +
                    "where \n" +
                    "    ap.placement_id = ?";
            Cursor cursor = rawQuery(sql, new String[]{String.valueOf(placementId)});
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                AdDisplayRecord record = CursorMapper.parseAdDisplayRecord(cursor);
                return record == null ? AdType.SPLASH.getCode() : record.getAdPosition();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return AdType.SPLASH.getCode();
    }

    @Override
    public void deleteExpiredAds() {
        // close_date is compared with the current epoch milliseconds, so an ad is removed only
        // once its close date is strictly in the past; a failure is logged, not rethrown.
        String where = "close_date < " + System.currentTimeMillis();
        try {
            deleteRows(where, null);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }

    protected AdDisplayRecord toEntity(Cursor cursor) {
        return CursorMapper.parseAdDisplayRecord(cursor);
    }


    @Override
    protected String getTableName() {
        return "advertisement";
    }

    protected ContentValues toContentValues(AdDisplayRecord entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdId());
        values.put("ad_type", entity.getAdType());
        values.put("clickable", entity.getClickable());
        values.put("click_params", entity.getClickParams());
        values.put("open_date", entity.getOpenDate());
        values.put("close_date", entity.getCloseDate());
        values.put("seconds", entity.getSeconds());
        values.put("settlement", entity.getSettlement());
        values.put("skip_time", entity.getSkipTime());
        values.put("is_show_ad", entity.getIsShowAd());
        values.put("url", entity.getUrl());
        values.put("ad_position", entity.getAdPosition());
        values.put("ad_from", entity.getAdFrom());
        return values;
    }

    protected ContentValues toUpdateValues(AdDisplayRecord entity) {
        ContentValues values = new ContentValues();
        values.put("ad_type", entity.getAdType());
        values.put("clickable", entity.getClickable());
        values.put("click_params", entity.getClickParams());
        values.put("open_date", entity.getOpenDate());
        values.put("close_date", entity.getCloseDate());
        values.put("seconds", entity.getSeconds());
        values.put("settlement", entity.getSettlement());
        values.put("skip_time", entity.getSkipTime());
        values.put("is_show_ad", entity.getIsShowAd());
        values.put("url", entity.getUrl());
        values.put("ad_position", entity.getAdPosition());
        values.put("ad_from", entity.getAdFrom());
        return values;
    }

    protected ContentValues toKeyValues(AdDisplayRecord entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdId());
        return values;
    }

}
