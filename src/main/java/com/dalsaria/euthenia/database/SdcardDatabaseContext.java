/*
 * Wraps a context so the database file sits in a cache directory on external storage, falling back
 * to the app's internal database directory. The fallback applies when no card is mounted, the path
 * cannot be built, or the opened file turns out to be read-only. getDatabasePath picks the
 * location, and both openOrCreateDatabase overloads route to openDatabase. openDatabase opens the
 * file, probes writability with a scratch table and records a status code in shared fields. The
 * internal choice is persisted through SdkPreferences, so later opens skip external storage. The
 * status is sent to SqlPositionReporter whenever the stored request flag is false.
 */
package com.dalsaria.euthenia.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Environment;

import com.dalsaria.euthenia.storage.CacheDir;
import com.dalsaria.euthenia.sqlposition.SqlPositionReporter;
import com.dalsaria.euthenia.util.DeviceUtil;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;

public class SdcardDatabaseContext extends ContextWrapper {
	
	private static final String logTag = "a";
	
	/**
	 * These fields hold the last status set by getDatabasePath or openDatabase, and the report
	 * reads them.
	 */
	private String errorMessage;
	private Integer errorCode;
	
	/**
	 * 
	 * 构造一个上下文Context
	 * 
	 * @param base 被包装的上下文
	 */
	public SdcardDatabaseContext(Context base) {
		super(base);
	}
	
	/**
	 * 
	 * 打开数据库
	 * 
	 * @param name 数据库名字
	 * @param mode 模式
	 * @param factory 工厂
	 * @param errorHandler 错误处理者
	 * @return 打开的数据库
	 */
	private SQLiteDatabase openDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		// getDatabasePath may set the internal flag itself, so it must run before the isInternal
		// check below.
		String databasePath = getDatabasePath(name).getAbsolutePath();
		
		// With the internal flag set, the wrapped context opens the file, and the probe and the
		// report are skipped.
		if (SdkPreferences.isInternal()) {
			return super.openOrCreateDatabase(name, mode, factory, errorHandler);
		}
//		可读可写直接打开，并且文件不存在将创建新的数据库文件
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				databasePath, factory,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS, errorHandler);
		// Status codes: 0 means opened writable, 3 means read-only and reopened internally, 4
		// means another probe failure. Resetting here makes a successful probe report 0.
		setError(0, null);
		try {
//			判断是否有读写权限（可能只有读权限，没有写权限）
			db.execSQL("CREATE TABLE IF NOT EXISTS euthenia_temp (name TEXT)");
			// Creating and dropping a scratch table fails with SQLiteReadOnlyDatabaseException
			// when the file can be read but not written.
			db.execSQL("DROP TABLE euthenia_temp");
		} 
//		没有读写权限，直接调用内部存储创建数据库
		catch (SQLiteReadOnlyDatabaseException e) {
			// The external handle is closed before the internal database replaces it.
			db.close();
			
//			标记以后改用内部存储的数据库文件
			SdkPreferences.setInternal(true);
			setError(3, e.getMessage());
//			数据库文件无法读写时，交给系统创建数据库文件(name,mode,factory和errorHandler这4个参数直接向父类传值)
			db = super.openOrCreateDatabase(name, mode, factory, errorHandler);
		} 
		catch (Throwable e) {
			Logger.logError(logTag, e);
			setError(4, e.getMessage());
		}
		
		// A reporting failure is only logged, so the database is returned either way.
		try {
			// 上报数据库状态
			if (!SdkPreferences.isRequestSql()) {
				new SqlPositionReporter().requestSqlPosition(errorCode, errorMessage);
			}
		} catch (Throwable e) {
			Logger.logError(logTag, e);
		}
		
		return db;
	}
	
	/**
	 * 
	 * 设置错误消息
	 * 
	 * @param errorCode 错误码
	 * @param errorMessage 错误消息
	 */
	private void setError(Integer errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	/**
	 * 
	 * 获取数据库文件
	 * 
	 * @param name 数据库名字
	 * @return 数据库文件
	 */
	@Override
	public File getDatabasePath(String name) {
		
		// The value stays null when no external file could be resolved, and that sends the call to
		// the internal fallback below.
		File databaseFile = null;

//		如果sharedPrefernces中标量为true，则用系统存储，否则用外部存储
		if (!SdkPreferences.isInternal()) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
			{
//				外部存储开始
				try {
					String cacheDir = CacheDir.getDir().getAbsolutePath();
					databaseFile = DeviceUtil.getFile(cacheDir, name);
				} 
				catch (Throwable e) {
					Logger.warn(logTag, e);
					setError(2, e.getMessage());
				}
			} 
//			外部卡没有被挂载
			else {
				Logger.warning(logTag, "Have no available SDCard!");
				setError(1, "Have no available SDCard!");
			}

			// A resolved external file is returned without touching the preference.
			if (databaseFile != null) {
				return databaseFile;
			}
//			标志设置为true,下次直接用系统存储
			SdkPreferences.setInternal(true);
		}
		// The wrapped context's path is the app-private database directory.
		return super.getDatabasePath(name);
	}
	
	/**
	 * This overload has no error handler and passes null to openDatabase.
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		return openDatabase(name, mode, factory, null);
	}
	
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return openDatabase(name, mode, factory, errorHandler);
	}
	
}
