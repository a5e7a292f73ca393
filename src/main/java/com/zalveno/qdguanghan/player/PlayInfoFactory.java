/*
 * Singleton factory that turns a content description into a ready MediaSource player. Every path
 * goes through one JSON object made by buildPlayInfoJson. createPlayIntent packs that JSON into an
 * Intent for ZalvenoPlayerActivity, and resolve later reads it back. fromContent builds the same
 * JSON from a RecommendItem instead. All of them end in createPlayInfo, which picks a provider
 * class from the action and content type and then has the provider fill itself from the JSON,
 * returning null when any step fails.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskBase;
import com.zalveno.qdguanghan.player.provider.AdPlayInfo;
import com.zalveno.qdguanghan.player.provider.MenuContentPlayer;
import com.zalveno.qdguanghan.player.provider.StubPlayInfo;
import com.zalveno.qdguanghan.player.provider.UrlPlayInfo;
import com.zalveno.qdguanghan.player.provider.VideoDetailPlayer;
import com.zalveno.qdguanghan.player.provider.VodPlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoFactory extends PlayMaskBase {
	private static PlayInfoFactory instance = new PlayInfoFactory();

	private PlayInfoFactory() {
	}

	public static PlayInfoFactory getInstance() {
		return instance;
	}

	/**
	 * The action is stored as an extra, not as the Intent action, so resolve must fall back to
	 * that extra.
	 */
	public Intent createPlayIntent(final Context ctx, String contentId,
			String contentName, ItemType contentType, int sourceIndex,
			int tagRate, int beginPos, String actionExtra, String actionKey,
			String source) {
		Intent intent = new Intent(ctx, ZalvenoPlayerActivity.class);
		JSONObject jsonParam = buildPlayInfoJson(contentId, contentName,
				contentType, sourceIndex, tagRate, beginPos, actionExtra,
				actionKey, source);
		intent.putExtra("action", "com.zalveno.action.content");
		intent.putExtra("showToastOnExit", true);
		intent.putExtra("playInfo", jsonParam.toString());
		return intent;
	}

	/**
	 * Prefers the Intent's own action and falls back to the "action" extra written by
	 * createPlayIntent; with no "playInfo" string there is nothing to parse, so it returns null.
	 */
	@Override
	public MediaSource resolve(Context context, final Intent intent) {
		String action = intent.getAction();
		String playInfo = intent.getStringExtra("playInfo");
		if (TextUtils.isEmpty(playInfo)) {
			return null;
		}
		return createPlayInfo(context,
				TextUtils.isEmpty(action) ? intent.getStringExtra("action")
						: action,
				playInfo);
	}

	/**
	 * Only item types that createPlayInfo can map get a JSON here, with source index, rate and
	 * start position at 0 and empty extras; LIVECHANNEL and unlisted types give null.
	 */
	public MediaSource fromContent(Context ctx, final RecommendItem ir) {
		if (ir == null) {
			return null;
		}
		ItemType itemType = ir.getType();
		switch (itemType) {
		case SHOW:
		case MOVIE:
		case NEWS:
		case VIDEO:
		case LIVE:
		case MUSIC:
		case TV:
		case SHOP:
		case AD:
		case SUBMENU: {
			JSONObject jsonParam = buildPlayInfoJson(
					ir.getId(), ir.getName(),itemType , 0, 0, 0, "", "", "");
			if (jsonParam == null) {
				return null;
			}
			MediaSource playInfo = createPlayInfo(ctx,
					"com.zalveno.action.content", jsonParam.toString());
			if (playInfo == null) {
				return null;
			}
			// The original item is kept as the source's tag so listeners can reach it after
			// playback starts.
			playInfo.setTag(ir);
			return playInfo;
		}
		case LIVECHANNEL:
		default:
			return null;
		}
		
	}

	/**
	 * Content and channels actions match case-insensitively, but the player action must match
	 * exactly; any other action leaves playInfo null and the method returns null.
	 */
	public MediaSource createPlayInfo(Context ctx,
			String intentAction, String jsonParam) {
		MediaSource playInfo = null;
		Log.d("PlayInfoFactory", "action: " + intentAction);
		Log.d("PlayInfoFactory", "playInfo: " + jsonParam.toString());
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonParam);
			if ("com.zalveno.action.content"
					.equalsIgnoreCase(intentAction)) {
				ItemType ir = RecommendItem.ItemType
						.fromString(jsonObject.optString("contentType"));
				// Mapping: AD, TV, SHOW, MOVIE, NEWS, VIDEO and MUSIC use VideoDetailPlayer, LIVE
				// and LIVECHANNEL use AdPlayInfo, SHOP uses VodPlayInfo, SUBMENU uses
				// MenuContentPlayer.
				switch (ir) {
				case AD:
				case TV:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case SHOW:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case MOVIE:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case NEWS:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case VIDEO:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case MUSIC:
					playInfo = new VideoDetailPlayer(ctx);
					break;
				case LIVE:
					playInfo = new AdPlayInfo(ctx);
					break;
				case SHOP:
					playInfo = new VodPlayInfo(ctx);
					break;
				case LIVECHANNEL:
					playInfo = new AdPlayInfo(ctx);
					break;
				case SUBMENU:
					playInfo = new MenuContentPlayer(ctx);
					break;
				}
			} else if ("com.zalveno.action.channels"
					.equalsIgnoreCase(intentAction)) {
				playInfo = new StubPlayInfo(ctx);
			} else if ("com.zalveno.action.player".equals(intentAction)) {
				playInfo = new UrlPlayInfo(ctx);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// A provider that rejects the JSON in loadFromJson is dropped, so callers only ever
		// receive a loaded source or null.
		if (playInfo != null) {
			if (!playInfo.loadFromJson(jsonObject)) {
				return null;
			}
			return playInfo;
		}
		return null;
	}

	/**
	 * Key names must match what the providers read: beginPos goes under "startPosition" and the
	 * three action strings under "extra1" to "extra3".
	 */
	public JSONObject buildPlayInfoJson(String contentId, String contentName,
			ItemType contentType, int sourceIndex, int tagRate, int beginPos,
			String actionExtra, String actionKey, String source) {
		JSONObject jsonParam = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a null id or name leaves
			// that key absent instead of storing null.
			jsonParam.put("contentId", contentId);
			jsonParam.put("contentName", contentName);
			jsonParam.put("contentType", contentType.toString());
			jsonParam.put("sourceIndex", sourceIndex);
			jsonParam.put("tagRate", tagRate);
			jsonParam.put("startPosition", beginPos);
			jsonParam.put("extra1", actionExtra);
			jsonParam.put("extra2", actionKey);
			jsonParam.put("extra3", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParam;
	}

}
