/*
 * Analytics facade that sends named events and page lifecycle calls to Baidu Mobstat and to Umeng.
 * Baidu calls run only when AppConfig enables them, and each is wrapped in a try so that a failure
 * just prints a stack trace. Umeng calls are made directly and unconditionally. init sets up both
 * SDKs with the app key and channel from AppConfig. LongEvent times an event between start and end
 * and reports it with its properties.
 */
package com.zalveno.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.zalveno.qdguanghan.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TongJi {
	public static final String TAG = "TongJi";
	
	public static final String EVENT_ID_START_APP = "startApp";	
	public static final String EVENT_ID_ADDFAVORITE = "addFavorite";
	public static final String EVENT_ID_OPENFAVORITE = "openFavorite";	
	public static final String EVENT_ID_OPENHISTORY = "openHistory";
	public static final String EVENT_ID_VIEWCATALOG = "viewCatalog";
	public static final String EVENT_ID_PLAYPOINT = "playPoint";
	public static final String EVENT_ID_PLAYATWINDOW = "playAtWindow";
	public static final String EVENT_ID_OPENSEARCH = "openSearch";
	public static final String EVENT_ID_SEARCH = "search";
	public static final String EVENT_ID_VIEWSHOPDETAIL = "viewShopDetail";
	public static final String EVENT_ID_VIEWSHOPPICS = "viewShopPics";
	public static final String EVENT_ID_ADD_APP_TO_DESKTOP = "addAppToDesktop";
	public static final String EVENT_ID_OPEN_CATALOG = "openCatalog";
	public static final String EVENT_ID_OPEN_DETAIL_PAGE = "openDetailPage";
	public static final String EVENT_ID_PLAY_VIDEO = "playVideo";
    public static final String EVENT_ID_DOWNLOAD_COMPLETE = "downloadComplete";
    public static final String EVENT_ID_INSTALL_APP_COMPLETE = "installAppComplete";
    public static final String EVENT_ID_UNINSTALL_APP = "uninstallApp";

    public static final String EVENT_ID_OPEN_PERSON_CENTER = "openPersonCenter";
    public static final String EVENT_ID_OPEN_SHOP_DETAIL = "openShopDetail";
    public static final String EVENT_ID_OPEN_WEBVIEW = "openWebview";
    public static final String EVENT_ID_CLICK_MENU_KEY_FROM_PLAYER = "clickMenuKeyFromPlayer";
    public static final String EVENT_ID_CLICK_BUY_FROM_PLAYER = "clickBuyFromPlayer";
    public static final String EVENT_ID_CLICK_BUY_FROM_DETAIL = "clickBuyFromDetail";

    public static final String EVENT_ID_DISPLAY_QRCODE = "displayQRCode";
    public static final String EVENT_ID_DISPLAY_QRCODE_AT_PLAYING = "displayQRCodeAtPlaying";
    public static final String EVENT_ID_SHOW_RECOMMEND_FROM_PLAYER = "showRecommendFromPlayer";

    public static final String EVENT_ID_BUY_SUCCESS_FROM_PLAYER = "BuySuccessFromPlayer";
    public static final String EVENT_ID_INPUT_MOBILE_NO_FROM_PLAYER = "inputMobileNoFromPlayer";

    public static final String EVENT_ID_BUY_SUCCESS_FROM_DETAIL = "BuySuccessFromDetail";
    public static final String EVENT_ID_INPUT_MOBILE_NO_FROM_DETAIL = "inputMobileNoFromDetail";

    public static final String EVENT_ID_INPUT_MOBILE_NO_FROM_HOME = "inputMobileNoFromHome";
    public static final String EVENT_ID_LOGIN_SUCCESS_FROM_HOME = "loginSuccessFromHome";

	/**
	 * Throwing keeps the class static-only, even against reflection.
	 */
	private TongJi(){
		throw new IllegalStateException("Tongji class");
	}
	
	/**
	 * The Baidu TV mode is set even when Baidu reporting is disabled. Umeng is configured as a box
	 * device with a null push secret.
	 */
	public static void init(Context context) {
		StatService.setForTv(context, true);
		UMConfigure.init(
				context,
				AppConfig.getInstance().getUmengAppKey(),
				AppConfig.getInstance().getUmengChannel(),
				UMConfigure.DEVICE_TYPE_BOX, null);
		// Turning off automatic Activity tracking leaves Umeng page statistics to the onPageStart
		// and onPageEnd calls in the Fragment overloads.
		MobclickAgent.openActivityDurationTrack(false);

		UMConfigure.setLogEnabled(true);
	}

	public static void onEvent(Context context, String eventID) {
		Log.i(TAG, "onEvent( eventID " + eventID + ")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				// The event is sent to Baidu with an empty label. Umeng below gets the event with
				// no label.
				StatService.onEvent(context, eventID, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MobclickAgent.onEvent(context, eventID);
	}

	public static void onEvent(Context context, String eventID, String label) {
		Log.i(TAG, "onEvent( eventID " + eventID + " label:" + label + ")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onEvent(context, eventID, label);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		MobclickAgent.onEvent(context, eventID, label);
	}

	/**
	 * The two parts are joined with "_", so c1 "home" and c2 "3" give the label "home_3".
	 */
	public static void onEvent(Context context, String eventID, String c1, String c2) {
		onEvent(context, eventID, c1+"_"+c2);
	}

	/**
	 * Reported to Baidu only. The joined label must match the one given to onEventStart for the
	 * same eventID.
	 */
	public static void onEventEnd(Context context, String eventID, String c1, String c2) {
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onEventEnd(context, eventID, c1+"_"+c2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void onEventStart(Context context, String eventID, String c1, String c2) {
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onEventStart(context, eventID, c1+"_"+c2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The name argument is only logged here. Umeng receives the Activity itself.
	 */
	public static void onPause(Activity activity, String mainActivity) {
		Log.i(TAG, "onPause(Activity activity, String "+mainActivity+")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onPause(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        MobclickAgent.onPause(activity);
	}
	
	/**
	 * The name is the Umeng page name, so it must match the one passed to the Fragment onResume.
	 */
	public static void onPause(Fragment fragment, String mainActivity) {
		Log.i(TAG, "onPause(Fragment fragment, String "+mainActivity+")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onPause(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MobclickAgent.onPageEnd(mainActivity);
	}

	public static void onResume(Activity activity, String mainActivity) {
		Log.i(TAG, "onResume(Activity activity, String "+mainActivity+")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onResume(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MobclickAgent.onResume(activity);
	}

	public static void onResume(Fragment fragment, String mainActivity) {
		Log.i(TAG, "onResume(Fragment fragment, String "+mainActivity+")");
		if (AppConfig.getInstance().isBaiduStatEnabled()) {
			try {
				StatService.onResume(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MobclickAgent.onPageStart(mainActivity);
	}

	/**
	 * Measures the time between start and end, then reports it with the current property map. The
	 * properties persist across end calls until they are removed or cleared.
	 */
	public static class LongEvent {
		private String eventId;
		private Map<String, String> props;
		/**
		 * Set by start and reset to 0 by end.
		 */
		private long startTime = 0;
		private Context context;
		
		public LongEvent(Context context, String eventId) {
			this.context = context;
			this.eventId = eventId;
			props = new HashMap<String, String>();
		}

		public void addProp(String k, String v) {
			props.put(k, v);
		}

		public void clearProp() {
			props.clear();
		}
		
		public void delProp(String k) {
			props.remove(k);
		}		
		
		/**
		 * The elapsed time is measured from the last start. Any duration under 2000 ms is dropped
		 * without reporting: 1500 ms sends nothing, while 5300 ms is sent to Umeng as the value 5.
		 */
		public void end() {
			long during = System.currentTimeMillis() - startTime;
			startTime = 0;
			
			if (during < 2000) {
				return;
			}
			
			
			// Baidu takes only one property key as its label: the first non-null key in the map's
			// iteration. HashMap order is unspecified, so with several properties it is not fixed
			// which key is used.
			String k = "";
			
			if (AppConfig.getInstance().isBaiduStatEnabled()) {
				try {
					// throws when there are no props, which skips the duration report
					props.entrySet().iterator().next();
					
				    Set<Map.Entry<String, String>> set = props.entrySet();
				    Iterator<Map.Entry<String, String>> iter = set.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> me = iter.next();
						k = me.getKey();
						if (k != null) {
							break;
						}
					}
					
					StatService.onEventDuration(context, eventId, k, during);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Sent whether or not Baidu is enabled. It carries every property, and the value is in
			// whole seconds, truncated.
			MobclickAgent.onEventValue(context, eventId, props, (int)(during / 1000));
			
		}
		
		/**
		 * Calling start again restarts the timing, and the earlier start is discarded.
		 */
		public void start() {
			startTime = System.currentTimeMillis();
		}
	}
}
