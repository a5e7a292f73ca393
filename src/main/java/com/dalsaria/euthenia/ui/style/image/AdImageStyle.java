package com.dalsaria.euthenia.ui.style.image;

import android.content.Context;
import android.widget.ImageView;

import com.dalsaria.euthenia.ui.video.AdContainer;

/**
 * 图片广告容器：铺满的图片在其它控件之下
 */
public class AdImageStyle extends AdContainer {

    private final ImageView adImageView;

    public AdImageStyle(Context context) {
        super(context);
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(adImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getAdImageView() {
        return adImageView;
    }
}
