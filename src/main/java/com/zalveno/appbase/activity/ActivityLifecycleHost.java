package com.zalveno.appbase.activity;

import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;

public interface ActivityLifecycleHost {

    void addLifecycleListener(ActivityLifecycleListener listener);
}
