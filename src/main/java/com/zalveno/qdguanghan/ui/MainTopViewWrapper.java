/*
 * Gives ObjectAnimator a getValue and setValue pair for a view's top margin. The view's layout
 * params must be LinearLayout.LayoutParams, or both casts fail.
 */
package com.zalveno.qdguanghan.ui;

import android.view.View;
import android.widget.LinearLayout;

public class MainTopViewWrapper {

    private View mTargetView;

    public MainTopViewWrapper(View view) {
        mTargetView = view;
    }

    public int getValue() {
        return ((LinearLayout.LayoutParams) mTargetView.getLayoutParams()).topMargin;
    }

    public void setValue(int value) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTargetView.getLayoutParams();
        layoutParams.topMargin = value;
        // Setting the params again requests a new layout, so the changed margin takes effect.
        mTargetView.setLayoutParams(layoutParams);
    }

}
