/*
 * ViewPager for key navigation. It can swap in its own Scroller to force a fixed page-scroll
 * duration, and keeps per-page focus rules that tie D-pad keys to focus moves or page changes.
 * addFocusRule records a page's previous and next directions with their key codes. executeKeyEvent
 * checks the rules for the current page before the default handling. navigateFocus moves focus
 * within a page or calls scrollToNext and scrollToPrevious, which share the loopPending flag.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExViewPager extends ViewPager {
	
	private boolean loopPending = false;
	private int duration = 0;
	private DurationScroller scroller = null;
	private List<FocusRule> focusRules = new ArrayList<ExViewPager.FocusRule>();
	
	public ExViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExViewPager(Context context) {
		super(context);
	}
	
	class FocusRule {
		/**
		 * -1 marks a field as unset and matches no focus direction or key code.
		 */
		int page = -1;
		int prevDirection = -1;
		int nextDirection = -1;
		int prevKeyCode = -1;
		int nextKeyCode = -1;
	}
	
	class DurationScroller extends Scroller {
		
		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		
		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// A non-zero duration on the pager overrides the duration ViewPager asks for.
			super.startScroll(startX, startY, dx, dy, ExViewPager.this.duration != 0? ExViewPager.this.duration : duration);
		}
		
	}
	
	/**
	 * Returns the ancestor of view that is a direct child of this pager, that is, the page
	 * containing it. It returns null when view itself is a direct child or is not inside the
	 * pager.
	 */
	private View findChildOfThis(View view) {
		ViewParent viewParent = view.getParent();
		View parent = null;
		while (viewParent instanceof ViewGroup) {
			if (viewParent == this)
				return parent;
			parent = (View) viewParent;
			viewParent = parent.getParent();
		}
		return null;
	}
	
	private int keyCodeForDirection(int direction) {
		switch (direction) {
		case FOCUS_DOWN:
			return KeyEvent.KEYCODE_DPAD_DOWN; // No KEYCODE_FOCUS_DOWN, use KEYCODE_DPAD_DOWN instead.
		case FOCUS_UP:
			return KeyEvent.KEYCODE_DPAD_UP;
		case FOCUS_LEFT:
			return KeyEvent.KEYCODE_DPAD_LEFT;
		case FOCUS_RIGHT:
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		// Directions without a D-pad key, such as FOCUS_FORWARD, map to 0 (KEYCODE_UNKNOWN).
		default:
			return 0;
		}
	}

	public void setScrollInterpolator(Interpolator interpolator) {
		// ViewPager's scroller field is private, so it is replaced by reflection. If that fails,
		// the error is only printed and setDuration has no effect.
		scroller = new DurationScroller(getContext(), interpolator);
		try {
			Class<ViewPager> clazz = ViewPager.class;
			Field field = clazz.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			int currentItem = getCurrentItem();
			for (FocusRule rule : focusRules) {
				// The previous key is left unconsumed so it falls back to normal key handling. The
				// next key moves focus by the rule, and Back goes one page back. Other keys try
				// the page's remaining rules, then ViewPager's own handling.
				if (rule.page == currentItem) {
					if (rule.prevKeyCode == keyCode)
						return false;
					else if (rule.nextKeyCode == keyCode)
						return navigateFocus(rule);
					else if (keyCode == KeyEvent.KEYCODE_BACK)
						return scrollToPrevious();
				}
			}
		}
		return super.executeKeyEvent(event);
	}
	
	public boolean navigateFocus(FocusRule rule) {
		View currentView = findFocus();
		// Only a focused view inside this pager counts as the current one.
		if (currentView == this) {
			currentView = null;
		} else if (currentView != null) {
			boolean insideThis = false;
			for (ViewParent parent = currentView.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
				if (parent == this) {
					insideThis = true;
					break;
				}
			}
			if (!insideThis)
				currentView = null;
		}
		FocusFinder ff = FocusFinder.getInstance();
		View nextView = ff.findNextFocus(this, currentView, rule.nextDirection);
		// With nowhere to move inside the pager, up or backward turns to the previous page and
		// down or forward to the next.
		if (nextView == null || nextView == currentView) {
			if (rule.nextDirection == FOCUS_UP || rule.nextDirection == FOCUS_BACKWARD)
				return scrollToPrevious();
			else if (rule.nextDirection == FOCUS_DOWN || rule.nextDirection == FOCUS_FORWARD)
				return scrollToNext(rule);
		} else {
			// A target on the same page as the current focus gets focus. Crossing to another page
			// is refused for left and right and done as a page change for up and down.
			if (currentView == null || findChildOfThis(nextView) == findChildOfThis(currentView))
				return nextView.requestFocus();
			else {
				if (FOCUS_LEFT == rule.nextDirection)
					return false;
				else if (FOCUS_RIGHT == rule.nextDirection)
					return false;
				else if (FOCUS_UP == rule.nextDirection)
					return scrollToPrevious();
				else if (FOCUS_DOWN == rule.nextDirection)
					return scrollToNext(rule);
			}
		}
		return false;
	}
	
	public void addFocusRule(int page, int prevDirection, int nextDirection) {
		FocusRule rule = new FocusRule();
		rule.page = page;
		rule.prevDirection = prevDirection;
		rule.prevKeyCode = keyCodeForDirection(prevDirection);
		rule.nextDirection = nextDirection;
		rule.nextKeyCode = keyCodeForDirection(nextDirection);
		focusRules.add(rule);
	}
	
	boolean scrollToNext(FocusRule rule) {
		int currentItem = getCurrentItem();
		PagerAdapter adapter = getAdapter();
		if (adapter != null && currentItem < adapter.getCount() - 1) {
			// Example: with exactly three pages, on page 0 and a rule added with no previous
			// direction, the pager jumps to page 2. loopPending then makes the next
			// scrollToPrevious return to page 0.
			if (currentItem == 0 && adapter.getCount() == 3 && rule.prevDirection == -1) {
				// Jump straight from the first page to the last one.
				loopPending = true;
				setCurrentItem(2, true);
			} else {
				setCurrentItem(currentItem + 1, true);
			}
			return true;
		}
		return false;
	}
	
	boolean scrollToPrevious() {
		int currentItem = getCurrentItem();
		if (currentItem > 0) {
			if (loopPending) {
				// After the jump to the last page, going back returns to the first one.
				loopPending = false;
				setCurrentItem(0, true);
			} else {
				setCurrentItem(currentItem - 1, true);
			}
			return true;
		}
		return false;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
}
