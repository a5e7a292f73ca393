/*
 * Shows a pulsing startup-ad hint image. attachToContainer loads the image from assets, creates
 * the ImageView and adds this widget to the container once, then starts the pulse.
 * setWidgetLayoutParams positions the view and sets the loaded image. release stops the animation
 * and hides the view.
 */
package com.dalsaria.euthenia.ui.ad.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

/**
 * 开机广告提示 View
 */
public class SplashTipWidget extends AdWidget {

    private ImageView splashIcon;
    private Drawable splashDrawable;

    public SplashTipWidget(Context context) {
        super(context);
    }

    public SplashTipWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashTipWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startPulse() {
        // Scales from 70% to full size about the view's centre over 800 ms, then reverses,
        // repeating until cleared. One grow-and-shrink cycle therefore lasts 1600 ms.
        ScaleAnimation anim = new ScaleAnimation(
                0.7f, 1.0f, 0.7f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(800);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        splashIcon.startAnimation(anim);
    }

    @Override
    public void release() {
        if (splashIcon != null) {
            // The animation is cleared first so the endless pulse is stopped before the reference
            // is dropped.
            splashIcon.clearAnimation();
            splashIcon.setVisibility(View.GONE);
            splashIcon = null;
        }
    }

    @Override
    protected void attachToContainer(AdContainer container) {
        try {
            AssetManager assets = appContext.getAssets();
            // A failed load leaves the drawable as it was, null at first, and the view then shows
            // no image.
            splashDrawable = Drawable.createFromStream(assets.open("db_icon_splash.png"), "db_icon_splash.png");
        } catch (Throwable e) {
            // 资源加载失败时忽略，不显示图片
        }

        if (splashIcon == null) {
            splashIcon = new ImageView(appContext);
            addView(splashIcon);
            container.addView(this);
        }

        // Runs on every attach, restarting the pulse even when the view already existed.
        startPulse();
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (splashIcon != null) {
            splashIcon.setLayoutParams(layoutParams);
            splashIcon.setImageDrawable(splashDrawable);
        }
    }
}
