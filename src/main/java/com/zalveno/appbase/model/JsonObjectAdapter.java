package com.zalveno.appbase.model;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型中 JSONObject 字段的 Gson 转换：保留原始子对象
 */
public class JsonObjectAdapter extends TypeAdapter<JSONObject> {
    @Override
    public void write(JsonWriter out, JSONObject value) throws java.io.IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.jsonValue(value.toString());
        }
    }

    @Override
    public JSONObject read(JsonReader in) throws java.io.IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = JsonParser.parseReader(in).toString();
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
