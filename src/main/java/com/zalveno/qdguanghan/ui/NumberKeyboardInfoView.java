package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jyg.shop.R;

/**
 * Displays a message with an acknowledge button whose click handler the owner supplies. show and
 * hide only toggle visibility.
 */
public class NumberKeyboardInfoView extends LinearLayout {
    private TextView infoTextView;
    private Button knowButton;

    public NumberKeyboardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NumberKeyboardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberKeyboardInfoView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_number_keyboard_info_view, this, true);
        infoTextView = (TextView) findViewById(R.id.number_keyboard_info_view_tv);
        knowButton = (Button) findViewById(R.id.number_keyboard_info_view_know_btn);
    }

    private void prepareShow() {

    }

    private void prepareHide() {

    }

    public void show() {
        prepareShow();
        setVisibility(VISIBLE);
    }

    public void showSuccessInfo(String mobileNumber, String hotLineNumber) {
        if(!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(hotLineNumber)) {
            // With both values present, the format receives the mobile number first and then the
            // hot line.
            infoTextView.setText(getResources().getString(R.string.number_keyboard_success_info_with_hot_line, mobileNumber, hotLineNumber));
        } else if(!TextUtils.isEmpty(mobileNumber)) {
            infoTextView.setText(getResources().getString(R.string.number_keyboard_success_info_without_hot_line, mobileNumber));
        }
    }

    public void hide() {
        prepareHide();
        setVisibility(GONE);
    }

    /**
     * The listener is attached directly to the button, replacing any earlier one.
     */
    public void setKnowButtonClickListener(OnClickListener listener) {
        knowButton.setOnClickListener(listener);
    }
}
