package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.adapter.PagePagerAdapter;
import com.zalveno.qdguanghan.ui.CategoryRecyclerView;
import com.zalveno.qdguanghan.ui.PagesContainer;
import com.zalveno.qdguanghan.ui.VerticalViewPager;
import com.zalveno.stub.ContentServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Browsing the catalog's menu 2 (家居 with 60 products, 数码 with p1 and p3, 新品 empty) in both category screens; a home section's 查看更多. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CategoryJobTest {
    private static final String MENU = "com.zalveno.qdguanghan.activity.MENU";

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
    }

    private static Intent intent(Class<?> activity, String id, String parentId, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(MENU + ".ID", id)
                .putExtra(MENU + ".PARENTID", parentId).putExtra(MENU + ".TITLE", title);
    }

    private static String count(TvHost host) {
        return ((TextView) host.top().findViewById(R.id.category_product_count)).getText().toString();
    }

    private static List<String> labelPage(TvHost host) {
        List<String> texts = TvHost.texts(((PagesContainer) host.top().findViewById(R.id.category_page_container)).getCurrentChild());
        texts.replaceAll(text -> text.substring(2));
        return texts;
    }

    private static View navPage(TvHost host) {
        VerticalViewPager pager = (VerticalViewPager) host.top().findViewById(R.id.pager);
        return ((PagePagerAdapter) pager.getAdapter()).getCurrentPage().getPageView();
    }

    private static void until(TvHost host, BooleanSupplier state) {
        for (int i = 0; i < 100 && !state.getAsBoolean(); i++) {
            host.settle(100);
        }
    }

    @Test
    public void labelsTurnThePagesOfTheCategory() {
        TvHost host = new TvHost(System.out);
        host.start(intent(CategoryActivity.class, "2", "2", "分类"));
        assertTrue(labelPage(host).toString(), labelPage(host).contains("家居好物 1"));
        assertEquals("0/60", count(host));

        host.press("DPAD_UP", 500).press("DPAD_RIGHT", 1500);
        List<String> page = labelPage(host);
        assertTrue(page.toString(), page.contains("智能电饭煲") && page.contains("蓝牙耳机") && !page.contains("家居好物 1"));
        assertEquals("0/2", count(host));

        host.press("DPAD_RIGHT", 1500);
        assertTrue(labelPage(host).toString(), labelPage(host).isEmpty());
        assertEquals("0/0", count(host));
        View empty = ((PagesContainer) host.top().findViewById(R.id.category_page_container)).getCurrentChild();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.category_progressbar).getVisibility());
    }

    @Test
    public void bothCategoryPagesShowTheirCategoryAgainWhenRecreated() { // as after the process was let go in the background
        TvHost host = new TvHost(System.out);
        host.start(intent(CategoryActivity.class, "2", "2", "分类"));
        host.top().recreate();
        host.settle(500);
        until(host, () -> TvHost.texts(host.top().findViewById(R.id.category_page_indicator)).contains("  数码"));
        assertEquals("分类", ((TextView) host.top().findViewById(R.id.category_title)).getText().toString());
        assertTrue(TvHost.texts(host.top().findViewById(R.id.category_page_indicator)).contains("  数码")); // its labels

        host.start(intent(CategoryActivityV2.class, "21", "2", "家居"));
        until(host, () -> count(host).equals("0/60"));
        host.top().recreate();
        host.settle(500);
        until(host, () -> count(host).equals("0/60") && TvHost.texts(navPage(host)).contains("  家居好物 1"));
        assertEquals("0/60", count(host));
        assertTrue(TvHost.texts(navPage(host)).toString(), TvHost.texts(navPage(host)).contains("  家居好物 1"));
    }

    @Test
    public void moreCellOfAHomeSectionOpensTheCategoryPageOfItsMenu() {
        TvHost host = new TvHost(System.out).start(TvHost.launcherIntent());
        for (String key : "DPAD_DOWN DPAD_DOWN DPAD_RIGHT DPAD_RIGHT DPAD_DOWN ENTER".split(" ")) {
            host.press(key, 500);
        }
        host.settle(2000);
        assertEquals(CategoryActivity.class, host.top().getClass());
        assertEquals("12", host.top().getIntent().getStringExtra(MENU + ".ID"));
        List<String> page = labelPage(host);
        assertTrue(page.toString(), page.contains("空气净化器") && page.contains("夏季活动"));
    }

    @Test
    public void rightAtTheRowsEndTurnsToTheNextCategory() {
        TvHost host = new TvHost(System.out);
        host.start(intent(CategoryActivity.class, "2", "0", "分类"));
        host.press("DPAD_DOWN", 500);
        for (int i = 0; i < 5; i++) {
            host.press("DPAD_RIGHT", 500);
        }
        until(host, () -> {
            host.show("数码"); // the pager ends its scroll as frames are drawn
            return count(host).equals("1/2");
        });
        assertEquals("1/2", count(host));
        assertTrue(labelPage(host).toString(), labelPage(host).contains("智能电饭煲"));

        host.press("ENTER", 1500);
        assertEquals(ShopDetailActivityV2.class, host.top().getClass());
    }

    @Test
    public void downAtTheLastRowTurnsToTheNextCategory() {
        TvHost host = new TvHost(System.out);
        host.start(intent(CategoryActivityV2.class, "21", "2", "家居"));
        until(host, () -> count(host).equals("0/60") && TvHost.texts(navPage(host)).contains("  家居好物 1"));
        assertEquals("0/60", count(host));
        assertTrue(TvHost.texts(navPage(host)).toString(), TvHost.texts(navPage(host)).contains("  家居好物 1"));

        host.press("DPAD_RIGHT", 300);
        String last = count(host);
        for (int i = 0; i < 30 && count(host).endsWith("/60"); i++) { // 15 rows; a key pressed while the grid still scrolls may not move, so each waits for it to stop
            last = count(host);
            int next = Integer.parseInt(last.split("/")[0]) + 4;
            CategoryRecyclerView grid = (CategoryRecyclerView) navPage(host).findViewById(R.id.category_recycler_view);
            until(host, () -> grid.getItemCount() >= Math.min(next, 60) && grid.getScrollState() == CategoryRecyclerView.SCROLL_STATE_IDLE);
            host.press("DPAD_DOWN", 300);
        }
        assertTrue(last, last.matches("5[7-9]/60|60/60"));
        until(host, () -> count(host).equals("1/2") && TvHost.texts(navPage(host)).contains("> 智能电饭煲"));
        assertEquals("1/2", count(host));
        assertTrue(TvHost.texts(navPage(host)).toString(), TvHost.texts(navPage(host)).contains("> 智能电饭煲"));
    }
}
