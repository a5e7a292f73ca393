/*
 * Row holder whose root is a FocusGridView. Its inner adapter turns each RecommendItem into a cell
 * by asking ItemFactory for an ItemProvider and returning that provider's view.
 */
package com.zalveno.qdguanghan.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.appbase.ListItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.page.item.ItemProvider;
import com.zalveno.tvui.widget.FocusGridView;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

public class GridHolder extends BaseHolder {

	FocusGridView gridView;
	ItemAdapter gridAdapter;

	public GridHolder(FocusGridView view) {
		super(view);
		gridView = view;
		this.gridView.setFocusHighlightDrawable(R.drawable.new_item_highlighted);
		gridAdapter = new ItemAdapter(view.getContext());
		gridView.setAdapter(gridAdapter);
	}

	class ItemAdapter extends FocusGridView.GridAdapter {

		/**
		 * Starts empty, and getCount reports its size, so the grid shows exactly as many cells as
		 * this list holds.
		 */
		private List<ListItem> items = new ArrayList<ListItem>();
		private Context context;

		ItemAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Each call casts the entry to RecommendItem, creates a fresh provider through the
			// factory, and passes convertView on to it.
			RecommendItem pageRecommend = (RecommendItem) items
					.get(position);
			ItemProvider pageItem = ItemFactory.getInstance().createItem(pageRecommend,
						context);
			return pageItem.getView(position, convertView);
		}

	}

	@Override
	public void bindData(ListItem item, int position) {
	}
}
