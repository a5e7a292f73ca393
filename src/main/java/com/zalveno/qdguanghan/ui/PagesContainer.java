/*
 * Holds CategoryPage views as ViewPager pages, loads a page's data only once it becomes current,
 * and keeps D-pad focus inside the pager. Pages live in a map keyed by the integer given to
 * addPage, and the inner adapter reads that map by position, so keys are expected to run from 0 to
 * size-1. Data loads when scrolling settles or when setCurrentItem is called. DPAD_UP that finds
 * nothing above inside the pager, and every BACK press, are reported to the listener set with
 * setOnEventListener.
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

import com.zalveno.qdguanghan.page.CategoryPage;

import java.util.HashMap;
import java.util.Map;

public class PagesContainer extends ViewPager {
    /**
     * Keys double as adapter positions and getCount is the map size, so keys 0 and 2 give a count
     * of 2, and position 1 maps to no page.
     */
    private Map<Integer, CategoryPage> pages = new HashMap<Integer, CategoryPage>();
    private LimitedShoppingLabelsView.OnItemFocusListener listener;

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page stays in the map after removal, so the same view instance is added again
            // when it comes back into range.
            container.removeView((View) pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = (View) pages.get(position);
            container.addView(view);
            return view;
        }
    }

    public PagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    public PagesContainer(Context context) {
        super(context);
        initPager();
    }

    /**
     * Climbs the parent chain and returns true only when this pager is a proper ancestor; it stops
     * at the first parent that is not a ViewGroup, such as the view root.
     */
    private boolean isChildView(View focusNext) {
        ViewParent parent = focusNext.getParent();
        while (parent instanceof ViewGroup) {
            if (parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private void onPageSelected(int index) {
        CategoryPage categoryPage = pages.get(index);
        // The index must be a key added through addPage. loadData runs on every settle, not only
        // the first time a page is shown.
        categoryPage.loadData();
    }

    private void initPager() {
        // The pager itself takes no focus, so focus goes to views inside the pages.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setAdapter(new PageAdapter());

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int key, float amount, int direction) {
            }

            @Override
            public void onPageSelected(int key) {
                if (listener != null) {
                    // Fires as soon as the target page is chosen, before the scroll finishes; data
                    // loading waits for the idle state below.
                    listener.onItemSelect(key, -1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int key) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so the current page loads only after a
                // swipe or smooth scroll has come to rest.
                if (key == 0) {
                    int index = getCurrentItem();
                    PagesContainer.this.onPageSelected(index);
                }
            }
        });
    }

    private boolean moveFocusUp() {
        // The current focus is used as the search origin only when it lies strictly inside the
        // pager; otherwise the search starts from null and FocusFinder picks a candidate upward
        // within the pager.
        View view = findFocus();
        if (view == this) {
            view = null;
        } else if (view != null) {
            boolean isChild = false;
            for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                view = null;
            }
        }
        View focusNext = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_UP);
        // If a view inside the pager lies above, this returns false and executeKeyEvent falls
        // through to ViewPager's own handling; otherwise the listener is told that focus is
        // leaving upward, and the key is consumed.
        if (focusNext != null && isChildView(focusNext)) {
            return false;
        }
        if (listener != null) {
            listener.onKeyNavigate(getCurrentItem(), View.FOCUS_UP);
        }
        return true;
    }

    public void addPage(int key, CategoryPage value) {
        pages.put(key, value);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    handled = moveFocusUp();
                    break;
                }
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.onKeyNavigate(getCurrentItem(), KeyEvent.KEYCODE_BACK);
                    }
                    // BACK on ACTION_DOWN is always consumed, even with no listener; the matching
                    // ACTION_UP goes to ViewPager below.
                    return true;
            }
        }


        // ViewPager's default handling, such as left and right paging, runs only when the key was
        // not handled above.
        if (!handled && super.executeKeyEvent(event)) {
            return true;
        }

        return handled;
    }

    /**
     * Inclusive: a view counts as its own descendant. Each recursive call climbs one parent and
     * stops at the first parent that is not a ViewGroup.
     */
    public boolean isDescendantOf(View view, View parent) {
        if (view == parent) {
            return true;
        }
        ViewParent vp = view.getParent();
        return vp instanceof ViewGroup && isDescendantOf((View) vp, parent);
    }

    public CategoryPage getPage(int position) {
        // The range check against the map size relies on keys running from 0 to size-1.
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        } else {
            return null;
        }
    }

    public void refreshPages() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        // Returning null means there is no next view, so focus cannot move to views outside the
        // pager.
        if (view != null && !isDescendantOf(view, this)) {
            return null;
        }
        return view;
    }

    public CategoryPage getCurrentChild() {
        return getPage(getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Loads the page immediately; if the switch animates, the idle callback may call loadData
        // again for the same page.
        onPageSelected(item);
    }

    public void setOnEventListener(LimitedShoppingLabelsView.OnItemFocusListener listener) {
        this.listener = listener;
    }
}
