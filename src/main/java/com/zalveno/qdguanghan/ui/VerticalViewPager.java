package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * ViewPager whose pages lie above one another and slide vertically; the arrow keys move focus and never turn
 * pages sideways (the owner turns them, e.g. at a page's last row).
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // undo the horizontal slide and move the page by its height instead
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            }
        });
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
