package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of page labels above a pager: a focused label turns the pager to its page, and the listener hears when
 * the focus enters or leaves the row.
 */
public class LabelContainer extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

    public interface OnHoldFocusListener {
        void onHoldFocusChanged(boolean hold);
    }

    public interface LabelProvider {
        View getLabelView();
    }

    private final List<View> labels = new ArrayList<View>();
    private OnHoldFocusListener holdFocusListener;
    private ViewPager pager;
    private boolean holdingFocus;

    private final Runnable focusCheck = new Runnable() {
        @Override
        public void run() {
            boolean hold = hasFocus();
            if (hold != holdingFocus) {
                holdingFocus = hold;
                if (holdFocusListener != null) {
                    holdFocusListener.onHoldFocusChanged(hold);
                }
            }
        }
    };

    public LabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnHoldFocusListener(OnHoldFocusListener listener) {
        holdFocusListener = listener;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public boolean isHoldingFocus() {
        return holdingFocus;
    }

    public void addLabel(LabelProvider provider) {
        View label = provider.getLabelView();
        label.setFocusable(true);
        label.setOnFocusChangeListener(this);
        label.setOnClickListener(this);
        labels.add(label);
        addView(label);
    }

    public void clearLabels() {
        labels.clear();
        removeAllViews();
    }

    public void selectLabel(int index) {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setSelected(i == index);
        }
    }

    public void focusLabel(int index) {
        if (index >= 0 && index < labels.size()) {
            selectLabel(index);
            labels.get(index).requestFocus();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int index = labels.indexOf(v);
            selectLabel(index);
            if (pager != null && pager.getCurrentItem() != index) {
                pager.setCurrentItem(index);
            }
        }
        removeCallbacks(focusCheck);
        post(focusCheck);
    }

    @Override
    public void onClick(View v) {
        if (pager != null) {
            pager.setCurrentItem(labels.indexOf(v));
        }
    }
}
