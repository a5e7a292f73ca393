package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视详情
 */
public class DetailInfo {
    private List<DetailItem> items = new ArrayList<DetailItem>();
    private ArrayList<RecommendItem> recommendations = new ArrayList<RecommendItem>();

    public List<DetailItem> getItems() {
        return items;
    }

    public ArrayList<RecommendItem> getRecommendations() {
        return recommendations;
    }

    public static class DetailItem {
        private String id;
        private String name;
        private RecommendItem.ItemType type;
        private String actor;
        private String director;
        private String description;
        private String imageUrl;
        private int latestEpisode;
        private int totalEpisodes;
        private List<QualityItem> qualities = new ArrayList<QualityItem>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public RecommendItem.ItemType getType() {
            return type;
        }

        public String getActor() {
            return actor;
        }

        public String getDirector() {
            return director;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getLatestEpisode() {
            return latestEpisode;
        }

        public int getTotalEpisodes() {
            return totalEpisodes;
        }

        public List<QualityItem> getQualities() {
            return qualities;
        }

        public static class QualityItem {
            private String episodeId;
            private String price;
            private String qualityName;

            public String getEpisodeId() {
                return episodeId;
            }

            public String getPrice() {
                return price;
            }

            public String getQualityName() {
                return qualityName;
            }
        }
    }
}
