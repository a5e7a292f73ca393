/*
 * Builds the skip prompt from a background image, an icon and a line of text naming the key to
 * press. Unlike the other widgets it adds its three views straight to the container, not to
 * itself. It registers them in subElements under SkipPart keys so callers can reach them.
 * attachToContainer must run first; layoutSkipViews then positions the views, sets the images and
 * sets the text, and setSkipVisible shows or hides all three together.
 */
package com.dalsaria.euthenia.ui.ad.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.euthenia.ui.ad.AdWidget;
import com.dalsaria.euthenia.ui.video.AdContainer;

public class SkipWidget extends AdWidget {

    private ImageView skipBgView;
    private Drawable skipBgDrawable;
    private Drawable skipIconDrawable;
    private ImageView skipIconView;
    private TextView skipTagView;

    private int textSize;
    /**
     * Keys for the three child views stored in subElements.
     */
    public enum SkipPart {
        SKIP_AD_BG,
        SKIP_AD_ICON,
        SKIP_AD_TAG
    }
    public SkipWidget(Context context) {
        super(context);
    }

    public SkipWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkipWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        if (skipBgView != null && skipIconView != null && skipTagView != null) {
            skipBgView.setVisibility(View.GONE);
            skipIconView.setVisibility(View.GONE);
            skipTagView.setVisibility(View.GONE);
            skipBgView = null;
            skipIconView = null;
            skipTagView = null;
        }
    }

    @Override
    protected void attachToContainer(AdContainer container) {
        try {
            AssetManager assets = appContext.getAssets();
            // Images are decoded on every attach. If loading fails, the drawables keep their
            // earlier values (null at first) and the image views show nothing.
            skipBgDrawable = Drawable.createFromStream(assets.open("db_icon_bg.png"), "db_icon_bg.png");
            skipIconDrawable = Drawable.createFromStream(assets.open("db_icon_skip.png"), "db_icon_skip.png");
        } catch (Throwable e) {
            // 资源加载失败时忽略，不显示图片
        }

        if (skipBgView == null) {
            skipBgView = new ImageView(appContext);
            container.addView(skipBgView);
        }

        if (skipIconView == null) {
            skipIconView = new ImageView(appContext);
            container.addView(skipIconView);
        }

        if (skipTagView == null) {
            skipTagView = new TextView(appContext);
            container.addView(skipTagView);
        }
        // All three views start hidden and appear only through setSkipVisible.
        setSkipVisibility(View.INVISIBLE);
        subElements.put(SkipPart.SKIP_AD_BG, skipBgView);
        subElements.put(SkipPart.SKIP_AD_ICON, skipIconView);
        subElements.put(SkipPart.SKIP_AD_TAG, skipTagView);
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    }

    /**
     * Expects at least three params, in the order background, icon, text; fewer throws
     * ArrayIndexOutOfBoundsException. It needs attach first, since the views are used without null
     * checks.
     */
    public void layoutSkipViews(AdContainer container, RelativeLayout.LayoutParams... layoutParams) {

        skipBgView.setLayoutParams(layoutParams[0]);
        skipIconView.setLayoutParams(layoutParams[1]);
        skipTagView.setLayoutParams(layoutParams[2]);

        skipIconView.setImageDrawable(skipIconDrawable);
        skipBgView.setImageDrawable(skipBgDrawable);

        setUpSkipWidget(container);
    }

    /**
     * 设置跳过按钮
     */
    private void setUpSkipWidget(AdContainer container) {
        String rightKey = "\"右键\"";
        String skipText = "按 " + rightKey + " 跳过广告";
        // The prefix before the quoted key is two characters and the quoted key is four, so the
        // span covers indices 2 to 6. SPAN_EXCLUSIVE_INCLUSIVE gives text inserted right after the
        // key the same colour.
        int startIndex = skipText.indexOf(rightKey);
        int endIndex = startIndex + rightKey.length();
        SpannableStringBuilder style = new SpannableStringBuilder(skipText);
        style.setSpan(
                new ForegroundColorSpan(0xffff8a00), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        skipTagView.setText(style);
        skipTagView.setTextColor(Color.WHITE);
        skipTagView.setTextSize(getTextSize());

        // When the container says skipping is not allowed, the prompt is forced hidden; otherwise
        // its visibility stays as it was.
        if (!container.isSkipAvailable()) {
            setSkipVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns whether the requested value is VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean setSkipVisible(int visibility) {
        boolean show = visibility == View.VISIBLE;
        setSkipVisibility(visibility);
        return show;
    }

    private float getTextSize() {
        // Converts the pixel size to sp as the ad label does: 30 with scaledDensity 1.5 gives
        // 20sp.
        return textSize / getResources().getDisplayMetrics().scaledDensity;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void setSkipVisibility(int visibility) {
        skipBgView.setVisibility(visibility);
        skipIconView.setVisibility(visibility);
        skipTagView.setVisibility(visibility);
    }
}
