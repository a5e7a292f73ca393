/*
 * Shows a small ad label as a TextView overlay. attachToContainer creates the label hidden and
 * adds this widget to the container. setWidgetLayoutParams applies layout and styling, and
 * toggleAdTag and setAdTagVisibility then switch the label between shown and GONE. Call
 * setTextSize before styling, because styling reads that size.
 */
package com.dalsaria.euthenia.ui.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

/**
 * 角标
 */
public class AdTextView extends AdWidget {

    private TextView textView;
    private int textSize;

    public AdTextView(Context context) {
        super(context);
    }

    public AdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyTextStyle() {
        textView.setTextColor(0xfffcfdfd);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0x66b5bcc2);
        textView.setText("广告");
        textView.setTextSize(getTextSize());
    }

    private float getTextSize(){
        // Converts the pixel value given to setTextSize into sp, since TextView.setTextSize(float)
        // takes sp. A size of 30 with scaledDensity 1.5 gives 20sp, which renders at 30 pixels.
        // With no size set the result is 0.
        return textSize  / getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void release() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
            textView = null;
        }
    }

    @Override
    protected void attachToContainer(AdContainer container) {
        // Creation and adding happen only once; later calls leave the existing label and container
        // untouched.
        if (textView == null) {
            textView = new TextView(appContext);
            textView.setTag("ad_tag");
            textView.setVisibility(View.INVISIBLE);
            addView(textView);
            container.addView(this);
        }
    }

    /**
     * Returns true only when the label exists and was just made visible; while playing it is set
     * to GONE and false is returned.
     */
    public boolean toggleAdTag(boolean playing) {
        boolean isShowingAdTag = false;
        if (textView != null) {
            if (playing) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                isShowingAdTag = true;
            }
        }
        return isShowingAdTag;
    }

    public TextView getAdTextTv() {
        return textView;
    }

    public void setAdTagVisibility(boolean isAutoPlay) {
        if (textView != null) {
            if (!isAutoPlay) {
                if (textView.getVisibility() == View.GONE) {
                    return;
                }
                textView.setVisibility(View.GONE);
            } else {
                if (textView.getVisibility() == View.VISIBLE) {
                    return;
                }
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (textView != null) {
            textView.setLayoutParams(layoutParams);
        }
        // Styling touches the label without a null check, so this must run after attachToContainer
        // and before release.
        applyTextStyle();
    }
}
