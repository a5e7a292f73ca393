/*
 * Turns a menu-backed recommendation into a poster tile and opens the matching screen on click.
 * getView binds slot 0 itself and leaves other slots to BaseItem. A click defers to
 * BaseItem.handleClick first, then plays the content, delegates to a provider from ItemFactory, or
 * starts an activity chosen by the repository's menu type.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository.MenuType;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.activity.CategoryActivityV2;
import com.zalveno.qdguanghan.activity.HDGalleryActivity;
import com.zalveno.qdguanghan.activity.LimitedShoppingActivity;
import com.zalveno.qdguanghan.activity.SubjectActivity;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.PosterItemView;

public class ActivityItem extends BaseItem {
	/**
	 * Fallback poster created at most once per item and reused whenever the recycled view is not a
	 * PosterItemView.
	 */
	private PosterItemView cachedView;

	public ActivityItem(RecommendItem item, Context context) {
		super(item, context);
		this.item = item;
	}

	private View bindTitleItem(View view) {
		PosterItemView v;
		if (view instanceof PosterItemView) {
			v = (PosterItemView) view;
		} else {
			if (cachedView == null) {
				cachedView = new PosterItemView(context) {
				};
			}
			v = cachedView;
		}
		if (item != null) {
			v.hideUpdateTag();
			v.setData(item);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any exception while dispatching is printed and shown as a short toast
					// instead of escaping the click listener.
					try {
						handleClick();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "出错啦！！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView) {
		switch (position) {
		case 0:
			return bindTitleItem(convertView);
		default:
			return super.getView(position, convertView);
		}
	}

	@Override
	protected boolean isRecordable() {
		// A missing item or repository counts as recordable; otherwise only flash sale, subject
		// and HD gallery menus do.
		if (item != null && item.getRepository() != null) {
			ItemRepository repository = item.getRepository();
			if (repository.getMenuType() == MenuType.FLASHSALE
					|| repository.getMenuType() == MenuType.SUBJECT
					|| repository.isHdGallery()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public boolean handleClick() {
		if (super.handleClick()) {
			return true;
		}

		ItemRepository repos = item.getRepository();
		if (repos == null) {
			return false;
		}

		// The content name is set before any branch, so it is already in place whichever target
		// runs.
		repos.setContentName(item.getName());
		if (repos.isPlayable()) {
			Intent intent = PlayInfoFactory.getInstance().createPlayIntent(
					context, item.getId(), item.getName(),
					item.getType(), 0, 0, 0, "",
					"", "");
			context.startActivity(intent);
			return true;
		}

		// A non-null provider built from the repository's own recommend item takes over, and its
		// result is returned as is.
		ItemProvider provider = ItemFactory.getInstance().createItem(
				repos.getRecommendItem(), context);
		if (provider != null) {
			return provider.handleClick();
		}

		Intent intent = null;
		// only flash sale and subject pages receive a background
		boolean withBackground = true;
		// Example: a SUBJECT menu opens SubjectActivity with id, parent id, title and background
		// URL; a plain category opens CategoryActivityV2 with the startByRecommend flag and no
		// background.
		if (repos.getMenuType() == MenuType.FLASHSALE) {
			intent = new Intent(context, LimitedShoppingActivity.class);
		} else if (repos.getMenuType() == MenuType.SUBJECT) {
			intent = new Intent(context, SubjectActivity.class);
		} else if (repos.isHdGallery()) {// 图集列表
			intent = new Intent(context, HDGalleryActivity.class);
			withBackground = false;
		} else {
			intent = new Intent(context, CategoryActivityV2.class);
			intent.putExtra("startByRecommend",
					isRecommended());
			withBackground = false;
		}
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", repos.getId());
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID",
				repos.getParentId());
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE",
				repos.getTitle());
		if (withBackground) {
			intent.putExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND",
					repos.getBackgroundUrl());
		}
		// NEW_TASK lets startActivity succeed when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
