/*
 * A ViewPager whose page turns run through a fixed-duration scroller inserted by reflection, and
 * whose arrow-key handling decides between moving focus inside the current page and turning the
 * page. arrowScroll asks FocusFinder for the next view, then compares positions in pager
 * coordinates and relative to the current page. From that it chooses a focus move, a page turn, or
 * a page turn followed by a focus request on the new page. While attached, it also listens on
 * EventBus and turns pages on page-left and page-right events such as those CarouselView posts.
 */
package com.zalveno.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.zalveno.qdguanghan.adapter.PagePagerAdapter;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.utils.EventEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

public class Win8ViewPager extends ViewPager {

    /**
     * Scratch rect reused by both getDescendantRect calls in arrowScroll.
     */
    private final Rect tempRect = new Rect();
    private PagePagerAdapter pageAdapter;
    private ValueAnimator animator = new ValueAnimator();
    private AnimatorSet animatorSet = new AnimatorSet();

    public Win8ViewPager(Context context) {
        super(context);
        replaceScroller(context);
    }

    public Win8ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller(context);
    }

    /** 固定滚动时长的Scroller */
    public static class FixedDurationScroller extends Scroller {

        /**
         * Every scroll lasts this many milliseconds, whatever duration the caller passes.
         */
        private int duration = 200;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int d) {
            // The requested duration d is ignored.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * Adds each ancestor's left and top up to this pager, giving the child's left and top in pager
     * coordinates; arrowScroll reads only left. A null child yields an empty rect.
     */
    private Rect getDescendantRect(Rect result, View child) {
        if (result == null) {
            result = new Rect();
        }

        if (child == null) {
            result.set(0, 0, 0, 0);
            return result;
        } else {
            result.left = child.getLeft();
            result.right = child.getRight();
            result.top = child.getTop();
            result.bottom = child.getBottom();

            ViewParent parent = child.getParent();
            while (parent instanceof ViewGroup && parent != this) {
                final ViewGroup group = (ViewGroup) parent;
                result.left += group.getLeft();
                result.right += group.getRight();
                result.top += group.getTop();
                result.bottom += group.getBottom();
                parent = group.getParent();
            }
            return result;
        }

    }

    private void replaceScroller(Context context) {
        // The pager itself is not focusable; focus lives on page content.
        setFocusable(false);
        try {
            // 通过反射替换ViewPager内部的Scroller
            Field field = ViewPager.class.getDeclaredField("mScroller");
            // mScroller is a private ViewPager field, so access must be forced; if the lookup
            // fails, the exception is printed and the stock scroller stays.
            field.setAccessible(true);
            AccelerateDecelerateInterpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(context, decelerateInterpolator);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去掉ViewPager默认的焦点搜索
    @Override
    public boolean arrowScroll(int direction) {
        // A focused view that is the pager itself, or that is not inside the pager, is treated as
        // no focus; the second case is also logged with its ancestor chain.
        View currentFocused = findFocus();
        if (currentFocused == this) {
            currentFocused = null;
        } else if (currentFocused != null) {
            boolean isChild = false;
            for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                if (parent == this) {
                    isChild = true;
                    break;
                }
            }
            if (!isChild) {
                // This would cause the focus search down below to fail in fun ways.
                final View focusViewParent = currentFocused;
                final StringBuilder sb = new StringBuilder();
                sb.append(focusViewParent.getClass().getSimpleName());
                for (ViewParent parent = focusViewParent.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    sb.append(" => ").append(parent.getClass().getSimpleName());
                }
                Log.e("Win8ViewPager", "arrowScroll tried to find focus based on non-child " + "current focused view " + sb.toString());
                currentFocused = null;
            }
        }

        boolean handled = false;

        // Next focus candidate in the pressed direction, searched within this pager.
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        if (nextFocused != null && nextFocused != currentFocused) {
            if (direction == View.FOCUS_LEFT) {
                View page = pageAdapter.getCurrentPage() != null ? pageAdapter.getCurrentPage().getPageView() : null;
                //主菜单向左移动时，左侧菜单的当前页
                Rect rect1 = FocusUtils.getRelativeRect(page, currentFocused, 0);
                //主菜单向左移动的目标菜单，在左侧菜单的当前页的位置（如果目标菜单在上个页面）
                Rect rect2 = FocusUtils.getRelativeRect(page, nextFocused, 0);

                // 获取下一个菜单与当前菜单的相对位置
                // 如果加了阴影,需要减调padding的影响
                Rect rect_nextFocused = getDescendantRect(tempRect, nextFocused);
                // Left is read before the next call reuses tempRect, so each value survives.
                int nextLeft = rect_nextFocused.left;
                Rect rect_currentFocused = getDescendantRect(tempRect, currentFocused);
                int curLeft = rect_currentFocused.left;
                // If the candidate's left is not less than the current view's, the key turns to
                // the previous page instead of moving focus.
                if (currentFocused != null && nextLeft >= curLeft) {
                    handled = scrollToPrevious();
                } else if (rect1 != null && rect2 != null && (rect1.top > rect2.bottom || rect1.bottom < rect2.top)) /*主菜单当前页的 top与top，bottom与bottom不匹配，再切换页面*/ {
                    // When the two views, measured against the current page, do not overlap
                    // vertically, the page turns back; on the first page the key is still
                    // consumed, otherwise the new page takes focus with FOCUS_BACKWARD.
                    int prePos = getCurrentItem();
                    handled = scrollToPrevious();
                    //刚好切换到第一页
                    if (prePos == 0) {
                        handled = true;
                    } else if (pageAdapter.getCurrentPage() != null) {
                        getCurrentPage().requestFocus(View.FOCUS_BACKWARD);
                    }

                    if (prePos == 0 && (rect1.top > rect2.bottom || rect1.bottom < rect2.top)) {
                        handled = true;
                    }
                } else {
                    // The candidate is on the same page and to the left, so focus simply moves.
                    handled = nextFocused.requestFocus();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                View page = pageAdapter.getCurrentPage() != null ? pageAdapter.getCurrentPage().getPageView() : null;
                Rect rect1 = FocusUtils.getRelativeRect(page, currentFocused, 0);
                Rect rect2 = FocusUtils.getRelativeRect(page, nextFocused, 0);
                // 如果加了阴影,需要减调padding的影响
                Rect rect_nextFocused = getDescendantRect(tempRect, nextFocused);
                int nextLeft = rect_nextFocused.left;
                Rect rect_currentFocused = getDescendantRect(tempRect, currentFocused);
                int curLeft = rect_currentFocused.left;
                // Mirror of the left case: a candidate not further right than the current view
                // turns to the next page.
                if (currentFocused != null && nextLeft <= curLeft) {
                    handled = scrollToNext();
                } else if (rect1 != null && rect2 != null && (rect1.top > rect2.bottom || rect1.bottom < rect2.top)) {
                    //已经是最后一页时直接消费按键
                    handled = true;
                    // No vertical overlap: on the last page the key is consumed with no page
                    // change; otherwise the next page is shown and its content is asked for focus.
                    if (getCurrentItem() != pageAdapter.getCount() - 1) {
                        handled = scrollToNext();
                        if (pageAdapter.getCurrentPage() != null) {
                            getCurrentPage().requestFocus();
                        }
                    }
                } else {
                    handled = nextFocused.requestFocus();
                }
            }
        } else if (direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD) {
            // With no candidate, left and backward turn back and right and forward turn ahead,
            // each returning false at the ends.
            handled = scrollToPrevious();
        } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_FORWARD) {
            handled = scrollToNext();
        }

        if (handled) {
            // The click sound plays only when the key was used.
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }

        return handled;
    }

    /**
     * Animated move back one page; returns false on the first page, leaving the key unhandled.
     */
    boolean scrollToPrevious() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
            return true;
        }
        return false;
    }

    boolean scrollToNext() {
        // Requires an adapter and a following page.
        if (this.getAdapter() != null && getCurrentItem() < this.getAdapter().getCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
            return true;
        }
        return false;
    }

    public View getCurrentPage() {
        // Assumes the adapter has a current page; there is no null check here.
        return pageAdapter.getCurrentPage().getPageView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a detached pager receives no page events; the
        // isRegistered checks avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // EVENT_PAGE_LEFT and EVENT_PAGE_RIGHT each turn one page; other events are ignored.
        EventEnum currentEvent = EventEnum.parse(event);
        switch (currentEvent) {
            case EVENT_PAGE_LEFT:
                scrollToPrevious();
                break;
            case EVENT_PAGE_RIGHT:
                scrollToNext();
                break;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a PagePagerAdapter, or the cast throws; arrowScroll and
        // getCurrentPage depend on it.
        this.pageAdapter = (PagePagerAdapter) adapter;
    }

}
