package com.zalveno.appbase.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DbTableTest {

    public static class Row extends DbModel {
        String key;
        int value;

        public Row() {
        }

        Row(String key, int value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void putValues(ContentValues values) {
            values.put("k", key);
            values.put("v", value);
        }

        @Override
        public void readFrom(Cursor cursor) {
            super.readFrom(cursor);
            key = cursor.getString(cursor.getColumnIndex("k"));
            value = cursor.getInt(cursor.getColumnIndex("v"));
        }

        @Override
        public void addColumns(ArrayList<String> columns) {
            columns.add("k TEXT");
            columns.add("v INTEGER");
        }
    }

    @Test
    public void rowsAreWrittenUpdatedReadBackAndDeleted() {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication(), "test.db", 1);
        helper.addTable("T", new DbTable("T", Row.class, helper));
        DbTable table = helper.getTable("T");
        Map<String, String> a = Collections.singletonMap("k", "a");
        table.save(new Row("a", 1), a);
        table.save(new Row("b", 2), Collections.singletonMap("k", "b"));
        table.save(new Row("a", 3), a);

        List<Row> rows = (List<Row>) table.queryAll("v DESC");
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).key);
        assertEquals(3, rows.get(0).value);
        assertEquals(2, ((Row) table.query("k=?", new String[]{"b"}).get(0)).value);

        table.delete(a);
        assertEquals(0, table.query(a).size());
        assertEquals(1, table.queryAll(null).size());
        helper.close();
    }
}
