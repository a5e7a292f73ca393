package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlashSaleAndTopicJobTest {
    private static final String MENU = "com.zalveno.qdguanghan.activity.MENU.";
    private static final JsonObject catalog = ContentServer.loadCatalog();
    private static ContentServer server;

    @BeforeClass
    public static void startStandIns() throws Exception {
        catalog.remove("update");
        server = TvHost.startStandIns(catalog);
    }

    /** Slot 43 of the stand-in's catalog opens this many minutes after the page asks for its slots. */
    private static void slot43StartsIn(double minutes) {
        for (JsonElement menu : catalog.getAsJsonArray("menus")) {
            if (menu.getAsJsonObject().get("id").getAsString().equals("43")) {
                menu.getAsJsonObject().addProperty("startIn", minutes);
            }
        }
    }

    private static Intent open(Class<?> activity, String menuId) {
        return new Intent().setClassName("com.jyg.shop", activity.getName()).putExtra(MENU + "ID", menuId);
    }

    private static List<String> texts(TvHost host) {
        return TvHost.texts(host.top().getWindow().getDecorView());
    }

    @Test
    public void flashSaleShowsTheSlotsAndABegunSlotsProductOpensItsDetail() {
        slot43StartsIn(60);
        TvHost host = new TvHost(System.out).start(open(LimitedShoppingActivity.class, "4"));
        List<String> texts = texts(host);
        assertTrue(texts.toString(), texts.contains("> 10:00 场") && texts.contains("> (疯抢中)"));
        assertTrue(texts.toString(), texts.contains("  20:00 场") && texts.contains("  (未开场)"));
        assertTrue(texts.toString(), texts.contains("  蓝牙耳机") && texts.contains("  保温杯"));
        host.press("DPAD_DOWN", 1000).press("ENTER", 1000);
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
        assertEquals("p3", host.top().getIntent().getStringExtra("contentid"));
    }

    @Test
    public void aSlotAboutToOpenShowsItsCountdownWhoseButtonJumpsToItAndBackHidesIt() throws InterruptedException {
        slot43StartsIn(0.16);
        TvHost host = new TvHost(System.out);
        for (String key : new String[] {"BACK", "DPAD_CENTER"}) {
            View overlay = host.start(open(LimitedShoppingActivity.class, "4"), 0).top().findViewById(R.id.limited_shopping_full_layout);
            for (long end = System.currentTimeMillis() + 8000; overlay.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
                host.settle(50);
                Thread.sleep(50); // the slot's timer ticks in real seconds: the app's clock may not outrun them
            }
            assertTrue(texts(host).toString(), texts(host).containsAll(Arrays.asList("  15:00 场", "> 返回")));
            host.press(key, 100);
            assertEquals(View.GONE, overlay.getVisibility());
            assertTrue(texts(host).toString(), texts(host).contains(key.equals("BACK") ? "> 10:00 场" : "> 15:00 场"));
            host.press("BACK", 100);
        }
    }

    @Test
    public void flashSaleWithoutSlotsToastsAndFinishes() {
        TvHost host = new TvHost(System.out).start(open(LimitedShoppingActivity.class, "41"));
        assertEquals("没用可显示数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.top());
    }

    @Test
    public void topicTileOnHomeOpensTheTopicsItemsOnItsBackgroundAndAnItemOpensItsPage() {
        TvHost host = new TvHost(System.out).start(TvHost.launcherIntent());
        for (String key : "DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_RIGHT ENTER".split(" ")) {
            host.press(key, 500);
        }
        host.settle(2000);
        assertEquals(SubjectActivity.class, host.top().getClass());
        assertEquals(server.getUrl() + "/img/bg-topic.png", host.top().getIntent().getStringExtra(MENU + "BACKGROUND"));
        String texts = texts(host).toString();
        assertTrue(texts, texts.contains(" 智能电饭煲") && texts.contains(" 保温杯") && texts.contains(" 电动牙刷"));
        ImageView background = (ImageView) host.top().findViewById(R.id.bg_view);
        for (long end = System.currentTimeMillis() + 5000; background.getDrawable() == null && System.currentTimeMillis() < end; ) {
            host.settle(100);
        }
        assertTrue(background.getDrawable() != null);
        host.press("ENTER", 1000);
        assertEquals("p1", host.top().getIntent().getStringExtra("contentid"));
    }
}
