package com.zalveno.appbase.protocol.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zalveno.appbase.model.BaseModel;
import com.zalveno.appbase.model.JsonObjectAdapter;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推荐位列表：页面、栏目、专题的内容项
 */
public class RecommendList {
    private ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
    private int totalCount;
    @JsonAdapter(JsonObjectAdapter.class)
    private JSONObject layout;
    private boolean visible = true;
    @JsonAdapter(JsonObjectAdapter.class)
    private JSONObject extra;

    public ArrayList<RecommendItem> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public JSONObject getLayout() {
        return layout;
    }

    public boolean isVisible() {
        return visible;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public static class RecommendItem extends BaseModel {
        private static final Gson GSON = new Gson();

        private String id;
        private String name;
        private ItemType type;
        private String description;
        private String imageUrl;
        private String iconUrl;
        private String coverUrl;
        private String thumbnailUrl;
        private String posterUrl;
        private String widePosterUrl;
        private String backgroundUrl;
        private String superScriptUrl;
        private String alternateUrl;
        private String customText;
        private String linkUrl;
        private String playUrl;
        private double price;
        private double discount;
        private double originalPrice;
        private String priceText;
        private int showType;
        private boolean newTag;
        private boolean special;
        private boolean standardShop;
        private ItemRepository repository;
        private ProviderInfo provider;
        private PriceBadge badge;
        private Link link;
        private transient Action action;
        private List<Image> images;
        private List<String> tags;
        private double score;
        private double rating;
        private int payType;
        private int vipType;
        private int cornerType;
        private int displayMode;
        private transient long time;
        private String playId = "";
        private String packageName;
        private String versionName;
        private String downloadUrl;
        private String appSize;
        private String itemId;
        private String productCode;
        private String flag;
        private String status;
        private String subtitle;

        public RecommendItem() {
        }

        public RecommendItem(RecommendItem other) {
            copyFrom(other);
        }

        private void copyFrom(RecommendItem other) {
            try {
                for (Field field : RecommendItem.class.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(this, field.get(other));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void putValues(ContentValues values) {
            super.putValues(values);
            values.put("contentid", id);
            values.put("package_name", packageName);
            values.put("date_modified", System.currentTimeMillis());
            values.put("content", GSON.toJson(this, RecommendItem.class));
        }

        @Override
        public void readFrom(Cursor cursor) {
            super.readFrom(cursor);
            copyFrom(GSON.fromJson(cursor.getString(cursor.getColumnIndex("content")), RecommendItem.class));
            time = cursor.getLong(cursor.getColumnIndex("date_modified"));
        }

        @Override
        public void addColumns(ArrayList<String> columns) {
            super.addColumns(columns);
            columns.add("contentid TEXT");
            columns.add("package_name TEXT");
            columns.add("date_modified INTEGER");
            columns.add("content TEXT");
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ItemType getType() {
            return type;
        }

        public void setType(ItemType type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public String getWidePosterUrl() {
            return widePosterUrl;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(String backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public String getSuperScriptUrl() {
            return superScriptUrl;
        }

        public String getAlternateUrl() {
            return alternateUrl;
        }

        public String getCustomText() {
            return customText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getDiscount() {
            return discount;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPriceText() {
            return priceText;
        }

        public int getShowType() {
            return showType;
        }

        public boolean isNewTag() {
            return newTag;
        }

        public boolean isSpecial() {
            return special;
        }

        public boolean isStandardShop() {
            return standardShop;
        }

        public ItemRepository getRepository() {
            return repository;
        }

        public ProviderInfo getProvider() {
            return provider;
        }

        public PriceBadge getBadge() {
            return badge;
        }

        public Link getLink() {
            return link;
        }

        public Action getAction() {
            return action;
        }

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getRating() {
            return rating;
        }

        public void setRating(double rating) {
            this.rating = rating;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public int getCornerType() {
            return cornerType;
        }

        public void setCornerType(int cornerType) {
            this.cornerType = cornerType;
        }

        public int getDisplayMode() {
            return displayMode;
        }

        public long getTime() {
            return time;
        }

        public String getPlayId() {
            return playId;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getAppSize() {
            return appSize;
        }

        public void setAppSize(String appSize) {
            this.appSize = appSize;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @JsonAdapter(ItemType.Adapter.class)
        public enum ItemType {
            Unknown(0), MOVIE(1), TV(2), VIDEO(3), SHOW(4), NEWS(5), MUSIC(6), LIVECHANNEL(7), URL(8), SHOP(9),
            SUBMENU(10), AD(11), PIC(12), APP(13), LIVE(15);

            private final int code;

            ItemType(int code) {
                this.code = code;
            }

            @Override
            public String toString() {
                return String.valueOf(code);
            }

            /** 类型编码或常量名，未知时为 Unknown */
            public static ItemType fromString(String value) {
                for (ItemType type : values()) {
                    if (String.valueOf(type.code).equals(value) || type.name().equalsIgnoreCase(value)) {
                        return type;
                    }
                }
                return Unknown;
            }

            static class Adapter extends TypeAdapter<ItemType> {
                @Override
                public void write(JsonWriter out, ItemType value) throws IOException {
                    out.value(value == null ? null : value.toString());
                }

                @Override
                public ItemType read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return fromString(in.nextString());
                }
            }
        }

        public interface Action {
            boolean execute(Context context);
        }

        public static class Link {
            private String id;

            public String getId() {
                return id;
            }
        }

        public static class Extra extends HashMap<String, String> {
            public String getValue(String key) {
                String value = get(key);
                return value == null ? "" : value;
            }
        }

        public static class PriceBadge {
            private boolean visible;
            private String url;

            public boolean isVisible() {
                return visible;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class ProviderInfo {
            private String name;
            private String iconUrl;

            public String getName() {
                return name;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }

        public static class Image {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
