/*
 * Models a saved history entry as a RecommendItem plus a record type, three free extra strings, a
 * position and a duration, and maps it to and from a database row. Static factories build records
 * from a recommend item, a product, a search hit or a content item. The search and content
 * factories return null when the item type resolves to Unknown. putValues, readFrom and addColumns
 * extend the parent's columns with the same six TEXT columns, so the three must change together,
 * and the UI-only tag appears in none of them. mergeFrom folds a newer record into a stored one.
 */
package com.zalveno.qdguanghan.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalveno.appbase.protocol.api.model.ContentList;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.activity.ShopDetailActivity;
import com.zalveno.qdguanghan.data.SearchData;

import java.util.ArrayList;

public class HistoryRecord extends RecommendItem {
    /**
     * Copies the parent fields through the copy constructor, then tags the copy with recordType.
     */
    public static HistoryRecord copyOf(String recordType, RecommendItem item) {
        HistoryRecord record = new HistoryRecord(item);
        record.setRecordType(recordType);
        return record;
    }
    /**
     * Builds a record that carries only the record type and item type. The other factories start
     * from it and fill in the rest.
     */
    public static HistoryRecord withType(String recordType, ItemType type) {
        HistoryRecord record = new HistoryRecord();
        record.setRecordType(recordType);
        record.setType(type);
        return record;
    }

    /**
     * Maps a product onto a SHOP record. The item id comes from ShopDetailActivity.getFirstItemId,
     * not from the product id.
     */
    public static HistoryRecord fromProduct(String recordType, ProductInfo product) {
        HistoryRecord record = withType(recordType, ItemType.SHOP);
        record.setId(product.getId());
        record.setName(product.getName());
        record.setImages(product.getImages());
        record.setPrice(product.getPrice());
        record.setOriginalPrice(product.getOriginalPrice());
        record.setItemId(ShopDetailActivity.getFirstItemId(product));
        record.setPosterUrl(product.getPosterUrl());
        record.setIconUrl(product.getIconUrl());
        record.setBackgroundUrl(product.getBackgroundUrl());
        record.setProductCode(product.getProductCode());
        return record;
    }

    /**
     * Maps a search hit to a record. A type of "333" becomes APP without consulting fromString,
     * and any type that resolves to Unknown yields null instead of a record.
     */
    public static HistoryRecord fromSearch(String recordType, SearchData search) {
        ItemType type = null;
        // "333" marks locally installed apps
        if ("333".equals(search.getType())) {
            type = ItemType.APP;
        } else {
            type = ItemType.fromString(search.getType());
        }

        if (type == ItemType.Unknown) {
            return null;
        }

        HistoryRecord record = withType(recordType, type);
        record.setId(search.getContentId());
        record.setName(search.getName().toString());
        record.setPackageName(search.getPackageName());
        // String.valueOf stores the item id as text, so 42 becomes "42".
        record.setItemId(String.valueOf(search.getItemId()));

        return record;
    }

    /**
     * The content type is turned into text before ItemType.fromString, and an unresolvable type
     * gives null. Only the id, name and three image URLs are copied.
     */
    public static HistoryRecord fromItem(String recordType, ContentList.ContentItem item) {
        ItemType type = ItemType.fromString(String.valueOf(item.getType()));
        if (type == ItemType.Unknown) {
            return null;
        }

        HistoryRecord record = withType(recordType, type);

        record.setId(item.getId());
        record.setName(item.getName());

        record.setBackgroundUrl(item.getBackgroundUrl());
        record.setPosterUrl(item.getPosterUrl());
        record.setIconUrl(item.getIconUrl());

        return record;
    }

    /**
     * Stored in the record_type column. RecordRepository pairs it with the content id or package
     * name to find an existing row.
     */
    private String recordType = null;
    private String extraOne = null;
    private String extraTwo = null;
    private String extraThree = null;
    private String position = null;
    private String duration = null;

    // for ui only, don't save
    private String tag = null;

    public HistoryRecord() {

    }

    /**
     * Copies the parent fields from item; the six record fields stay null.
     */
    public HistoryRecord(RecommendItem item) {
        super(item);
    }

