package com.zalveno.appbase.protocol.api.model;

public class PlayResponse {
    private PlayData playData;

    public PlayData getPlayData() {
        return playData;
    }

    public static class PlayData {
        private String url;

        /** 播放地址或播放 JSON 文本 */
        public String getUrl() {
            return url;
        }
    }
}
