/*
 * Shows a shop recommendation: slot 0 with no recycled view gets a ShopItemView built once and
 * cached, slot 1 gets the base view with a price strip, and other slots come from BaseItem. A
 * click defers to BaseItem.handleClick and otherwise opens ShopDetailActivityV2 with the item id
 * under "contentid".
 */
package com.zalveno.qdguanghan.page.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.ui.ShopItemView;
import com.zalveno.qdguanghan.ui.ShopListItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.jyg.shop.R;

import java.io.Serializable;

public class DetailItem extends BaseItem {
	/**
	 * Plain public fields; being Serializable, an instance can be stored in an Intent or Bundle
	 * extra.
	 */
	public static class ExtraInfo implements Serializable {
		public String title;
		public String subtitle;
		public String imageUrl;
	}

	private ShopItemView cachedView = null;

	public DetailItem(RecommendItem item, Context context) {
		super(item, context);
	}

	/**
	 * The strip is only touched when the view contains lowerLayout; shops with a provider get a
	 * white background, everything else the shop_item_bg color.
	 */
	private void bindTitleItem(View view) {
		View lowerLayout = view.findViewById(R.id.lowerLayout);
		if (null != lowerLayout) {
			lowerLayout.setVisibility(View.VISIBLE);

			TextView tv = (TextView) view.findViewById(R.id.lowerLeftTextView);
			// Shows price plus discount to two decimals in the default locale, e.g. 12.5 and 3
			// give 15.50.
			tv.setText(String.format("%.2f", item.getPrice()
					+ item.getDiscount()));
			if (item.getType() == ItemType.SHOP
					&& item.getProvider() != null) {
				lowerLayout.setBackgroundColor(0xFFFFFFFF);
			} else {
				lowerLayout.setBackgroundResource(R.color.shop_item_bg);
			}
			ImageView mask = (ImageView) view.findViewById(R.id.mask);
			if (null != mask) {
				mask.setImageResource(R.drawable.newui_default_portrait_stereoscopic2_frame);
			}
		}
		if (view instanceof ShopListItemView) {
			ShopListItemView siv = (ShopListItemView) view;
			siv.setOnChildViewSelectedListener(new ChildSelectListener() {
				@Override
				public void onChildSelected(View v, boolean isSelected) {
					// selection changes need no extra handling here
				}
			});
		}
	}

	/**
	 * Data and click listener are bound only when the view is first built; later calls return the
	 * same instance untouched.
	 */
	private View getCachedView() {
		if (null == cachedView) {
			cachedView = new ShopItemView(context) {
			};
			cachedView.setData(item);
			cachedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleClick();
				}
			});
		}
		return cachedView;
	}

	@Override
	public View getView(int position, View v) {
		View view = null;
		if (0 == position) {
			if (v == null) {
				view = getCachedView();
			} else {
				view = super.getView(position, v);
			}
		} else if (1 == position) {
			view = super.getView(position, v);
			bindTitleItem(view);
		} else {
			view = super.getView(position, v);
		}
		return view;
	}

	@Override
	public boolean handleClick() {
		if (super.handleClick()) {
			return true;
		}

		// Without an Activity context nothing is started and false is returned.
		if (context instanceof Activity) {
			Intent intent = new Intent();
			intent.setClass(context, ShopDetailActivityV2.class);
			intent.putExtra("contentid", item.getId());
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}
}
