/*
 * Turns the current row of an Android Cursor into one of several ad-related record objects. It
 * also has helpers to make a random UUID string, close a cursor quietly and delete the database
 * file behind DatabaseHolder. Every parse method returns null for a null or empty cursor, never
 * moves the cursor, reads columns by name and skips any column the query did not select. Some
 * parsers build their record unconditionally, while others first require a key column (uuid,
 * from_package_name or id) to be present and non-NULL and return null otherwise. The class keeps
 * no mutable state, so its static methods can be called in any order.
 */
package com.dalsaria.euthenia.cache.mapper;

import android.database.Cursor;

import com.dalsaria.euthenia.core.common.exception.DatabaseException;
import com.dalsaria.euthenia.db.retry.DatabaseHolder;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;
import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.core.data.db.entity.LocationRecord;
import com.dalsaria.euthenia.core.data.db.entity.MonitorRecord;
import com.dalsaria.euthenia.core.data.db.entity.TriggerRecord;

import java.io.File;
import java.util.UUID;

/**
 * Holds only static helpers and one constant; no method keeps a cursor after returning, so closing
 * it stays the caller's job, for instance through closeCursor.
 */
public final class CursorMapper {

    private static final String PLACEHOLDER_NAME = "a";

    /**
     * Private so the class cannot be instantiated from outside.
     */
    private CursorMapper() {
    }

    /**
     * Returns a random (version 4) UUID in its 36-character hyphenated text form; each call yields
     * a fresh value.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A null or already-closed cursor is a no-op, so this can be called from a finally block
     * without any checks by the caller.
     */
    public static void closeCursor(Cursor cursor) {
        // The try covers both isClosed and close, and the catch takes Throwable, so even an Error
        // raised while closing is swallowed and never reaches the caller.
        try {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable e) {
            // failures while closing are ignored
        }

    }

    /**
     * A missing file is left alone; only an existing file that File.delete refuses to remove
     * raises DatabaseException, whose text ends with the given message.
     */
    public static void deleteDatabaseFile(String message) {
        // The path is read from DatabaseHolder's current database on each call rather than cached
        // here.
        File file = new File(DatabaseHolder.getInstance().getDatabase().getPath());
        // Thanks to short-circuit &&, delete runs only when the file exists; its false return is
        // the only failure signal here, because File.delete throws no IOException for a failed
        // delete.
        if (file.exists() && !file.delete()) {
            throw new DatabaseException("Self Destructive database (file::delete) failed! message: " + message);
        }
    }

