package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AboutJobTest {
    private static JsonObject catalog;
    private static JsonElement update;

    @BeforeClass
    public static void startStandIns() throws Exception {
        catalog = ContentServer.loadCatalog();
        update = catalog.get("update");
        TvHost.startStandIns(catalog);
    }

    private static TvHost about() {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        host.press("DPAD_RIGHT", 100).press("DPAD_RIGHT", 100).press("ENTER", 1500);
        host.show("update");
        return host;
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        catalog.add("update", update);
        List<String> texts = new ArrayList<>();
        for (View window : about().windows()) {
            texts.addAll(TvHost.texts(window));
        }
        assertTrue(texts.toString(), texts.contains("  发现新版本") && texts.contains("  稍后再说"));
    }

    @Test
    public void noUpdateToastsAndClearCacheEmptiesCacheDir() throws Exception {
        catalog.remove("update");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        new File(cache, "a.tmp").createNewFile();
        new File(cache, "img").mkdirs();
        new File(cache, "img/b.png").createNewFile();
        TvHost host = about();
        assertEquals(1, host.windows().size());
        assertEquals("购物已是最新版本", ShadowToast.getTextOfLatestToast());
        host.press("DPAD_LEFT", 100).press("ENTER", 500);
        assertEquals("缓存已清除，请退出应用后重新进入", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "a.tmp").exists() || new File(cache, "img/b.png").exists());
    }

    @Test
    public void bottomTextOpensInfoPageWithItsTitle() {
        catalog.add("update", update);
        System.setProperty(AppConfig.CHANNEL, "CHANNEL_SHARP"); // the bottom text shows on that channel only
        try {
            TvHost host = new TvHost(System.out);
            host.start(TvHost.launcherIntent()).press("DPAD_RIGHT", 200).press("ENTER", 200); // 稍后再说
            for (int i = 0; i < 8; i++) {
                host.press("DPAD_DOWN", 200);
            }
            host.press("ENTER", 500);
            assertEquals(InfoActivity.class, host.top().getClass());
            assertTrue(TvHost.texts(host.top().getWindow().getDecorView()).contains("  购物须知"));
        } finally {
            System.clearProperty(AppConfig.CHANNEL);
        }
    }
}
