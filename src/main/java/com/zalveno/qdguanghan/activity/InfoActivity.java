/*
 * Shows an info page whose title and web content come from the config item with id "30" in the
 * ConfigResult that ObjectStore holds under its class name. The WebView is made transparent and
 * software rendered, and nothing is loaded when the config, the item or its URL is missing.
 */
package com.zalveno.qdguanghan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalveno.appbase.model.protocol.result.ConfigResult;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.jyg.shop.R;

public class InfoActivity extends BaseActivity {

    ConfigResult infoModel;

    TextView titleView;
    WebView webView;

    @Override
    protected String getPageName() {
        return "InfoActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setupLifecycleHelper();
    }

    private void setupLifecycleHelper() {
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(0x00000000);
        // Software rendering, together with the transparent colour and zero-alpha background, lets
        // the activity background show through the page.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }

        // Null when no ConfigResult has been stored under this key, in which case the page stays
        // empty.
        infoModel = (ConfigResult) ObjectStore.getInstance().get(ConfigResult.class.getName());

        if (infoModel != null) {
            ConfigResult.Item item = infoModel.getItemById("30");
            if (item != null) {
                titleView.setText(item.getTitle());
                String url = item.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }
    }

}
