package com.zalveno.appbase.protocol.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 按位置 id 查找的条目
 */
public class AdsData {
    private List<Ad> items = new ArrayList<Ad>();

    public Ad getAd(String id) {
        for (Ad item : items) {
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    public static class Ad {
        private String id;
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
