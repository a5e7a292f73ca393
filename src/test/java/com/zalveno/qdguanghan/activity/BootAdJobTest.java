package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BootAdJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        catalog.getAsJsonObject("ads").add("boot", JsonParser.parseString("[{type: '55', imageUrl: '/img/boot.png'}]"));
        TvHost.startStandIns(catalog);
    }

    @Test
    public void imageBootAdIsShownBeforeHome() {
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent(), 1000); // the app's clock waits while the requests and the download run on their threads
        View start = host.top().findViewById(R.id.rl_start);
        ImageView ad = host.top().findViewById(R.id.iv_ad);
        assertEquals(LoadingActivity.class, host.top().getClass());
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertNotNull(ad.getDrawable());
        host.settle(2500);
        assertEquals(MainActivity2.class, host.top().getClass());
    }
}
