/*
 * Starts a content from a launch intent. It reads a content id and a backhome flag from a "data"
 * JSON extra or, failing that, from the intent URI's query parameters. It then runs a fixed chain
 * marked in ObjectStore: device registration, then app config, then a recommend-list request for
 * the content id. Each success starts the next step, and steps already marked are skipped. The
 * first item of the list becomes an item provider whose click handler runs, after the main page
 * when backhome is 1, and this activity then finishes. Failures end in a toast or a jump to the
 * recommend page.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.content.model.AppConfigInfo;
import com.zalveno.appbase.protocol.content.model.CachedData;
import com.zalveno.appbase.protocol.content.model.DeviceInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.content.request.AppConfigRequest;
import com.zalveno.appbase.protocol.content.request.CachedDataRequest;
import com.zalveno.appbase.protocol.api.request.RecommendListRequest;
import com.zalveno.appbase.protocol.content.request.DeviceRegisterRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.zalveno.qdguanghan.manager.SearchManager;
import com.zalveno.qdguanghan.page.item.BaseItem;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.page.item.ItemProvider;
import com.jyg.shop.R;

import org.json.JSONObject;

import java.util.List;

/**
 * One requester serves all four request types, and onProtocolSucceed tells them apart with
 * instanceof.
 */
public class StartActivity extends com.zalveno.qdguanghan.activity.BaseActivity implements ProtocolCallback {
    private ProtocolRequester responseHandler;

    private String contentId;

    /**
     * Assigned only when a backhome value is present, so a new intent without one keeps the
     * earlier value.
     */
    private boolean backToHome = false;

    private void finishWithMessage(String msg) {
        // Stops a second toast and finish when several failures arrive for the same launch.
        if (isFinishing()) {
            return;
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        finish();
    }

    private void requestContentDetail(String contentId) {
        new RecommendListRequest(getBaseContext(), AppConfig.getInstance()).setContentId(contentId)
                .execute(responseHandler);
    }

    private void openRecommendPage() {
        Intent intent = new Intent(this, RecommendActivity.class);
        startActivity(intent);
    }

    private void openMainPage() {
        // The search manager is started before the main page opens.
        SearchManager.getInstance(getApplicationContext()).start();
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
    }

    private void setupLifecycleHelper() {
        try {
            Intent intent = getIntent();
            String data = intent.getStringExtra("data");
            // Without a "data" extra the intent URI is used. A missing URI or content id throws,
            // the catch below handles it, and the user lands on the recommend page.
            if (TextUtils.isEmpty(data)) {
                Uri schemeUri = Uri.parse(intent.getData().toString());
                contentId = schemeUri.getQueryParameter("contentid");

                String backHomeValue = schemeUri.getQueryParameter("backhome");
                // Only a digit string is parsed, and only exactly 1 enables going home. For
                // example, "1" gives true, "0" or "2" give false, and a non-numeric value is
                // ignored.
                if (!TextUtils.isEmpty(backHomeValue) && TextUtils.isDigitsOnly(backHomeValue)) {
                    int backToHome = Integer.parseInt(backHomeValue);
                    this.backToHome = 1 == backToHome;
                }
            } else {
                JSONObject msg = new JSONObject(intent.getStringExtra("data"));
                // getString throws when "contentid" is missing, which also ends in the
                // recommend-page fallback.
                contentId = msg.getString("contentid");
                if (msg.has("backhome")) {
                    int backHomeValue = msg.getInt("backhome");
                    this.backToHome = 1 == backHomeValue;
                }
            }
            checkSetupState();

        } catch (Exception e) {
            e.printStackTrace();

            // fall back to recommend page when any error happened here
            openRecommendPage();
            finish();
        }
    }

    private void checkSetupState() {
        // Markers are keyed by class name, and any non-null value counts as done;
        // onProtocolSucceed stores "1" for each finished step.
        ObjectStore store = ObjectStore.getInstance();
        Object deviceRegistered = store.get(DeviceInfo.class.getName());
        if (null == deviceRegistered) {
            requestDeviceRegistration();
            return;
        }

        Object appConfigRequested = store.get(AppConfigInfo.class.getName());
        if (null == appConfigRequested) {
            requestAppConfig();
            return;
        }

        requestContentDetail(contentId);
    }

    private void requestDeviceRegistration() {
        new DeviceRegisterRequest(getBaseContext(), AppConfig.getInstance()).execute(responseHandler);
    }

    private void requestAppConfig() {
        new AppConfigRequest(getBaseContext(), AppConfig.getInstance()).execute(responseHandler);
    }

    private void requestCachedData() {
        new CachedDataRequest(getBaseContext(), AppConfig.getInstance()).execute(responseHandler);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        if (result instanceof DeviceRegisterRequest) {
            ObjectStore store = ObjectStore.getInstance();
            store.put(DeviceInfo.class.getName(), "1");
            requestAppConfig();
        } else if (result instanceof AppConfigRequest) {
            ObjectStore store = ObjectStore.getInstance();
            store.put(AppConfigInfo.class.getName(), "1");
            // Once config is marked, the content request and the cached-data request go out
            // together, and their replies may arrive in either order.
            requestContentDetail(contentId);
            requestCachedData();
        } else if (result instanceof RecommendListRequest) {
            try {
                List<RecommendList.RecommendItem> items = ((RecommendList) result.getData()).getItems();
                // An empty list throws here, and the catch below opens the recommend page instead.
                RecommendList.RecommendItem item = items.get(0);
                ItemProvider provider = ItemFactory.getInstance().createItem(item, this);
                if (provider instanceof BaseItem) {
                    ((BaseItem) provider).setRecommended(true);
                }
                // The main page is started before the item's click handler runs.
                if (backToHome) {
                    openMainPage();
                }
                provider.handleClick();
                finish();
            } catch (Exception e) {
                Log.e("StartActivity", e.getMessage(), e);
                openRecommendPage();
                finish();
            }
        } else if (result instanceof CachedDataRequest) {
            // Cached data is only stored, with no further step depending on it here.
            ObjectStore.getInstance().put(CachedData.class.getName(), result.getData());
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
        // Any failed protocol reply, including the cached-data request, ends this activity with
        // the toast.
        finishWithMessage("数据异常，请检查数据");
        Log.e("StartActivity", "onProtocolFailed");
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        finishWithMessage("网络不通，请检查网络");
        Log.e("StartActivity", "onHttpFailed");
    }

    @Override
    protected String getPageName() {
        return "StartActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("StartActivity", "StartActivity onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The requester must exist before setupLifecycleHelper, which may send the first request
        // at once.
        responseHandler = new ProtocolRequester(this);
        setupLifecycleHelper();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets setupLifecycleHelper read the new launch data through
        // getIntent.
        setIntent(intent);
        setupLifecycleHelper();
    }

}
