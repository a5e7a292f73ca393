/*
 * Manages a row of label child views, inflated from a layout, where each label binds one menu
 * entry and reports focus, state and countdown events back to this container. updateView pairs the
 * menu list with the labels in child order and focuses the selected one. onStateChanged keeps the
 * set of labels in state 2 under a shared lock, and while the view is attached a one-second Timer
 * calls scheduleStart on each of those labels. Events go to three optional listeners along with
 * the menu's position in the list, and down-key presses that no child consumed are reported as
 * navigation from the selected label.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LimitedShoppingLabelsView extends RelativeLayout implements LimitedShoppingLabelItemView.EventListener {

	private void log(String info) {
    }
	private List<ItemRepository> menus;
	/**
	 * Count of entries in menus; indexOf scans only this many.
	 */
	private int itemCount;
	
	private View neckShadow;
	private Timer countdownTimer;
	/**
	 * Labels currently in state 2. Guarded by lock because the timer thread iterates it while
	 * onStateChanged edits it.
	 */
	private List<LimitedShoppingLabelItemView> countdownItems = new ArrayList<LimitedShoppingLabelItemView>();
	/**
	 * Label children in layout order, collected once in initView; updateView binds menus[i] to
	 * labelViews[i].
	 */
	private List<LimitedShoppingLabelItemView> labelViews = new ArrayList<LimitedShoppingLabelItemView>();
	private Object lock = new Object();
	
	private LimitedShoppingLabelItemView selectedItem;
	/**
	 * Label in countdownItems with the smallest start time. startCountdown creates the timer only
	 * when this is non-null, and each tick returns early while it is null.
	 */
	private LimitedShoppingLabelItemView countdownItem;
	
	private OnItemFocusListener itemFocusListener;

	public LimitedShoppingLabelsView(Context context) {
		super(context);
		initView();
	}

	public LimitedShoppingLabelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public LimitedShoppingLabelsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		
		View.inflate(getContext(), R.layout.layout_limited_shopping_label, this);
		
		neckShadow = findViewById(R.id.limited_shopping_neck_shadow);
		// Scans direct children only, so a label nested inside another view group is not
		// collected.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child instanceof LimitedShoppingLabelItemView) {
				labelViews.add((LimitedShoppingLabelItemView) child);
			}
		}
	}
	
	/**
	 * Compares with equals and returns 0 when nothing matches, so an unknown menu is reported as
	 * position 0.
	 */
	private int indexOf(ItemRepository menu) {
		int i = 0;
		for (i = 0; i < itemCount; i++) {
			if (menu.equals(menus.get(i))) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Unlike indexOf, this searches the live children through matchesMenu and returns null when
	 * none matches.
	 */
	private LimitedShoppingLabelItemView findItemView(ItemRepository menu) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			if (childView instanceof LimitedShoppingLabelItemView) {
				final LimitedShoppingLabelItemView label = (LimitedShoppingLabelItemView) childView;
				if (label.matchesMenu(menu)) {
					return label;
				}
			}
		}
		return null;
	}
	
	private void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	
	private void startCountdown() {
	
		// Cancelling first means a repeat call, such as attach followed by updateView, replaces
		// the timer instead of adding a second one.
		cancelCountdown();
		
		if (null == countdownTimer && null != countdownItem) {
			// Timer runs its task on its own background thread, not the UI thread; delay 0 makes
			// the first tick run at once.
			countdownTimer = new Timer();
			// Ticks every second, updating all labels that are counting down
			countdownTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					
					synchronized (lock) {
						if (null == countdownItem){
							return;
						}
						for (LimitedShoppingLabelItemView item : countdownItems) {
							item.scheduleStart();
						}
					}
				}
			}, 0, 1000);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCountdown();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops ticking while the view is off-window; onAttachedToWindow restarts it.
		cancelCountdown();
		super.onDetachedFromWindow();
	}
	
	private void setItemSelect(LimitedShoppingLabelItemView item) {
		// The shadow is raised before the label, so the selected label ends up drawn above it.
		neckShadow.bringToFront();
		if (null != selectedItem && !selectedItem.equals(item)) {
			selectedItem.setSelected(false);
		}
		selectedItem = item;
		selectedItem.bringToFront();
		selectedItem.setSelected(true);
	}
	
	@Override
	public void onCountdownTick(LimitedShoppingLabelItemView label, int state, long countdown) {
		log(" onCountdown label :" + label + "  state :" + state + "  count:" + countdown);
		if (null != countdownListener) {
			// Milliseconds to whole seconds with truncation, so 2500 ms becomes 2.
			int count = (int) (countdown / 1000);
			countdownListener.onCountdown(state, count, label.getMenu());
		}
	}

	@Override
	public void onStateChanged(LimitedShoppingLabelItemView label, ItemRepository item, int state) {
		
		synchronized (lock) {
			// State 2 adds the label to the ticking set, and 0 removes it. State 1 records the
			// label as selected only when nothing is selected yet.
			switch (state) {
			case 2:
				if (!countdownItems.contains(label)) {
					countdownItems.add(label);
				}
				break;
			case 1:
				if (null == selectedItem) {
					selectedItem = label;
				}
				break;
			case 0:
				if (countdownItems.contains(label)) {
					countdownItems.remove(label);
				}
				break;
			default:
				break;
			}
			
			// An empty set cancels the timer. Otherwise the earliest starter is recomputed: labels
			// with start times 5000 and 3000 make the 3000 one countdownItem.
			if (countdownItems.isEmpty()) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
			} else {
				// Track the label with the earliest start time
				long minCount = Long.MAX_VALUE;
				countdownItem = null;
				// The loop variable shadows the field, hence this.countdownItem in the assignment.
				for (LimitedShoppingLabelItemView countdownItem : countdownItems) {
					if (countdownItem.getStartTime() < minCount) {
						minCount = countdownItem.getStartTime();
						this.countdownItem = countdownItem; 
					}
				}
			}
		}
		
		// The listener is called outside the lock.
		if (null != itemStateListener){
			int index = indexOf(item);
			itemStateListener.onItemState(index, state);
		}
	}

	@Override
	public void onFocusChanged(LimitedShoppingLabelItemView label, ItemRepository item, boolean hasFocus) {
		if (hasFocus) {
			setItemSelect(label);
			
			if (null != itemFocusListener) {
				int index = indexOf(item);
				itemFocusListener.onItemSelect(index, label.getState());
			}
			requestLayout();
			invalidate();
		}
	}
	
	public void updateView(List<ItemRepository> menus) {
		
		// A null or empty list keeps the previous binding.
		if (null == menus || menus.size() <= 0) {
			return;
		}
		
		this.menus = menus;
		itemCount = this.menus.size();
		
		for (int i = 0; i < itemCount; i++) {
			
			final ItemRepository menu = this.menus.get(i);
			// Menus beyond the number of label children are not bound, yet itemCount still counts
			// them, so indexOf can return their positions.
			final View childView = i < labelViews.size() ? labelViews.get(i) : null;
			if (childView instanceof LimitedShoppingLabelItemView) {
				final LimitedShoppingLabelItemView label = (LimitedShoppingLabelItemView) childView;

				label.setOnEventListener(this);
				label.bindMenu(menu);
				// The last bound label points its right focus at itself, so pressing right there
				// keeps focus in place.
				if (i + 1 == itemCount) {
					label.setNextFocusRightId(label.getId());
				}
			}
		}
		// Falls back to the first label child, which needs the layout to hold at least one label.
		if (null == selectedItem) {
			selectedItem = labelViews.get(0);
		}
		selectedItem.getFocus();
		log("updateView() requestFocus ");
		startCountdown();
	}
	
	/**
	 * Consumes only an ACTION_DOWN of DPAD_DOWN without Alt, and only when both a focus listener
	 * and a selected label exist; everything else returns false.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		
		 if (event.getAction() == KeyEvent.ACTION_DOWN) {
		
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            	if (!event.isAltPressed()) {
                	if (null != itemFocusListener) {
                		if (null != selectedItem) {
    	            		int index = indexOf(selectedItem.getMenu());
    	            		itemFocusListener.onKeyNavigate(index, View.FOCUS_DOWN);
    	            		return true;
                		}
                	}
            	}
                break;
            default:
                break;
            }
		}
        return false;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Children see the event first; handleKeyEvent runs only if none of them consumed it.
		return super.dispatchKeyEvent(event) || handleKeyEvent(event);
	}
	
	public void setFocusItem(int index) {
		if (null != menus) {
			
			// An index at or past the end is ignored.
			if (index >= menus.size()) {
				return ;
			}
			ItemRepository item = menus.get(index);
			LimitedShoppingLabelItemView label = findItemView(item);
			if (null != label) {
				label.requestFocus();
				log("setFocusItem() requestFocus ");
			}
		}
	}
	
	public void setFocusItem(ItemRepository item) {
		// Because indexOf maps an unknown item to 0, focus falls back to the first menu.
		int index = indexOf(item);
		setFocusItem(index);
	}
	
	
	public void setItemSelect(int index) {
		// Needs menus set by updateView. Marks the label selected without moving focus to it.
		LimitedShoppingLabelItemView label = findItemView(menus.get(index));
		if (null != label) {
			setItemSelect(label);
		}
	}
	
	
	public interface OnCountdownListener {
		/**
		 * countdown is in whole seconds, converted in onCountdownTick.
		 */
		void onCountdown(int state, int countdown, ItemRepository menu);
	}
	private OnCountdownListener countdownListener;
	
	public void setOnCountdownListener(OnCountdownListener countdownListener) {
		this.countdownListener = countdownListener;
	}
	
	public interface OnItemFocusListener {
		void onItemSelect(int index, int state);
		void onKeyNavigate(int index, int direction);
	}
	public void setOnEventListener(OnItemFocusListener focusListener) {
		itemFocusListener = focusListener;
	}
	
	public interface OnItemStateListener {
		void onItemState(int index, int state);
	}
	private OnItemStateListener itemStateListener;
	public void setOnItemStateListener(OnItemStateListener stateListener) {
		itemStateListener = stateListener;
	}
}
