/*
 * Stores ad material rows in the ad_content table on top of BaseDao, mapping AdEntity objects to
 * column values and back through CursorMapper. Rows are keyed by uuid: toKeyValues supplies the
 * key, toContentValues the full row for inserts, and toUpdateValues every column except uuid, so
 * an update never rewrites the key. deleteByAdid also sweeps out rows whose closetime has passed,
 * and deletes their cached video files before it removes those rows.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.video.cache.VideoCache;
import com.dalsaria.euthenia.db.dao.AdContentRepository;
import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

public class AdContentDao extends BaseDao<AdEntity> implements AdContentRepository {
    private static final String TAG = "a";

    @Override
    public void deleteByAdid(long adid) {
        // Expired entries are removed together with their cached files first
        String where = "closetime < " + System.currentTimeMillis();
        // The sweep has its own try block, so a failure while querying, deleting files or deleting
        // rows is logged and the adid deletion below still runs.
        try {
            List<AdEntity> adEntityList = queryList(null, where, null, null);
            for (int i = 0; adEntityList.size() > i; i++) {
                // Cached files are found by each entity's md5, and they are removed while the
                // entity list, and with it each md5, is still at hand.
                VideoCache.deleteCachedFile(adEntityList.get(i).getMd5());
            }
            deleteList(adEntityList);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
        String selection = "adid = ?";
        // The adid is bound as a parameter, and every row with that ad id is removed, whether
        // expired or not.
        String[] selectionArgs = new String[]{String.valueOf(adid)};
        try {
            deleteRows(selection, selectionArgs);
        } catch (Throwable e) {
            Logger.logError(TAG, e);
        }
    }
    @Override
    public void updateFileMd5(String uuid, String md5) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("file_md5", md5);
            // Only the file_md5 column of the row with the given uuid changes, and errors are
            // printed rather than thrown.
            updateTable("ad_content", contentValues, "uuid = ?",
                    new String[]{uuid});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    protected String getTableName() {
        return "ad_content";
    }

    protected AdEntity toEntity(Cursor cursor) {
        return CursorMapper.parseAdMaterialRecord(cursor);
    }

    protected ContentValues toKeyValues(AdEntity entity) {
        ContentValues values = new ContentValues();
        values.put("uuid", entity.getUuid());
        return values;
    }

    protected AdContentDao() {

    }

    protected ContentValues toContentValues(AdEntity entity) {
        ContentValues values = new ContentValues();
        values.put("uuid", entity.getUuid());
        values.put("adid", entity.getAdId());
        values.put("ad_media_url", entity.getAdMediaUrl());
        values.put("convermd5", entity.getConverMd5());
        values.put("converurl", entity.getConverUrl());
        values.put("m3u8url", entity.getM3u8Url());
        values.put("ad_type", entity.getAdType());
        values.put("md5", entity.getMd5());
        values.put("closetime", entity.getCloseTime());
        values.put("materialbyte",entity.getMaterialByte());
        return values;
    }

    /**
     * 若已经存在uuid，则不更新该uuid
     *
     * @param entity AdEntity
     * @return ContentValues
     */
    protected ContentValues toUpdateValues(AdEntity entity) {
        ContentValues values = new ContentValues();
        values.put("adid", entity.getAdId());
        values.put("ad_media_url", entity.getAdMediaUrl());
        values.put("ad_type", entity.getAdType());
        values.put("md5", entity.getMd5());
        values.put("m3u8url", entity.getM3u8Url());
        values.put("convermd5", entity.getConverMd5());
        values.put("converurl", entity.getConverUrl());
        values.put("closetime", entity.getCloseTime());
        values.put("materialbyte",entity.getMaterialByte());
        return values;
    }
}
