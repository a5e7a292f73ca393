/*
 * Base holder that FocusScrollView casts each created holder to; subclasses bind a ListItem at its
 * index.
 */
package com.zalveno.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalveno.appbase.ListItem;

/**
 * 
 * ItemViewHolder模板
 * 
 *
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

	public ItemViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bindData(ListItem obj, int index);
}
