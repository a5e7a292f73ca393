/*
 * Bottom overlay that shows the float layer URL in a transparent, non-focusable WebView over the
 * video. setFloatLayerUrl and every playing change call init, which asks the play mask to add this
 * layer 500 ms later when a URL is set and the layer is not already shown. show loads the URL the
 * first time and reloads it afterwards; show and setMaskType rescale the page to the view width
 * through reloadForWidth.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.tvui.widget.MaskLayout;
import com.jyg.shop.R;

public class ShoppingFloatLayer extends PlayMaskChild {
    private WebView webView;
    private String floatLayerUrl;
    private boolean urlLoaded = false;
    private boolean floatLayerShown = false;

    private int lastWidth = 0;

    public ShoppingFloatLayer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tv_shopping_floatlayer, this);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webView = (WebView) findViewById(R.id.webview);
        // Colour 0 is fully transparent.
        webView.setBackgroundColor(0);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link the page tries to open,
                // so it stays on the loaded page.
                return true;
            }
        });
        // Neither the WebView nor this layer can take focus, so focus stays elsewhere in the
        // player.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    // Scales the page to the current view width, reloading on older WebViews.
    private void reloadForWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = getWidth();
        // Before layout, getWidth returns 0, so the measured width is tried instead.
        if (w <= 0) {
            w = getMeasuredWidth();
        }
        // Skipped while no width is known or when the width equals the last one used.
        if (w > 0 && w != lastWidth) {
            // The initial scale percent is the view width times the d_100dp pixel size divided by
            // the screen width, in integer math; e.g. 960 * 150 / 1920 = 75.
            webView.setInitialScale(w * getResources().getDimensionPixelSize(R.dimen.d_100dp) / dm.widthPixels);
            if (Build.VERSION.SDK_INT <= 19 && !TextUtils.isEmpty(floatLayerUrl)) {
                webView.loadUrl(floatLayerUrl);
            }
            lastWidth = w;
        }
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
        super.onPlayingChanged(mp, isPlaying);
        init();
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        return false;
    }

    @Override
    public void show() {
        if (urlLoaded) {
            // urlLoaded is set only here, so later shows reload the current page instead of
            // loading the URL again.
            webView.reload();
        } else if (!TextUtils.isEmpty(floatLayerUrl)) {
            webView.loadUrl(floatLayerUrl);
            urlLoaded = true;
        }
        reloadForWidth();
        floatLayerShown = true;
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        return false;
    }

    @Override
    public void hide() {
        floatLayerShown = false;
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    public void init() {
        // A layer that is already shown, or a missing URL, schedules nothing.
        if (!floatLayerShown && !TextUtils.isEmpty(floatLayerUrl)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPlayMask().addMask(getId());
                    // Rescales only when getMaskType returns 1.
                    if (getPlayMask().getMaskType() == 1) {
                        reloadForWidth();
                    }
                }

            }, 500);
        }
    }

    public void setFloatLayerUrl(String url) {
        this.floatLayerUrl = url;
        init();
    }

    @Override
    public void setMaskType(int maskType) {
        super.setMaskType(maskType);

        reloadForWidth();
    }
}
