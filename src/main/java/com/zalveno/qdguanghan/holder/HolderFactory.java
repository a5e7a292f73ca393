/*
 * Maps RecyclerView view-type constants to row holders, giving each a freshly built root view: a
 * horizontal carousel, a footer, a metro layout, a grid or a subject layout. getInstance lazily
 * creates one shared factory on first call.
 */
package com.zalveno.qdguanghan.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.tvui.widget.FocusGridView;
import com.zalveno.widget.CarouselView;
import com.zalveno.qdguanghan.ui.BottomLayout;
import com.zalveno.utils.Constants;
import com.jyg.shop.R;

public class HolderFactory {
	private static HolderFactory instance;

	public static HolderFactory getInstance() {
		if (instance == null) {
			instance = new HolderFactory();
		}
		return instance;
	}

	/**
	 * Returns null for any view type not listed here, so callers must only pass the five handled
	 * constants.
	 */
	public BaseHolder createHolder(ViewGroup parent, int viewType) {
		BaseHolder holder = null;
		switch (viewType) {
		case Constants.TYPE_TOP: { // horizontal list
			CarouselView carouselView = new CarouselView(parent.getContext());
			carouselView.setOrientation(LinearLayoutManager.HORIZONTAL);

			holder = new HorizontalListHolder(carouselView);
		}

			break;
		case Constants.TYPE_BOTTOM: { // footer
			BottomLayout bottom = new BottomLayout(parent.getContext());
			holder = new LoadMoreHolder(bottom);
		}
			break;
		case Constants.TYPE_METRO: { // metro
			// Inflated without a parent, so root layout attributes are not applied; MetroHolder
			// and SubjectHolder set their own RecyclerView layout params instead.
			View metroLayout = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.holder_metro_layout, null);
			holder = new MetroHolder(metroLayout);
		}
			break;
		case Constants.TYPE_GRID: { // grid
			FocusGridView gridView = new FocusGridView(parent.getContext());
			holder = new GridHolder(gridView);
		}
			break;
		case Constants.TYPE_SUBJECT: { // subject
			View subjectLayout = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.holder_subject_layout, null);
			holder = new SubjectHolder(subjectLayout);
		}
			break;
		default:
			break;
		}
		return holder;
	}
}
