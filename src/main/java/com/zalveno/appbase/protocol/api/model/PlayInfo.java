package com.zalveno.appbase.protocol.api.model;

import com.google.gson.annotations.JsonAdapter;
import com.zalveno.appbase.model.JsonObjectAdapter;

import org.json.JSONObject;

public class PlayInfo {
    private PlayData playData;

    public PlayData getPlayData() {
        return playData;
    }

    public static class PlayData {
        @JsonAdapter(JsonObjectAdapter.class)
        private JSONObject value;

        /** 启动播放的 JSON */
        public JSONObject getValue() {
            return value;
        }
    }
}
