package com.zalveno.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalveno.appbase.ItemData;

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

	public abstract void bindData(ItemData obj, int index);
}
