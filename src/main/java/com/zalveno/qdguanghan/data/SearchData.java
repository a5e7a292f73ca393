package com.zalveno.qdguanghan.data;

import com.zalveno.qdguanghan.manager.LocalAppManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One search result: content from the server, or an installed app (type "333") kept in the local list.
 */
public class SearchData {
    private static final List<SearchData> localApps = new ArrayList<SearchData>();

    private String contentId;
    private String name;
    private String type;
    private String packageName;
    private String imageUrl;
    private String updateTime;
    private String categoryCode;
    private String description;
    private String state;
    private String category;
    private String keyword;
    private int detailType;
    private String videoUrl = "";
    private String price;
    private String itemId;

    public static synchronized void save(SearchData data) {
        deleteByPackageName(data.getPackageName());
        localApps.add(data);
    }

    public static synchronized void deleteByPackageName(String packageName) {
        for (Iterator<SearchData> it = localApps.iterator(); it.hasNext(); ) {
            String pkg = it.next().getPackageName();
            if (pkg != null && pkg.equals(packageName)) {
                it.remove();
            }
        }
    }

    public boolean isInstalled() {
        return LocalAppManager.isAppInstalled(getPackageName());
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = String.valueOf(categoryCode);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getItemId() {
        return itemId;
    }
}
