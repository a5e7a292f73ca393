/*
 * Bridges Java and the native "screensaver" library, which is loaded when the class is first used.
 * Java sends requests through invokeAction with one of the ACTION_ codes and a string parameter.
 * Only the filename callback code is handled in cocosCallback, which hands its parameter to the
 * single static listener; getPicFileName also asks that listener.
 */
package com.zalveno.cocos;

public class CocosJni {

	static private ImageShowListener showListener;

	static {
		System.loadLibrary("screensaver");
	}

	public static final int ACTION_LOAD_IMAGE = 0;
	public static final int ACTION_ADD_PATH = 1;
	public static final int ACTION_ADD_ITEM = 2;
	public static final int ACTION_PAUSE_APP = 3;
	public static final int ACTION_EXIT_APP = 4;
	public static final int ACTION_RESUME_APP = 5;
	public static final int ACTION_SHOW_IMAGE = 6;
	public static final int ACTION_ADD_IMAGE = 7;
	public static final int ACTION_LOAD_INDEX = 8;	
	/**
	 * The callback code handled in cocosCallback; 9 is not defined.
	 */
	public static final int ACTION_CB_FILENAME = 10;

	public static final String VALUE_FINISH = "finish";
	
	public static final String KEY_NAME = "name";
	public static final String KEY_PICS = "pics";
	public static final String KEY_ANIM = "anim";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_DELAY = "delay";
	public static final String KEY_TRANS = "trans";
	public static final String KEY_BLUR_SIMPLE="blurSimple";
	public static final String KEY_BLUR_RADIUS="blurRadius";
	public static final String KEY_MODE = "mode";
	public static final String KEY_POSITION = "position";	
	public static final String VALUE_BLUR = ".cocos_blur";	

	public interface ImageShowListener {
		public void onShow(String name);

		public String getPicFileName(int position);
	}

	public static native void invokeAction(int action, String param);

	/**
	 * Codes other than ACTION_CB_FILENAME are ignored, as is any callback arriving while no
	 * listener is set.
	 */
	public static void cocosCallback(int action, String param) {
		switch (action) {
		case ACTION_CB_FILENAME:
			if (showListener != null) {
				showListener.onShow(param);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty string, never null, when no listener is set.
	 */
	public static String getPicFileName(int position) {
		if (showListener != null) {
			return showListener.getPicFileName(position);
		}
		return "";
	}

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public static void setShowListener(ImageShowListener showListener) {
		CocosJni.showListener = showListener;
	}

}
