/*
 * Maps LocationRecord objects to the location table, storing only latitude and longitude and
 * identifying rows by their id column.
 */
package com.dalsaria.euthenia.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.db.dao.BaseDao;
import com.dalsaria.euthenia.db.dao.LocationRepository;
import com.dalsaria.euthenia.core.data.db.entity.LocationRecord;
import com.dalsaria.euthenia.cache.mapper.CursorMapper;

public class LocationDao extends BaseDao<LocationRecord> implements LocationRepository {

    @Override protected LocationRecord toEntity(Cursor cursor) {
        return CursorMapper.parseLocationRecord(cursor);
    }

    @Override protected ContentValues toContentValues(LocationRecord record) {
        // The insert values omit id, so the id column is not set from the record here; inserts and
        // updates write the same two columns.
        final ContentValues values = new ContentValues();
        values.put("location_lat", record.getLat());
        values.put("location_lng", record.getLng());
        return values;
    }

    @Override protected ContentValues toKeyValues(LocationRecord key) {
        // Key lookups and updates match on id alone.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", key.getId());
        return contentValues;
    }

    @Override protected ContentValues toUpdateValues(LocationRecord record) {
        // This must stay in step with toContentValues, since both define the stored columns.
        ContentValues values = new ContentValues();
        values.put("location_lat", record.getLat());
        values.put("location_lng", record.getLng());
        return values;
    }

    @Override protected String getTableName() {
        return "location";
    }
}
