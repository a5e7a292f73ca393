package com.zalveno.appbase.data.model.home;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底栏图片：类型 53 为上排，54 为底图
 */
public class HomeBarData {
    private List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String type;
        private String imageUrl;

        public String getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
