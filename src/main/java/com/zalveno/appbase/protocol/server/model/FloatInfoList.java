package com.zalveno.appbase.protocol.server.model;

import java.util.ArrayList;

public class FloatInfoList {
    private ArrayList<FloatInfo> items = new ArrayList<FloatInfo>();

    public ArrayList<FloatInfo> getItems() {
        return items;
    }

    public static class FloatInfo {
        private String id;
        private String linkUrl;

        public String getId() {
            return id;
        }

        /** 链接，查询参数 content_type 为内容类型 */
        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
