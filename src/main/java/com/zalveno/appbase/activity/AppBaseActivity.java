package com.zalveno.appbase.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把生命周期转发给登记的监听者；exitApp() 结束所有仍在的页面
 */
public abstract class AppBaseActivity extends Activity implements ActivityLifecycleHost {

    private static final List<AppBaseActivity> LIVE = new ArrayList<AppBaseActivity>();

    private final List<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();

    public static void exitApp() {
        for (AppBaseActivity activity : new ArrayList<AppBaseActivity>(LIVE)) {
            activity.finish();
        }
    }

    @Override
    public void addLifecycleListener(ActivityLifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private List<ActivityLifecycleListener> listeners() {
        return new ArrayList<ActivityLifecycleListener>(listeners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIVE.add(this);
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityCreated(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LIVE.remove(this);
        for (ActivityLifecycleListener l : listeners()) {
            l.onActivityDestroyed(this);
        }
        listeners.clear();
    }
}
