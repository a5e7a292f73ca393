package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑：节目列表及相关推荐
 */
public class AlbumInfo {
    private List<Item> items = new ArrayList<Item>();
    private ArrayList<RecommendItem> recommendItems = new ArrayList<RecommendItem>();

    public List<Item> getItems() {
        return items;
    }

    public ArrayList<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    public static class Item extends RecommendItem {
        private String title;
        private List<Definition> definitions = new ArrayList<Definition>();
        private ProgramData.Program.StreamInfo streamInfo = new ProgramData.Program.StreamInfo();

        public String getTitle() {
            return title;
        }

        public List<Definition> getDefinitions() {
            return definitions;
        }

        public ProgramData.Program.StreamInfo getStreamInfo() {
            return streamInfo;
        }

        public static class Definition {
            private String id;
            private String name;
            private String quality;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /** 清晰度：数字或 sd/cd/hd/2k/uhd */
            public String getQuality() {
                return quality;
            }
        }
    }
}
