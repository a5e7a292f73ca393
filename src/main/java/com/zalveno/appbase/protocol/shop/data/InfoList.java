package com.zalveno.appbase.protocol.shop.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 按位置 id 查找的条目
 */
public class InfoList {
    private List<Item> items = new ArrayList<Item>();

    public Item getItemById(String id) {
        for (Item item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public static class Item {
        private String id;
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
