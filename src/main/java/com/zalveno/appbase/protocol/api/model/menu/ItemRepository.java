package com.zalveno.appbase.protocol.api.model.menu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zalveno.appbase.model.BaseModel;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.ContentListRequest;
import com.zalveno.qdguanghan.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项，本地保存于 Menu 表
 */
public class ItemRepository extends BaseModel {
    private static final Gson GSON = new Gson();

    private String id;
    private String parentId;
    private String title;
    private int version;
    private String normalText;
    private String selectedText;
    private String unselectedText;
    private String backgroundUrl;
    private String contentName;
    private long startTime;
    private long endTime;
    private boolean playable;
    private boolean hdGallery;
    private MenuType menuType;
    private ContentType contentType;
    private RecommendList.RecommendItem recommendItem;
    private RecommendList contentList;
    private List<ItemRepository> children = new ArrayList<ItemRepository>();
    private transient ContentListRequest contentListRequest;

    public ItemRepository() {
    }

    /** 本菜单的分页内容请求，首次调用时创建，之后返回同一个 */
    public ContentListRequest getContentListRequest(Context context, AppConfig config) {
        if (contentListRequest == null) {
            contentListRequest = new ContentListRequest(context, config).setMenuId(id);
        }
        return contentListRequest;
    }

    @Override
    public void putValues(ContentValues values) {
        super.putValues(values);
        values.put("menuid", id);
        values.put("version", version);
        values.put("content", GSON.toJson(this));
    }

    @Override
    public void readFrom(Cursor cursor) {
        super.readFrom(cursor);
        ItemRepository stored = GSON.fromJson(cursor.getString(cursor.getColumnIndex("content")), ItemRepository.class);
        id = cursor.getString(cursor.getColumnIndex("menuid"));
        version = cursor.getInt(cursor.getColumnIndex("version"));
        parentId = stored.parentId;
        title = stored.title;
        normalText = stored.normalText;
        selectedText = stored.selectedText;
        unselectedText = stored.unselectedText;
        backgroundUrl = stored.backgroundUrl;
        contentName = stored.contentName;
        startTime = stored.startTime;
        endTime = stored.endTime;
        playable = stored.playable;
        hdGallery = stored.hdGallery;
        menuType = stored.menuType;
        contentType = stored.contentType;
        recommendItem = stored.recommendItem;
        contentList = stored.contentList;
        children = stored.children;
    }

    @Override
    public void addColumns(ArrayList<String> columns) {
        super.addColumns(columns);
        columns.add("menuid TEXT");
        columns.add("version INTEGER");
        columns.add("content TEXT");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public String getNormalText() {
        return normalText;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isHdGallery() {
        return hdGallery;
    }

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public RecommendList.RecommendItem getRecommendItem() {
        return recommendItem;
    }

    public RecommendList getContentList() {
        return contentList;
    }

    public List<ItemRepository> getChildren() {
        return children;
    }

    public enum MenuType {
        SHOWENTRIES, GETCHANNEL, GETMENU, SEARCH, SHOWAPPS, CATEGORY, FLASHSALE, SUBJECT
    }

    public enum ContentType {
        SUBMENU, SUBCONTENT, SUBMENUCONTENTMIX
    }
}
