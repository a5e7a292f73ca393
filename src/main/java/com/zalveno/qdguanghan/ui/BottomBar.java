/*
 * Bottom bar whose images come from HomeBarData held in ObjectStore. Its layout is inflated either
 * into the bar itself or, with the inflateOnly constructor, into a separate view returned by
 * getLayoutView. init picks the mode, finds the image views and then calls loadImages. That call
 * does nothing until the data is in the store, and it loads only once.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalveno.appbase.data.model.home.HomeBarData;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.tools.glide.GlideHelper;
import com.jyg.shop.R;

public class BottomBar extends LinearLayout {
	
	private LinearLayout topImageLayout;
	private ImageView bottomImageView;
	private View layoutView;
	private boolean useInflatedLayout = false;
	private boolean imagesLoaded = false;
	private Context context;
	
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomBar(Context context) {
		super(context);
		init(context);
	}
	
	public BottomBar(Context context, boolean inflateOnly) {
		super(context);
		// Must be set before init, which reads it to choose where the layout is inflated.
		useInflatedLayout = inflateOnly;
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		if (useInflatedLayout) {
			layoutView = inflate(context, R.layout.activity_main_bottom_bar, null);
			topImageLayout = (LinearLayout)layoutView.findViewById(R.id.topImageLayout);
			bottomImageView = (ImageView)layoutView.findViewById(R.id.bottomImageView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)topImageLayout.getLayoutParams();
			// Only the detached layout gets the extra top margin on its row of top images.
			layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.d_20dp);
			topImageLayout.requestLayout();
		} else {
			LayoutInflater.from(context).inflate(R.layout.activity_main_bottom_bar, BottomBar.this);
			topImageLayout = (LinearLayout)findViewById(R.id.topImageLayout);
			bottomImageView = (ImageView)findViewById(R.id.bottomImageView);
		}
		loadImages();
	}
	
	public void loadImages() {
		HomeBarData homeInfo = (HomeBarData)ObjectStore.getInstance().get(HomeBarData.class.getName());
		// Nothing is marked as loaded here, so a later call can still load once the data is
		// present.
		if (null == homeInfo)
			return;
		
		if (imagesLoaded)
			return;
			
		// Set before the loop, so later calls return even if some items had no view to fill.
		imagesLoaded = true;
		
		int topImageIndex = 0;
		for (HomeBarData.Item item : homeInfo.getItems()) {
			// Items are matched by their type string: one type fills the single bottom image. The
			// other fills the top row's children in order, and items beyond its child count are
			// skipped. Those children must be ImageViews.
			if ("54".equals(item.getType())) {
				GlideHelper.withRequests(context).load(item.getImageUrl()).into(bottomImageView);
			} else if ("53".equals(item.getType()) && topImageIndex < topImageLayout.getChildCount()) {
				ImageView imageView = (ImageView)topImageLayout.getChildAt(topImageIndex++);
				GlideHelper.withRequests(context).load(item.getImageUrl()).into(imageView);
			}
		}
		
	}
	
	public View getLayoutView() {
		// In the default mode the content lives inside this bar, so there is no separate view to
		// hand out.
		if (useInflatedLayout) {
			return layoutView;
		} else {
			return null;
		}
	}
	
}
