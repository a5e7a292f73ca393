package com.zalveno.appbase.protocol.api.data;

public class PlayUrlData {
    private PlayInfo playInfo;

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public static class PlayInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
