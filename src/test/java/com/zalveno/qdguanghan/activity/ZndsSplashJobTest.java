package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.dalsaria.euthenia.ui.style.image.AdImageStyle;
import com.dalsaria.stub.AdServer;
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

    private static String adServer;

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
        adServer = System.getProperty("euthenia.ad.baseUrl");
        System.setProperty(AppConfig.CHANNEL, "CHANNEL_ZNDS");
    }

    @AfterClass
    public static void defaultChannel() {
        System.clearProperty(AppConfig.CHANNEL);
    }

    @Test
    public void withNoAdTheLogoThenHomeFollow() throws Exception {
        AdServer noAds = AdServer.start(0, new int[0][]);
        System.setProperty("euthenia.ad.baseUrl", noAds.baseUrl());
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent(), 0);
        View splash = host.top().findViewById(R.id.ll_defaultLogo); // the SDK's answer may already have come while the activity started
        for (int i = 0; i < 100 && splash.getVisibility() == View.VISIBLE; i++) { // the SDK asks its server on its own thread
            host.settle(50);
        }
        assertEquals(LoadingActivity.class, host.top().getClass());
        assertEquals(View.GONE, splash.getVisibility()); // the SDK had no ad: the logo screen replaced its splash
        host.settle(3000);
        assertEquals(MainActivity2.class, host.top().getClass());
        noAds.stop();
    }

    @Test
    public void theAdCountsDownThenHomeFollows() {
        TvHost host = startWithAd();
        host.settle(5000);
        assertEquals(LoadingActivity.class, host.top().getClass()); // the stand-in's ad lasts 8 s
        host.settle(4000);
        assertEquals(MainActivity2.class, host.top().getClass());
    }

    @Test
    public void withTheContentServerDownTheAdStillRunsItsTime() throws Exception {
        String content = System.getProperty(AppConfig.SERVER_URL);
        ContentServer down = new ContentServer(0, ContentServer.loadCatalog());
        down.stop();
        System.setProperty(AppConfig.SERVER_URL, down.getUrl()); // the app's requests fail while the ad shows
        try {
            TvHost host = startWithAd();
            host.settle(5000);
            assertEquals(LoadingActivity.class, host.top().getClass());
            host.settle(6000); // the ad's 8 s, then the logo's 2 s
            assertEquals(MainActivity2.class, host.top().getClass());
        } finally {
            System.setProperty(AppConfig.SERVER_URL, content);
        }
    }

    @Test
    public void backSkipsTheAdToHome() {
        TvHost host = startWithAd();
        host.settle(4000); // past its skip time, 3 s
        host.press("BACK", 800);
        assertEquals(MainActivity2.class, host.top().getClass());
    }

    /** Starts the app and waits until the stand-in's splash ad shows its picture and countdown. */
    private static TvHost startWithAd() {
        System.setProperty("euthenia.ad.baseUrl", adServer);
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent(), 0);
        View timer = null;
        for (int i = 0; i < 250 && (timer == null || !timer.isShown()); i++) { // the SDK asks its server on its own threads
            host.settle(50); // its frames, and the countdown's ticks behind them, need the app's clock to pass
            timer = host.top().getWindow().getDecorView().findViewWithTag("ad_timer");
        }
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertNotNull(((AdImageStyle) timer.getParent().getParent()).getAdImageView().getDrawable());
        return host;
    }
}
