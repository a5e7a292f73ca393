package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jyg.shop.TvHost;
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
public class SearchJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    @Test
    public void typedKeywordShowsMatchingProductsAndOpeningOneSavesHistory() {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ArrayList<View> shown = new ArrayList<>(); // the recommendation 蓝牙耳机 and the hot word 耳机, on the 1280x720 screen
        host.top().getWindow().getDecorView().findViewsWithText(shown, "耳机", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, shown.size());
        for (View v : shown) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(at[0] + "," + at[1] + " " + v.getWidth(), v.getWidth() > 0 && at[0] + v.getWidth() <= 1280 && at[1] + v.getHeight() <= 720);
        }
        // "BAO" on the letter board, starting on A: dianfanbao (p1) and baowenbei (p4)
        for (String key : "DPAD_RIGHT ENTER DPAD_LEFT ENTER DPAD_DOWN DPAD_DOWN DPAD_RIGHT DPAD_RIGHT ENTER".split(" ")) {
            host.press(key, 100);
        }
        host.settle(1500);
        List<String> texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("  BAO") && texts.contains("  智能电饭煲") && texts.contains("  保温杯"));
        assertFalse(texts.toString(), texts.contains("  蓝牙耳机") || texts.contains("  星际旅程"));
        for (int i = 0; i < 5; i++) {
            host.press("DPAD_DOWN", 100);
        }
        host.show("results");
        host.press("ENTER", 2000);
        host.show("opened");
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
        assertTrue(RecordRepository.existsRecord(host.top(), "history", "p1"));
    }
}
