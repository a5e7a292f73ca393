/*
 * Builds an Intent from a JSON description and sends it as an activity start, a service start or a
 * broadcast. launchFromJson returns true once the intent has been sent. It returns false when the
 * JSON has no "start_type", cannot be parsed, or any step throws, including the final start or
 * broadcast call.
 */
package com.zalveno.tools.launcher;

import android.content.Context;
import android.content.Intent;

import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentLauncher {
    public static boolean launchFromJson(Context ctx, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Without start_type nothing is sent and false is returned, whatever other fields are
            // present.
            if (jsonObject.has("start_type")) {

                Intent intent = new Intent();
                String action = jsonObject.optString("action_name", "");
                String packageName = jsonObject.optString("package_name", "");
                String className = jsonObject.optString("class_name", "");
                // Two actions are sent explicitly to ZalvenoPlayerActivity, with the action passed
                // as an extra. Any other non-empty action becomes the intent's action.
                if (action.length() > 0) {
                    if (action.equals("com.zalveno.action.player") || action.equals("com.zalveno.action.channels")) {
                        intent.putExtra("action", action);
                        intent.putExtra("showToastOnExit", true);
                        intent.setClass(ctx, ZalvenoPlayerActivity.class);
                    } else {
                        intent.setAction(action);
                    }
                }
                // This runs after the action step, so a package_name replaces the component set
                // for the player actions. An empty class_name is passed as is.
                if (packageName.length() > 0) {
                    intent.setClassName(packageName, className);
                }
                if (jsonObject.has("extras")) {
                    JSONArray extrasArr = jsonObject.getJSONArray("extras");
                    for (int i = 0; i < extrasArr.length(); i++) {
                        // Each entry is handled on its own. A malformed entry, or one missing
                        // key_name or key_value, is logged and skipped while the rest still apply.
                        // Values are always put as strings.
                        try {
                            JSONObject extraJson = extrasArr.getJSONObject(i);
                            String k = extraJson.getString("key_name");
                            String v = extraJson.getString("key_value");
                            intent.putExtra(k, v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (jsonObject.has("flags")) {
                    JSONArray flagsArr = jsonObject.getJSONArray("flags");
                    for (int i = 0; i < flagsArr.length(); i++) {
                        try {
                            JSONObject flagJson = flagsArr.getJSONObject(i);
                            // key_value must be a decimal integer string; for example, "32" adds
                            // bit 32 through addFlags. A non-numeric value is logged and skipped.
                            int v = Integer.parseInt(flagJson.getString("key_value"));
                            intent.addFlags(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The comparison ignores case. Any other value, including an empty one, sends a
                // broadcast.
                String startType = jsonObject.getString("start_type");
                if ("start_activity".equalsIgnoreCase(startType)) {
                    // ctx may not be an Activity, and Android requires NEW_TASK to start an
                    // activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                } else if ("start_service".equalsIgnoreCase(startType)) {
                    ctx.startService(intent);
                } else {// broadcast
                    ctx.sendBroadcast(intent);
                }
                return  true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
