/*
 * Shows a horizontal strip of recommended shop items and animates that strip when the page's root
 * view gains or loses focus. initViews wires the root FocusRelativeLayout's focus, child-selection
 * and key listeners, and stores the scroll view and its child box. updateUI later fills the box
 * from a RecommendResult. The layout, scrollView and childBox fields are assigned only in
 * initViews, so setNextFocusUpId, updateUI and getViewId must run after it. An external focus
 * listener set through setFocusChangeListener is called after each focus animation starts.
 */
package com.zalveno.qdguanghan.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendResult;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.ui.LayoutHorizontalScrollView;
import com.zalveno.qdguanghan.ui.ShopItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;

public class ShopRecommendPage extends BaseLayoutFragment{
	private static final String TAG = "f";
	private FocusRelativeLayout layout = null;
	private LayoutHorizontalScrollView scrollView = null;
	private LinearLayout childBox = null;
	/**
	 * Optional outside listener, called from the root's focus handler after the animation starts;
	 * null means nothing is forwarded.
	 */
	private View.OnFocusChangeListener focusListener = null;
	
	// Moves the view right/up by fixed offsets while scaling it.
	private void animateFocusIn(View view, float targetX, float targetY) {
		AnimatorSet set = new AnimatorSet();
		List<Animator> items = new ArrayList<Animator>();
		// Offsets are measured from getLeft/getTop, the layout position, not from the current X/Y,
		// so repeated focus-in calls land on the same spot instead of drifting further each time.
		int oldY = view.getTop();
		int oldX = view.getLeft();
		int dx = getResources().getDimensionPixelOffset(R.dimen.d_85dp);
		int dy = getResources().getDimensionPixelOffset(R.dimen.d_60dp);
		// Setting View.X to left plus dx amounts to a translationX of dx; for example, with left
		// 100 and dx 85px the view ends at X 185.
		items.add(ObjectAnimator.ofFloat(view, View.X, oldX + dx ));
		items.add(ObjectAnimator.ofFloat(view, View.Y, oldY - dy ));
		
		items.add(ObjectAnimator.ofFloat(view, View.SCALE_X, targetX));
		items.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, targetY));
		
		set.setInterpolator(new DecelerateInterpolator());
		set.playTogether(items);
		// Focus-out uses the same 200 ms duration, so the two animations mirror each other.
		set.setDuration(200);
		set.start();
	}
	// Moves the view back to its layout position while scaling it.
	private void animateFocusOut(View view, float targetX, float targetY) {
		AnimatorSet set = new AnimatorSet();
		List<Animator> items = new ArrayList<Animator>();
		int oldY = view.getTop();
		int oldX = view.getLeft();
		// Animating X and Y back to getLeft/getTop brings the translation back to zero, undoing
		// animateFocusIn.
		items.add(ObjectAnimator.ofFloat(view, View.X, oldX ));
		items.add(ObjectAnimator.ofFloat(view, View.Y, oldY ));
		items.add(ObjectAnimator.ofFloat(view, View.SCALE_X, targetX));
		items.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, targetY));
		
		set.setInterpolator(new DecelerateInterpolator());
		set.playTogether(items);
		set.setDuration(200);
		set.start();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.layout_shop_detail_recommend;
	}
	public void setNextFocusUpId(int id) {
		// Needs initViews to have run first, because layout is null until then.
		layout.setNextFocusUpId(id);
	}
	public void setFocusChangeListener(View.OnFocusChangeListener l) {
		this.focusListener = l;
	}

	@Override
	protected void initViews( View v) {	
		scrollView = (LayoutHorizontalScrollView) v.findViewById(R.id.shop_detail_recommend_horizontal); 
		childBox = scrollView.getChildBox();
		// The inflated root view itself must be a FocusRelativeLayout for this cast to succeed.
		layout =   (FocusRelativeLayout) v;
		layout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The strip grows to 1.2 times its size on focus and returns to 1.0 on blur.
					animateFocusIn(scrollView, 1.2f, 1.2f);
				} else {
					animateFocusOut(scrollView, 1.0f, 1.0f);
				}
				if (focusListener != null) {
					focusListener.onFocusChange(v, hasFocus);
				}
			}
		});
		layout.setOnChildViewSelectedListener(new ChildSelectListener() {
			@Override
			public void onChildSelected(View selectView, boolean gainFocus) {
				// Selection is passed on only to children that implement ChildSelectListener
				// themselves; other children get no callback.
				if (selectView instanceof ChildSelectListener) {
					((ChildSelectListener)selectView).onChildSelected(selectView, gainFocus);
				}
			}
		});
		// Back and up both move focus to the view above and consume the key.
		layout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so the matching key-up events fall through and
				// return false.
				if (KeyEvent.ACTION_DOWN==event.getAction()){  
					switch(keyCode){  
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_DPAD_UP:
						View vv = layout.focusSearch(View.FOCUS_UP);
						if (vv != null && vv.isFocusable()) {
							vv.requestFocus();
						} 
						// The key is consumed even when no focusable view is found above, so back
						// and up never travel past this listener.
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Items are appended to childBox, which is not emptied first, so each successful call adds to
	 * what is already shown.
	 */
	public void updateUI(Object data) {		
		if (data instanceof RecommendResult) {
			List<RecommendItem> list = ((RecommendResult) data).getItems();
			// On a null or empty list it only logs and returns, leaving the strip's visibility
			// unchanged.
			if (null == list || list.isEmpty()) {
				Logger.error(TAG, "updateUI() error happend...");
				return;
			}
			int width =  getResources().getDimensionPixelOffset(R.dimen.d_150dp);
			int height = getResources().getDimensionPixelOffset(R.dimen.d_196dp);
			int rightMargin = getResources().getDimensionPixelOffset(R.dimen.d_19dp);
			// Text sizes come from integer resources and are applied in SP units below.
			float moneySize = (float) getResources().getInteger(R.integer.i_12);
			float lowerTextSize = (float) getResources().getInteger(R.integer.i_17);
			float upperTextSize = (float) getResources().getInteger(R.integer.i_14);
			for (RecommendItem item :list) {
				// Every item gets layout params and is added; only views that turn out to be
				// ShopItemView also get the size and text-size adjustments.
				View view = ItemFactory.getInstance().createItem(item, getActivity()).getView(1, null);
				if (view instanceof ShopItemView) {
					ShopItemView theView = (ShopItemView)view;
					theView.setItemSize(width, height);
					// The casts assume each ShopItemView contains all three text views under these
					// ids.
					TextView moneyTextView = (TextView) theView.findViewById(R.id.moneyTextView);
					TextView lowerTextView = (TextView) theView.findViewById(R.id.lowerLeftTextView);
					TextView upperTextView = (TextView) theView.findViewById(R.id.upperTextView);
					moneyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, moneySize);
					lowerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lowerTextSize);
					upperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, upperTextSize);
				}
				
				// Each child is width by height with a right margin, so n items take n times
				// (width + rightMargin) of horizontal space.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
	         	lp.rightMargin = rightMargin;
	         	view.setLayoutParams(lp);
	         	childBox.addView(view);
			}
			// The strip is made visible only on this path, after at least one item has been added.
			scrollView.setVisibility(View.VISIBLE);
		} else {
			Logger.error(TAG, "updateUI() error happend...");
		}
	}
	public int getViewId() {
		// Exposes the root's id so that other views can point their focus links at this page.
		return layout.getId();
	}

}
