/*
 * Vertical RecyclerView for key-driven focus: the list never takes focus itself and passes it to
 * its children, while a FocusHelper draws a highlight over the selected child. The selected child
 * is updated from focusSearch, dispatchDraw and setSelectedView. The highlight is painted in
 * dispatchDraw after the children, so it sits on top of them. Most public setters forward straight
 * to the helper or the layout manager.
 */
package com.zalveno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.DrawableHighlighter;
import com.zalveno.tvui.OnMovingFocusListener;
import com.zalveno.tvui.utils.FocusUtils;

public class NewFocusListView extends RecyclerView {
    private final String TAG = "NewFocusListView";
    private FocusHelper focusHelper;
    private FocusLinearLayoutManager layoutManager;
    /**
     * Holds the focus state from the last dispatchDraw or onFocusChanged; dispatchKeyEvent
     * compares it with hasFocus() to spot focus that arrived without a redraw.
     */
    private boolean focused = false;
    /**
     * Used only in log lines, to tell instances apart.
     */
    public String tag;

    public NewFocusListView(Context context) {
        super(context);
        init(context);
    }

    public NewFocusListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        init(context);
    }

    public NewFocusListView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        init(context);
    }

    /**
     * Called from every constructor, so the helper and layout manager exist before any setter can
     * forward to them.
     */
    private void init(Context context) {
        focusHelper = new FocusHelper(this);
        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setHasFixedSize(true);
        // Without this, getChildDrawingOrder below would not be consulted.
        setChildrenDrawingOrderEnabled(true);
        // onDraw is skipped, but dispatchDraw still runs, and that is where the children and the
        // highlight are painted.
        setWillNotDraw(true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list cannot hold focus; focus requests go to its children.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }


    public void setFocusOffset(float f, float f1) {
        focusHelper.setFocusScale(f, f1);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i(TAG, "dispatchDraw..." + hasFocus() + tag);
        // Children are drawn first, then the selection is taken from the focused child and the
        // highlight is drawn over them; with no focused child the previous selection stays.
        focused = hasFocus();
        View focusChild = getFocusedChild();
        if (focusChild != null) {
            focusHelper.setSelectedView(focusChild);
        }
        focusHelper.drawFocus(canvas);
    }

    protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
        Log.i(TAG, "dispatchGenericFocusedEvent...");
        return super.dispatchGenericFocusedEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        Log.i(TAG, "dispatchKeyEvent..." + tag);
        // Focus was gained since the last draw, so a redraw is queued to paint the highlight; the
        // event is still handled normally.
        if (hasFocus() && !focused) {
            postInvalidate();
        }
        return super.dispatchKeyEvent(keyevent);
    }

    public View findFocus() {
        Log.i(TAG, "findFocus..." + tag);
        if (hasFocus()) {
            postInvalidate();
        }
        return super.findFocus();
    }

    public View focusSearch(int i) {
        Log.i(TAG, "focusSearch..." + i);
        return super.focusSearch(i);
    }

    public View focusSearch(View view, int i) {
        Log.i(TAG, "focusSearch..." + tag + view + tag);
        View focusSearch = super.focusSearch(view, i);
        // A target outside this list calls setSelfGainFocus(true), a target inside becomes the
        // selected view, and no target clears the selection.
        if (focusSearch != null) {
            if (!FocusUtils.isDescendant(this, focusSearch))
                setSelfGainFocus(true);
            else
                focusHelper.setSelectedView(focusSearch);
        } else {
            focusHelper.setSelectedView(null);
        }

        if (hasFocus()) {
            postInvalidate();
        }
        return focusSearch;
    }

    protected int getChildDrawingOrder(int i, int j) {
        return focusHelper.getChildDrawingOrder(i, j);
    }

    protected void onFocusChanged(boolean flag, int i, Rect rect) {
        Log.i(TAG, "onFocusChanged..." + flag);
        focusHelper.onFocusChanged(flag, i, rect);
        super.onFocusChanged(flag, i, rect);
        View tmpView;

        focused = flag;
        // On gain, the list scrolls to the adapter position that the layout manager reads from the
        // remembered selected view.
        if (flag) {
            tmpView = focusHelper.getSelectedView();
            if (tmpView != null) {
                scrollToPosition(layoutManager.getPosition(tmpView));
            }
        } else {
            // On loss, the check is posted 1 ms later so that hasFocus() is read after this focus
            // change completes; setSelfGainFocus gets false if focus is back in the list, true
            // otherwise.
            postDelayed(new Runnable() {

                public void run() {
                    if (hasFocus())
                        setSelfGainFocus(false);
                    else
                        setSelfGainFocus(true);
                }
            }, 1L);
        }
    }

    protected boolean onRequestFocusInDescendants(int i, Rect rect) {
        Log.i(TAG, "onRequestFocusInDescendants..." + i);
        return super.onRequestFocusInDescendants(i, rect);
    }

    public boolean requestFocus(int i, Rect rect) {
        Log.i(TAG, "requestFocus...");
        return super.requestFocus(i, rect);
    }

    /**
     * Empty here, so the calls in focusSearch and onFocusChanged do nothing unless a subclass
     * overrides this.
     */
    protected void setSelfGainFocus(boolean flag) {
    }

    public void setExcludePadding(boolean flag) {
        focusHelper.setExcludePadding(flag);
    }

    public void setFocusHighlightDrawable(int i) {
        focusHelper.setFocusHighlightDrawable(i);
    }

    public void setFocusMovingDuration(long l) {
        focusHelper.setFocusMovingDuration(l);
    }

    public void setFocusShadowDrawable(int i) {
        focusHelper.setFocusShadowDrawable(i);
    }

    public void setKeepFocus(boolean flag) {
        focusHelper.setKeepFocus(flag);
    }

    public void setOnChildViewSelectedListener(ChildSelectListener childselectlistener) {
        focusHelper.setOnChildViewSelectedListener(childselectlistener);
    }

    public void setOnMovingFocusListener(OnMovingFocusListener listener) {
        focusHelper.setOnMovingFocusListener(listener);
    }

    /**
     * Replaces the vertical orientation set in init.
     */
    public void setOriention(int i) {
        layoutManager.setOrientation(i);
    }

    /**
     * A ViewGroup is swapped for the view FocusUtils.findFocusableView returns for it, so the
     * highlight targets that view and not the container.
     */
    public void setSelectedView(View view) {
        View view1 = view;
        if (view instanceof ViewGroup) {
            view1 = FocusUtils.findFocusableView((ViewGroup) view);
        }
        focusHelper.setSelectedView(view1);
    }

    public void requestSelectedFocus() {
        View selectedView = focusHelper.getSelectedView();
        if (selectedView != null) {
            selectedView.requestFocus();
        }
    }

    /**
     * Adds nothing to DrawableHighlighter; it only binds the highlighter to this list as its host.
     */
    class FocusHelper extends DrawableHighlighter {
        public FocusHelper(ViewGroup viewGroup) {
            super(viewGroup);
        }
    }
}
