/*
 * Defines the SQLite schema for ad data in eight tables: placements, advertisements, media
 * content, frequency limits, monitor URLs, queued transmit requests, cached monitor reports and
 * app icons. The constructor passes the fixed file name and version 9 to SQLiteOpenHelper.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower.
 * Each create method appends a column list to the prefix from buildCreateTableSql and runs the
 * statement through executeSql. An upgrade drops every table and rebuilds it, so stored rows do
 * not survive a version change.
 */
package com.dalsaria.euthenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String logTag = "EutheniaSQLOpenHelper";
	
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, so raising it runs
	 * onUpgrade and discards all tables.
	 */
	private static final int dbVersion = 9;
	private static final int schemaVersion = 9;
	/**
	 * SQLiteOpenHelper resolves this name through the context given to the constructor, so that
	 * context decides which directory holds the file.
	 */
	private static final String dbFileName = ".D1C593128F43E2D009A968D7C663F774";
	
	public DatabaseHelper(Context context) {
		super(context, dbFileName, null, dbVersion);
	}
	
	// **************** tools method ****************
	
	private String buildCreateTableSql(String tableName) {
		// IF NOT EXISTS lets onCreate run again over tables that already exist without raising an
		// error.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName;
		return sql;
	}
	
	/**
	 * Builds a named table-level key clause; for ("adid", "scope_package_name") it yields "
	 * CONSTRAINT adid_scope_package_name_pk PRIMARY KEY (adid, scope_package_name)\n".
	 */
	private String buildPrimaryKeyConstraint(String... columns) {
		StringBuilder constraintName = new StringBuilder();
		StringBuilder columnNames = new StringBuilder();
		boolean firstColumn = true;
		for (String column : columns) {
			// The flag puts separators only between columns, never before the first one.
			if (firstColumn) {
				firstColumn = false;
			}
			else {
				constraintName.append('_');
				columnNames.append(", ");
			}
			constraintName.append(column);
			columnNames.append(column);
		}
		
		return " CONSTRAINT " + constraintName.toString() + "_pk PRIMARY KEY (" + columnNames.toString() + ")\n";
	}
	
	/**
	 * All statements pass through here, and any SQLException from execSQL goes to the caller.
	 */
	private void executeSql(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}

	/**
	 * Declared types such as long get NUMERIC affinity under SQLite's rules, so whole numbers are
	 * still stored as integers; scope_package_name and ad_key reject nulls.
	 */
	private void createAdPlacementTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("ad_placement") + 
				"\n(\n" + 
				"placement_id long PRIMARY KEY NOT NULL, \n" + 
				"adid long, \n" + 
				"from_package_name text, \n" + 
				"freq_scope integer, \n" + 
				"p_time long, \n" + 
				"time_stamp long, \n" + 
				"scope_package_name text NOT NULL, \n" + 
				"ad_sign text , \n" + 
				"app_icon_switch integer, \n" + 
				"ad_key text NOT NULL \n" +
				")");
	}

	/**
	 * One row per advertisement, keyed by adid; the key column carries no NOT NULL constraint.
	 */
	private void createAdvertisementTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("advertisement") + 
				"\n(\n" + 
				"adid long PRIMARY KEY, \n" + 
				"ad_type integer, \n" + 
				"settlement text, \n" + 
				"seconds integer, \n" + 
				"open_date long, \n" + 
				"close_date long, \n" + 
				"clickable integer, \n" + 
				"click_params text, \n" + 
				"is_show_ad integer, \n" + 
				"ad_from integer, \n" + 
				"skip_time long, \n" + 
				"url text, \n" + 
				"ad_position integer\n" + 
				")");
	}

	/**
	 * Media rows are keyed by a text uuid, so one adid can have several content rows.
	 */
	private void createAdContentTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("ad_content") + 
				"\n(\n" + 
				"uuid text PRIMARY KEY NOT NULL, \n" + 
				"adid long, \n" + 
				"ad_media_url text, \n" + 
				"md5 text, \n" + 
				"file_md5 text, \n" + 
				"materialbyte integer, \n" + 
				"convermd5 text, \n" + 
				"closetime long, \n" + 
				"converurl text, \n" +
				"m3u8url text, \n" +
				"ad_type integer\n" +
				")");
	}

	/**
	 * The column list ends with a comma so the composite key clause can follow as a table
	 * constraint; it allows one row per ad per scope, and a second insert of the same pair
	 * conflicts.
	 */
	private void createFreqControlTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("freq_control") +
				"\n(\n" + 
				"adid long NOT NULL, \n" + 
				"scope_package_name text NOT NULL, \n" + 
				"freq_scope integer, \n" + 
				"daily_freq integer, \n" + 
				"daily_freq_count integer, \n" + 
				"daily_freq_time long, \n" + 
				"total_freq integer, \n" + 
				"total_freq_count integer, \n" + 
				buildPrimaryKeyConstraint("adid", 
						"scope_package_name") + 
				")");
	}

	/**
	 * Monitor URLs are keyed by uuid and linked to a placement and an ad by plain columns without
	 * foreign keys.
	 */
	private void createMonitorTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("monitor") + 
				"\n(\n" + 
				"uuid text PRIMARY KEY NOT NULL, \n" + 
				"placement_id long, \n" + 
				"ad_id long, \n" + 
				"click_url text, \n" + 
				"view_url text\n" + 
				")");
	}

	/**
	 * Each queued request has its own uuid; retry_count and is_triggered are stored as integers.
	 */
	private void createTransmitRequestTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("transmit_request") + 
				"\n(\n" + 
				"uuid text PRIMARY KEY NOT NULL, \n" + 
				"placement_id long, \n" + 
				"display_time long, \n" + 
				"duration integer, \n" + 
				"ad_from integer, \n" + 
				"freq_type integer, \n" + 
				"daily_freq integer, \n" + 
				"total_freq integer, \n" + 
				"ad_position integer, \n" + 
				"retry_count integer, \n" + 
				"ad_id long, \n" + 
				"ad_key text, \n" + 
				"app_version text, \n" + 
				"package_name text, \n" + 
				"ad_sign text, \n" + 
				"is_triggered integer, \n"  +
				"close_date long, \n" +
				"result_url text \n" +
				")");
	}

	/**
	 * Cached monitor payloads are kept as text, with a retry counter and the owning package name.
	 */
	private void createMonitorCacheTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("monitor_cache") + 
				"\n(\n" + 
				"uuid text PRIMARY KEY NOT NULL, \n" + 
				"placement_id long, \n" + 
				"monitor text, \n" + 
				"retry_count integer, \n" + 
				"package_name text\n" +
				")");
	}
	
	/**
	 * There is one icon row per source package name.
	 */
	private void createAppIconTable(SQLiteDatabase db) {
		executeSql(db, buildCreateTableSql("app_icon") + 
				"\n(\n" + 
				"from_package_name text PRIMARY KEY NOT NULL, \n" + 
				"app_icon_url text, \n" + 
				"app_icon_md5 text\n" + 
				")");
	}
	
	// **************** override method ****************
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created in this order, and an exception stops the remaining creates and is
		// swallowed, so the open still finishes with only the tables made so far.
		try {
			
			createTransmitRequestTable(db);
			
			createAdvertisementTable(db);
			createAdPlacementTable(db);
			createAdContentTable(db);
			createFreqControlTable(db);
			
			createMonitorCacheTable(db);
			createMonitorTable(db);
			
			createAppIconTable(db);
		}
		catch (Throwable e) {
		}
	}
	
	/**
	 * An empty override replaces SQLiteOpenHelper's default, which throws on downgrade, so a file
	 * with a higher version opens with its existing schema.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * oldVersion and newVersion are not read, so every upgrade step takes the same
	 * drop-and-recreate path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// **************** 业务数据删除 ****************
		try {
			// All drops share one try block, so a failure skips the drops after it, but onCreate
			// below still runs.
			executeSql(db, "DROP TABLE IF EXISTS ad_placement");
			executeSql(db, "DROP TABLE IF EXISTS advertisement");
			executeSql(db, "DROP TABLE IF EXISTS ad_content");
			executeSql(db, "DROP TABLE IF EXISTS freq_control");
			executeSql(db, "DROP TABLE IF EXISTS monitor");
			executeSql(db, "DROP TABLE IF EXISTS monitor_cache");
			executeSql(db, "DROP TABLE IF EXISTS transmit_request");
			executeSql(db, "DROP TABLE IF EXISTS app_icon");
		}
		catch (Throwable e) {
		}
		// **************** 表结构更新 ****************
		onCreate(db);
	}
	
}
