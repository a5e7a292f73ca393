/*
 * An image tile bound to one RecommendItem. setData stores the item, reloadImage draws its picture
 * through Glide, and a click turns the item's type into an Intent and starts it. When no
 * type-specific Intent comes out, the click saves a history record, lets the item's own action
 * run, and otherwise falls back to a play Intent. The CarouselView reference is only stored and
 * returned for callers.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.activity.HDGalleryActivity;
import com.zalveno.qdguanghan.activity.LimitedShoppingActivity;
import com.zalveno.qdguanghan.activity.LinkActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.widget.CarouselView;
import com.jyg.shop.R;

public class MenuItemView extends ImageView implements View.OnClickListener {
	private RecommendItem item;
	private Context context;
	private CarouselView parentView;

	public MenuItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOnClickListener(this);
	}

	/**
	 * Loads the item's image URL with the default picture as both placeholder and error image.
	 * Once laid out, the request is sized to the measured view, so a 300x200 view asks Glide for a
	 * 300x200 bitmap. Before layout the width is 0, so Glide's own sizing is used. setData must
	 * come first: item is read without a null check, and any exception is only printed.
	 */
	public void reloadImage() {
		try {
			int imageWidth = getWidth();
			int imageHeight = getHeight();
			if (imageWidth > 0) {
				Glide.with(context).load(item.getImageUrl()).apply(new RequestOptions().error(R.drawable.item_default_pic)
						.placeholder(R.drawable.item_default_pic).dontAnimate().override(imageWidth, imageHeight)).into(this);
			} else {
				Glide.with(context).load(item.getImageUrl()).apply(new RequestOptions().error(R.drawable.item_default_pic)
						.placeholder(R.drawable.item_default_pic)).into(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CarouselView getParentView() {
		return parentView;
	}

	@Override
	public void onClick(View v) {
		// Clicks before setData do nothing.
		if (item == null) {
			return;
		}
		Intent intent = null;
		switch (item.getType()) {
			case SUBMENU:
				ItemRepository subMenu = item.getRepository();
				if (subMenu != null) {
					// A playable submenu opens playback with zeroed numeric arguments and empty
					// strings, and unlike the fallback path it sets no NEW_TASK flag.
					if (subMenu.isPlayable()) {
						intent = PlayInfoFactory.getInstance().createPlayIntent(context, item.getId(), item.getName(),
								item.getType(), 0, 0, 0, "", "", "");
					} else {
						// A non-playable submenu that is neither flash-sale nor HD gallery leaves
						// intent null, as does a null repository, and both reach the fallback
						// below.
						if (subMenu.getMenuType() == ItemRepository.MenuType.FLASHSALE) {
							intent = new Intent(context, LimitedShoppingActivity.class);
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", subMenu.getId());
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", subMenu.getParentId());
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", subMenu.getTitle());
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", subMenu.getBackgroundUrl());
						} else if (subMenu.isHdGallery()) {
							intent = new Intent(context, HDGalleryActivity.class);
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", subMenu.getId());
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", subMenu.getParentId());
							intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", subMenu.getTitle());
						}
					}
				}
				break;
			case SHOP:
				intent = new Intent();
				intent.setClass(context, ShopDetailActivityV2.class);
				intent.putExtra("contentid", item.getId());
				break;
			case URL:
				intent = new Intent(context, LinkActivity.class);
				intent.putExtra("linkUrl", item.getLinkUrl());
				intent.putExtra("contentID", item.getId());
				intent.putExtra("contentName", item.getName());
				// NEW_TASK lets startActivity work even when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			default:
				break;
		}
		// Reached for SUBMENU items that built no Intent and for every type without its own case.
		if (intent == null) {
			// History is saved only for named items, and before the action runs, so it is kept
			// even when the action handles the click.
			if (!TextUtils.isEmpty(item.getName())) {
				HistoryRecord record = HistoryRecord.copyOf("history", item);
				RecordRepository.saveRecord(context, record);
			}

			// the item's own click handler may take over
			boolean handled = false;
			if (item.getAction() != null) {
				handled = item.getAction().execute(context);
			}
			// The generic play Intent is built only when there is no action or the action returns
			// false, and it is marked as not started by the recommendation path.
			if (!handled) {
				intent = PlayInfoFactory.getInstance().createPlayIntent(context, item.getId(), item.getName(),
						item.getType(), 0, 0, 0, "", "", "");
				intent.putExtra("startByRecommend", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public void setData(RecommendItem item) {
		this.item = item;
	}

	public void setParentView(CarouselView carouselView) {
		this.parentView = carouselView;
	}
}
