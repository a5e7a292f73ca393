/*
 * A focusable poster tile that inflates a layout holding background and foreground network images
 * plus a title and a subtitle, and hands those views to callers through getters so they can fill
 * them. It reports itself as the focus position view and exposes a round-focus resource that stays
 * -1 until setRoundFocus is called.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalveno.tvui.widget.FocusPositionProvider;
import com.zalveno.tvui.widget.FocusableFrameLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.jyg.shop.R;

public class MorePosterView extends FocusableFrameLayout
        implements FocusPositionProvider {

    private RecyclingNetworkImageView background = null;

    private RecyclingNetworkImageView foreground = null;

    private TextView title = null;

    private TextView subTitle = null;

    private int roundFocusRes = -1;

    public MorePosterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.more_poster_view, this);
        background = (RecyclingNetworkImageView) findViewById(R.id.background);
        foreground = (RecyclingNetworkImageView) findViewById(R.id.foreground);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.subTitle);
        setFocusable(true);
    }

    public RecyclingNetworkImageView getBackgroundView() {
        return background;
    }

    @Override
    public View getFocusPosView() {
        // The whole tile, not an inner image, serves as the focus position.
        return this;
    }

    public RecyclingNetworkImageView getForegroundView() {
        return foreground;
    }

    @Override
    public int getRoundFocusRes() {
        return roundFocusRes;
    }

    public TextView getSubTitleView() {
        return subTitle;
    }

    public TextView getTitleView() {
        return title;
    }

    /**
     * Stores the id exactly as given; getRoundFocusRes returns it for the focus drawing.
     */
    public void setRoundFocus(int resId) {
        roundFocusRes = resId;
    }
}
