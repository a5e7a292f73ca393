/*
 * Shows a web page inside the app. onCreate wires the browser view, its loading view and a script
 * bridge, then loads the URL passed in the starting intent, and shows an offline hint when no
 * network is reported. The Back key and the menu dialog's back action share the same rule: step
 * back through the browser history first, and close the activity only when there is no history
 * left. The menu dialog is built on first use and reused after that.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.browser.MyBrowser;
import com.zalveno.qdguanghan.browser.js.DLG_Term;
import com.zalveno.qdguanghan.ui.LinkMoreDialog;
import com.zalveno.utils.OfflineHelper;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

public class LinkActivity extends BaseActivity {

    private MyBrowser browser;

    private TextView titleView;
    LinkMoreDialog dialog;

    @Override
    protected String getPageName() {
        return "LinkActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        // Must run before loadContent, because loadContent writes to titleView and browser, and
        // those are only looked up here.
        setupLifecycleHelper();
        loadContent();
        // The page load has already started even when offline; the hint dialog is shown on top of
        // it.
        if(!NetworkUtils.isNetworkAvailable(this)){
            OfflineHelper.showOfflineHintDialog(this);
        }
    }

    private void setupLifecycleHelper() {
        DLG_Term dlg_Term = new DLG_Term(this);
        titleView = (TextView) findViewById(R.id.activity_link_title_tv);
        View loadingView = findViewById(R.id.activity_link_progress_LinLay);
        browser = (MyBrowser) findViewById(R.id.activity_link_myBrowser);
        browser.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03D) "
                + "AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19");
        // Scripts in the loaded pages reach the DLG_Term object under the name DLG_Term.
        browser.addJavascriptInterface(dlg_Term, "DLG_Term");
        browser.setLoadingView(loadingView);
    }

    private void loadContent() {
        Intent intent = getIntent();
        String contentName = intent.getStringExtra("contentName");
        // Without a contentName, the title keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(contentName)) {
            titleView.setText(contentName);
        }
        String url = intent.getStringExtra("linkUrl");
        // With no linkUrl nothing is loaded and no statistics event is sent, so the page stays
        // empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        browser.loadUrl(url);
        // The event carries the content name and the contentID extra, and either may be null.
        TongJi.onEvent(getBaseContext(), "openWebview", contentName, getIntent().getStringExtra("contentID"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the browser history before leaving the page
        if ((KeyEvent.KEYCODE_BACK == keyCode) && browser.canGoBack()) {
            browser.goBack();
            return true;
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            showMenuDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showMenuDialog() {
        // The dialog and its listener are created once, and later presses show the same instance.
        if(dialog==null){
            dialog = new LinkMoreDialog(this, R.style.AppChooseDialog);
            dialog.setListener(dialogListener);
        }
        dialog.show();

    }
    private LinkMoreDialog.LinkMoreListener dialogListener=new LinkMoreDialog.LinkMoreListener() {
        @Override
        public void onRefresh() {
            browser.reload();
        }

        @Override
        public void onClose() {
            finish();
        }

        @Override
        public void onBack() {
            // Mirrors the Back key: it steps back a page while history exists, otherwise it closes
            // the screen.
            if (browser.canGoBack()) {
                browser.goBack();
            }else{
                finish();

            }
        }
    };
}
