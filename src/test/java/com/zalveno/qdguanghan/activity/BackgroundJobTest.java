package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.db.DownloadInfo;
import com.zalveno.stub.ContentServer;
import com.zalveno.utils.BylReport;

import net.wellenia.service.AppDownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    private static ContentServer content;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIns() throws Exception {
        content = TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reportAlarmPostsQueuedEvents() throws Exception {
        new BylReport(app); // BylReport keeps the first application of the test JVM
        BylReport.addEvent("视频播放", new Date(), new Date(), "统计视频播放事件");
        Robolectric.buildService(BylReport.ReportService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(3600000, alarm.getIntervalMs());
        alarm.operation.send();
        String posted = null;
        for (int i = 0; i < 250 && posted == null; i++) {
            runFor(20);
            for (String r : content.getReceived()) {
                posted = r.startsWith("/statistic/stat/report.do ") ? r : posted;
            }
        }
        assertTrue(posted, posted != null && posted.contains("开启应用") && posted.contains("视频播放"));
    }

    @Test
    public void finishedDownloadIsInstalledOnlyWithMatchingMd5() throws Exception {
        Robolectric.buildService(AppDownloadService.class, new Intent(app, AppDownloadService.class)).create();
        Uri downloads = Uri.parse("content://" + app.getPackageName() + ".downloads/my_downloads");
        for (String file : new String[] {"puzzle.apk", "update.apk"}) {
            ContentValues values = new ContentValues();
            values.put("uri", content.getUrl() + "/files/" + file);
            long id = Long.parseLong(app.getContentResolver().insert(downloads, values).getLastPathSegment());
            String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest("stand-in puzzle apk".getBytes(StandardCharsets.UTF_8))).toString(16);
            DownloadInfo.add(id, "a" + id, file, String.format("%32s", md5).replace(' ', '0'));
        }
        Intent install = null;
        for (int i = 0; i < 250 && install == null; i++) {
            runFor(20);
            install = shadowOf(app).getNextStartedActivity();
        }
        runFor(1000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().startsWith("file:///") && install.getData().getPath().endsWith("/download/puzzle.apk"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fallActivityLaunchesAnInstalledPackageAndToastsForAMissingOne() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.puzzle";
        info.activityInfo.name = "com.example.puzzle.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.puzzle"), info);
        Robolectric.buildActivity(FallActivity.class, new Intent(app, FallActivity.class).putExtra("pkgName", "com.example.puzzle")).setup();
        runFor(700);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.puzzle.Main", launched.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());

        Robolectric.buildActivity(FallActivity.class, new Intent(app, FallActivity.class).putExtra("pkgName", "com.example.missing")).setup();
        runFor(700);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("未找到要打开的页面", ShadowToast.getTextOfLatestToast());
    }
}
