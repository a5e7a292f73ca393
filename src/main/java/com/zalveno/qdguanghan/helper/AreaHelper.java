package com.zalveno.qdguanghan.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalveno.appbase.protocol.api.model.RegionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the areas database (areas_v1.db, table area: id, name, parent_id) that Wellenia copies from the assets.
 */
public class AreaHelper {
    private final Context context;

    public AreaHelper(Context context) {
        this.context = context;
    }

    /** The regions keyed by parent id; key 0 holds the provinces. */
    public Map<Integer, List<RegionData.Region>> getRegionMap() {
        Map<Integer, List<RegionData.Region>> map = new HashMap<Integer, List<RegionData.Region>>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("areas_v1.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT id, name, parent_id FROM area ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                RegionData.Region region = new RegionData.Region();
                region.setId(cursor.getInt(0));
                region.setName(cursor.getString(1));
                List<RegionData.Region> children = map.get(cursor.getInt(2));
                if (children == null) {
                    children = new ArrayList<RegionData.Region>();
                    map.put(cursor.getInt(2), children);
                }
                children.add(region);
            }
        } finally {
            db.close();
        }
        return map;
    }
}
