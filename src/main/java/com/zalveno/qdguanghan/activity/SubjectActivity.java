/*
 * Shows one subject page. The menu id and background URL come from the saved state or from the
 * launching intent, the background is loaded into bg_view, and a SubjectRequest for that menu id
 * is sent through a ProtocolRequester. When the request succeeds with a non-empty RecommendList,
 * the list is passed to SubjectLayout, which then takes focus. Both fields are written back on
 * save, so a recreated activity repeats the same request.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.request.SubjectRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.page.SubjectLayout;
import com.zalveno.tools.glide.GlideHelper;
import com.jyg.shop.R;

public class SubjectActivity extends BaseActivity implements ProtocolCallback {
    private String menuId;
    private String backgroundUrl;
    private SubjectLayout subjectLayout;
    private ProtocolRequester dataLoader;

    @Override
    protected String getPageName() {
        return "SubjectActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        this.initFromBundle(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initFromBundle(null) reads the extras from getIntent;
        // without it the previous menu id would be loaded again.
        this.setIntent(intent);
        this.initFromBundle(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has already loaded from the same bundle, so the background load
        // and the request are issued a second time.
        this.initFromBundle(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the intent extra names, so initFromBundle reads saved state and intent
        // the same way.
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", this.menuId);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", this.backgroundUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", this.menuId);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", this.backgroundUrl);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        this.subjectLayout = (SubjectLayout) this.findViewById(R.id.subject_layout);
        ImageView imageView = (ImageView) findViewById(R.id.bg_view);
        // A non-null bundle takes precedence over the intent, and a missing key leaves the field
        // null.
        if (savedInstanceState != null) {
            this.menuId = savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.ID");
            this.backgroundUrl = savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND");
        } else {
            this.menuId = this.getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");
            this.backgroundUrl = this.getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND");
        }
        // A null or empty URL leaves bg_view as it is, and load errors are only printed.
        if (!TextUtils.isEmpty(this.backgroundUrl)) {
            try {
                GlideHelper.withRequests(this).load(this.backgroundUrl).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.dataLoader = new ProtocolRequester(this);
        this.loadSubject(this.menuId);
    }

    private void loadSubject(String menuId) {
        // Asks for a page of 100 items with caching enabled, using the requester created just
        // before in initFromBundle.
        new SubjectRequest(this, AppConfig.getInstance()).setMenuId(menuId).useCache(true).setPageSize(100).execute(this.dataLoader);
    }

    @Override
    public void onProtocolSucceed(ProtocolResult pres) {
        // Only SubjectRequest results are handled, and a null or empty item list leaves the layout
        // untouched.
        if (pres instanceof SubjectRequest) {
            RecommendList recommendList = (RecommendList) pres.getData();
            if (recommendList != null && recommendList.getItems().size() > 0) {
                this.subjectLayout.setData(recommendList);
                // Focus is requested through the layout's handler 200 ms after setData returns.
                this.subjectLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subjectLayout.requestFocus();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onProtocolFailed(ProtocolResult pres) {
    }

    @Override
    public void onHttpFailed(ProtocolResult pres) {
    }
}
