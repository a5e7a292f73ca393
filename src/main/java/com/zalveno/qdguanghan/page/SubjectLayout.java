/*
 * Scroll view that shows one subject recommendation list through a SimpleListAdapter. setData
 * wraps the RecommendList in a single SearchEntry tagged as a subject and replaces the adapter's
 * items with it. When the adapter's row is attached, the first MetroPageLayout inside it is kept,
 * marked as selected and told to schedule image loading; scroll state 1 then asks that page to
 * release off-screen images. arrowScroll records the direction, which
 * computeScrollDeltaToGetChildRectOnScreen uses to scroll further past the top padding when moving
 * up.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.adapter.SimpleListAdapter;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.qdguanghan.page.item.MetroPageLayout;
import com.zalveno.widget.FocusScrollView;
import com.zalveno.utils.Constants;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectLayout extends FocusScrollView {
	
	private SimpleListAdapter listAdapter;
	Context context;
	MetroPageLayout pageLayout;
	public SubjectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SubjectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		listAdapter = new SimpleListAdapter();
		setAdapter(listAdapter);
		setFocusHighlightDrawable(R.drawable.new_focus_highlight);
	}

	@Override
	public void onScrollStateChanged(int newState) {
		switch (newState) {
		// Relies on onViewAttached having already stored pageLayout; other states are ignored.
		case 1:
			pageLayout.releaseOffscreenImages(6);
			break;
		}
	}
	@Override
	public void onViewAttached(View view) {
		if (view instanceof LinearLayout) {
			LinearLayout pagesLayout = (LinearLayout)view;
			// Only the first MetroPageLayout child is kept, selected and loaded; any later ones
			// are skipped by the break.
			for (int i = 0; i < pagesLayout.getChildCount(); ++i) {
				View child = pagesLayout.getChildAt(i);
				if (child instanceof MetroPageLayout) {
					pageLayout = (MetroPageLayout)child;
					pageLayout.setPageSelected(true);
					pageLayout.scheduleImageLoad();
					break;
				}
			}
		}
	}
	
	public void setData(RecommendList data) {
		// Each call replaces the adapter's content with exactly one entry.
		SearchEntry oldEntry = new SearchEntry(data);
		oldEntry.setSourceType(Constants.TYPE_SUBJECT);
		List<SearchEntry> items = new ArrayList<SearchEntry>();
		items.add(oldEntry);
		listAdapter.setItems(items);
		listAdapter.notifyDataSetChanged();
	}

	// Last arrow-scroll direction, -1 until the first arrow scroll.
	int arrowDirection = -1;
	@Override
	public boolean arrowScroll(int direction) {
		// The stored direction stays until the next arrow scroll, so later scroll-delta calls use
		// the last arrow direction.
		arrowDirection = direction;
		return super.arrowScroll(direction);
	}

	// When scrolling up to a child at the top, also scroll past the top padding.
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		int yDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
		// A zero delta means the rect is already on screen, so no padding adjustment is made.
		if (yDelta == 0) return yDelta;
		int paddingTop = getPaddingTop();
		if (arrowDirection == FOCUS_UP) {
			// Example: paddingTop 30, rect.top 20 and a delta of -50 give -80, scrolling another
			// 30px up so that the top padding also comes into view.
			return rect.top <= paddingTop ? yDelta - paddingTop : yDelta;
		} else {
			return yDelta;
		}
	}
	
}
