package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jyg.shop.R;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /** 立即更新: the app starts AppDownloadService (the runner creates it), which downloads the APK and then installs it or reports the failure. */
    private static Intent updateNow(TvHost host) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        host.press("ENTER", 50);
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    private static Boolean downloadStatus() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.example.DOWNLOAD_BROADCAST".equals(sent.getAction())) {
                return sent.getBooleanExtra("DownloadStatusReceiver", true);
            }
        }
        return null;
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        catalog.add("update", update);
        TvHost host = about();
        List<String> texts = new ArrayList<>();
        for (View window : host.windows()) {
            texts.addAll(TvHost.texts(window));
        }
        assertTrue(texts.toString(), texts.contains("  发现新版本") && texts.contains("  稍后再说"));
        assertFalse(texts.contains("  用户ID："));
        WebView page = host.top().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), page.isShown() && shadowOf(page).getLastLoadedUrl().endsWith("/page/about.html"));
    }

    @Test
    public void updateNowDownloadsTheApkAndInstallsIt() throws Exception {
        catalog.add("update", update);
        Intent install = updateNow(about());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in update apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals(Boolean.TRUE, downloadStatus());
    }

    @Test
    public void failedDownloadIsNotInstalledAndReportedToAbout() throws Exception {
        catalog.add("update", update);
        JsonElement apk = catalog.getAsJsonObject("files").remove("update.apk"); // the APK address answers 404
        try {
            assertNull(updateNow(about()));
            assertEquals(Boolean.FALSE, downloadStatus());
        } finally {
            catalog.getAsJsonObject("files").add("update.apk", apk);
        }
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
