package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页广告配置：类型 55 为图片，56 为视频
 */
public class AdConfigData {
    private List<Ad> ads = new ArrayList<Ad>();

    public List<Ad> getAds() {
        return ads;
    }

    public static class Ad {
        private String type;
        private String imageUrl;
        private String videoId;

        public String getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
