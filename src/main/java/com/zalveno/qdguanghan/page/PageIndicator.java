/*
 * Horizontal strip of category indicators that drives a ViewPager. addItem turns each new
 * ItemRepository into a CategoryItem view inside a FocusLinearLayout. When focus moves between
 * indicators, the container calls onChildSelected, which dims the other labels, posts a delayed
 * page switch and scrolls the strip so that the selected indicator stays clear of the edges.
 * Clicks switch the page at once. The pager's own page callbacks are empty, so the pager never
 * updates the indicator; callers use setActiveIndicatorIndex for that. Without setPager, focus and
 * clicks do not change pages.
 */
package com.zalveno.qdguanghan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.page.item.CategoryItem;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

import java.util.ArrayList;

public class PageIndicator extends HorizontalScrollView implements
		ViewPager.OnPageChangeListener, View.OnClickListener, ChildSelectListener {
	private Context context;
	/**
	 * Used to reject duplicates; because items and container children are added and cleared
	 * together, a child's index doubles as the pager page index.
	 */
	private ArrayList<ItemRepository> items = new ArrayList<ItemRepository>();
	private OnGainFocusListener onGainFocusListener;
	private ViewPager pager;
	/**
	 * Highlight used while the container has focus; the focus listener switches to a transparent
	 * drawable on blur.
	 */
	private int highlightDrawableId;

	/**
	 * Minimum on-screen gap, in pixels, between the selected indicator and either edge before the
	 * strip scrolls.
	 */
	private float leftEdge;
	private float rightEdge;
	private int leftPadding;
	private int rightPadding;
	private FocusLinearLayout itemContainer;

	// Switches the pager page after a short delay when an indicator gets focus.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message carries the target page in arg1; other values of what are ignored.
			switch (msg.what) {
			case 0:
				pager.setCurrentItem(msg.arg1);
				break;
			}
		}
	};
	/**
	 * Last indicator passed to onChildSelected, null until the first selection; the focus listener
	 * uses it to decide which label stays fully opaque.
	 */
	CategoryItem.IndicatorView selectedItem;

	public PageIndicator(Context context) {
		super(context);
		init(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		int edgeSize = getResources().getDimensionPixelSize(R.dimen.d_40dp);
		rightEdge = leftEdge = edgeSize;
		leftPadding = edgeSize;
		rightPadding = edgeSize;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setFocusable(false);

		highlightDrawableId = R.drawable.button_focus_highlight;
		itemContainer = new FocusLinearLayout(context);
		itemContainer.setKeepFocus(true);
		itemContainer.setOnChildViewSelectedListener(this);

		itemContainer.setFocusMovingDuration(50);
		itemContainer.setFocusScale(1.0f, 1.0f);
		itemContainer.setPadding(leftPadding, 0, rightPadding, 0);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Starts with no highlight; focusChangeListener sets one when the container gains focus.
		itemContainer.setFocusHighlightDrawable(0);
		itemContainer.setDrawFocusOnTop(false);
		itemContainer.setOnFocusChangeListener(focusChangeListener);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// The container is at least as wide as the screen, so with left gravity a few indicators
		// stay on the left instead of shrinking the strip.
		itemContainer.setMinimumWidth(displayMetrics.widthPixels);
		itemContainer.setGravity(Gravity.LEFT);
		FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(itemContainer, pp);
	}

	private View createIndicator(ItemRepository item) {
		CategoryItem categoryItem = new CategoryItem(item, context);
		View indicatorView = categoryItem.getView(-1, null);
		indicatorView.setOnClickListener(this);
		return indicatorView;
	}

	public void clear() {
		items.clear();
		itemContainer.removeAllViews();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onChildSelected(View view, boolean gainFocus) {
		// Only on gaining focus are labels re-dimmed: the selected one at alpha 1, all others at
		// 0.5.
		if (gainFocus) {
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				View itemView = itemContainer.getChildAt(i);
				if (itemView instanceof CategoryItem.IndicatorView) {
					CategoryItem.IndicatorView indicator = (CategoryItem.IndicatorView) itemView;
					if (indicator != view) {
						indicator.getTextView().setAlpha(0.5f);
					} else {
						indicator.getTextView().setAlpha(1f);
					}
				}
			}
		}
		
		// indexOfChild returns -1 when the view is not a child of the container.
		int index = itemContainer.indexOfChild(view);
		if (gainFocus && pager != null) {
			// Removing earlier pending switches means that quick moves across several indicators
			// within 50 ms produce one setCurrentItem call, with the last index.
			handler.removeMessages(0);
			Message msg = handler.obtainMessage(0);
			msg.arg1 = index;
			handler.sendMessageDelayed(msg, 50);
		}

		if (view instanceof CategoryItem.IndicatorView) {
			selectedItem = (CategoryItem.IndicatorView) view;
			selectedItem.onChildSelected(selectedItem, gainFocus);
		}
		// A null view still reaches the page-switch step above, but the scroll maths below needs
		// real bounds.
		if (view == null) {
			return;
		}
		// Keep the selected indicator clear of the edges.
		int left = view.getLeft() - getScrollX();
		int right = getWidth() - (view.getRight() - getScrollX());
		if (left < leftEdge) {
			smoothScrollTo(view.getRight() + rightPadding - getWidth(), 0);
		} else if (right < rightEdge) {
			smoothScrollTo(view.getLeft() - leftPadding, 0);
		}
	}

	public void addItem(ItemRepository item) {
		// indexOf compares with equals, so an equal item added twice is ignored and creates no
		// second indicator.
		if (items.indexOf(item) < 0) {
			items.add(item);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			 // Each indicator has 2dp on its left and 28dp on its right.
			 layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.d_2dp), 0,
			 getResources().getDimensionPixelSize(R.dimen.d_28dp), 0);
			layoutParams.gravity = Gravity.CENTER;
			itemContainer.addView(createIndicator(item), layoutParams);
			requestLayout();
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnGainFocusListener {
		void onFocusChanged(boolean gainFocus);
	}

	@Override
	public void onClick(View v) {
		// Clicks switch the page at once, without the delay used for focus moves; a view that is
		// not a child gives index -1.
		int index = itemContainer.indexOfChild(v);
		if (pager != null) {
			pager.setCurrentItem(index);
		}
	}

	public void setActiveIndicatorIndex(int index) {
		// Only changes the container's selection when the index differs, so repeated calls with
		// the current index do nothing.
		if (index != itemContainer.getSelectedViewIndex()) {
			itemContainer.setSelectedViewIndex(index);
		}
	}

	public void setFocusHighlightDrawable(int resid) {
		highlightDrawableId = resid;
	}

	@Override
	public void setFocusable(boolean focusable) {
		// The argument is ignored, so the strip itself never becomes focusable and focus always
		// lands in itemContainer.
		super.setFocusable(false);
	}

	// 焦点进来时给选中的指示项, 而不是第一个
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		return itemContainer.requestFocus(direction, previouslyFocusedRect);
	}

	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs on the container's own focus changes: it reapplies alpha relative to
			// selectedItem and gives the selected label the title_unselected_white color.
			int childCount = itemContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View itemView = itemContainer.getChildAt(i);
				if (itemView instanceof CategoryItem.IndicatorView) {
					CategoryItem.IndicatorView indicator = (CategoryItem.IndicatorView) itemView;
					if (indicator != selectedItem) {
						indicator.getTextView().setAlpha(0.5f);
					} else {
						indicator.getTextView().setAlpha(1f);

						indicator.getTextView().setTextColor(getResources().getColor(R.color.title_unselected_white));
					}
				}
			}

			itemContainer
					.setFocusHighlightDrawable(hasFocus ? highlightDrawableId :  R.drawable.transparent_img);
			if (onGainFocusListener != null) {
				onGainFocusListener.onFocusChanged(hasFocus);
			}
		}
	};

	public void setOnGainFocusListener(OnGainFocusListener l) {
		onGainFocusListener = l;
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}
}