    /**
     * Builds an AdPackageRecord with no key column: as soon as the cursor has a row, a record is
     * returned, even if none of the expected columns was selected, in which case every field keeps
     * the record's own default.
     */
    public static AdPackageRecord parseAdPackageRecord(Cursor cursor) {
        // getCount only proves the result set is non-empty; the cursor must already sit on a valid
        // row, for example after moveToFirst, because nothing in this class moves it.
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        AdPackageRecord adEntity = new AdPackageRecord();
        // index is reused across the blocks; each block looks its column up by name and treats -1,
        // which getColumnIndex returns for an unknown column, as not selected.
        int index;
        {//"from_package_name"
            index = cursor.getColumnIndex("from_package_name");
            if (-1 != index) {
                // isNull is checked first so a SQL NULL becomes a Java null instead of whatever
                // getString would give for it.
                adEntity.setFromPackageName(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }
        {//"adid"
            index = cursor.getColumnIndex("adid");
            if (-1 != index) {
                // Example: an adid of 42 yields Long 42, while a NULL adid yields null rather than
                // 0, because the ternary boxes getLong into Long.
                adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }
        {//"freq_scope"
            index = cursor.getColumnIndex("freq_scope");
            if (-1 != index) {
                adEntity.setFreqScope(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"p_time"
            index = cursor.getColumnIndex("p_time");
            if (-1 != index) {
                adEntity.setPTime(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }

        {//"placement_id"
            index = cursor.getColumnIndex("placement_id");
            if (-1 != index) {
                adEntity.setPlacementId(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }
        {//"scope_package_name"
            index = cursor.getColumnIndex("scope_package_name");
            if (-1 != index) {
                adEntity.setScopePackageName(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }

        {//"ad_key"
            // Unlike the columns above, ad_key, app_icon_switch and ad_sign are read with no
            // isNull guard, so a NULL value is passed on as whatever the Cursor implementation
            // returns for it.
            index = cursor.getColumnIndex("ad_key");
            if (-1 != index) {
                adEntity.setAdKey(cursor.getString(index));
            }
        }

        {//"app_icon_switch"
            index = cursor.getColumnIndex("app_icon_switch");
            if (-1 != index) {
                // getInt returns a primitive, so this setter never receives null from here.
                adEntity.setAppIconSwitch(cursor.getInt(index));
            }
        }

        {//"ad_sign"
            index = cursor.getColumnIndex("ad_sign");
            if (-1 != index) {
                adEntity.setAdSign(cursor.getString(index));
            }
        }
        return adEntity;
    }

    /**
     * Builds an AdDisplayRecord unconditionally, like parseAdPackageRecord; all thirteen columns
     * are NULL-guarded, so each field that is read becomes the column's value or null.
     */
    public static AdDisplayRecord parseAdDisplayRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        AdDisplayRecord adEntity = new AdDisplayRecord();
        int index;

        {//"adid"
            index = cursor.getColumnIndex("adid");
            if (-1 != index) {
                adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }

        {//"ad_type"
            index = cursor.getColumnIndex("ad_type");
            if (-1 != index) {
                adEntity.setAdType(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"click_params"
            index = cursor.getColumnIndex("click_params");
            if (-1 != index) {
                adEntity.setClickParams(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }

        {//"clickable"
            index = cursor.getColumnIndex("clickable");
            if (-1 != index) {
                // clickable is read as an int, not a boolean, so the record keeps whatever integer
                // flag the table stores.
                adEntity.setClickable(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"close_date"
            index = cursor.getColumnIndex("close_date");
            if (-1 != index) {
                // close_date and open_date are copied as raw longs; no unit conversion happens in
                // this mapper.
                adEntity.setCloseDate(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }

        {//"open_date"
            index = cursor.getColumnIndex("open_date");
            if (-1 != index) {
                adEntity.setOpenDate(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }

        {//"seconds"
            index = cursor.getColumnIndex("seconds");
            if (-1 != index) {
                adEntity.setSeconds(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"settlement"
            index = cursor.getColumnIndex("settlement");
            if (-1 != index) {
                adEntity.setSettlement(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }

        {//"is_show_ad"
            index = cursor.getColumnIndex("is_show_ad");
            if (-1 != index) {
                // The is_show_ad column feeds setShowAd; the column and setter names differ, so a
                // rename on either side has to be mirrored here.
                adEntity.setShowAd(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"skip_time"
            index = cursor.getColumnIndex("skip_time");
            if (-1 != index) {
                adEntity.setSkipTime(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"url"
            index = cursor.getColumnIndex("url");
            if (-1 != index) {
                adEntity.setUrl(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }

        {//"ad_position"
            index = cursor.getColumnIndex("ad_position");
            if (-1 != index) {
                adEntity.setAdPosition(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }
        {//"ad_from"
            index = cursor.getColumnIndex("ad_from");
            if (-1 != index) {
                adEntity.setAdFrom(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        return adEntity;
    }

    /**
     * Returns an AdEntity only when the row has a uuid: if that column is absent, or present but
     * NULL, the result is null and no other column is read. Example: a query selecting adid and
     * md5 but not uuid gives null, not a partly filled entity.
     */
    public static AdEntity parseAdMaterialRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        // Starting as null is what makes an unselected uuid column end in a null result, since the
        // block below creates the entity only on finding a non-NULL uuid.
        AdEntity adEntity = null;
        int index;
        {//uuid
            index = cursor.getColumnIndex("uuid");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                } else {
                    adEntity = new AdEntity();
                    adEntity.setUuid((cursor.getString(index)));
                }
            }
        }

        // Covers the case where uuid was not selected; without this check the setters below would
        // dereference a null entity.
        if (null != adEntity) {
            {//"adid"
                index = cursor.getColumnIndex("adid");
                if (-1 != index) {
                    adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"ad_media_url"
                index = cursor.getColumnIndex("ad_media_url");
                if (-1 != index) {
                    adEntity.setAdMediaUrl(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }

            {//"closetime"
                index = cursor.getColumnIndex("closetime");
                if (-1 != index) {
                    adEntity.setCloseTime(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"m3u8url"
                index = cursor.getColumnIndex("m3u8url");
                if (-1 != index) {
                    adEntity.setM3u8Url(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }

            {//"converurl"
                index = cursor.getColumnIndex("converurl");
                if (-1 != index) {
                    adEntity.setConverUrl(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
            {//"convermd5"
                index = cursor.getColumnIndex("convermd5");
                if (-1 != index) {
                    adEntity.setConverMd5(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
            {//"ad_type"
                index = cursor.getColumnIndex("ad_type");
                if (-1 != index) {
                    // ad_type is NULL-guarded here just as in parseAdDisplayRecord, so both
                    // mappers hand the same boxed Integer or null to their setters.
                    adEntity.setAdType((cursor.isNull(index) ? null : cursor.getInt(index)));
                }
            }
            {//"md5"
                index = cursor.getColumnIndex("md5");
                if (-1 != index) {
                    adEntity.setMd5(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }

            {//"file_md5"
                index = cursor.getColumnIndex("file_md5");
                if (-1 != index) {
                    adEntity.setFileMd5(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }

            {//"materialbyte"
                index = cursor.getColumnIndex("materialbyte");
                if (-1 != index) {
                    // materialbyte is taken with getInt and boxed, so a NULL size becomes null
                    // rather than 0.
                    adEntity.setMaterialByte(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }
        }
        // Null here means an empty cursor, no uuid column, or a NULL uuid.
        return adEntity;
    }

    /**
     * Builds a DownloadRecord unconditionally from the row's scope package, ad id and frequency
     * columns; as with parseAdPackageRecord, a non-empty cursor always yields an object.
     */
    public static DownloadRecord parseFreqScopeRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        DownloadRecord adEntity = new DownloadRecord();

        {//"scope_package_name"
            // Each block declares its own index, so the variable's scope ends with its block; the
            // lookups behave the same as with the shared index used elsewhere.
            int index = cursor.getColumnIndex("scope_package_name");
            if (-1 != index) {
                adEntity.setScopePackageName(cursor.isNull(index) ? null : cursor.getString(index));
            }
        }

        {//"adid"
            int index = cursor.getColumnIndex("adid");
            if (-1 != index) {
                adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }
        {//"daily_freq"
            int index = cursor.getColumnIndex("daily_freq");
            if (-1 != index) {
                adEntity.setDailyFreq(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }
        {//"daily_freq_count"
            int index = cursor.getColumnIndex("daily_freq_count");
            if (-1 != index) {
                adEntity.setDailyFreqCount(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"daily_freq_time"
            int index = cursor.getColumnIndex("daily_freq_time");
            if (-1 != index) {
                // daily_freq_time is the only long among the frequency columns; the other
                // frequency columns are read as ints.
                adEntity.setDailyFreqTime(cursor.isNull(index) ? null : cursor.getLong(index));
            }
        }

        {//"freq_scope"
            int index = cursor.getColumnIndex("freq_scope");
            if (-1 != index) {
                adEntity.setFreqScope(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        {//"total_freq"
            int index = cursor.getColumnIndex("total_freq");
            if (-1 != index) {
                adEntity.setTotalFreq(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }
        {//"total_freq_count"
            int index = cursor.getColumnIndex("total_freq_count");
            if (-1 != index) {
                adEntity.setTotalFreqCount(cursor.isNull(index) ? null : cursor.getInt(index));
            }
        }

        return adEntity;
    }

    /**
     * Requires a non-NULL uuid before building a ClickRecord, in the same way as
     * parseAdMaterialRecord; otherwise returns null.
     */
    public static ClickRecord parseClickRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        ClickRecord adEntity = null;
        int index;
        {//uuid
            index = cursor.getColumnIndex("uuid");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                }
                adEntity = new ClickRecord();
                adEntity.setUuid((cursor.getString(index)));
            }

        }

        if (null != adEntity) {
            {//"click_url"
                index = cursor.getColumnIndex("click_url");
                if (-1 != index) {
                    adEntity.setClickUrl((cursor.isNull(index) ? null : cursor.getString(index)));
                }
            }

            {//"placement_id"
                index = cursor.getColumnIndex("placement_id");
                if (-1 != index) {
                    adEntity.setPlacementId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }
            {//"ad_id"
                // This query names the ad id column ad_id, not adid as in the ad tables above, so
                // the lookup must use this spelling or the field stays unset.
                index = cursor.getColumnIndex("ad_id");
                if (-1 != index) {
                    adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"view_url"
                index = cursor.getColumnIndex("view_url");
                if (-1 != index) {
                    adEntity.setViewUrl(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
        }
        // Null when the cursor is empty, uuid is not selected, or uuid is NULL.
        return adEntity;
    }

    /**
     * uuid-gated in the same way; after the gate it copies the monitor text, placement id, retry
     * count and package name.
     */
    public static MonitorRecord parseMonitorRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        MonitorRecord adEntity = null;
        int index;
        {//uuid
            index = cursor.getColumnIndex("uuid");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                }
                adEntity = new MonitorRecord();
                adEntity.setUuid((cursor.getString(index)));
            }

        }

        if (null != adEntity) {
            {//"monitor"
                index = cursor.getColumnIndex("monitor");
                if (-1 != index) {
                    adEntity.setMonitor((cursor.isNull(index) ? null : cursor.getString(index)));
                }
            }

            {//"placement_id"
                index = cursor.getColumnIndex("placement_id");
                if (-1 != index) {
                    adEntity.setPlacementId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"retry_count"
                index = cursor.getColumnIndex("retry_count");
                if (-1 != index) {
                    // retry_count is copied as stored; this mapper neither increments nor checks
                    // it.
                    adEntity.setRetryCount(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"package_name"
                index = cursor.getColumnIndex("package_name");
                if (-1 != index) {
                    adEntity.setPackageName(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
        }
        return adEntity;
    }

    /**
     * The widest uuid-gated parser: after a non-NULL uuid it copies seventeen further columns,
     * each NULL-guarded, into a TriggerRecord.
     */
    public static TriggerRecord parseTriggerRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        TriggerRecord adEntity = null;
        int index;
        {//uuid
            index = cursor.getColumnIndex("uuid");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                }
                adEntity = new TriggerRecord();
                adEntity.setUuid((cursor.getString(index)));
            }

        }

        if (null != adEntity) {
            {//"ad_key"
                index = cursor.getColumnIndex("ad_key");
                if (-1 != index) {
                    adEntity.setAdKey((cursor.isNull(index) ? null : cursor.getString(index)));
                }
            }

            {//"is_triggered"
                index = cursor.getColumnIndex("is_triggered");
                if (-1 != index) {
                    // is_triggered is an int flag passed to setTriggered unchanged; NULL becomes
                    // null, not 0.
                    adEntity.setTriggered(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"app_version"
                index = cursor.getColumnIndex("app_version");
                if (-1 != index) {
                    adEntity.setAppVersion(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }

            {//"display_time"
                index = cursor.getColumnIndex("display_time");
                if (-1 != index) {
                    // display_time and close_date are read as longs, while duration is read as an
                    // int.
                    adEntity.setDisplayTime(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"duration"
                index = cursor.getColumnIndex("duration");
                if (-1 != index) {
                    adEntity.setDuration(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"placement_id"
                index = cursor.getColumnIndex("placement_id");
                if (-1 != index) {
                    adEntity.setPlacementId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"retry_count"
                index = cursor.getColumnIndex("retry_count");
                if (-1 != index) {
                    adEntity.setRetryCount(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"package_name"
                index = cursor.getColumnIndex("package_name");
                if (-1 != index) {
                    adEntity.setPackageName(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
            {//"result_url"
                index = cursor.getColumnIndex("result_url");
                if (-1 != index) {
                    adEntity.setResultUrl(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
            {//"close_date"
                index = cursor.getColumnIndex("close_date");
                if (-1 != index) {
                    adEntity.setCloseDate(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }

            {//"ad_from"
                index = cursor.getColumnIndex("ad_from");
                if (-1 != index) {
                    adEntity.setAdFrom(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"freq_type"
                index = cursor.getColumnIndex("freq_type");
                if (-1 != index) {
                    // freq_type, daily_freq and total_freq are copied as raw ints; this mapper
                    // applies no frequency logic.
                    adEntity.setFreqType(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }
            {//"daily_freq"
                index = cursor.getColumnIndex("daily_freq");
                if (-1 != index) {
                    adEntity.setDailyFreq(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"total_freq"
                index = cursor.getColumnIndex("total_freq");
                if (-1 != index) {
                    adEntity.setTotalFreq(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"ad_position"
                index = cursor.getColumnIndex("ad_position");
                if (-1 != index) {
                    adEntity.setAdPosition(cursor.isNull(index) ? null : cursor.getInt(index));
                }
            }

            {//"ad_id"
                index = cursor.getColumnIndex("ad_id");
                if (-1 != index) {
                    adEntity.setAdId(cursor.isNull(index) ? null : cursor.getLong(index));
                }
            }
            {//"ad_sign"
                index = cursor.getColumnIndex("ad_sign");
                if (-1 != index) {
                    // Here ad_sign is NULL-guarded, unlike the same column in
                    // parseAdPackageRecord.
                    adEntity.setAdSign(cursor.isNull(index) ? null : cursor.getString(index));
                }
            }
        }
        return adEntity;
    }

    /**
     * Gated on from_package_name: if it is absent or NULL the result is null; otherwise the same
     * value is stored on the entity together with the icon URL and md5.
     */
    public static AppIconEntity parseAppIconRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        AppIconEntity appIconEntity = null;
        int index;
        {//from_package_name
            index = cursor.getColumnIndex("from_package_name");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                }
                appIconEntity = new AppIconEntity();

                {//"from_package_name"
                    // The lookup repeats the gate's own lookup and gives the same index; the value
                    // is known to be non-NULL at this point, so the null branch of the ternary is
                    // not taken.
                    index = cursor.getColumnIndex("from_package_name");
                    if (-1 != index) {
                        appIconEntity.setFromPackageName((cursor.isNull(index) ? null : cursor.getString(index)));
                    }
                }

                {//"app_icon_url"
                    index = cursor.getColumnIndex("app_icon_url");
                    if (-1 != index) {
                        appIconEntity.setAppIconUrl((cursor.isNull(index) ? null : cursor.getString(index)));
                    }
                }

                {//"app_icon_md5"
                    index = cursor.getColumnIndex("app_icon_md5");
                    if (-1 != index) {
                        appIconEntity.setAppIconMd5((cursor.isNull(index) ? null : cursor.getString(index)));
                    }
                }

            }
        }

        // Null when the cursor is empty, from_package_name is not selected, or it is NULL.
        return appIconEntity;
    }

    /**
     * Gated on the id column, which is only tested and never copied into the LocationRecord; when
     * it is present and non-NULL, latitude and longitude are read as doubles.
     */
    public static LocationRecord parseLocationRecord(Cursor cursor) {
        if (null == cursor || cursor.getCount() <= 0) {
            return null;
        }
        LocationRecord locationEntity = null;
        int index;
        {//id
            index = cursor.getColumnIndex("id");
            if (-1 != index) {
                if (cursor.isNull(index)) {
                    return null;
                }
                locationEntity = new LocationRecord();
                {//"location_lat"
                    index = cursor.getColumnIndex("location_lat");
                    if (-1 != index) {
                        // The ternary boxes getDouble into Double, so a NULL coordinate reaches
                        // the setter as null instead of 0.0.
                        locationEntity.setLatitude(cursor.isNull(index) ? null : cursor.getDouble(index));
                    }
                }

                {//"location_lng"
                    index = cursor.getColumnIndex("location_lng");
                    if (-1 != index) {
                        locationEntity.setLongitude((cursor.isNull(index) ? null : cursor.getDouble(index)));
                    }
                }
            }
        }

        // Null means an empty cursor, no id column, or a NULL id; a present id with missing
        // coordinate columns still yields an entity.
        return locationEntity;
    }
}
