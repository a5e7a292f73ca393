package com.zalveno.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialKeyListenerTest {

    @Test
    public void homeAndRecentAppsBroadcastsReachTheCallbackOnlyWhileStarted() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> keys = new ArrayList<>();
        SpecialKeyListener listener = new SpecialKeyListener(app);
        listener.setSystemKeyCallback(new SpecialKeyListener.SystemKeyCallback() {
            @Override public void onHomeKey() { keys.add("home"); }
            @Override public void onRecentAppsKey() { keys.add("recent"); }
        });
        listener.start();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        ShadowLooper.idleMainLooper();
        listener.stop();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertEquals("[home, recent]", keys.toString());
    }
}
