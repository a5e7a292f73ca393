package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartActivityJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
    }

    private static Intent start() {
        return new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
    }

    @Test
    public void dataExtraOpensAShopItemsDetailOverHomeAndAVideoItemThePlayer() {
        TvHost host = new TvHost(System.out).start(start().putExtra("data", "{\"contentid\":\"p1\",\"backhome\":1}"));
        host.show("p1");
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
        assertTrue(host.top().findViewById(R.id.button_pay_qrcode).isFocused()); // focused as the page shows
        host.press("BACK", 500);
        assertEquals(MainActivity2.class, host.top().getClass());

        host = new TvHost(System.out).start(new Intent(Intent.ACTION_VIEW, Uri.parse("jygshop://start?contentid=v1")));
        host.show("v1");
        assertEquals(ZalvenoPlayerActivity.class, host.top().getClass());
    }

    @Test
    public void unknownContentIdToastsTheDataErrorAndEnds() {
        TvHost host = new TvHost(System.out).start(start().putExtra("data", "{\"contentid\":\"nope\"}"));
        assertEquals("数据异常，请检查数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, host.top());
    }

    @Test
    public void noDataFallsBackToTheRecommendRowWhoseItemOpensOnEnter() {
        TvHost host = new TvHost(System.out).start(start());
        host.show("fallback");
        assertEquals(RecommendActivity.class, host.top().getClass());
        List<String> texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("> 智能电饭煲") && texts.contains("  蓝牙耳机") && texts.contains("  夏季活动"));
        host.press("ENTER", 1000);
        host.show("enter");
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
    }
}
