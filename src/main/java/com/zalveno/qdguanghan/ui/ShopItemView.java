package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.widget.PosterView;
import com.jyg.shop.R;

import java.util.Locale;

/**
 * Poster of a product with its name and price below.
 */
public class ShopItemView extends PosterView {
    private final ImageView posterView;
    private final TextView upperTextView;
    private final TextView moneyTextView;
    private final TextView lowerLeftTextView;
    private int itemWidth, itemHeight;

    public ShopItemView(Context context) {
        super(context);
        posterView = getForegroundView();
        LinearLayout textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setBackgroundColor(0x99000000);
        textBox.setPadding(8, 4, 8, 4);
        upperTextView = newText(context, R.id.upperTextView);
        upperTextView.setSingleLine(true);
        textBox.addView(upperTextView);
        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setGravity(Gravity.BOTTOM);
        moneyTextView = newText(context, R.id.moneyTextView);
        moneyTextView.setText("¥");
        moneyTextView.setTextColor(0xFFFF5A00);
        lowerLeftTextView = newText(context, R.id.lowerLeftTextView);
        lowerLeftTextView.setTextColor(0xFFFF5A00);
        priceRow.addView(moneyTextView);
        priceRow.addView(lowerLeftTextView);
        textBox.addView(priceRow);
        addView(textBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView newText(Context context, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setData(RecommendItem item) {
        upperTextView.setText(item.getName());
        lowerLeftTextView.setText(String.format(Locale.US, "%.2f", item.getPrice()));
        Glide.with(getContext()).load(item.getImageUrl()).into(posterView);
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemWidth > 0 && itemHeight > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
