/*
 * ViewPager that shows one LimitedShoppingView page for each ItemRepository menu. setMenus stores
 * the menus and clears everything. The first setCurrentItem after that builds every page into the
 * pages map, installs PageAdapter over the map and loads the current page. Each time paging comes
 * to rest, the current page's loadMore runs, and each page selection is reported to the
 * OnItemFocusListener. Key handling keeps focus inside the pager. Back, and up with no focus
 * target above inside the pager, are reported to the listener as upward navigation. focusSearch
 * refuses targets outside the pager.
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

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimitedShoppingContainerView extends ViewPager {

    private List<ItemRepository> menus;
    /**
     * Keyed by menu index and filled all at once by setCurrentItem; PageAdapter serves positions
     * straight from this map.
     */
    private Map<Integer, LimitedShoppingView> pages = new HashMap<Integer, LimitedShoppingView>();

    private LimitedShoppingLabelsView.OnItemFocusListener eventListener;

    public LimitedShoppingContainerView(Context context) {
        super(context);
        initPager();
    }

    public LimitedShoppingContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    /**
     * Returns parent itself when it is focusable and not the pager. Otherwise, for each visible
     * child it takes the child if focusable, or the leftmost focusable view inside a non-focusable
     * group. It keeps the candidate with the smallest window x, and on equal x the earlier child
     * wins. Non-focusable leaf children are skipped, and the result is null when nothing
     * qualifies.
     */
    private View findLeftmostFocusable(ViewGroup parent) {
        int x = Integer.MAX_VALUE;
        View leftmost = null;
        int[] pos = new int[2];
        if (parent.getVisibility() != VISIBLE) {
            return null;

        } else if (parent.isFocusable() && parent != this) {
            return parent;

        } else {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);

                if (child.getVisibility() != VISIBLE) {
                    continue;

                } else if (!child.isFocusable()) {

                    if (child instanceof ViewGroup) {
                        child = findLeftmostFocusable((ViewGroup) child);

                    } else {
                        continue;
                    }
                }

                if (child != null) {
                    child.getLocationInWindow(pos);
                    if (pos[0] < x) {
                        leftmost = child;
                        x = pos[0];
                    }
                }
            }

            return leftmost;
        }
    }

    /**
     * True when the pager appears among view's ancestors; the climb stops at the first parent that
     * is not a ViewGroup. The pager itself does not count as inside.
     */
    private boolean isInsideContainer(View view) {
        ViewParent parent = view.getParent();

        while (parent instanceof ViewGroup) {
            if (parent == this) {
                return true;
            }

            parent = parent.getParent();
        }

        return false;
    }

    private void createPage(int index) {
        // Requires menus to be set and index within its range.
        pages.put(index, new LimitedShoppingView(getContext(), menus.get(index)));
    }

    private void activatePage(int index) {
        LimitedShoppingView page = pages.get(index);
        // Requires a page already created for index; otherwise the lookup returns null.
        page.loadMore();
    }

    private void initPager() {
        setFocusable(false);
        setFocusableInTouchMode(false);

        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (eventListener != null) {
                    eventListener.onItemSelect(position, -1);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int px) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so the page loads more only once paging
                // has stopped.
                if (state == 0) {
                    int current = getCurrentItem();
                    activatePage(current);
                }
            }
        });
    }

    /**
     * 上键保护检测
     */
    private boolean moveFocusUp() {
        // Focus on the pager itself, or outside it, counts as no focus, so FocusFinder searches
        // upward from the pager's edge. When no target above lies inside the pager, the upward
        // move is reported and the key consumed. Otherwise false lets ViewPager handle it.
        final int up = FOCUS_UP;
        View srcView = findFocus();

        if (srcView == this) {
            srcView = null;
        } else if (srcView != null && !isInsideContainer(srcView)) {
            srcView = null;
        }

        View dstView = FocusFinder.getInstance().findNextFocus(this, srcView, up);
        if (dstView == null || !isInsideContainer(dstView)) {
            if (eventListener != null) {
                eventListener.onKeyNavigate(getCurrentItem(), up);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        int action = event.getAction();

        // Only key-down events are checked. Back is always consumed; up is consumed only when
        // moveFocusUp finds no target; every other key goes to ViewPager.
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (eventListener != null) {
                    eventListener.onKeyNavigate(getCurrentItem(), FOCUS_UP);
                }
                handled = true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                handled = moveFocusUp();
            }
        }

        return handled ? handled : super.executeKeyEvent(event);
    }

    /**
     * Recursive climb: true when view is parent or any ViewGroup on its parent chain is parent.
     */
    public boolean isDescendantOf(View view, View parent) {
        if (view == parent) {
            return true;
        }

        ViewParent grand = view.getParent();
        if (grand instanceof ViewGroup) {
            return isDescendantOf((View) grand, parent);
        }

        return false;
    }

    public void setPageState(int page, int state) {
        // Before pages exist the size is 0, so calls made before the first setCurrentItem do
        // nothing.
        if (page >= pages.size()) {
            return;
        }

        View view = pages.get(page);
        if (view != null) {
            ((LimitedShoppingView) view).setState(state);
        }
    }

    /**
     * Leftmost focusable view of the current page, or null when no pages exist.
     */
    public View getCurrentPageFocus() {
        View leftmost;
        if (pages.size() <= 0) {
            return null;
        }

        int current = getCurrentItem();
        ViewGroup view = (ViewGroup) pages.get(current);
        if (view != null) {
            leftmost = findLeftmostFocusable(view);
        } else {
            leftmost = null;
        }
        return leftmost;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);

        // Returning null keeps focus where it is instead of letting a key move it out of the
        // pager.
        if (view != null && !isDescendantOf(view, this)) {
            return null;
        }

        return view;
    }

    @Override
    public void setCurrentItem(int item) {
        if (menus == null || menus.size() <= 0) {
            return;
        }

        if (pages.size() == 0) {
            int total = menus.size();
            for (int i = item; i < total; i++) {
                createPage(i);
            }
            for (int i = item - 1; i >= 0; i--) {
                createPage(i);
            }

            PageAdapter adapter = new PageAdapter();
            setAdapter(adapter);
        }

        super.setCurrentItem(item);
        activatePage(item);
    }

    public void setMenus(List<ItemRepository> menus) {
        // Detaches the adapter, drops all pages and child views; new pages appear at the next
        // setCurrentItem.
        setAdapter(null);
        pages.clear();
        removeAllViews();

        this.menus = menus;
    }

    public void setOnEventListener(LimitedShoppingLabelsView.OnItemFocusListener l) {
        eventListener = l;
    }

    /**
     * Every position is backed by a prebuilt page. instantiateItem attaches the stored view and
     * returns it as the key. destroyItem only detaches it, so the same view is reused when the
     * position comes back.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(pages.get(position));
        }
    }
}
