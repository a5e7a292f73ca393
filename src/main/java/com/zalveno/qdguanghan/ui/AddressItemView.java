/*
 * Shows one saved address as a focusable card. The constructor inflates the layout and caches its
 * four child views, and setData fills them from an address, or leaves them blank for null.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.jyg.shop.R;

public class AddressItemView extends RelativeLayout {

    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private ImageView defaultFlagView;

    public AddressItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setBackgroundResource(R.drawable.item_personal_add_address_bg);
        LayoutInflater.from(context).inflate(R.layout.item_personal_address, this, true);
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.d_200dp));
        nameView = (TextView) findViewById(R.id.address_name_tv);
        phoneView = (TextView) findViewById(R.id.address_phone_number_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
        defaultFlagView = (ImageView) findViewById(R.id.address_default_imgv);
    }

    /**
     * Every field is blanked and the default flag hidden before the null check, so a reused card
     * never keeps a previous address; the flag shows only when isDefault is true.
     */
    public void setData(UserInfoResult.Address address) {
        nameView.setText("");
        phoneView.setText("");
        addressView.setText("");
        defaultFlagView.setVisibility(GONE);

        if (address == null) return;

        nameView.setText(address.getName());
        // The phone number is inserted into the contact_number string resource rather than shown
        // bare.
        phoneView.setText(getContext().getResources().getString(R.string.contact_number, address.getPhoneNumber()));
        addressView.setText(address.getAddress());
        if(address.isDefault()) {
            defaultFlagView.setVisibility(VISIBLE);
        }
    }
}
