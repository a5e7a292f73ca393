/*
 * Right-side overlay that shows a QR code for the first product item with a positive QR code type.
 * setContent chooses that item, fills in the description, and sets the number keyboard keys and
 * the player menu's up key according to whether an item was found. show() needs that content; it
 * loads the QR image asynchronously and records a statistics event. hide() reverses the menu and
 * banner changes. The qrShown flag makes repeated show() or hide() calls do nothing until the
 * opposite call runs.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerOverlay;
import com.zalveno.qdguanghan.player.PlayMaskView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

public class ShoppingQrController extends PlayMaskChild {

    private FrameLayout container;
    private View progressView;
    private TextView description;
    private ImageView qrImage;

    private ProductInfo shopData;
    private ProductInfo.ProductItem selectedItem;

    /**
     * Guards show() and hide(), so a second call in a row returns at once.
     */
    private boolean qrShown = false;

    boolean loaded = false;

    private ShoppingBanner banner;

    public ShoppingQrController(Context context) {
        super(context);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tv_shopping_qr, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(params);
        description = (TextView) findViewById(R.id.description);
        qrImage = (ImageView) findViewById(R.id.shop_detail_play_img);
        description = (TextView) findViewById(R.id.description);
        container = (FrameLayout) findViewById(R.id.shop_detail_play);
        progressView = findViewById(R.id.shop_detail_play_progress);

        setFocusable(true);
    }

    @Override
    public boolean isVisible() {
        // Visible only when setContent found an item with a QR code.
        return selectedItem != null;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        // While the QR panel is open, all keys return false. Otherwise UP is claimed.
        if (qrShown) return false;
        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        if(qrShown) return;
        qrShown = true;

        PlayerOverlay mask = getPlayMask();
        if(mask instanceof PlayMaskView) {
            // While the panel is open, the menu's up key is enabled; setContent disables it while
            // a QR item exists.
            PlayerMenuView menuView = ((PlayMaskView) mask).getMenuView();
            menuView.setEnableUpKey(true);

        }
        if (banner != null) {
            banner.setImageVisible(false);
        }

        requestFocus();
        // Loads asynchronously. The progress view stays until a response with a drawable arrives,
        // and errors leave everything unchanged.
        ImageFetcher.load(getContext(), shopData.getQrImageUrl(), new ImageCallback() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponse(ImageResponse response, boolean isImmediate) {
                if (response != null && response.getDrawable() != null) {
                    qrImage.setImageDrawable(response.getDrawable());
                    progressView.setVisibility(View.GONE);
                }
            }
        },0,0);
        // 统计控制
        TongJi.onEvent(getContext(), "displayQRCodeAtPlaying", shopData.getId(), shopData.getName());
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        // BACK removes this panel from the mask and consumes the release.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                getPlayMask().removeMask(getId());
                return true;
        }
        return false;
    }

    @Override
    public void hide() {
        // Acts only after a show(). It disables the menu's up key again, shows the banner image
        // again and drops focus.
        if (!qrShown) return;

        qrShown = false;

        PlayerOverlay mask = getPlayMask();
        if(mask instanceof PlayMaskView) {
            PlayerMenuView menuView = ((PlayMaskView) mask).getMenuView();
            menuView.setEnableUpKey(false);
        }

        if (banner != null) {
            banner.setImageVisible(true);
            qrImage.setImageDrawable(null);
        }

        clearFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In the small mask, BACK is handled on key-down: it stops the timer, removes the panel
        // and returns focus to the mask's default view.
        if (getPlayMask() instanceof SmallPlayMaskView
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    cancelTimer();
                    getPlayMask().removeMask(getId());
                    ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.LEFT;
    }

    public void setContent(ProductInfo content) {
        if(content == null) return;

        this.shopData = content;
        selectedItem = null;
        // The first item with a positive QR type is chosen and later ones are ignored; with none,
        // selectedItem stays null. The item list must not be null.
        for (ProductInfo.ProductItem item : content.getItems()) {
            if (item.getQrCodeType() > 0) {
                selectedItem = item;
                break;
            }
        }
        // The number keyboard keys are disabled while a QR item exists and enabled otherwise.
        if(selectedItem != null) {
            NumberKeyboardOverlay.setEnableKey(false);
            NumberKeyboardPanel.setEnableKey(false);
            description.setText(selectedItem.getDescription());

        } else {
            NumberKeyboardOverlay.setEnableKey(true);
            NumberKeyboardPanel.setEnableKey(true);
        }
        if (banner != null) {
            banner.setImageVisible(selectedItem != null);
        }
        boolean enableUpKey;
        PlayerOverlay o = getPlayMask();
        PlayerMenuView menuView;
        // Both mask types follow the same rule: the menu's up key is enabled only when there is no
        // QR item.
        if (o instanceof SmallPlayMaskView) {
            menuView = ((SmallPlayMaskView) o).getMenuView();
            enableUpKey = selectedItem == null;
            menuView.setEnableUpKey(enableUpKey);
        } else if(o instanceof PlayMaskView) {
            menuView = ((PlayMaskView) o).getMenuView();
            enableUpKey = selectedItem == null;
            menuView.setEnableUpKey(enableUpKey);
        }
    }


    /**
     * Call order matters. If the banner is linked before setContent, its image is hidden because
     * no item is selected yet, and setContent updates it later.
     */
    public void setTvShoppingSimpleBanner(ShoppingBanner shoppingBanner) {
        this.banner = shoppingBanner;
        shoppingBanner.setImageVisible(selectedItem != null);
    }
}
