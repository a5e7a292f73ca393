/*
 * Standard shop item: index 0 comes from DetailItem, and any other index shows a FlashSaleView2
 * bound to the item, reusing one passed in. Index 1 without such a recycled view falls back to
 * DetailItem.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.view.View;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.ui.FlashSaleView2;

public class ShopItem extends DetailItem {

    public ShopItem(RecommendItem item, Context context) {
        super(item, context);
    }

    @Override
    public View getView(int index, View lastView) {
        if (index == 0) {
            return super.getView(index, lastView);
        } else {
            FlashSaleView2 view;
            if (lastView != null && (lastView instanceof FlashSaleView2)) {
                view = (FlashSaleView2) lastView;
            } else if (index == 1) {
                return super.getView(index, lastView);
            } else {
                view = new FlashSaleView2(this.context);
            }
            // Content and click listener are set on every call, so a recycled view is rebound to
            // this item.
            view.setContent(this.item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });
            return view;
        }

    }

}
