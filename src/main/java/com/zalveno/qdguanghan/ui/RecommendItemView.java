/*
 * A clickable product card that shows an image, name and price for a RecommendItem and opens
 * either the product detail page or the player when clicked. setData must run first, and until
 * then clicks do nothing.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.glide.GlideHelper;
import com.jyg.shop.R;

public class RecommendItemView extends LinearLayout implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;

    private RecommendList.RecommendItem data;

    public RecommendItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_recommend_view, this);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.titleText);
        priceView = (TextView) findViewById(R.id.priceText);
        setFocusable(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (data != null) {
            Context context = getContext();
            Intent intent = null;
            // showType 1 opens the detail page; other types go to the player only when the play
            // URL is non-empty, and otherwise fall back to the detail page.
            if (data.getShowType() == 1) {
                intent = new Intent();
                intent.setClass(context, ShopDetailActivityV2.class);
                intent.putExtra("contentid", data.getId());
            } else {
                if (data.getPlayUrl().length() > 0) {
                    PlayInfoFactory playInfoFactory = PlayInfoFactory
                            .getInstance();
                    DeviceInfo info = new DeviceInfo(context);
                    // The play intent is built as a SHOP item with the device type and zero or
                    // empty values for the remaining arguments, and it starts in a new task
                    // without animation.
                    intent = playInfoFactory.createPlayIntent(context,
                            data.getId(), data.getName(),
                            RecommendList.RecommendItem.ItemType.SHOP, 0, info.getDeviceType(), 0, "", "",
                            "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("smallToLarge", true);
                    intent.putExtra("showToastOnExit", true);
                } else {

                    intent = new Intent();
                    intent.setClass(context, ShopDetailActivityV2.class);
                    intent.putExtra("contentid", data.getId());
                }

            }

            context.startActivity(intent);
        }

    }

    public void setData(RecommendList.RecommendItem data) {
        this.data = data;

        // The image source falls back from the image URL to the cover URL to the thumbnail URL; if
        // all three are empty, no load is started and the image view keeps what it already showed.
        String imageUrl = data.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = data.getCoverUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = data.getThumbnailUrl();
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // Any exception from the image request is printed, and the card still fills in its
            // text.
            try {
                GlideHelper
                        .withRequests(getContext()).load(imageUrl)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        titleView.setText(data.getName());
        String priceText = data.getPriceText();
        // A non-empty price text is shown as given after a ¥ sign; otherwise the numeric price is
        // formatted with two decimals, so 12.5 becomes ¥12.50.
        if (!TextUtils.isEmpty(priceText))
        {
        	priceView.setText("¥" +priceText);
        }
        else{
            priceView.setText(String.format("¥%.2f", data.getPrice()));


        }

    }

}
