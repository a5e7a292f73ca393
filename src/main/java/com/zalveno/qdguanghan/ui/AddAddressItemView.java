/*
 * Builds a focusable, vertically centred row that shows the add-address layout on the add-address
 * background; it holds no data and no state.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jyg.shop.R;

public class AddAddressItemView extends LinearLayout {
    public AddAddressItemView(Context context) {
        super(context);
        setupView(context);
    }

    private void setupView(Context context) {
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.item_personal_add_address_bg);
        // With attachToRoot true, the layout's views become children of this LinearLayout itself.
        LayoutInflater.from(context).inflate(R.layout.item_personal_add_address, this, true);
    }
}
