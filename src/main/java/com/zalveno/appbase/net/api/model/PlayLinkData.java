package com.zalveno.appbase.net.api.model;

import com.google.gson.annotations.JsonAdapter;
import com.zalveno.appbase.model.JsonObjectAdapter;

import org.json.JSONObject;

public class PlayLinkData {
    private PlayInfo playInfo;

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public static class PlayInfo {
        @JsonAdapter(JsonObjectAdapter.class)
        private JSONObject json;

        public JSONObject getJson() {
            return json;
        }
    }
}
