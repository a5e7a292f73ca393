package com.dalsaria.euthenia.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.cache.mapper.CursorMapper;
import com.dalsaria.euthenia.db.retry.DatabaseHolder;
import com.dalsaria.euthenia.util.task.Supplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单表的增删改查；子类给出表名和实体与行之间的转换
 */
public abstract class BaseDao<T> {

    protected abstract String getTableName();

    protected abstract T toEntity(Cursor cursor);

    protected abstract ContentValues toContentValues(T entity);

    /**
     * 主键列
     */
    protected abstract ContentValues toKeyValues(T entity);

    /**
     * 更新时写入的列
     */
    protected abstract ContentValues toUpdateValues(T entity);

    private SQLiteDatabase database() {
        return DatabaseHolder.getInstance().getDatabase();
    }

    /**
     * 插入，主键已存在时整行替换
     */
    public void insert(T entity) {
        database().insertWithOnConflict(getTableName(), null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insert(T[] entities) {
        insertAll(Arrays.asList(entities));
    }

    public void insertAll(final List<T> entities) {
        if (entities == null) {
            return;
        }
        runInTransaction(new Supplier<Void>() {
            @Override
            public Void get() {
                for (T entity : entities) {
                    insert(entity);
                }
                return null;
            }
        });
    }

    /**
     * 已存在时只更新 {@link #toUpdateValues} 的列，否则插入
     */
    public void save(T entity) {
        if (updateItem(entity) <= 0) {
            insert(entity);
        }
    }

    public void saveArray(final T[] entities) {
        runInTransaction(new Supplier<Void>() {
            @Override
            public Void get() {
                for (T entity : entities) {
                    save(entity);
                }
                return null;
            }
        });
    }

    public int deleteItem(T entity) {
        ContentValues key = toKeyValues(entity);
        return deleteRows(whereOf(key), argsOf(key));
    }

    public int deleteList(final List<T> entities) {
        return runInTransaction(new Supplier<Integer>() {
            @Override
            public Integer get() {
                int count = 0;
                for (T entity : entities) {
                    count += deleteItem(entity);
                }
                return count;
            }
        });
    }

    public int deleteRows(String where, String[] args) {
        return database().delete(getTableName(), where, args);
    }

    public int updateItem(T entity) {
        ContentValues key = toKeyValues(entity);
        return updateTable(getTableName(), toUpdateValues(entity), whereOf(key), argsOf(key));
    }

    protected int updateTable(String table, ContentValues values, String where, String[] args) {
        return database().update(table, values, where, args);
    }

    public List<T> queryList(String[] columns, String selection, String[] args, String orderBy) {
        return query(columns, selection, args, orderBy, null);
    }

    public T queryFirst(String[] columns, String selection, String[] args, String orderBy) {
        List<T> list = query(columns, selection, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<T> query(String[] columns, String selection, String[] args, String orderBy, String limit) {
        Cursor cursor = database().query(getTableName(), columns, selection, args, null, null, orderBy, limit);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor));
            }
        } finally {
            CursorMapper.closeCursor(cursor);
        }
        return list;
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return database().rawQuery(sql, args);
    }

    protected <R> R runInTransaction(Supplier<R> work) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            R result = work.get();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private static String whereOf(ContentValues key) {
        StringBuilder where = new StringBuilder();
        for (String column : key.keySet()) {
            where.append(where.length() == 0 ? "" : " and ").append(column).append(" = ?");
        }
        return where.toString();
    }

    private static String[] argsOf(ContentValues key) {
        List<String> args = new ArrayList<>();
        for (String column : key.keySet()) {
            args.add(key.getAsString(column));
        }
        return args.toArray(new String[0]);
    }
}
