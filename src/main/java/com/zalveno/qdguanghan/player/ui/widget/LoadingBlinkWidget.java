/*
 * Shows a looping loading effect: an image from the loading_blink layout slides across the
 * widget's width while its opacity pulses. startBlink builds the animation from the measured
 * widths of the widget and the image, so it must run after layout. A running flag makes repeated
 * starts no-ops until stopBlink clears the animation.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jyg.shop.R;

public class LoadingBlinkWidget extends FrameLayout {
    private ImageView blinkImage;
    private boolean running = false;

    public LoadingBlinkWidget(Context context) {
        super(context);
        init(context);
    }

    public LoadingBlinkWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingBlinkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_blink, this);
        blinkImage = (ImageView) findViewById(R.id.blink);
    }

    public void startBlink() {
        // Guards against a second start stacking a new animation on the running one.
        if (running) {
            return;
        }
        running = true;
        // Measured sizes are 0 before the first measure pass, so an early call gives a zero-length
        // slide.
        int width = getMeasuredWidth();
        int blinkWidth = blinkImage.getMeasuredWidth();
        AnimationSet animationSet = new AnimationSet(true);
        // Slides horizontally from x 0 to the right edge minus the image width, e.g. a 400 px
        // widget with an 80 px image moves 320 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, width - blinkWidth, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is Animation.INFINITE; the slide restarts every 1800 ms.
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(1800);
        animationSet.addAnimation(translateAnimation);
        // Opacity rises from 0.6 to 1.0 every 600 ms, three pulses per slide.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setRepeatCount(-1);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatCount(-1);
        blinkImage.startAnimation(animationSet);
    }

    public void stopBlink() {
        // Clearing the animation and resetting the flag allows startBlink to build a fresh
        // animation, with current sizes, next time.
        blinkImage.clearAnimation();
        running = false;
    }
}
