/*
 * Right-anchored overlay that hosts a NumberKeyboard for entering a phone number and confirming a
 * purchase over the player. Keyboard callbacks report TongJi events, read the content id from the
 * controller's current media source, and ask the play mask to remove this overlay. show gives the
 * keyboard focus and hide resets it. While the overlay is up it consumes navigation and confirm
 * keys, and BACK removes it.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.ui.NumberKeyboard;
import com.zalveno.qdguanghan.ui.NumberKeyboardHeader;
import com.zalveno.qdguanghan.ui.NumberKeyboardInfoConfirmView;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

public class NumberKeyboardOverlay extends PlayMaskChild {
    private NumberKeyboard keyboard;
    /**
     * Static, so setEnableKey changes DPAD_UP handling for every instance at once.
     */
    private static boolean keyEnabled = true;

    public NumberKeyboardOverlay(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        keyboard = new NumberKeyboard(context);

        keyboard.setOnPhoneNumberInputCompleteListener(new NumberKeyboardHeader.PhoneNumberInputCompleteListener() {

            @Override
            public void onPhoneNumberComplete(String number) {
                TongJi.onEvent(getContext(), "inputMobileNoFromPlayer");
            }

        });

        keyboard.setOnConfirmBuyClickListener(new NumberKeyboardInfoConfirmView.ConfirmBuyClickListener() {
            @Override
            public void onConfirmBuyClick() {
                TongJi.onEvent(getContext(), "BuySuccessFromPlayer");
            }
        });

        keyboard.setIContentIdHelper(new NumberKeyboard.ContentIdProvider() {
            @Override
            public String getContentId() {
                // Read at call time, so it reflects whatever the controller is playing when the
                // keyboard asks.
                String id = getPlayController().getMediaSource().getId();
                return id;
            }
        });
        keyboard.setKnowButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button closes the overlay by removing its mask entry.
                getPlayMask().removeMask(getId());
            }
        });
        keyboard.setOnPhoneNumberVerifiedListener(new NumberKeyboard.PhoneVerifiedListener() {
            @Override
            public void onPhoneNumberVerified(String productCode, boolean canPurchase, String errorHint) {
                // The confirm view appears only when canPurchase is true; otherwise nothing
                // happens here.
                if (canPurchase) {
                    keyboard.showConfirmView();
                }
            }

        });
        // Fixed width from the d_560dp dimension, with the height wrapping the keyboard.
        int width = context.getResources().getDimensionPixelSize(R.dimen.d_560dp);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        addView(keyboard, layoutParams);
    }

    public static void setEnableKey(boolean isEnabled) {
        NumberKeyboardOverlay.keyEnabled = isEnabled;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        // Consumes a DPAD_UP key-down only while keyEnabled is true, reporting a TongJi event;
        // when disabled, returning false lets the key go elsewhere.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && keyEnabled) {
            TongJi.onEvent(getContext(), "clickBuyFromPlayer");
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        keyboard.show();
        keyboard.requestFocus();
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // BACK on key-up closes the overlay.
                getPlayMask().removeMask(getId());
                return true;
            // These keys return true, so their key-up counts as handled; any other key returns
            // false.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return false;
    }

    @Override
    public void hide() {
        // Resets the keyboard, so the next show starts from that reset state.
        keyboard.reset();
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.LEFT;
    }
}
