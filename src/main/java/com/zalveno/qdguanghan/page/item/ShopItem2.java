/*
 * Shop tile built on PlayableItem, so clicks take the player path unless BaseItem handles them.
 * Slot 0 without a recycled view gets a fresh ShopItemView bound to the item, slot 1 gets the base
 * view with a price strip, and other slots come from the parent.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.ui.ShopItemView;
import com.zalveno.qdguanghan.ui.ShopListItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.jyg.shop.R;

public class ShopItem2 extends PlayableItem {

	
	public ShopItem2(RecommendItem item, Context context) {
		super(item, context);
	}
	
	@Override
	public View getView(int position, View v) {
		View view = null;
		if (0 == position) {
			if (v == null) {
				// A new view is built on every such call, and its click runs this item's
				// handleClick.
				ShopItemView iv = new ShopItemView(context) {
				};
				iv.setData(item);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						handleClick();
					}
				});
				view = iv;
			} else {
				view = super.getView(position, v);
			}
		} else if (1 == position){
			view = super.getView(position, v);
			View lowerLayout = view.findViewById(R.id.lowerLayout);
			// Only views containing lowerLayout get the strip; the label shows price plus discount
			// to two decimals, e.g. 9.9 and 0.1 give 10.00.
			if (null != lowerLayout){
				lowerLayout.setVisibility(View.VISIBLE);
				
				TextView tv = (TextView) view.findViewById(R.id.lowerLeftTextView);
				tv.setText(String.format("%.2f", item.getPrice() + item.getDiscount()));
				// Shop items that have a provider get a white strip, all others the shop_item_bg
				// color.
				if (item.getType() == ItemType.SHOP && item.getProvider() != null){
					lowerLayout.setBackgroundColor(0xFFFFFFFF);
				}else{
					lowerLayout.setBackgroundResource(R.color.shop_item_bg);
				}
				ImageView mask = (ImageView) view.findViewById(R.id.mask);
				if (null != mask){
					mask.setImageResource(R.drawable.newui_default_portrait_stereoscopic2_frame);
				}
			}
			if (view instanceof ShopListItemView){
				ShopListItemView siv = (ShopListItemView) view;
				siv.setOnChildViewSelectedListener(new ChildSelectListener() {
					@Override
					public void onChildSelected(View v, boolean isSelected) {
						// selection changes need no extra handling here
					}
				});
			}
		} else {
			view = super.getView(position, v);
		}
		return view;
	}
}
