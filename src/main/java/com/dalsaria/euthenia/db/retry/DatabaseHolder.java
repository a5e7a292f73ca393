package com.dalsaria.euthenia.db.retry;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.database.DatabaseHelper;
import com.dalsaria.euthenia.database.SdcardDatabaseContext;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * SDK 数据库的唯一入口
 */
public final class DatabaseHolder {

    private static final DatabaseHolder INSTANCE = new DatabaseHolder();

    private SQLiteDatabase database;
    private Context owner;

    private DatabaseHolder() {
    }

    public static DatabaseHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 首次使用（或 SDK 以另一个 Context 重新初始化）时打开数据库
     */
    public synchronized SQLiteDatabase getDatabase() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        if (database == null || !database.isOpen() || owner != context) {
            if (database != null) {
                database.close();
            }
            database = new DatabaseHelper(new SdcardDatabaseContext(context)).getWritableDatabase();
            owner = context;
        }
        return database;
    }
}
