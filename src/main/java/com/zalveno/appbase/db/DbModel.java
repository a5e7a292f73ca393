package com.zalveno.appbase.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public abstract class DbModel {

    protected long rowId;

    public void putValues(ContentValues values) {
    }

    public void readFrom(Cursor cursor) {
        int index = cursor.getColumnIndex(DbTable.ID);
        if (index >= 0) {
            rowId = cursor.getLong(index);
        }
    }

    public void addColumns(ArrayList<String> columns) {
    }
}
