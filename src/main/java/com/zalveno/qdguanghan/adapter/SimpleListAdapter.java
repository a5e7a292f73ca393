/*
 * Shows ListItem entries in a FocusRecycleView, all with the TYPE_SUBJECT holder from
 * HolderFactory. When a listener is set, each bound row's view is reported to it.
 */
package com.zalveno.qdguanghan.adapter;

import android.view.ViewGroup;

import com.zalveno.appbase.ListItem;
import com.zalveno.qdguanghan.holder.BaseHolder;
import com.zalveno.qdguanghan.holder.HolderFactory;
import com.zalveno.widget.FocusRecycleView;
import com.zalveno.widget.ItemViewHolder;
import com.zalveno.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter extends FocusRecycleView.ItemAdapter {

    private List<ListItem> items;

    public SimpleListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same view type, so HolderFactory is always asked for the same
        // kind of holder and any holder can be reused at any position.
        return Constants.TYPE_SUBJECT;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(items.get(position), position);

        if (listener != null) {
            listener.onItemBound(holder.itemView);
        }
    }


    /**
     * Copies the elements into the internal list without notifying the view.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        return HolderFactory.getInstance().createHolder(parent, viewType);
    }

}
