package com.zalveno.appbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbTable {

    public static final String ID = "_id";

    private final String name;
    private final Class<? extends DbModel> modelClass;
    private final DbHelper helper;
    private boolean created;

    public DbTable(String name, Class<? extends DbModel> modelClass, DbHelper helper) {
        this.name = name;
        this.modelClass = modelClass;
        this.helper = helper;
    }

    private DbModel newModel() {
        try {
            return modelClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no public constructor: " + modelClass, e);
        }
    }

    private synchronized SQLiteDatabase db() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!created) {
            ArrayList<String> columns = new ArrayList<String>();
            newModel().addColumns(columns);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : columns) {
                sql.append(", ").append(column);
            }
            db.execSQL(sql.append(')').toString());
            created = true;
        }
        return db;
    }

    private static ContentValues valuesOf(DbModel model) {
        ContentValues values = new ContentValues();
        model.putValues(values);
        values.remove(ID);
        return values;
    }

    private static String where(Map<String, String> eq, List<String> args) {
        StringBuilder where = new StringBuilder();
        for (Map.Entry<String, String> e : eq.entrySet()) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(e.getKey()).append("=?");
            args.add(e.getValue());
        }
        return where.length() == 0 ? null : where.toString();
    }

    private List<? extends DbModel> query(String where, String[] args, String orderBy) {
        List<DbModel> list = new ArrayList<DbModel>();
        Cursor cursor = db().query(name, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                DbModel model = newModel();
                model.readFrom(cursor);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<? extends DbModel> query(String where, String[] args) {
        return query(where, args, null);
    }

    public List<? extends DbModel> query(Map<String, String> eq) {
        List<String> args = new ArrayList<String>();
        String where = where(eq, args);
        return query(where, args.toArray(new String[0]), null);
    }

    public List<? extends DbModel> queryAll(String orderBy) {
        return query(null, null, orderBy);
    }

    public long insert(DbModel model) {
        long id = db().insert(name, null, valuesOf(model));
        if (id > 0) {
            model.rowId = id;
        }
        return id;
    }

    public void update(DbModel model, Map<String, String> eq) {
        List<String> args = new ArrayList<String>();
        String where = where(eq, args);
        db().update(name, valuesOf(model), where, args.toArray(new String[0]));
    }

    public void update(DbModel model) {
        db().update(name, valuesOf(model), ID + "=?", new String[]{String.valueOf(model.rowId)});
    }

    public void save(DbModel model, String where, String[] args) {
        if (TextUtils.isEmpty(where) || db().update(name, valuesOf(model), where, args) <= 0) {
            insert(model);
        }
    }

    public void save(DbModel model, Map<String, String> eq) {
        List<String> args = new ArrayList<String>();
        save(model, where(eq, args), args.toArray(new String[0]));
    }

    public void delete(String where, String[] args) {
        db().delete(name, where, args);
    }

    public void delete(Map<String, String> eq) {
        List<String> args = new ArrayList<String>();
        String where = where(eq, args);
        delete(where, args.toArray(new String[0]));
    }
}
