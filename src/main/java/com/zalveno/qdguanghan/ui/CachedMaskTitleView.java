/*
 * Shows the label of the video a mask is playing: when a MaskLayout reports it is shown, the title
 * text is refreshed from that mask's play info, and hiding leaves the text as it is.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

public class CachedMaskTitleView extends FrameLayout implements MaskLayout.OnMaskListener {

    private TextView titleText;

    public CachedMaskTitleView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Log.i("TitleMaskView", "init");
        setId(54321);
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_cached_mask_title, this);
        titleText = (TextView) findViewById(R.id.textView);
    }

    @Override
    public void onMaskShow(MaskLayout mask) {

        // Only MaskView masks carry play info, so for other masks the previous title stays; a
        // MaskView with no video clears the title to an empty string.
        if (mask instanceof MaskView) {
            Labeled video = ((MaskView) mask).getPlayVideoInfo();
            titleText.setText(video != null ? video.getLabel() : "");
        }

    }

    @Override
    public void onMaskHide(MaskLayout mask) {

    }
}
