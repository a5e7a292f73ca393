package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.qdguanghan.ui.EpisodeDialog;
import com.zalveno.stub.ContentServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ContentJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
    }

    @Test
    public void filmTileOfTheHomeFilmChannelOpensTheFilmWhichRecommendsFilmsAndSeries() {
        TvHost host = new TvHost(System.out).start(TvHost.launcherIntent());
        host.press("DPAD_RIGHT", 1000).press("DPAD_RIGHT", 1000).press("DPAD_DOWN", 500).press("ENTER", 1500);
        assertEquals(ContentActivity.class, host.top().getClass());
        assertEquals("m1", host.top().getIntent().getStringExtra("contentid"));
        String texts = TvHost.texts(host.top().getWindow().getDecorView()).toString();
        assertTrue(texts, texts.contains("主演：林一") && texts.contains("  家的故事") && !texts.contains("智能电饭煲"));
    }

    @Test
    public void filmQualityRowPlaysTheStreamOfItsLabel() {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("contentid", "m1"));
        host.top().findViewById(R.id.detail_play_sd_linLay).requestFocusFromTouch(); // the first focus is 流畅 or 收藏, as the answer comes before or after the first frame
        assertTrue(TvHost.texts(host.top().findViewById(R.id.detail_play_sd_linLay)).contains("> 标清"));
        host.press("ENTER", 1500);
        String url = ((ZalvenoPlayerActivity) host.top()).getPlayer().getMediaSource().getUrlAt(0);
        assertTrue(url, url.endsWith("/media/m1-cd.mp4")); // the catalog's 标清 stream
    }

    @Test
    public void aRecommendedSeriesKeepsOnlyItsOwnQualityRows() {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("contentid", "m1"));
        Activity page = host.top();
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_play_sd_linLay).getVisibility());
        ArrayList<View> titles = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(titles, "家的故事", View.FIND_VIEWS_WITH_TEXT);
        ((View) titles.get(0).getParent()).performClick(); // the recommended series, opened on this page
        host.settle(1500);
        assertEquals("  家的故事", TvHost.texts(page.findViewById(R.id.title_dec)).get(0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_play_fd_linLay).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.detail_play_sd_linLay).getVisibility()); // the film's 标清 row, which the series hasn't
    }

    @Test
    public void seriesQualityRowOpensEpisodeDialogAndPlaysTheChosenEpisode() throws Exception {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("contentid", "t1"));
        host.top().findViewById(R.id.detail_play_fd_linLay).requestFocusFromTouch();
        List<String> row = TvHost.texts(host.top().findViewById(R.id.detail_play_fd_linLay));
        assertTrue(row.toString(), row.contains("> 流畅"));
        host.press("ENTER", 500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof EpisodeDialog && dialog.isShowing());
        assertEquals("[  选集, > 1,   2,   3]", TvHost.texts(dialog.getWindow().getDecorView()).toString());
        host.press("DPAD_RIGHT", 500).press("ENTER", 1000);
        assertEquals(ZalvenoPlayerActivity.class, host.top().getClass());
        JSONObject playInfo = new JSONObject(host.top().getIntent().getStringExtra("playInfo"));
        assertEquals("t1", playInfo.getString("contentId"));
        assertEquals(2, playInfo.getInt("sourceIndex"));
    }
}
