package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HDGalleryJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static boolean cached(Activity a, String picture) {
        String[] names = new File(a.getFilesDir(), "cocos").list();
        return names != null && String.join(" ", names).contains(picture + ".png.ok");
    }

    @Test
    public void galleryCachesThePicturesWritesTheConfigAndOkOpensTheShownPicturesProduct() throws Exception {
        TvHost host = new TvHost(System.out).start(new Intent().setClassName("com.jyg.shop", HDGalleryActivity.class.getName())
                .putExtra("com.zalveno.qdguanghan.activity.MENU.ID", "6"));
        Activity gallery = host.top();
        JSONArray pics = new JSONObject(new String(Files.readAllBytes(new File(gallery.getFilesDir(), "config.json").toPath()), "UTF-8"))
                .getJSONArray("pics");
        assertEquals(3, pics.length());
        assertTrue(pics.toString(), pics.getJSONObject(1).getString("name").endsWith("imgg2-s.png"));
        assertTrue(cached(gallery, "g1") && cached(gallery, "g2") && cached(gallery, "g3"));
        host.press("DPAD_RIGHT", 1000).press("ENTER", 1000);
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
        assertEquals("g2", host.top().getIntent().getStringExtra("contentid"));
    }
}
