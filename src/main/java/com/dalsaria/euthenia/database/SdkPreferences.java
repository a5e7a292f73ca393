/*
 * Reads and writes SDK flags in the private shared preferences file "dbfile", always through the
 * ad manager's application context, so the manager must be initialised before any call. It keeps
 * the SDK switch status with its expiry time, and the internal-storage flag read by
 * SdcardDatabaseContext. It also keeps one-time markers for device info, terminal info and the SQL
 * status report, plus a per-day marker for app info. Every write uses apply, which updates the
 * in-memory values at once and writes to disk in the background.
 */
package com.dalsaria.euthenia.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.TimeUtil;

/**
 * 
 * SDK偏好
 * 
 * <p>描述 : SDK配置文件信息的的读取和保存 </p>
 */
public final class SdkPreferences {
	
	/**
	 * 偏好文件名
	 */
	private static final String prefsName = "dbfile";
	
	/**
	 * 开关状态键
	 */
	private static final String switchStatusKey = "sdkSwitchStatus";
	
	/**
	 * 开关时间戳键
	 */
	private static final String switchTimeKey = "sdkSwitchTimeStamp";
	
	/**
	 * 是否使用内部存储数据库文件
	 */
	private static final String internalKey = "isInternal";

	/**
	 * 是否已上传设备信息的键
	 */
	private static final String uploadDeviceInfosKey = "isUploadDeviceInfos";
	
	/**
	 * 是否已上报SQL初始化信息的键
	 */
	private static final String requestSqlKey = "isRequsetSql";
	
	/**
	 * 终端信息上传键
	 */
	private static final String uploadTerminalInfoKey = "isUplodaIterminalInfo";

	/**
	 * 应用信息上传键
	 */
	private static final String uploadAppInfoTodayKey = "isUplodaAppInfoForToday";
	
	private SdkPreferences() {
	}
	
	/**
	 * 
	 * 保存开关状态
	 * 
	 * @param timeStamp 开关时间戳
	 * @param switchStatus 开关状态
	 */
	public static void saveSwitchStatus(Long timeStamp, Integer switchStatus) {
		// Nothing is saved unless both values are present.
		if (timeStamp == null || switchStatus == null) {
			return;
		}
		SharedPreferences prefs = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Time and status are written in two separate edits, each applied on its own.
		prefs.edit().putLong(switchTimeKey, timeStamp).apply();
		prefs.edit().putInt(switchStatusKey, switchStatus).apply();
	}
	
	/**
	 * 
	 * 设置Internal存储信息
	 * 
	 * @param isInternal 是否使用内部存储
	 */
	@SuppressLint("ApplySharedPref")
	public static void setInternal(boolean isInternal) {
		// Once true, SdcardDatabaseContext opens the database from internal storage on every later
		// call.
		DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().
		putBoolean(internalKey, isInternal).apply();
	}
	
	/**
	 * 
	 * 判断设备信息是否上传过了
	 */
	public static boolean isDeviceInfoUploaded() {
		// Defaults to false, so a fresh install reports the device info as not yet uploaded.
		return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getBoolean(uploadDeviceInfosKey, false);
	}
	
	/**
	 * 
	 * 标记设备信息已经上传过了
	 */
	public static void markDeviceInfoUploaded() {
		DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
		.putBoolean(uploadDeviceInfosKey, true).apply();
	}
	
	/**
	 * 
	 * 设置标志是否向服务器上报SQL初始化信息
	 * 
	 * @param requestSql 是否已上报
	 */
	public static void setRequestSql(boolean requestSql) {
		// When true, SdcardDatabaseContext stops sending its database status report.
		DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().
				putBoolean(requestSqlKey, requestSql).apply();
	}
	
	/**
	 * 
	 * 终端信息已上传
	 */
	public static boolean isTerminalInfoUploaded() {
		// Defaults to false until markTerminalInfoUploaded stores true.
		return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getBoolean(uploadTerminalInfoKey, false);
	}
	
	/**
	 * 
	 * 标记该设备的终端信息已上传
	 */
	public static void markTerminalInfoUploaded() {
		DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.putBoolean(uploadTerminalInfoKey, true).apply();
	}

	/**
	 * 查看今天app信息是否已经上传过
	 */
	public static boolean isAppInfoUploadedToday() {
		// Returns true only when the stored value equals today's value from TimeUtil.getToday, so
		// it turns false once that value changes.
		long nowDate = TimeUtil.getToday();
		return nowDate == DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getLong(uploadAppInfoTodayKey, 0);
	}

	public static void markAppInfoUploadedToday() {
		long nowDate = TimeUtil.getToday();
		// Overwrites the previous day's value, so only the latest day is remembered.
		DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().
				putLong(uploadAppInfoTodayKey, nowDate).apply();
	}
	
	/**
	 * 
	 * 是否使用内部存储的数据库文件
	 */
	public static boolean isInternal() {
		// Defaults to false, so external storage is tried first until the flag is set.
		return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getBoolean(internalKey, false);
	}
	
	/**
	 * 
	 * 是否向服务器上报过SQL初始化信息
	 */
	public static boolean isRequestSql() {
		return DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).
				getBoolean(requestSqlKey, false);
	}
	
	/**
	 * 
	 * SDK开关检查是否到期
	 */
	public static boolean isSdkSwitchExpired() {
		// The stored timestamp is the switch's expiry time; with nothing saved it reads 0, so the
		// switch counts as expired.
		Long timeStamp = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName,
				android.content.Context.MODE_PRIVATE).getLong(switchTimeKey, 0L);
		long nowTime = System.currentTimeMillis();
		// For example, a stored 1000 and a current time of 1500 return true, while a stored 2000
		// returns false.
		return nowTime > timeStamp;
	}
	
	/**
	 * 
	 * sdk开关状态码是否为0
	 */
	public static boolean isSdkSwitchOn() {
		// Only status 0 counts as on, and the default of -1 means an unsaved status reads as off.
		int status = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences(prefsName,
				android.content.Context.MODE_PRIVATE).getInt(switchStatusKey, -1);
		if (status == 0) {
			return true;
		}
		return false;
	}
	
	
}
