package com.zalveno.appbase.protocol.api.model;

import com.google.gson.annotations.JsonAdapter;
import com.zalveno.appbase.model.JsonObjectAdapter;

import org.json.JSONObject;

public class PlayPreset {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        @JsonAdapter(JsonObjectAdapter.class)
        private JSONObject launchInfo;

        public JSONObject getLaunchInfo() {
            return launchInfo;
        }
    }
}
