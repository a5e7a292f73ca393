/*
 * Maps a numeric ad scope code to the scope name stored with ad rows: 0 gives UNLIMITED, 1 gives
 * the host package name from the ad manager, and 2 gives DEVICE.
 */
package com.dalsaria.euthenia.database;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

/**
 * 
 * 广告Scope解析
 * 
 * <p>描述 : 广告范围解析 </p>
 */
public final class ScopeResolver {
	
	/**
	 * 不受限制的范围
	 */
	private static final int unlimitedCode = 0;
	
	/**
	 * 受限制的范围，只针对某个app，包名
	 */
	private static final int packageCode = 1;
	
	/**
	 * 设备范围对应的code
	 */
	private static final int deviceCode = 2;
	
	/**
	 * 
	 * 设备对应的范围名
	 */
	private static final String deviceScope = "DEVICE";

	/**
	 * 不带限制的广告类型
	 */
	public static final String unlimitedScope = "UNLIMITED";
	
	private ScopeResolver() {
	}
	
	/**
	 * 
	 * 将scopeCode转换为scopeName
	 * 
	 * @param scopeCode 范围码
	 * @return 范围名
	 */
	public static String scopeName(Integer scopeCode) {
		// A null code or any code other than 0, 1 or 2 yields null, so callers must handle a
		// missing scope.
		if (scopeCode == null) {
			return null;
		}
		switch (scopeCode) {
		case unlimitedCode:
			return unlimitedScope;
		case packageCode:
			return DalsariaAdManager.getInstance().getPackageName();
		case deviceCode:
			return deviceScope;
		default:
			return null;
		}
	}
	
}
