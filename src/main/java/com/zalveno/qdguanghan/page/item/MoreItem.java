/*
 * Trailing "see more" entry for a menu. It holds no recommend item and shows a MorePosterView
 * whose cover image and item count are set by callers before getView. A click always opens
 * CategoryActivity for the menu and skips history recording and any item action.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.activity.CategoryActivity;
import com.zalveno.qdguanghan.ui.MorePosterView;
import com.jyg.shop.R;

public class MoreItem extends BaseItem {
	private int count;
	private String imageUrl;
	private ItemRepository menu;

	public MoreItem(ItemRepository menu, Context context, int modules, int index) {
		super(null, context);
		this.menu = menu;
	}

	@Override
	public View getView(int index, View lastView) {
		if (index == 0) {
			// A new poster is built on every call; lastView is not reused for index 0.
			MorePosterView view = new  MorePosterView(context);
			// Only urls starting with "http" go through Glide, with the default drawable as
			// placeholder and error image; null, empty or other urls show that drawable directly.
			if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
				try {
					RequestOptions options = new RequestOptions().error(R.drawable.newui_default_portrait_stereoscopic2)
							.placeholder(R.drawable.newui_default_portrait_stereoscopic2);
					Glide.with(context).load(imageUrl)
							.apply(options)
							.into(view.getForegroundView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				view.getForegroundView().setImageResource(R.drawable.newui_default_portrait_stereoscopic2);
			}
			view.getTitleView().setText("查看更多");
			// count stays 0 until setCount is called.
			view.getSubTitleView().setText("共" + count + "件商品");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handleClick();
				}
			});
			return view;
		} else {
			return super.getView(index, lastView);
		}
	}

    @Override
    public String getText(int position, int anchor) {
        String text = "";
        if (position > anchor ) {
            text = this.menu.getNormalText();
        } 
        if (position < anchor) {
            text = this.menu.getUnselectedText();
        }
        return text;
    }

	public void setCount(int count) {
		this.count = count;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String getItemId() {
		return "more";
	}

	@Override
	public String getTitle() {
		return "查看更多";
	}

	@Override
	public boolean handleClick() {
		// Unlike CategoryItem, this passes the menu's own parent id and sets no new-task flag.
		Intent intent = new Intent(this.context, CategoryActivity.class);
		intent.putExtra("startByRecommend", isRecommended());
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", menu.getId());
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", menu.getParentId());
		intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", menu.getTitle());
		this.context.startActivity(intent);
		return true;
	}
}
