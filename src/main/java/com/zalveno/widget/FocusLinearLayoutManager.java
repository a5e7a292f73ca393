package com.zalveno.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * LinearLayoutManager that keeps the focus in the list when the next item is not laid out yet: it scrolls that
 * item in and holds the focus where it is, instead of letting the focus search leave the list.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View item = findContainingItemView(focused);
        if (item == null) {
            return null;
        }
        int step;
        if (getOrientation() == HORIZONTAL) {
            step = direction == View.FOCUS_RIGHT ? 1 : direction == View.FOCUS_LEFT ? -1 : 0;
        } else {
            step = direction == View.FOCUS_DOWN ? 1 : direction == View.FOCUS_UP ? -1 : 0;
        }
        int next = getPosition(item) + step;
        if (step == 0 || next < 0 || next >= getItemCount() || findViewByPosition(next) != null) {
            return null;
        }
        scrollToPosition(next);
        return focused;
    }
}
