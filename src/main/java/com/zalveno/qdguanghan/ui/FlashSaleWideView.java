/*
 * Wide variant of the flash-sale tile: it inflates a different item layout, prefers the wide
 * poster URL, and after the base setup widens its layout params to d_470dp while keeping the
 * shared tile height.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.jyg.shop.R;

public class FlashSaleWideView extends FlashSaleView2 {
    public FlashSaleWideView(Context context) {
        super(context);
    }

    @Override
    protected String resolveTitle(RecommendList.RecommendItem content) {
        // Reverse of the base order: wide poster, then plain image, then poster.
        String title = content.getWidePosterUrl();
        if (TextUtils.isEmpty(title)) {
            title = content.getImageUrl();
            if (TextUtils.isEmpty(title)) {
                title = content.getPosterUrl();
            }
        }
        return title;
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.viewstub_flashsale_item_w, this);
    }


    @Override
    protected void initViews() {
        // The base initViews creates the layout params, so the width can only be changed after it
        // returns.
        super.initViews();
        int w = getResources().getDimensionPixelSize(R.dimen.d_470dp);
        getLayoutParams().width = w;
    }
}
