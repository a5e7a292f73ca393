package com.zalveno.qdguanghan.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.qdguanghan.player.ui.PlayLiveAdView;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveAdJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        ContentServer content = TvHost.startStandIns(ContentServer.loadCatalog()); // l1 is live; its schedule names a programme 20 s ahead
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.getUrl() + "/media/live.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600000, 0)); // a live stream doesn't end within the test
    }

    @Test
    public void liveProgrammeShowsTheAdImage() {
        TvHost host = new TvHost(System.out);
        host.start(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                "l1", "新闻直播", ItemType.LIVE, 1, 0, 0, "", "", ""), 0);
        ImageView image = null;
        for (int i = 0; i < 60 && (image == null || !image.isShown() || image.getDrawable() == null); i++) {
            host.settle(500); // float info → schedule → detail; the ad shows 10 s before the next programme
            image = liveAdImage(((ZalvenoPlayerActivity) host.top()).getController());
        }
        assertTrue(image.isShown());
        assertNotNull(image.getDrawable()); // the stand-in's ad "57"
    }

    private static ImageView liveAdImage(PlayMaskLayout mask) {
        for (int i = 0; i < mask.getChildCount(); i++) {
            View child = mask.getChildAt(i);
            if (child instanceof PlayLiveAdView) {
                return child.findViewById(R.id.play_live_ad_image_view);
            }
        }
        return null;
    }
}
