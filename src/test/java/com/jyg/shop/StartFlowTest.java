package com.jyg.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartFlowTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
    }

    @Test
    public void launcherReachesTheHomeScreenAndDpadMovesFocus() {
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent());
        host.show("start");
        assertEquals("com.zalveno.qdguanghan.activity.MainActivity2", host.top().getClass().getName());
        List<String> texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("  空气净化器") && texts.contains("  蓝牙耳机"));
        assertTrue(texts.toString(), texts.contains("> 精选") && !texts.contains("  电动牙刷"));
        host.press("DPAD_RIGHT", 1000);
        texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("> 分类") && !texts.contains("> 精选"));
        assertTrue(texts.toString(), texts.contains("  电动牙刷")); // the 分类 channel lists its products
        host.press("DPAD_DOWN", 1000).press("DPAD_UP", 1000); // UP from the channel's page: back to its own indicator item
        texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("> 分类") && !texts.contains("> 精选"));
    }
}
