package com.zalveno.qdguanghan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalveno.appbase.protocol.shop.data.InfoList;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.jyg.shop.R;

public class InfoActivity extends BaseActivity {

    InfoList infoModel;

    TextView titleView;
    WebView webView;

    @Override
    protected String getPageName2() {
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
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }

        infoModel = (InfoList) ObjectStore.getInstance().get(InfoList.class.getName());

        if (infoModel != null) {
            InfoList.Item item = infoModel.getItemById("30");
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
