/*
 * Shared constant values for the app: image style names, Intent extra keys, layout type codes,
 * result and error codes, and heap limits. The class holds no logic.
 */
package com.zalveno.utils;

public class Constants{
	
	public static final String STYLE_BALD = "bald";
	public static final String STYLE_ROUNDED_CORNER = "rounded-corner";
	public static final String STYLE_PLACE_HOLDER = "placeholder";
    
	/**
	 * Menu extras use package-qualified key names, while the recommend flag uses a plain key.
	 * Sender and receiver must use these exact strings.
	 */
	public static final String INTENT_EXTRA_MENU_ID = "com.zalveno.qdguanghan.activity.MENU.ID";
	public static final String INTENT_EXTRA_MENU_PARENTID = "com.zalveno.qdguanghan.activity.MENU.PARENTID";
	public static final String INTENT_EXTRA_MENU_TITLE = "com.zalveno.qdguanghan.activity.MENU.TITLE";
	public static final String INTENT_EXTRA_MENU_BACKGROUND = "com.zalveno.qdguanghan.activity.MENU.BACKGROUND";
	public static final String INTENT_EXTRA_START_BY_RECOMMEND = "startByRecommend";

	public static final int VALUE_ACTIVITY_FROM_HISTORY = 100;
    
    public static final long MOVE_ANIM_DURATION = 200;
    public static final String CLIENT_ID = "C0101001";
    
    public static final String KEY_TO_MAIN_ACTIVITY = "main";
    public static final int BFGW_RESULT_OK = 1003;

	public static final int ERROR_CODE_1601 = 1601;
	public static final int ERROR_CODE_1602 = 1602;

    /**
     * Layout type codes run from 0 to 4 with no gaps.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;
    public static final int TYPE_METRO = 2;
    public static final int TYPE_GRID = 3;
    public static final int TYPE_SUBJECT = 4;

	public static final int MAX_HEAP_LIMIT = 512;
	public static final int MAX_HEAP_LIMIT_256 = 256;


	/**
	 * Throws so the class is never instantiated, even through reflection.
	 */
	private Constants() {
		throw new IllegalStateException("Constants class");
	}

}
