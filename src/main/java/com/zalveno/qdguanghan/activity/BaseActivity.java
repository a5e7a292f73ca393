/*
 * Abstract base for the app's activities. onCreate builds a SpecialKeyListener whose onHomeKey
 * callback exits the app when the subclass's shouldExitApp returns true, and it locks the screen
 * to landscape. onResume and onPause report getPageName to TongJi. The listener is started in
 * onResume and stopped in onStop, so it runs only between those two calls.
 */
package com.zalveno.qdguanghan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalveno.appbase.activity.AppBaseActivity;
import com.zalveno.tools.SpecialKeyListener;
import com.zalveno.utils.TongJi;

/**
 * 此处可完成各项基类功能
 */
public abstract class BaseActivity extends AppBaseActivity {
    private SpecialKeyListener lifecycleHelper;

    protected abstract String getPageName();

    /**
     * Defaults to false, so the home-key callback does nothing unless a subclass overrides this.
     */
    protected boolean shouldExitApp() {
        return  false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupLifecycleHelper();
    }

    private void setupLifecycleHelper() {
        this.lifecycleHelper = new SpecialKeyListener(this);
        this.lifecycleHelper.setSystemKeyCallback(new SpecialKeyListener.SystemKeyCallback() {
            @Override
            public void onRecentAppsKey() {
            }

            @Override
            public void onHomeKey() {
                if (BaseActivity.this.shouldExitApp()) {
                    AppBaseActivity.exitApp();
                }
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, getPageName());
        lifecycleHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.stop();
    }
}
