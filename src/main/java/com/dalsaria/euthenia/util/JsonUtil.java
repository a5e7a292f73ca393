package com.dalsaria.euthenia.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取 JSON 字段；字段缺失、为 null 或类型不符时返回 null
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    private static Object value(JSONObject object, String key) {
        return object == null || object.isNull(key) ? null : object.opt(key);
    }

    public static String getString(JSONObject object, String key) {
        Object value = value(object, key);
        return value == null ? null : value.toString();
    }

    public static Integer getInteger(JSONObject object, String key) {
        Long value = getLong(object, key);
        return value == null ? null : value.intValue();
    }

    public static Long getLong(JSONObject object, String key) {
        Object value = value(object, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? null : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        Object value = value(object, key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        Object value = value(object, key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }
}
