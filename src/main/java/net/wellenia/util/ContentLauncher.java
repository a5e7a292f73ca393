package net.wellenia.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentLauncher {

    // playInfo is the play link json, or a bare play url; a json naming a package starts that app
    public static void launch(Context ctx, String contentId, String type, String name, String playInfo) {
        JSONObject json;
        try {
            json = new JSONObject(playInfo);
        } catch (JSONException e) {
            json = new JSONObject();
            putIfAbsent(json, "playUrl", playInfo);
        }
        String packageName = json.optString("package_name", "");
        Intent intent;
        if (packageName.length() > 0) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                Log.w("ContentLauncher", "not installed: " + packageName);
                return;
            }
        } else {
            putIfAbsent(json, "contentId", contentId);
            putIfAbsent(json, "contentTitle", name);
            putIfAbsent(json, "contentType", type);
            intent = new Intent().setClassName(ctx, "com.zalveno.qdguanghan.player.ZalvenoPlayerActivity");
            intent.putExtra("action", "com.zalveno.action.player");
            intent.putExtra("playInfo", json.toString());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private static void putIfAbsent(JSONObject json, String key, String value) {
        try {
            if (!json.has(key) && value != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
