package com.zalveno.qdguanghan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jyg.shop.TvHost;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.MediaSource;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayJobTest {

    private ContentServer server;

    @Before // each test: Robolectric forgets the MediaPlayer's media after a test
    public void startStandIns() throws Exception {
        server = TvHost.startStandIns(ContentServer.loadCatalog());
    }

    @Test
    public void catalogSeriesPlaysToTheEndAndHistoryHoldsIt() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        host.start(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                "t1", "家的故事", ItemType.TV, 0, 0, 0, "", "", ""));
        Thread.sleep(3000); // the buffering screen stays 3 s before playback starts
        host.settle(500);
        ZalvenoPlayerActivity player = (ZalvenoPlayerActivity) host.top();
        assertTrue(player.getPlayer().isPlaying());
        host.settle(11000);
        List<View> windows = host.windows();
        assertEquals("[  退出, > 重播,   收藏]", TvHost.texts(windows.get(windows.size() - 1)).toString());
        host.press("BACK", 500);
        List<String> history = new ArrayList<>();
        for (HistoryRecord r : RecordRepository.loadRecords(RuntimeEnvironment.getApplication())) {
            history.add(r.getRecordType() + " " + r.getId());
        }
        assertEquals("[history t1]", history.toString());
    }

    @Test
    public void productWithEpisodesPlaysTheNextOneThenOffersReplay() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        host.start(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                "p2", "空气净化器", ItemType.SHOP, 1, 0, 0, "", "", ""));
        ZalvenoPlayerActivity player = (ZalvenoPlayerActivity) host.top();
        Thread.sleep(3000);
        host.settle(15000);
        assertEquals("p7", player.getPlayer().getMediaSource().getId());
        Thread.sleep(3000);
        host.settle(15000);
        List<View> windows = host.windows();
        assertEquals("[  退出, > 重播,   收藏]", TvHost.texts(windows.get(windows.size() - 1)).toString());
    }

    @Test
    public void qualityMenuSwitchesTheFilmsStream() throws InterruptedException {
        for (String quality : new String[] {"sd", "hd"}) { // long enough that no recommendations cover the menu
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/m1-" + quality + ".mp4"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
        TvHost host = new TvHost(System.out);
        host.start(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                "m1", "星际旅程", ItemType.MOVIE, 0, 0, 0, "", "", ""));
        MediaSource film = ((ZalvenoPlayerActivity) host.top()).getPlayer().getMediaSource();
        assertTrue(film.getUrlAt(0), film.getUrlAt(0).endsWith("/media/m1-sd.mp4")); // tagRate 0: sd
        Thread.sleep(3000);
        host.settle(500);
        for (String key : "MENU DPAD_DOWN ENTER".split(" ")) { // 视频质量 → 高清
            host.press(key, 1000);
        }
        assertTrue(film.getUrlAt(0), film.getUrlAt(0).endsWith("/media/m1-hd.mp4"));
    }
}
