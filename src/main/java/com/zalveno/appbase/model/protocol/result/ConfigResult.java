package com.zalveno.appbase.model.protocol.result;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置条目（按 code 查找，如 "30" 底部说明文字及其详情页）
 */
public class ConfigResult {
    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public Item getItemById(String id) {
        for (Item item : items) {
            if (id.equals(item.code)) {
                return item;
            }
        }
        return null;
    }

    public static class Item {
        private String code;
        private String text;
        private String title;
        private String url;

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
