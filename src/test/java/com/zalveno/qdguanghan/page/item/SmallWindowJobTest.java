package com.zalveno.qdguanghan.page.item;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.activity.MainActivity2;
import com.zalveno.qdguanghan.player.PlayWindowView;
import com.zalveno.stub.ContentServer;
import com.zalveno.widget.PlayFrame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SmallWindowJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static PlayWindowView find(View v) {
        if (v instanceof PlayWindowView) {
            return (PlayWindowView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PlayWindowView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeSmallWindowPlaysAndEnterTakesItFullScreen() throws Exception {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        host.press("BACK", 300);
        PlayWindowView window = find(host.top().getWindow().getDecorView());
        for (int i = 0; i < 8 && !(window.getRootView().findFocus() instanceof PlayFrame); i++) { // down to the small window
            host.press("DPAD_DOWN", 300);
        }
        for (int i = 0; i < 200 && !window.getPlayController().isPlaying(); i++) { // its address arrives in real time
            Thread.sleep(50);
            host.settle(50);
        }
        assertTrue(window.getPlayController().isPlaying());
        host.show("small window"); // drawing runs the page's scroll down to the small window
        host.settle(500);
        int[] video = new int[2], tile = new int[2]; // the video follows its tile
        window.getLocationInWindow(video);
        ((PlayFrame) window.getRootView().findFocus()).getPlayFrame().getLocationInWindow(tile);
        assertArrayEquals(tile, video);
        assertFalse(window.isFullScreen());
        host.press("ENTER", 500);
        assertTrue(window.isFullScreen());
        assertTrue(window.getPlayController().isPlaying());
    }
}
