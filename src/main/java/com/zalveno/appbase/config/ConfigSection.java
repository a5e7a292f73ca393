package com.zalveno.appbase.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zalveno.appbase.db.DbHelper;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 一节配置（如 BatchCheckUpdate、AppWhiteBlackList）：各项以 JSON 存于数据库表 Config
 */
public class ConfigSection {

    private static final Gson GSON = new Gson();

    private final DbTable table;
    private final Map<String, String> where;

    public ConfigSection(DbHelper helper, String name) {
        table = new DbTable("Config", Entry.class, helper);
        where = Collections.singletonMap("section", name);
    }

    public List<Object> getItems() {
        List<Object> items = new ArrayList<Object>();
        for (DbModel row : table.query(where)) {
            Entry entry = (Entry) row;
            try {
                items.add(GSON.fromJson(entry.json, Class.forName(entry.type)));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public void clear() {
        table.delete(where);
    }

    public void add(Object item) {
        Entry entry = new Entry();
        entry.section = where.get("section");
        entry.type = (item == null ? Object.class : item.getClass()).getName();
        entry.json = GSON.toJson(item);
        table.insert(entry);
    }

    public static class Entry extends DbModel {

        String section;
        String type;
        String json;

        @Override
        public void putValues(ContentValues values) {
            values.put("section", section);
            values.put("type", type);
            values.put("json", json);
        }

        @Override
        public void readFrom(Cursor cursor) {
            super.readFrom(cursor);
            section = cursor.getString(cursor.getColumnIndex("section"));
            type = cursor.getString(cursor.getColumnIndex("type"));
            json = cursor.getString(cursor.getColumnIndex("json"));
        }

        @Override
        public void addColumns(ArrayList<String> columns) {
            columns.add("section TEXT");
            columns.add("type TEXT");
            columns.add("json TEXT");
        }
    }
}
