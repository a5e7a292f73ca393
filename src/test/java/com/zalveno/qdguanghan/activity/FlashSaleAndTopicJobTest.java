package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlashSaleAndTopicJobTest {
    private static final String MENU = "com.zalveno.qdguanghan.activity.MENU.";

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static Intent open(Class<?> activity, String menuId) {
        return new Intent().setClassName("com.jyg.shop", activity.getName()).putExtra(MENU + "ID", menuId);
    }

    private static List<String> texts(TvHost host) {
        return TvHost.texts(host.top().getWindow().getDecorView());
    }

    @Test
    public void flashSaleShowsTheSlotsAndABegunSlotsProductOpensItsDetail() {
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
    public void topicPageShowsItsItems() {
        TvHost host = new TvHost(System.out).start(open(SubjectActivity.class, "5").putExtra(MENU + "BACKGROUND", "/img/bg-topic.png"));
        String texts = texts(host).toString();
        assertTrue(texts, texts.contains(" 智能电饭煲") && texts.contains(" 保温杯") && texts.contains(" 电动牙刷"));
    }
}
