package com.zalveno.qdguanghan.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.model.BaseModel;

import java.util.ArrayList;

/**
 * Row of table LocalApp: an app whose entry shows the "new" notify icon until the user has seen it.
 */
public class LocalApp extends BaseModel {
    private boolean showNotifyIcon;

    public LocalApp() {
    }

    public void setShowNotifyIcon(boolean show) {
        showNotifyIcon = show;
    }

    @Override
    public void putValues(ContentValues values) {
        super.putValues(values);
        values.put("showNotifyIcon", showNotifyIcon ? 1 : 0);
    }

    @Override
    public void readFrom(Cursor cursor) {
        super.readFrom(cursor);
        showNotifyIcon = cursor.getInt(cursor.getColumnIndex("showNotifyIcon")) == 1;
    }

    @Override
    public void addColumns(ArrayList<String> columns) {
        super.addColumns(columns);
        columns.add("showNotifyIcon INTEGER");
    }
}
