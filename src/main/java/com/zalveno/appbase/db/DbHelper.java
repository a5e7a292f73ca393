package com.zalveno.appbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DbHelper extends SQLiteOpenHelper {

    private final Map<String, DbTable> tables = new HashMap<String, DbTable>();

    public DbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addTable(String name, DbTable table) {
        tables.put(name, table);
    }

    public DbTable getTable(String name) {
        return tables.get(name);
    }
}
