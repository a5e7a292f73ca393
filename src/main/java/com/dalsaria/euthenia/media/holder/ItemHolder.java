package com.dalsaria.euthenia.media.holder;

import android.graphics.Bitmap;

import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;

/**
 * 展示中的广告：广告位数据、剩余秒数、角标图
 */
public class ItemHolder<T extends AdPackageRecord> {
    private final T item;
    private final Filter filter = new Filter();
    private int position;
    private Bitmap bitmap;

    public ItemHolder(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Filter getFilter() {
        return filter;
    }

    public static class Filter {
        private Integer filterType;

        public Integer getFilterType() {
            return filterType;
        }
    }
}
