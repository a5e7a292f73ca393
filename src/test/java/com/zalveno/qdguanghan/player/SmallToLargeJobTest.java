package com.zalveno.qdguanghan.player;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.player.BasePlayer;
import com.zalveno.player.NullPlayObserver;
import com.zalveno.qdguanghan.activity.ShopDetailActivity;
import com.zalveno.qdguanghan.page.item.DetailItem;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SmallToLargeJobTest {
    private int position;

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static void waitFor(TvHost host, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) { // the buffering mask starts playback after 3 s of real time
            Thread.sleep(20);
            host.settle(50);
        }
    }

    @Test
    public void detailSmallWindowContinuesFullScreenAndBackReturns() throws Exception {
        DetailItem.ExtraInfo info = new DetailItem.ExtraInfo();
        info.title = "p10";
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("contentKey", info));
        BasePlayer player = ((PlayView) host.top().findViewById(R.id.play_view)).getPlayController();
        player.addListener(new NullPlayObserver() {
            @Override
            public void onProgress(int playPosition, int duration, int percent) {
                position = playPosition;
            }
        });
        waitFor(host, () -> position >= 3000);
        int before = position;
        host.press("ENTER", 300);
        assertTrue(host.top() instanceof ZalvenoPlayerActivityV2);
        waitFor(host, player::isPlaying);
        host.settle(1000);
        assertTrue(player.isPlaying());
        assertTrue(position + " after " + before, position > before);
        host.press("BACK", 300);
        host.press("BACK", 300);
        waitFor(host, () -> host.top() instanceof ShopDetailActivity);
        assertTrue(host.top() instanceof ShopDetailActivity);
    }
}
