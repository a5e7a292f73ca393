/*
 * Shows a dialog with OK, cancel and favorite buttons next to a web view that loads an ad page.
 * The constructor inflates the layout, sets up the web view, picks the ad URL from the AdData held
 * in ObjectStore, loads it and configures a focus layout for key navigation between the buttons.
 * defaultUrl is the only fallback: a missing item, no network, or a main-frame load error switches
 * the page to it. Callers fetch the buttons to attach handlers. Cancelling the dialog clicks
 * either a view the caller has set or the cancel button.
 */
package net.wellenia.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalveno.appbase.protocol.api.model.AdData;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.jyg.shop.R;

public class AdDialog extends Dialog implements DialogInterface.OnCancelListener , DialogInterface.OnShowListener {
    private Button okButton;
    private Button cancelButton;

    private Button favoriteButton;
    private String url = null;

    /**
     * Read once at construction. It serves both as the fallback for a missing ad item and as the
     * page loaded after errors.
     */
    private String defaultUrl = AppConfig.getInstance().getDefaultAdUrl();

    private WebView webView;
    private ViewStub adStub;
    private Context context;
    private View cancelView = null;

    public AdDialog(Context context) {
        super(context, R.style.dialog);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_with_ad);
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        favoriteButton = (Button) findViewById(R.id.button_favorite);
        adStub = (ViewStub) findViewById(R.id.view_stub);
        initWebView();
        // This local shadows the url field. The field is still null at this point, so the lookup
        // below uses the key "51".
        String url = null;
        AdData adData = (AdData) ObjectStore.getInstance().get(
                AdData.class.getName());
        if (null != adData) {
            AdData.Item result = adData
                    .getItem(TextUtils.isEmpty(this.url)?"51":this.url);
            if (null != result) {

                url = result.getUrl();
            }
        }
        // No AdData, no matching item, or an item with an empty URL all fall back to defaultUrl.
        if (TextUtils.isEmpty(url)) {
            url = defaultUrl;
        }
        loadAd(url);
        setOnCancelListener(this);
        initFocusLayout();
    }

    private void loadAd(String url) {
        // With no active network, or one not in the CONNECTED state, defaultUrl is loaded instead.
        // If the ConnectivityManager is unavailable, the chosen URL is kept.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cManager) {
            NetworkInfo network = cManager.getActiveNetworkInfo();
            if (null == network || NetworkInfo.State.CONNECTED != network.getState()) {
                url = defaultUrl;
            }
        }
        Log.i("DialogWithAd", "url: " + url);
        webView.loadUrl(url);
    }

    private FocusLinearLayout focusLayout;

    private void initFocusLayout() {
        focusLayout = (FocusLinearLayout) findViewById(R.id.dialog_focus_layout);
        focusLayout.setFocusHighlightDrawable(0);
        focusLayout.setFocusMovingDuration(0);
        focusLayout.setFocusScale(1.1f, 1.1f);
        focusLayout
                .setOnChildViewSelectedListener(new ChildSelectListener() {

                    @Override
                    public void onChildSelected(View child,
                                                   boolean isReleased) {
                        // Only Button children are recoloured: white when isReleased is true, dark
                        // grey otherwise.
                        if (child instanceof Button) {
                            Button view;
                            view = (Button) child;
                            view.setTextColor(isReleased ? 0xffffffff
                                    : 0xff444444);
                        }
                    }
                });
        // Index 1 is the child selected at start. resetFocus returns to it, and
        // focusFavoriteButton uses index 2.
        focusLayout.setSelectedViewIndex(1);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview_dialog_ad);
        webView.setBackgroundColor(0);
        // The web view cannot take focus, so key navigation stays among the children of the focus
        // layout.
        webView.setFocusable(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setSupportZoom(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Before KitKat, a fixed 100% scale is used. From KitKat on, the page fits the viewport
        // through wide-viewport and overview mode, and channel CHANNEL_BFGW also starts at 70%.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setInitialScale(100);
        } else {
            if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_BFGW) {
                webView.setInitialScale(70);
            }
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        initWebViewClient();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!TextUtils.equals(defaultUrl, failingUrl)) {
                    view.loadUrl(defaultUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() && !TextUtils.equals(defaultUrl, request.getUrl().toString())) {
                    view.loadUrl(defaultUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame() && !TextUtils.equals(defaultUrl, request.getUrl().toString())) {
                    view.loadUrl(defaultUrl);
                }
            }
        });
    }

    public Button getOkButton() {
        return okButton;
    }

    /**
     * ViewStub.inflate() replaces the stub with the layout, so this works once per dialog; a
     * second call throws.
     */
    public void inflateAdStub(int layoutRes) {
        adStub.setLayoutResource(layoutRes);
        adStub.inflate();
    }

    /**
     * When this view is set, cancelling the dialog clicks it instead of the cancel button.
     */
    public void setCancelView(View view) {
        cancelView = view;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getFavoriteButton() {
        return favoriteButton;
    }

    public void resetFocus() {
        focusLayout.setSelectedViewIndex(1);
        focusLayout.requestLayout();
        focusLayout.invalidate();
    }

    public void focusFavoriteButton() {
        focusLayout.setSelectedViewIndex(2);
        focusLayout.requestLayout();
        focusLayout.invalidate();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (null != cancelView) {
            cancelView.performClick();
        } else {
            getCancelButton().performClick();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and never reach the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Focus moves back to the focus layout whenever state is saved.
        focusLayout.requestFocus();
        return super.onSaveInstanceState();
    }

}
