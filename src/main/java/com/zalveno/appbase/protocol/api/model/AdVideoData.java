package com.zalveno.appbase.protocol.api.model;

public class AdVideoData {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public static class Video {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