    public String getRecordType() {
        return recordType;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public String getPosition() {
        return position;
    }

    public String getDuration() {
        return duration;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Asks the device about the package name on every call, so the answer is never cached in the
     * record.
     */
    public boolean isInstalled() {
        return LocalAppManager.isAppInstalled(getPackageName());
    }

    /**
     * Parent columns are written first, then the six record columns; tag is not written.
     */
    @Override
    public void putValues(ContentValues values) {
        super.putValues(values);
        values.put("record_type", recordType);
        values.put("extra1", extraOne);
        values.put("extra2", extraTwo);
        values.put("extra3", extraThree);
        values.put("position", position);
        values.put("duration", duration);
    }

    /**
     * These column names must match the ones in putValues and addColumns.
     */
    @Override
    public void readFrom(Cursor cursor) {
        super.readFrom(cursor);
        recordType = cursor.getString(cursor.getColumnIndex("record_type"));
        extraOne = cursor.getString(cursor.getColumnIndex("extra1"));
        extraTwo = cursor.getString(cursor.getColumnIndex("extra2"));
        extraThree = cursor.getString(cursor.getColumnIndex("extra3"));
        position = cursor.getString(cursor.getColumnIndex("position"));
        duration = cursor.getString(cursor.getColumnIndex("duration"));
    }

    /**
     * Merges other into this record field by field. Text fields and lists are taken from other
     * only when other has a value, and the id is replaced only when this one is empty or "-1". For
     * example, this id "-1" with other id "" stays "-1", other id "77" gives "77", and an existing
     * id "12" is kept either way.
     */
    public void mergeFrom(HistoryRecord other) {
        if (TextUtils.isEmpty(getId()) || "-1".equals(getId())) {
            if (TextUtils.isEmpty(other.getId())) {
                setId("-1");
            } else {
                setId(other.getId());
            }
        }

        if (!TextUtils.isEmpty(other.getName())) {
            setName(other.getName());
        }
        if (!TextUtils.isEmpty(other.getDescription())) {
            setDescription(other.getDescription());
        }

        if (other.getImages() != null) {
            setImages(other.getImages());
        }

        if (!TextUtils.isEmpty(other.getIconUrl())) {
            setIconUrl(other.getIconUrl());
        }
        if (!TextUtils.isEmpty(other.getPosterUrl())) {
            setPosterUrl(other.getPosterUrl());
        }

        if (!TextUtils.isEmpty(other.getBackgroundUrl())) {
            setBackgroundUrl(other.getBackgroundUrl());
        }

        if (!TextUtils.isEmpty(other.getPlayUrl())) {
            setPlayUrl(other.getPlayUrl());
        }

        // These four values are copied with no emptiness check, so other's values always win.
        setScore(other.getScore());
        setPrice(other.getPrice());
        setOriginalPrice(other.getOriginalPrice());
        setRating(other.getRating());

        if (!TextUtils.isEmpty(other.getPackageName())) {
            setPackageName(other.getPackageName());
        }
        if (!TextUtils.isEmpty(other.getVersionName())) {
            setVersionName(other.getVersionName());
        }
        if (!TextUtils.isEmpty(other.getDownloadUrl())) {
            setDownloadUrl(other.getDownloadUrl());
        }
        if (!TextUtils.isEmpty(other.getAppSize())) {
            setAppSize(other.getAppSize());
        }
        if (other.getTags() != null) {
            setTags(other.getTags());
        }

        // The inequality test is only a guard; the outcome is the same as copying other's pay, vip
        // and corner types outright.
        if (getPayType() != other.getPayType()) {
            setPayType(other.getPayType());
        }
        if (getVipType() != other.getVipType()) {
            setVipType(other.getVipType());
        }
        if (getCornerType() != other.getCornerType()) {
            setCornerType(other.getCornerType());
        }
        if (!TextUtils.isEmpty(other.getItemId())) {
            setItemId(other.getItemId());
        }

        // The record's own fields follow the same rule: an empty value in other leaves this
        // record's value in place.
        if (!TextUtils.isEmpty(other.getRecordType())) {
            recordType = other.getRecordType();
        }
        if (!TextUtils.isEmpty(other.getExtraOne())) {
            extraOne = other.getExtraOne();
        }
        if (!TextUtils.isEmpty(other.getExtraTwo())) {
            extraTwo = other.getExtraTwo();
        }
        if (!TextUtils.isEmpty(other.getExtraThree())) {
            extraThree = other.getExtraThree();
        }
        if (!TextUtils.isEmpty(other.getPosition())) {
            position = other.getPosition();
        }
        if (!TextUtils.isEmpty(other.getDuration())) {
            duration = other.getDuration();
        }
    }

    /**
     * Appends the six record columns, each declared TEXT, after the parent's column definitions.
     */
    @Override
    public void addColumns(ArrayList<String> whereCaluses) {
        super.addColumns(whereCaluses);
        whereCaluses.add("record_type TEXT");
        whereCaluses.add("extra1 TEXT");
        whereCaluses.add("extra2 TEXT");
        whereCaluses.add("extra3 TEXT");
        whereCaluses.add("position TEXT");
        whereCaluses.add("duration TEXT");
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    /**
     * A record with no type never matches, even when type is also null.
     */
    public boolean isRecordType(final String type) {
        return recordType != null && recordType.equals(type);
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
