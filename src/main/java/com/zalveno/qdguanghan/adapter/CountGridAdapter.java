/*
 * Supplies a FocusGridView with a fixed number of cells whose views all come from a
 * caller-supplied factory, with no backing data, so getItem returns null and each item id equals
 * its position.
 */
package com.zalveno.qdguanghan.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zalveno.tvui.widget.FocusGridView;

public class CountGridAdapter extends FocusGridView.GridAdapter{
    public static interface ItemViewFactory{
        public View createView(int position, View convertView, ViewGroup parent);
    }
    private int count;
    /**
     * Stays null until setViewFactory is called, and getItemView uses it directly, so set it
     * before the grid asks for views.
     */
    private ItemViewFactory viewFactory = null;
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return viewFactory.createView(position, convertView, parent);
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setViewFactory(ItemViewFactory factory) {
        this.viewFactory = factory;
    }
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
