package com.zalveno.qdguanghan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jyg.shop.TvHost;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    @Test
    public void catalogProgrammePlaysToTheEndAndHistoryHoldsIt() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        host.start(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                "m1", "星际旅程", ItemType.MOVIE, 0, 0, 0, "", "", ""));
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
        assertEquals("[history m1]", history.toString());
    }
}
