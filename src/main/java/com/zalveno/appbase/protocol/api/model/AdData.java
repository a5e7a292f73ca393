package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按位置 id 查找的条目
 */
public class AdData {
    private List<Item> items = new ArrayList<Item>();

    public Item getItem(String id) {
        for (Item item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public static class Item {
        private String id;
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
