/*
 * Hides and shows a linear layout by animating its top margin through a MainTopViewWrapper.
 * slideOut moves the margin to minus the layout's own height and slideIn moves it back to zero,
 * each over 300 ms with linear timing. Both animations post scroll-start and scroll-idle values on
 * the default EventBus as they begin and end. slideOut sets the view to GONE at the end, so
 * slideIn first makes it visible again.
 */
package com.zalveno.qdguanghan.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.zalveno.utils.EventEnum;

import org.greenrobot.eventbus.EventBus;

public class MainTopLayout extends LinearLayout {

    private MainTopViewWrapper wrapper;
    private int savedHeight;

    public MainTopLayout(Context context) {
        super(context);
        initWrapper();
    }

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWrapper();
    }

    public MainTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWrapper();
    }

    private void initWrapper() {
        // The wrapper exposes the top margin as the "value" property that both animators drive.
        wrapper = new MainTopViewWrapper(MainTopLayout.this);
    }

    public void slideOut(){
        // The height is read when the call is made; a layout measured at 120 pixels animates its
        // top margin to -120, which moves it fully above its slot.
        savedHeight = getMeasuredHeight();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(wrapper, "value", -savedHeight);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                EventBus.getDefault().post(EventEnum.EVENT_SCROLL_START.getValue());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(EventEnum.EVENT_SCROLL_IDLE.getValue());
                // Taken out of layout once hidden, so the space it held is released.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(300).start();
    }

    public void slideIn(){
        setVisibility(View.VISIBLE);
        // Animates the margin back to 0 from its current value, for example from -120 after
        // slideOut.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(wrapper, "value", 0);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                EventBus.getDefault().post(EventEnum.EVENT_SCROLL_START.getValue());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                EventBus.getDefault().post(EventEnum.EVENT_SCROLL_IDLE.getValue());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(300).start();
    }

}
