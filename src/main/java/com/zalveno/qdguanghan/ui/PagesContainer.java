package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.support.v4.g.p;
import android.support.v4.g.v;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalveno.qdguanghan.page.CategoryPage;

import java.util.HashMap;
import java.util.Map;

public class PagesContainer extends v {
    private Map<Integer, CategoryPage> pages = new HashMap<Integer, CategoryPage>();
    private LimitedShoppingLabelsView.OnItemFocusListener listener;

    private class PageAdapter extends p {
        @Override
        public int a() {
            return pages.size();
        }

        @Override
        public boolean a(View view, Object object) {
            return view == object;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((View) pages.get(position));
        }

        @Override
        public Object a(ViewGroup container, int position) {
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
        categoryPage.loadData();
    }

    private void initPager() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setAdapter(new PageAdapter());

        a(new v.f() {
            @Override
            public void a(int key, float amount, int direction) {
            }

            @Override
            public void a_(int key) {
                if (listener != null) {
                    listener.onItemSelect(key, -1);
                }
            }

            @Override
            public void b(int key) {
                if (key == 0) {
                    int index = getCurrentItem();
                    onPageSelected(index);
                }
            }
        });
    }

    private boolean moveFocusUp() {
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
    public boolean a(KeyEvent event) {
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
                    return true;
            }
        }


        if (!handled && super.a(event)) {
            return true;
        }

        return handled;
    }

    public boolean isDescendantOf(View view, View parent) {
        if (view == parent) {
            return true;
        }
        ViewParent vp = view.getParent();
        return vp instanceof ViewGroup && isDescendantOf((View) vp, parent);
    }

    public CategoryPage getPage(int position) {
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        } else {
            return null;
        }
    }

    public void refreshPages() {
        if (getAdapter() != null) {
            getAdapter().c();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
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
        onPageSelected(item);
    }

    public void setOnEventListener(LimitedShoppingLabelsView.OnItemFocusListener listener) {
        this.listener = listener;
    }
}
