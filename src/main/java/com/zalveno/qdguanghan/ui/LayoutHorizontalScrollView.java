/*
 * Horizontal scroll container that builds its own horizontal LinearLayout as its single scrolled
 * child and steers key focus between that box's first-level children, scrolling to whichever child
 * receives focus. focusSearch takes the platform's candidate and passes it to getNextFocus.
 * getNextFocus finds the first-level children holding the candidate and the current focus, may
 * redirect or cancel the move, and then calls scrollToView, which uses computeScrollDelta to work
 * out the offset. getFallbackFocus, getAdjacentFocus and pickFirstFocusable are public hooks that
 * subclasses can override to change the chosen view.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动容器，焦点移动到其他第一层子视图时自动滚动到该子视图
 */
public class LayoutHorizontalScrollView extends HorizontalScrollView {
    /**
     * The only direct child of this view, created by setupChildBox in every constructor; all
     * index-based focus and scroll logic counts first-level children as children of this box.
     */
    public LinearLayout childBox;

    public LayoutHorizontalScrollView(Context context) {
        super(context);
        childBox = null;
        setupChildBox();
    }

    public LayoutHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        childBox = null;
        setupChildBox();
    }

    public LayoutHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        childBox = null;
        setupChildBox();
    }

    private void setupChildBox() {
        {
            // The container itself never takes focus or shows scroll bars, so focus always rests
            // on views inside the box.
            setFocusable(false);
            setFocusableInTouchMode(false);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }

        childBox = new LinearLayout(getContext());
        {
            childBox.setFocusable(false);
            childBox.setFocusableInTouchMode(false);
            childBox.setOrientation(LinearLayout.HORIZONTAL);

            // FrameLayout params because HorizontalScrollView lays out its child as a FrameLayout;
            // wrap_content width lets the box grow wider than the viewport so it can scroll, while
            // the height fills the container.
            childBox.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // HorizontalScrollView accepts one direct child, so content has to be added to childBox
        // instead of to this view.
        addView(childBox);
    }

    /**
     * True when descendant is parent itself or parent appears on its chain of parents. The loop
     * climbs getParent() and stops at a null parent or at a ViewParent that is not a View, such as
     * the view root; a null argument yields false.
     */
    private boolean isDescendantView(View parent, View descendant) {
        if (parent != null) {
            if (descendant == null) {
                return false;
            } else {
                if (parent.equals(descendant)) {
                    return true;
                } else {
                    boolean isParent = false;
                    do {
                        if (descendant.getParent() != null) {
                            if (descendant.getParent() instanceof View) {
                                descendant = (View) descendant.getParent();
                                if (descendant.equals(parent)) {
                                    isParent = true;
                                    break;
                                }
                            } else {
                                break;
                            }

                        } else {
                            break;
                        }
                    } while (true);

                    return isParent;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Depth-first search in child order for the first VISIBLE focusable view; a hidden view hides
     * its whole subtree, and a focusable group is returned itself without looking inside. Returns
     * null when nothing qualifies; target must be non-null.
     */
    private View findFocusableChild(View target) {
        View focusableChild = null;
        if (target.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (target.isFocusable()) {
            return target;
        } else if (target instanceof ViewGroup) {
            ViewGroup family = (ViewGroup) target;
            int count = family.getChildCount();
            for (int i = 0; i < count; i++) {
                View chosen = findFocusableChild(family.getChildAt(i));
                if (chosen != null) {
                    focusableChild = chosen;
                    break;
                }
            }
        }
        return focusableChild;
    }

    /**
     * Hook for choosing the focus target inside a first-level child; the default ignores from and
     * returns the first focusable view of target.
     */
    public View pickFirstFocusable(View target, View from) {
        return findFocusableChild(target);
    }

    /**
     * Decides where key focus goes next and scrolls to it. A null platform candidate keeps the
     * current focus. The result is the view the focus search returns.
     */
    public View getNextFocus(View focused, View next, int direction) {
        if (null == next) {
            return focused;
        }
        View candidate = next;
        {
            // 查找候选焦点和原焦点各自所在的第一层子视图及其index
            View candidateChild = null, oldChild = null;
            // When focused lies under no first-level child, oldChild stays null and oldIndex
            // counts as 0 in the checks below.
            int candidateIndex = 0, oldIndex = 0;
            int childCount = childBox.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View child = childBox.getChildAt(index);
                // The first child that contains the view wins, in box order.
                if (null == candidateChild && isDescendantView(child, candidate)) {
                    candidateChild = child;
                    candidateIndex = index;
                }
                if (null == oldChild && isDescendantView(child, focused)) {
                    oldChild = child;
                    oldIndex = index;
                }
            }
            // A candidate outside every first-level child goes to the fallback hook without
            // scrolling.
            if (null == candidateChild) {
                return getFallbackFocus(focused, candidate, direction);
            } else if (!candidateChild.equals(oldChild) && View.FOCUS_DOWN != direction && View.FOCUS_UP != direction) {
                if (Math.abs(oldIndex - candidateIndex) == 1) {
                    candidate = getAdjacentFocus(focused, candidate, direction);
                } else if (View.FOCUS_LEFT == direction && oldIndex >= 1) {
                    candidate = pickFirstFocusable(childBox.getChildAt(oldIndex - 1), focused);
                } else if (View.FOCUS_RIGHT == direction && oldIndex + 1 < childCount) {
                    candidate = pickFirstFocusable(childBox.getChildAt(oldIndex + 1), focused);
                }
            } else if (!candidateChild.equals(oldChild) && (View.FOCUS_DOWN == direction || View.FOCUS_UP == direction)) { // 上下方向移出当前子视图时保持原有焦点
                candidate = focused;
            }

            // pickFirstFocusable can return null when the neighbour has nothing focusable; focus
            // then stays on focused. Scrolling happens only when focus actually changes.
            if (null != candidate) {
                if (candidate.equals(focused)) {
                    return focused;
                }
                // 移动
                scrollToView(candidate);
            } else {
                candidate = focused;
            }
        }
        return candidate;
    }

    /**
     * Scrolls smoothly to the first first-level child that is, or contains, view and still needs a
     * nonzero offset. Returns false when no such child exists, for example when the child is
     * already fully on screen.
     */
    public boolean scrollToView(View view) {
        int dx = 0;
        boolean b = false;
        int childCount = childBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = childBox.getChildAt(i);

            if (child.equals(view) || isDescendantView(child, view)) {
                dx = computeScrollDelta(child);
                if (dx != 0) {
                    b = true;
                    break;
                }
            }
        }
        if (b) {
            smoothScrollBy(dx, 0);
        }
        return b;
    }

    /**
     * Only direct children of childBox get a delta; any other view gives 0. The child's drawing
     * rect is moved into this view's coordinates, and HorizontalScrollView computes the horizontal
     * scroll needed to bring it on screen; a positive value scrolls right.
     */
    public int computeScrollDelta(View child) {
        int dx = 0;
        ViewParent parent = child.getParent();
        if (parent != null && parent.equals(childBox)) {
            Rect rect = new Rect();
            child.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(child, rect);

            dx = computeScrollDeltaToGetChildRectOnScreen(rect);
        }
        return dx;
    }

    /**
     * 新焦点不在任何第一层子视图内时的回退焦点
     *
     * @see #focusSearch(View, int)
     */
    public View getFallbackFocus(View oldFocus, View newFocus, int direction) {
        // 返回新焦点
        return newFocus;
    }

    /**
     * 焦点移到相邻的第一层子视图时的焦点，默认返回新焦点
     */
    public View getAdjacentFocus(View focused, View next, int direction) {
        // Default keeps the platform's candidate unchanged.
        return next;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        View next = super.focusSearch(focused, direction);// 默认行为（不严格按照scroll内child排序）
        // Every key focus move passes through getNextFocus, which may change the target and starts
        // the scroll.
        return getNextFocus(focused, next, direction);

    }

    public LinearLayout getChildBox() {
        return childBox;
    }
}
