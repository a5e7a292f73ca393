package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按位置 id 查找的条目
 */
public class AdConfig {
    private List<AdContent> items = new ArrayList<AdContent>();

    public AdContent getContent(String id) {
        for (AdContent item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public static class AdContent {
        private String id;
        private String title;
        private String imageUrl;
        private String linkUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
