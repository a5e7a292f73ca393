/*
 * Backs a FocusGridView with a typed list, handing each position and its element to a
 * caller-supplied factory that builds or reuses the cell view.
 */
package com.zalveno.qdguanghan.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zalveno.tvui.widget.FocusGridView;

import java.util.List;

public class GenericGridAdapter<T> extends FocusGridView.GridAdapter {
    public static interface ItemViewFactory<T> {
        public View getView(int position, T bean, View convertView,
                ViewGroup parent);
    }

    private List<T> items;
    private ItemViewFactory<T> viewFactory = null;

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        return viewFactory.getView(position, items.get(position),
                convertView, parent);
    }

    public void setViewFactory(ItemViewFactory<T> factory) {
        this.viewFactory = factory;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify the grid. updateItems does
     * the same and then calls notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void updateItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With one view type, any convertView offered to the factory may come from any earlier
     * position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
