package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按内容类型编码取的附加推荐信息
 */
public class ExtraInfoCache {
    private List<ExtraInfo> items = new ArrayList<ExtraInfo>();

    public ExtraInfo getExtraInfo(String type) {
        for (ExtraInfo info : items) {
            if (info.type != null && info.type.equals(type)) {
                return info;
            }
        }
        return null;
    }

    public static class ExtraInfo {
        private String type;
        private String id;
        private String name;
        private String imageUrl;
        private String linkUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
