package com.zalveno.appbase.protocol.service.model;

import java.util.ArrayList;

public class SearchResult {
    private ArrayList<Item> items = new ArrayList<Item>();

    public ArrayList<Item> getItems() {
        return items;
    }

    public static class Item {
        private String id;
        private String name;
        private String type;
        private String packageName;
        private String updateTime;
        private String imageUrl;
        private String categoryCode;
        private String description;
        private String state;
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** 类型编码，333 为本地应用 */
        public String getType() {
            return type;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getDescription() {
            return description;
        }

        public String getState() {
            return state;
        }

        public String getPrice() {
            return price;
        }
    }
}
