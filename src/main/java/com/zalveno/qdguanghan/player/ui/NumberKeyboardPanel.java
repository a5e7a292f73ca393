/*
 * Builds a right-aligned purchase overlay for the player mask around a NumberKeyboard, and answers
 * the mask's key routing. The keyboard's callbacks are wired to analytics events, to the id of the
 * current media source, and to removing this panel from the mask by its view id. A successful
 * phone verification moves the keyboard to its confirm view. show() and hide() forward to the
 * keyboard. A static flag shared by every instance decides whether DPAD_UP key-downs are claimed.
 * Back is caught on key-down in dispatchKeyEvent before the keyboard's children see it.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.ui.NumberKeyboard;
import com.zalveno.qdguanghan.ui.NumberKeyboardHeader;
import com.zalveno.qdguanghan.ui.NumberKeyboardInfoConfirmView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

/**
 * 计费面板
 */
public class NumberKeyboardPanel extends PlayMaskChild {
    private NumberKeyboard keyboard;
    /**
     * Static, so setEnableKey changes the behaviour of every instance, including panels built
     * later; it is read only for DPAD_UP in onOverlayKeyDown.
     */
    private static boolean enableKey = true;

    /**
     * 构造函数
     */
    public NumberKeyboardPanel(Context context) {
        super(context);
        initKeyboard(context);
    }

    /**
     * 初始化Keyboard
     */
    private void initKeyboard(Context context) {
        // The keyboard is created once per panel and reused across show and hide cycles; hide()
        // clears its input instead of rebuilding it.
        keyboard = new NumberKeyboard(context);
        keyboard.setOnPhoneNumberInputCompleteListener(new NumberKeyboardHeader.PhoneNumberInputCompleteListener() {

            @Override
            public void onPhoneNumberComplete(String phoneNumber) {
                // Completing the number only logs an event; advancing the flow depends on the
                // verification callback below.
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
                // Evaluated each time the keyboard asks, so it returns the id of whatever media
                // source the controller holds at that moment, not the one present when the panel
                // was built.
                return getPlayController().getMediaSource().getId();
            }
        });
        keyboard.setKnowButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayMask().removeMask(getId());
            }
        });
        keyboard.setOnPhoneNumberVerifiedListener(new NumberKeyboard.PhoneVerifiedListener() {
            @Override
            public void onPhoneNumberVerified(String number, boolean result,
                                              String contentId) {
                // A failed verification is ignored here and leaves the keyboard where it is; only
                // a true result moves on to the confirmation view.
                if (!result) {
                    return;
                }
                keyboard.showConfirmView();
            }
        });
        // Width is fixed by the dimension resource and height wraps the keyboard content.
        int keyboardWidth = context.getResources().getDimensionPixelSize(R.dimen.d_500dp);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(keyboardWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(keyboard, layoutParams);
    }

    /**
     * 设置开关
     */
    public static void setEnableKey(boolean enable) {
        enableKey = enable;
    }

    /**
     * 是否可用
     */
    @Override
    public boolean isVisible() {
        // Always true, so this panel reports itself displayable whatever state the keyboard is in.
        return true;
    }

    /**
     * 是否消费KeyDown事件
     */
    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        boolean result = false;
        final int keyCode = event.getKeyCode();
        // Only DPAD_UP can be claimed, and only while enableKey is set; every other key returns
        // false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (enableKey) {
                    TongJi.onEvent(getContext(), "clickBuyFromPlayer");
                    result = true;
                }
                break;
        }
        return result;
    }

    /**
     * 显示回调
     */
    @Override
    public void show() {
        keyboard.show();
        keyboard.requestLayout();
        keyboard.requestFocus();
    }

    /**
     * 是否消费KeyUp事件
     */
    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        boolean result = false;
        // Every key-up restarts the auto-hide countdown, whether or not the key is claimed below.
        resetHideTimer();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_ENTER:
                result = true;
                break;
            // Back here also stops the timer and removes the panel, although dispatchKeyEvent
            // normally consumes the Back key-down first.
            case KeyEvent.KEYCODE_BACK:
                result = true;
                cancelTimer();
                getPlayMask().removeMask(getId());
                break;
        }
        return result;
    }

    /**
     * 隐藏回调
     */
    @Override
    public void hide() {
        // Clears the keyboard so the next show starts with empty input.
        keyboard.reset();
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Back is handled on key-down before super dispatches it, so the keyboard's own views
        // never receive it. The panel is removed and focus goes back to the mask's default view.
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    cancelTimer();
                    getPlayMask().removeMask(getId());
                    focusChildKeyboard();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 遮罩层显示回调
     */
    @Override
    public void onMaskShown() {
        super.onMaskShown();
        // Focus goes to the mask's default focus view, the same target used on Back, rather than
        // into the keyboard.
        focusChildKeyboard();
    }

    /**
     * 获得面板动画方向
     */
    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.LEFT;
    }

    /**
     * 获得处于PlayMask的位置
     */
    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }

    /**
     * 将焦点交回遮罩层的焦点视图
     */
    private void focusChildKeyboard() {
        // Only a SmallPlayMaskView mask gets its default focus view focused; with any other mask
        // type nothing happens.
        if (getPlayMask() instanceof SmallPlayMaskView) ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
    }
}
