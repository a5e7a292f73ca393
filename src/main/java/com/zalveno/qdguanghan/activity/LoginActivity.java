/*
 * Shows a phone-number keypad as the login screen. When the keyboard reports a verified number,
 * the screen logs a success event, opens PersonalActivity with that number and closes itself. A
 * failed verification is only logged, and the keypad stays open. Completing a number only records
 * a statistics event.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalveno.qdguanghan.ui.NumberKeyboard;
import com.zalveno.qdguanghan.ui.NumberKeyboardHeader;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

public class LoginActivity extends BaseActivity {

    private NumberKeyboard keyboard;
    private final String tag="LoginActivity";

    @Override
    protected String getPageName() {
        return "LoginActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupLifecycleHelper();
    }

    private void openPersonalPage(String phoneNumber) {
        Intent intent = new Intent(this, PersonalActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivity(intent);
    }

    private void setupLifecycleHelper() {
        keyboard = (NumberKeyboard) findViewById(R.id.login_number_keyboard);
        // The keyboard is pushed down from the top by the 60dp dimension.
        keyboard.setTopMargin(getResources().getDimensionPixelOffset(R.dimen.d_60dp));
        keyboard.setOnPhoneNumberInputCompleteListener(new NumberKeyboardHeader.PhoneNumberInputCompleteListener() {
            @Override
            public void onPhoneNumberComplete(final String phoneNumber) {
                TongJi.onEvent(getBaseContext(), "inputMobileNoFromHome");

            }
        });
        keyboard.setOnPhoneNumberVerifiedListener(new NumberKeyboard.PhoneVerifiedListener() {
            @Override
            public void onPhoneNumberVerified(final String phoneNumber, boolean success, String msg) {
                // The keyboard's msg is not used; on failure only a warning is logged.
                if (success) {
                    TongJi.onEvent(getBaseContext(), "loginSuccessFromHome");
                    openPersonalPage(phoneNumber);
                    // Finishing takes the login screen off the back stack, so Back from
                    // PersonalActivity does not return here.
                    finish();
                } else {
                    Log.w(tag, "reportMobileAndContentId protocol fail...");
                }
            }
        });
        keyboard.show();
        // Focus goes to the keyboard so that key input reaches it first.
        keyboard.requestFocus();
    }
}
