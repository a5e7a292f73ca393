package com.dalsaria.euthenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.dalsaria.euthenia.ad.display.AdType;
import com.dalsaria.euthenia.core.ad.exception.AdLimitException;
import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.core.data.db.entity.MaterialType;
import com.dalsaria.euthenia.database.dao.DaoFactory;
import com.dalsaria.euthenia.db.dao.AdvertisementRepository;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.ui.IAdContainer;
import com.dalsaria.stub.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DalsariaAdSdkTest {

    private AdServer server;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(0, new int[0][]); // no ads of its own: the splash fails
        System.setProperty("euthenia.ad.baseUrl", server.baseUrl());
        DalsariaAdManager.init(RuntimeEnvironment.getApplication(), "key", "secret", "znds");
    }

    @After
    public void tearDown() {
        System.clearProperty("euthenia.ad.baseUrl");
        server.stop();
    }

    @Test
    public void splashWithoutAdsReportsFailedOnMainThreadAndSyncsConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAdContainer container = DalsariaAdManager.getInstance().createSplashAdContainer(activity);
        final Throwable[] failed = new Throwable[1];
        final boolean[] onMain = new boolean[1];
        container.setOnAdDisplayListener(new OnAdDisplayListener() {
            @Override public void onFailed(Throwable throwable) {
                failed[0] = throwable;
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
            @Override public void onClosed() { fail("onClosed"); }
            @Override public void onDisplaying() { fail("onDisplaying"); }
            @Override public void onFinished() { fail("onFinished"); }
            @Override public void onSkipped() { fail("onSkipped"); }
            @Override public void onTerminated() { fail("onTerminated"); }
            @Override public void onTriggered() { fail("onTriggered"); }
        });
        assertTrue(((View) container).getParent() != null);

        container.open();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (failed[0] == null || !server.requestedPaths().contains("materials.do")); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(String.valueOf(failed[0]), failed[0] instanceof AdLimitException);
        assertTrue(failed[0].getMessage(), failed[0].getMessage().contains("does not return ads"));
        assertTrue(onMain[0]);
        assertNull(((View) container).getParent());
        assertTrue(server.requestedPaths().toString(), server.requestedPaths().contains("sdkSwitch.do"));
        assertTrue(server.requestedPaths().contains("liveReveal.do"));
        assertTrue(server.requestedPaths().contains("materials.do"));
    }

    @Test
    public void advertisementRowReadsBackAndResyncReplacesIt() {
        AdvertisementRepository dao = DaoFactory.getInstance().getAdvertisementDao();
        AdDisplayRecord ad = splashAd(7L);
        ad.setSettlement("CPM");
        ad.setSeconds(5);
        ad.setSkipTime(2);
        ad.setClickable(1);
        ad.setClickParams("p=1");
        ad.setShowAd(1);
        ad.setAdFrom(3);
        ad.setUrl("http://landing/1");
        dao.insertAll(Collections.singletonList(ad));

        AdDisplayRecord read = dao.queryFirst(null, "adid = ?", new String[]{"7"}, null);
        assertEquals(Long.valueOf(7), read.getAdId());
        assertEquals(Integer.valueOf(MaterialType.VIDEO.getCode()), read.getAdType());
        assertEquals(Integer.valueOf(AdType.SPLASH.getCode()), read.getAdPosition());
        assertEquals("CPM", read.getSettlement());
        assertEquals(5, read.getSeconds(0));
        assertEquals(2, read.getSkipTime(0));
        assertEquals(ad.getOpenDate(), read.getOpenDate());
        assertEquals(ad.getCloseDate(), read.getCloseDate());
        assertTrue(read.isJumpEnabled(false));
        assertEquals("p=1", read.getClickParams());
        assertEquals(Integer.valueOf(1), read.getIsShowAd());
        assertEquals(Integer.valueOf(3), read.getAdFrom());
        assertEquals("http://landing/1", read.getUrl());

        ad.setUrl("http://landing/2");
        dao.insertAll(Collections.singletonList(ad));
        List<AdDisplayRecord> rows = dao.queryList(null, "adid = ?", new String[]{"7"}, null);
        assertEquals(1, rows.size());
        assertEquals("http://landing/2", rows.get(0).getUrl());
    }

    @Test
    public void dailyFrequencyLimitHidesAndRefusesTheAd() {
        DaoFactory daos = DaoFactory.getInstance();
        daos.getAdvertisementDao().insertAll(Collections.singletonList(splashAd(8L)));
        AdPackageRecord placement = new AdPackageRecord();
        placement.setPlacementId(80L);
        placement.setAdId(8L);
        placement.setFromPackageName(RuntimeEnvironment.getApplication().getPackageName());
        placement.setFreqScope(1);
        placement.setPTime(now);
        daos.getVideoDao().insertAll(Collections.singletonList(placement));
        DownloadRecord freq = new DownloadRecord();
        freq.setAdId(8L);
        freq.setFreqScope(1);
        freq.setDailyFreq(1);
        daos.getDownloadDao().insert(freq);

        assertEquals(1, daos.getVideoDao().findByAdType(AdType.SPLASH).size());
        daos.getDownloadDao().updateFreqControlCount(80L);
        assertTrue(daos.getVideoDao().findByAdType(AdType.SPLASH).isEmpty());
        try {
            daos.getDownloadDao().updateFreqControlCount(80L);
            fail("second display of the day allowed");
        } catch (AdLimitException expected) {
        }
    }

    private AdDisplayRecord splashAd(long adId) {
        AdDisplayRecord ad = new AdDisplayRecord();
        ad.setAdId(adId);
        ad.setAdType(MaterialType.VIDEO.getCode());
        ad.setAdPosition(AdType.SPLASH.getCode());
        ad.setOpenDate(now - 60000);
        ad.setCloseDate(now + 3600000);
        return ad;
    }
}
