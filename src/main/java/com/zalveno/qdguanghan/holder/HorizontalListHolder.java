/*
 * Row holder for a horizontally scrolling carousel. The constructor sizes the row and spaces its
 * cells in screen-adapted units, and bindData hands an entry's source to a GridAdapter.
 */
package com.zalveno.qdguanghan.holder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalveno.appbase.ListItem;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.adapter.GridAdapter;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.utils.LayoutUtils;
import com.zalveno.widget.CarouselView;

public class HorizontalListHolder extends BaseHolder {

	GridAdapter cellAdapter;

	CarouselView listView;
	int spacing = 20;

	public HorizontalListHolder(CarouselView view) {
		super(view);
		listView = view;
		// Dimensions are given in design units and scaled by LayoutUtils. The same scaled 20
		// serves as left padding, bottom margin and cell spacing.
		int left = LayoutUtils
				.getAdapterWidth(view.getContext(), 20);
		int height = LayoutUtils.getAdapterHeight(view.getContext(), 180);
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
		lp.bottomMargin = left;
		listView.setLayoutParams(lp);
		listView.setPadding(left, 0, 0, 0);
		// Assigned before the decoration is first queried, so the initial 20 is only a default.
		spacing = LayoutUtils.getAdapterWidth(
				view.getContext(), 20);
		((CarouselView) listView).addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.right = spacing;
				// Each cell gets spacing on its right. On the sharp channel the bottom gap is a
				// quarter of that, using integer division; for example, spacing 22 gives 5.
				outRect.bottom = AppConfig.getInstance().getChannel() == Channel.CHANNEL_SHARP ? spacing/4 : spacing;
			}
		});
		cellAdapter = new GridAdapter(listView.getContext());
		listView.setAdapter(cellAdapter);
	}

	@Override
	public void bindData(ListItem item, int position) {
		// The item must be a SearchEntry, otherwise the cast throws.
		SearchEntry entry = (SearchEntry) item;
		cellAdapter.setData(entry.getSource());
		listView.setItemPosition(position);
	}

}
