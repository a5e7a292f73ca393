package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：商品信息及相关推荐（推荐项即继承的 items）
 */
public class ProductDetail extends RecommendResult {
    private ProductInfo productInfo;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public static class ProductInfo extends RecommendList.RecommendItem {
        private String brand;
        private String productNumber;
        private String qrCodeUrl;
        private String providerNo;
        private String otherInfo;
        private float referencePrice;
        private float fare;
        private long startTime;
        private long endTime;
        private List<PayOption> payOptions = new ArrayList<PayOption>();
        private MediaAssets mediaAssets = new MediaAssets();
        private Promotions promotions = new Promotions();
        private VideoSources videoSources = new VideoSources();
        private List<PreviewImage> previewImages = new ArrayList<PreviewImage>();
        private String flipText;
        private String segmentData;
        private String stillImage;
        private String detailUrl;
        private StreamGroups streamGroups = new StreamGroups();
        private String bannerUrl;
        private String bannerText;
        private String qrImageUrl;
        private List<ProductItem> items = new ArrayList<ProductItem>();

        public String getBrand() {
            return brand;
        }

        public String getProductNumber() {
            return productNumber;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public String getProviderNo() {
            return providerNo;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        public float getReferencePrice() {
            return referencePrice;
        }

        public float getFare() {
            return fare;
        }

        public boolean hasTimeRange() {
            return startTime > 0 && endTime > 0;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<PayOption> getPayOptions() {
            return payOptions;
        }

        public MediaAssets getMediaAssets() {
            return mediaAssets;
        }

        public Promotions getPromotions() {
            return promotions;
        }

        public VideoSources getVideoSources() {
            return videoSources;
        }

        public List<PreviewImage> getPreviewImages() {
            return previewImages;
        }

        public String getFlipText() {
            return flipText;
        }

        public String getSegmentData() {
            return segmentData;
        }

        public String getStillImage() {
            return stillImage;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public StreamGroups getStreamGroups() {
            return streamGroups;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getBannerText() {
            return bannerText;
        }

        public String getQrImageUrl() {
            return qrImageUrl;
        }

        public List<ProductItem> getItems() {
            return items;
        }

        public static class PayOption {
            private String url;
            private int qrCodeFlag;
            private int type;

            public String getUrl() {
                return url;
            }

            public int getQrCodeFlag() {
                return qrCodeFlag;
            }

            /** 0 为电话订购 */
            public int getType() {
                return type;
            }
        }

        public static class MediaAssets {
            private List<Episode> episodes = new ArrayList<Episode>();

            public List<Episode> getEpisodes() {
                return episodes;
            }

            /** index 为 -1 时取第一集 */
            public Episode getEpisode(int index) {
                for (Episode episode : episodes) {
                    if (index == -1 || episode.index == index) {
                        return episode;
                    }
                }
                return null;
            }

            public static class Episode {
                private int index;
                private List<MediaItem> mediaItems = new ArrayList<MediaItem>();

                public int getIndex() {
                    return index;
                }

                public List<MediaItem> getMediaItems() {
                    return mediaItems;
                }

                public static class MediaItem {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        public static class Promotions {
            private List<PromotionRule> rules = new ArrayList<PromotionRule>();

            public List<PromotionRule> getRules() {
                return rules;
            }

            public PromotionRule findRule(int deviceType) {
                for (PromotionRule rule : rules) {
                    if (rule.deviceType == deviceType) {
                        return rule;
                    }
                }
                return null;
            }

            public static class PromotionRule {
                private int deviceType;
                private int amount;
                private List<Detail> details = new ArrayList<Detail>();

                public int getAmount() {
                    return amount;
                }

                public List<Detail> getDetails() {
                    return details;
                }

                public static class Detail {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        public static class VideoSources {
            private List<VideoSource> sources = new ArrayList<VideoSource>();

            public List<VideoSource> getSources() {
                return sources;
            }

            public VideoSource findSource(int deviceType) {
                for (VideoSource source : sources) {
                    if (source.deviceType == deviceType) {
                        return source;
                    }
                }
                return null;
            }

            public static class VideoSource {
                private int id;
                private int deviceType;
                private List<PlayUrl> urls = new ArrayList<PlayUrl>();

                public int getId() {
                    return id;
                }

                public List<PlayUrl> getUrls() {
                    return urls;
                }

                public static class PlayUrl {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        public static class PreviewImage {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }

        public static class StreamGroups {
            private List<StreamGroup> groups = new ArrayList<StreamGroup>();

            public List<StreamGroup> getGroups() {
                return groups;
            }

            public StreamGroup findGroup(int id) {
                for (StreamGroup group : groups) {
                    if (group.id == id) {
                        return group;
                    }
                }
                return null;
            }

            public static class StreamGroup {
                private int id;
                private String name;
                private List<StreamItem> items = new ArrayList<StreamItem>();

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<StreamItem> getItems() {
                    return items;
                }

                public static class StreamItem {
                    private int id;
                    private String url;

                    public int getId() {
                        return id;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }

        public static class ProductItem {
            private int qrCodeType;
            private String description;

            public int getQrCodeType() {
                return qrCodeType;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
