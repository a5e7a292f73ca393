/*
 * Lists SearchEntry items in a FocusRecycleView, choosing each row's holder from the entry's
 * source type through HolderFactory, and appends one bottom row after a non-empty list.
 */
package com.zalveno.qdguanghan.adapter;

import android.view.ViewGroup;

import com.zalveno.qdguanghan.holder.BaseHolder;
import com.zalveno.qdguanghan.holder.HolderFactory;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.widget.FocusRecycleView;
import com.zalveno.widget.ItemViewHolder;
import com.zalveno.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends FocusRecycleView.ItemAdapter {

    List<SearchEntry> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The bottom row is counted only when there are entries: 3 entries give 4 positions, and
        // none give 0.
        int count = items.size();
        if (count > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // the extra trailing position uses view type 1
        if (position == items.size()) {
            viewType = Constants.TYPE_BOTTOM;
        } else {
            SearchEntry entry = items.get(position);
            viewType = entry.getSourceType();
        }

        return viewType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Every position but the last is an entry, and the last is the bottom row, which gets no
        // data and no onItemBound call. With 3 entries, positions 0 to 2 are bound and position 3
        // is skipped.
        if (position < getItemCount() - 1) {
            holder.bindData(items.get(position), position);
            if (listener != null) {
                listener.onItemBound(holder.itemView);
            }
        }
    }

    /**
     * Copies the list without notifying the view.
     */
    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return HolderFactory.getInstance().createHolder(parent, viewType);
    }
}
