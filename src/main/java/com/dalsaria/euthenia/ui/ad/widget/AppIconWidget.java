/*
 * Places an app icon in the lower-right area of the ad container. attachToContainer creates the
 * ImageView once, and setIconBitmap stores the bitmap and sets visibility. setWidgetLayoutParams
 * applies the layout and the stored bitmap, so the image appears only after both calls.
 */
package com.dalsaria.euthenia.ui.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

/**
 * AppIcon View
 */
public class AppIconWidget extends AdWidget {

    private ImageView appIcon;
    private Bitmap iconBitmap;

    public AppIconWidget(Context context) {
        super(context);
    }

    public AppIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppIconWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按区域宽高计算右下角 icon 的布局，高度取 h / 16，
     * 宽度按 icon 原始宽高比缩放
     *
     * @return LayoutParams
     */
    public RelativeLayout.LayoutParams computeLayoutParams(int w, int h, int iconW, int iconH) {
        // Each integer step truncates, and iconH must be non-zero. For w=1920, h=1080 and a
        // 200x100 icon: height 67, width 134, xOffset 1920-134-57=1729, yOffset 1080-67-64=949.
        // That leaves about 3% of the width on the right and 6% of the height below.
        int imageHeight = h / 16;
        int imageWidth = imageHeight * iconW / iconH;

        int xOffset = w - imageWidth - w * 3 / 100;
        int yOffset = h - imageHeight - h * 3 / 50;

        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        layoutParams.setMargins(xOffset, yOffset, 0, 0);
        return layoutParams;
    }

    @Override
    public void release() {
        if (appIcon != null) {
            appIcon.setVisibility(View.GONE);
            appIcon = null;
        }
    }

    public void setIconBitmap(Bitmap iconBitmap, boolean isAutoPlay) {
        if (appIcon != null) {
            // The bitmap is stored only when the view exists, so a call before attach drops it.
            this.iconBitmap = iconBitmap;

            if (isAutoPlay) {
                if (appIcon.getVisibility() == View.VISIBLE) {
                    return;
                }
                appIcon.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the icon's space in the layout, and showIcon can reveal it
                // later.
                appIcon.setVisibility(View.INVISIBLE);
            }

        }
    }
    @Override
    protected void attachToContainer(AdContainer container) {
        if (appIcon == null) {
            appIcon = new ImageView(appContext);
            addView(appIcon);
            container.addView(this);
        }
    }

    public void showIcon() {
        if (appIcon != null) {
            if (appIcon.getVisibility() != View.VISIBLE) {
                appIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        if (appIcon != null) {
            appIcon.setLayoutParams(layoutParams);

            //设置 icon 图片
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                appIcon.setImageBitmap(iconBitmap);
            }

        }
    }
}
