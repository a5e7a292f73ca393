/*
 * Feeds a RecyclerView with one NavItemView per ListItem and can move focus onto a chosen row once
 * its view is attached. setFocusPosition records the target and raises a pending flag.
 * onViewAttachedToWindow then checks each attached holder, and when the view's reported position
 * matches it makes the view focusable, requests focus and clears the flag. Each holder created is
 * also kept in a list exposed through getHolders.
 */
package com.zalveno.qdguanghan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalveno.appbase.ListItem;
import com.zalveno.qdguanghan.ui.NavItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FocusItemAdapter extends RecyclerView.Adapter {

    //    当前焦点的位置
    private int focusPosition = 0;

    //    重新设置焦点后，刷新界面后要没重新获得焦点
    private boolean pendingFocus = false;

    private List<ListItem> items;
    /**
     * Each holder from createHolder is appended and none is removed. A CopyOnWriteArrayList lets
     * callers iterate the list from getHolders over a snapshot while new holders are added.
     */
    private List<ItemHolder> holders;
    private NavItemView.OnItemFocusListener focusListener;

    public FocusItemAdapter() {
        items = new ArrayList<ListItem>();
        holders = new CopyOnWriteArrayList<ItemHolder>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns -1 for a null item, and otherwise the first index whose element equals it, or -1 if
     * there is none.
     */
    public int indexOf(ListItem item) {
        if (items == null || item == null) {
            return -1;
        }
        return items.indexOf(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;

        bindHolder(itemHolder, position);

    }

    public void onViewAttached(ItemHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (pendingFocus) {
            if (holder.view != null) {
                // Compares with the position the NavItemView itself reports. Until one matches,
                // pendingFocus stays set and each later attachment is checked.
                if (focusPosition == holder.view.getPosition()) {
                    holder.view.setFocusable(true);
                    holder.view.requestFocus();
                    pendingFocus = false;
                }
            }
        }
    }

    public void bindHolder(final ItemHolder holder, final int position) {
        holder.item = items.get(position);
        holder.view.bindData(holder.item, position);
    }

    public void setOnItemFocusListener(NavItemView.OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * Copies the given elements into the internal list without notifying the RecyclerView, so a
     * notify call is needed to refresh rows already shown.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        NavItemView view = new NavItemView(parent.getContext());
        ItemHolder holder = new ItemHolder(view);
        // The listener is attached only when a holder is created, so setting it after views exist
        // leaves those views without it.
        if (focusListener != null) {
            view.setOnItemFocusListener(focusListener);
        }
        holders.add(holder);
        return holder;
    }

    /**
     * 设置获得焦点的position
     * @param focusPosition
     */
    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
        pendingFocus =  true;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        onViewAttached(itemHolder);
    }

    public List<ItemHolder> getHolders() {
        return holders;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ListItem item;
        public NavItemView view;

        public ItemHolder(NavItemView v) {
            super(v);
            view = v;
        }
    }
}
