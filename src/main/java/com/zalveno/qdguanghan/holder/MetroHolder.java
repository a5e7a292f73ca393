/*
 * Row holder for a metro layout with an optional title above it. bindData sets the title, then
 * passes the entry and position to MetroPageLayout.
 */
package com.zalveno.qdguanghan.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalveno.appbase.ListItem;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.qdguanghan.page.item.MetroPageLayout;
import com.jyg.shop.R;

public class MetroHolder extends BaseHolder {

	MetroPageLayout metroLayout;
	private TextView titleView;

	public MetroHolder(View itemView) {
		super(itemView);
		metroLayout = (MetroPageLayout) itemView.findViewById(R.id.metroLayout);
		titleView = (TextView) itemView.findViewById(R.id.titleView);
		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void bindData(ListItem item, int position) {
		SearchEntry pageRecommend = (SearchEntry) item;
		String title = pageRecommend.getTitle();
		boolean visible = pageRecommend.getSource().isVisible();
		// The title shows only when the source is visible and the title differs from the fixed
		// entry label; otherwise it is cleared and set to GONE so it takes no space. Both branches
		// set the text, so a recycled holder keeps no stale title.
		if (!"推荐位入口".equals(title) && visible) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setText("");
			titleView.setVisibility(View.GONE);
		}
		metroLayout.bindData(pageRecommend);
		metroLayout.setItemPosition(position);
	}
}
