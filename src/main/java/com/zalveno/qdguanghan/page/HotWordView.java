/*
 * A vertically scrolling container for search hot words on a focus-driven screen. Its single
 * RowWrapLayout child is built at construction and filled from a string array with inflated text
 * items. Callers mark an item selected by swapping its background, which also runs the same
 * visibility check used on child selection and scrolls when the item is not fully shown.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalveno.qdguanghan.ui.RowWrapLayout;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.utils.FocusUtils;
import com.jyg.shop.R;

public class HotWordView extends ScrollView implements ChildSelectListener {
	
	private RowWrapLayout wrapLayout;

	public HotWordView(Context context,  AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public HotWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotWordView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setVerticalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		setSmoothScrollingEnabled(true);
		
		wrapLayout = new RowWrapLayout(context);

		LinearLayout.LayoutParams wrapLayoutLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.d_140dp));
		wrapLayoutLp.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.d_120dp);
		wrapLayoutLp.topMargin = getResources().getDimensionPixelSize(
				R.dimen.d_20dp);
		wrapLayoutLp.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.d_40dp);
		wrapLayout.setPadding(
				getResources().getDimensionPixelSize(R.dimen.d_20dp), 0,
				getResources().getDimensionPixelSize(R.dimen.d_60dp),
				getResources().getDimensionPixelSize(R.dimen.d_20dp));

		wrapLayout.setLayoutParams(wrapLayoutLp);
		wrapLayout
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		// ScrollView takes only one direct child, so every word goes into wrapLayout rather than
		// into this view.
		addView(wrapLayout);

		setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The scroll view itself never takes focus, so focus with FOCUS_AFTER_DESCENDANTS lands on
		// the word items.
		setFocusable(false);
		setFocusableInTouchMode(false);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}

	// Scrolls to the selected word when it is not fully visible.
	@Override
	public void onChildSelected(View selectView, boolean gainFocus) {
		Rect scrollRect = new Rect();
		this.getLocalVisibleRect(scrollRect);
		Rect selectRect = FocusUtils.getRelativeRect(this, selectView, 0);
		// A partly clipped item also fails contains, and scrollTo then aligns the viewport top
		// with the item top, e.g. a top of 300 gives scrollY 300; horizontal scroll is reset to 0.
		if (!scrollRect.contains(selectRect)) {
			this.scrollTo(0, selectRect.top);
		}
	}

	public void addHotWords(String words[], OnClickListener l) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < words.length; ++ i) {
			String word = words[i];
			// Null or empty entries are skipped, so the child count can be smaller than
			// words.length.
			if (!TextUtils.isEmpty(word)) {
				TextView textView = (TextView) inflater.inflate(R.layout.item_search_hot, null);
				textView.setText(word);
				if (l != null) {
					textView.setOnClickListener(l);
				}
				wrapLayout.addView(textView);
			}
		}

	}
	
	public void setHotWordSelected(View word, boolean selected) {
		// Resource 0 clears the background; deselecting never scrolls.
		word.setBackgroundResource(selected ? R.drawable.limited_shopping_label_item_select_bg : 0);
		if (selected) {
			onChildSelected(word, true);
		}
	}

	/**
	 * Returns the live container, so callers can walk or focus the word items directly.
	 */
	public RowWrapLayout getRowWrapLayout() {
		return wrapLayout;
	}
}
