package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OfflineJobTest {

    @Test
    public void networkDialogRetriesUntilTheHomeScreen() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        ContentServer content = TvHost.startStandIns(catalog);
        int port = Integer.parseInt(content.getUrl().replaceAll(".*:", ""));
        content.stop(); // offline: no server, no network
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent());
        host.press("ENTER", 3000); // 设置网络 while still offline: one dialog again
        assertEquals(2, host.windows().size());
        assertTrue(TvHost.texts(host.windows().get(1)).contains("> 设置网络"));
        new ContentServer(port, catalog); // back online
        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.press("ENTER", 4000);
        assertEquals(1, host.windows().size());
        assertTrue(TvHost.texts(host.windows().get(0)).contains("  空气净化器"));
    }
}
