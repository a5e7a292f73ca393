package com.zalveno.qdguanghan.db;

import android.content.Context;

import com.zalveno.appbase.config.ConfigSection;
import com.zalveno.appbase.db.DbHelper;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.manager.HistoryRecord;

/**
 * The app's database: the menus seen (Menu), the local apps (LocalApp), the history and favourites
 * (HFRecordContent) and the config sections.
 */
public class DatabaseHelper extends DbHelper {
    private static final String DB_NAME = "qdguanghan.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, DB_VERSION);
        addTable("Menu", new DbTable("Menu", ItemRepository.class, this));
        addTable("LocalApp", new DbTable("LocalApp", LocalApp.class, this));
        addTable("HFRecordContent", new DbTable("HFRecordContent", HistoryRecord.class, this));
    }

    public ConfigSection getConfig(String name) {
        return new ConfigSection(this, name);
    }
}
