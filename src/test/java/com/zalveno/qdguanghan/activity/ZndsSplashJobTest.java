package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.stub.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ZndsSplashJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
        System.setProperty(AppConfig.CHANNEL, "CHANNEL_ZNDS");
    }

    @AfterClass
    public static void defaultChannel() {
        System.clearProperty(AppConfig.CHANNEL);
    }

    @Test
    public void withNoAdTheLogoThenHomeFollow() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent(), 0);
        View splash = host.top().findViewById(R.id.ll_defaultLogo);
        assertEquals(View.VISIBLE, splash.getVisibility());
        for (int i = 0; i < 100 && splash.getVisibility() == View.VISIBLE; i++) { // the SDK asks its server on its own thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(LoadingActivity.class, host.top().getClass());
        assertEquals(View.GONE, splash.getVisibility()); // the SDK had no ad: the logo screen replaced its splash
        host.settle(3000);
        assertEquals(MainActivity2.class, host.top().getClass());
    }
}
