/*
 * Reads and writes HistoryRecord rows in the HFRecordContent table. Each call opens its own
 * DatabaseHelper and closes it before returning. Saving is an upsert keyed by record type plus
 * either package name or content id: an unmatched record is inserted, and a matched row is merged
 * with the incoming record and updated. Records can also be listed newest first, checked for
 * existence, and deleted one at a time or by type.
 */
package com.zalveno.qdguanghan.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.qdguanghan.db.DatabaseHelper;
import com.zalveno.utils.TongJi;

import java.util.HashMap;
import java.util.List;

public class RecordRepository {
    /**
     * Returns all rows sorted by date_modified, newest first.
     */
    public static List<HistoryRecord> loadRecords(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        DbTable table = helper.getTable("HFRecordContent");
        List list = table.queryAll("date_modified DESC");
        helper.close();
        return list;
    }

    public static void saveRecord(final Context context, final HistoryRecord record) {
        HashMap<String, String> whereClause = new HashMap<String, String>();

        // Records that have a package name are matched on package_name instead of contentid, so an
        // app keeps one row per record type whatever its id.
        String columnName = "contentid";
        String columnValue = record.getId();

        if (!TextUtils.isEmpty(record.getPackageName())) {
            columnName = "package_name";
            columnValue = record.getPackageName();
        }

        whereClause.put(columnName, columnValue);
        whereClause.put("record_type", record.getRecordType());

        DatabaseHelper helper = new DatabaseHelper(context);
        DbTable table = helper.getTable("HFRecordContent");
        List<? extends DbModel> findedList = table.query(whereClause);
        if (findedList.isEmpty()) {
            table.insert(record);
        } else {
            // Only the first match is merged. mergeFrom keeps stored values wherever the new
            // record's values are empty, and the update reuses the same where clause.
            HistoryRecord oldRecord = (HistoryRecord) findedList.get(0);
            oldRecord.mergeFrom(record);
            table.update(oldRecord, whereClause);
        }
        helper.close();

        // A favorite, matched case-insensitively, also reports an addFavorite statistics event
        // with the record's name and id.
        if ("favorite".equalsIgnoreCase(record.getRecordType())) {
            TongJi.onEvent(context, "addFavorite", record.getName(), record.getId());
        }
    }

    /**
     * When sync is true the save runs on the calling thread. Otherwise a new thread runs it, and
     * the method returns at once without reporting the outcome.
     */
    public static void saveRecordAsync(final Context context, final HistoryRecord record, boolean sync) {
        if (sync) {
            saveRecord(context, record);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveRecord(context, record);
                }
            }).start();
        }
    }

    public static void deleteByType(final Context context, final String type) {
        HashMap<String, String> whereClause= new HashMap<String, String>();
        whereClause.put("record_type", type);

        DatabaseHelper helper = new DatabaseHelper(context);
        DbTable table = helper.getTable("HFRecordContent");
        table.delete(whereClause);
        helper.close();
    }

    /**
     * True when at least one row has this record type and content id.
     */
    public static boolean existsRecord(final Context context, final String type, final String id) {
        HashMap<String, String> whereClause= new HashMap<String, String>();
        whereClause.put("record_type", type);
        whereClause.put("contentid", id);

        DatabaseHelper helper = new DatabaseHelper(context);
        DbTable table = helper.getTable("HFRecordContent");
        List<? extends DbModel> findedList = table.query(whereClause);
        helper.close();
        return !findedList.isEmpty();
    }

    public static void deleteRecord(final Context context, final HistoryRecord record) {
        HashMap<String, String> whereClause= new HashMap<String, String>();
        whereClause.put("contentid", record.getId());
        whereClause.put("record_type", record.getRecordType());

        DatabaseHelper helper = new DatabaseHelper(context);
        DbTable table = helper.getTable("HFRecordContent");
        table.delete(whereClause);
        helper.close();
    }
}
