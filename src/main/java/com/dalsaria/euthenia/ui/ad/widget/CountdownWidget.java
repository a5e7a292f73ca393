/*
 * Shows a circular countdown as a CircleProgressView overlay. attachToContainer creates the view
 * hidden and adds this widget to the container once. Each updateProgress call makes it visible and
 * sets the progress. release stops any animation before hiding the view and dropping the
 * reference.
 */
package com.dalsaria.euthenia.ui.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.style.progress.CenterDrawer;
import com.dalsaria.euthenia.ui.style.progress.CircleProgressView;
import com.dalsaria.euthenia.ui.video.AdContainer;

/**
 * 倒计时View
 */
public class CountdownWidget extends AdWidget {

    private CircleProgressView timerView;

    public CountdownWidget(Context context) {
        super(context);
    }

    public CountdownWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        if (timerView != null) {
            timerView.clearAnimation();
            timerView.setVisibility(View.GONE);
            timerView = null;
        }
    }

    /**
     * 更新计时进度
     */
    public void updateProgress(int sec) {
        if (timerView != null) {
            timerView.setVisibility(View.VISIBLE);
            timerView.setProgress(sec);
            // A new centre drawer instance is attached on every update, so frequent updates
            // allocate one each time.
            timerView.setOnCenterDraw(new CenterDrawer());
        }
    }


    @Override
    protected void attachToContainer(AdContainer container) {
        if (timerView == null) {
            timerView = new CircleProgressView(appContext);
            timerView.setTag("ad_timer");
            addView(timerView);
            // Stays hidden until the first updateProgress, so nothing shows before a value is set.
            timerView.setVisibility(View.INVISIBLE);
            container.addView(this);
        }
    }

    /**
     * Like setWidgetLayoutParams, but it also passes the show flag to the progress view; it does
     * nothing before attach or after release.
     */
    public void applyTimerLayout(boolean show, RelativeLayout.LayoutParams layoutParams) {
        if (timerView != null) {
            timerView.setLayoutParams(layoutParams);
            timerView.setChange(show);
        }
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (timerView != null) {
            timerView.setLayoutParams(layoutParams);
        }
    }
}
