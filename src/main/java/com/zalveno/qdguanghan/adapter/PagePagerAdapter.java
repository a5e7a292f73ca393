/*
 * Backs a ViewPager whose pages are Page objects built by PageFactory from ItemRepository entries
 * and cached by position. instantiateItem reuses or creates the page, attaches its view once and
 * calls onPageShow. destroyItem calls onPageHide and, depending on channel and heap size, either
 * keeps the page cached and attached or drops it. setPrimaryItem tells the old and new current
 * pages of the visibility change.
 */
package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.page.Page;
import com.zalveno.qdguanghan.page.PageFactory;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面路由的ViewPagerAdapter
 */
public class PagePagerAdapter extends PagerAdapter {

    public interface PageListener {
        void onPageCreated(Page page);

        void onPageRemoved(Page page);
    }

    private List<ItemRepository> items;

    private Context context;
    /**
     * Pages keyed by position as a decimal string, filled by instantiateItem and setPrimaryItem
     * and emptied one entry at a time by destroyItem or all at once by clearAll.
     */
    private Map<String, Page> pagesByKey;
    private Page currentPage;
    private PageListener listener;

    public PagePagerAdapter(Context context) {
        items = new ArrayList<ItemRepository>();
        pagesByKey =  new HashMap<String, Page>();
        this.context = context;
        currentPage = null;
    }

    private Page createPage(ItemRepository item) {
        return PageFactory.getInstance().createPage(context, item);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Page page = pagesByKey.get("" + position);
        if (page == null) {
            page = createPage(items.get(position));
            pagesByKey.put("" + position, page);
            if (listener != null) {
                listener.onPageCreated(page);
            }
        }

        // A page kept alive by destroyItem still has its view in the container, so its view is
        // added again only when it is not already a descendant.
        if (page != null && !FocusUtils.isDescendant(container, page.getPageView())) {
            container.addView(page.getPageView());
        }
        if (page != null) {
            page.onPageShow();
        }

        return page;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Page page = (Page)object;
        if (page != null) {
            page.onPageHide();
            String key = position + "";

            int heapSize = AppUtils.getHeapSize();
            Log.i("", "getHeapSize..." + heapSize);

            // A return keeps the page cached with its view attached, while a break, or any channel
            // not listed, falls through to removal. The first case keeps pages when the heap is at
            // least MAX_HEAP_LIMIT_256, the second always keeps them, and the last two keep them
            // when the heap is at least MAX_HEAP_LIMIT.
            switch (AppConfig.getInstance().getChannel()) {
                case CHANNEL_SHARP:
                    if (heapSize < Constants.MAX_HEAP_LIMIT_256) {
                        break;
                    }
                    return;
                case CHANNEL_SKYWORTH:
                    return;
                case CHANNEL_XSJ:
                case CHANNEL_HUAN_CH:
                    if (heapSize < Constants.MAX_HEAP_LIMIT) {
                        break;
                    }
                    return;
            }
            pagesByKey.remove(key);

            if (listener != null) {
                listener.onPageRemoved(page);
            }
            container.removeView(page.getPageView());
        }
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ItemRepository> items) {
        // Resetting currentPage makes the next setPrimaryItem report the primary page as visible,
        // even if it is the same page.
        currentPage = null;
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Page page = (Page)object;
        return page != null && view == page.getPageView();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        String key = position + "";
        Page page = pagesByKey.get(key);

        // A page missing from the cache, for example after clearAll, is taken from the pager's
        // object, cached and reported as created.
        if (page == null) {
            page = (Page)object;
            pagesByKey.put(key, page);
            if (listener != null) {
                listener.onPageCreated(page);
            }
        }

        // Visibility calls fire only when the primary page changes, so repeated calls for the same
        // page send nothing.
        if (currentPage != null && currentPage != page) {
            currentPage.onVisibilityChanged(false);
        }

        if (page != null && currentPage != page) {
            currentPage = page;
            currentPage.onVisibilityChanged(true);
        }
    }

    /**
     * 获取当前显示的页面
     */
    public Page getCurrentPage() {
        return currentPage;
    }

    /**
     * Empties the item list and the cache only, with no notifyDataSetChanged, no listener calls
     * and no page views removed from the container.
     */
    public void clearAll() {
        items.clear();
        pagesByKey.clear();
    }

}
