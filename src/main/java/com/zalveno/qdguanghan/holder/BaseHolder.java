/*
 * Common supertype for the row holders that HolderFactory creates.
 */
package com.zalveno.qdguanghan.holder;

import android.view.View;

import com.zalveno.widget.ItemViewHolder;

public abstract class BaseHolder extends ItemViewHolder {
	public BaseHolder(View itemView) {
		super(itemView);
	}
}
