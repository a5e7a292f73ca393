package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.page.item.DetailItem;
import com.zalveno.stub.ContentServer;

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
public class HistoryAndFavoriteJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        TvHost.startStandIns(catalog);
    }

    private static RecommendItem product(String id, String name) {
        RecommendItem item = new RecommendItem();
        item.setId(id);
        item.setName(name);
        item.setType(ItemType.SHOP);
        return item;
    }

    private static List<String> names(List<HistoryRecord> records) {
        List<String> names = new ArrayList<>();
        for (int i = 0; records != null && i < records.size(); i++) {
            names.add(records.get(i).getName());
        }
        return names;
    }

    @Test
    public void openedItemsFillTheTabsNewestFirstAndDeleteEmptiesOnlyThatTab() {
        Application app = RuntimeEnvironment.getApplication();
        TvHost host = new TvHost(System.out);
        new DetailItem(product("p2", "空气净化器"), app).handleClick();
        host.settle(1000);
        new DetailItem(product("p3", "蓝牙耳机"), app).handleClick();
        RecordRepository.saveRecord(app, HistoryRecord.copyOf("favorite", product("p3", "蓝牙耳机")));

        host.start(new Intent(app, HistoryAndFavoriteActivity.class));
        HistoryAndFavoriteActivity page = (HistoryAndFavoriteActivity) host.top();
        page.findViewById(R.id.history_favorite_title_history).requestFocusFromTouch();
        host.settle(200);
        List<HistoryRecord> history = new ArrayList<>();
        for (int i = 0; i < page.historyAdapter.getCount(); i++) {
            history.add(page.historyAdapter.getItem(i));
        }
        assertEquals(List.of("蓝牙耳机", "空气净化器"), names(history));
        host.press("DPAD_DOWN", 200).press("ENTER", 1000);
        assertEquals("p3", host.top().getIntent().getStringExtra("contentid"));
        assertTrue(host.top() instanceof ShopDetailActivityV2);
        host.press("BACK", 500);

        page.findViewById(R.id.history_favorite_title_favorite).requestFocusFromTouch();
        host.settle(200);
        List<String> favorites = TvHost.texts(page.findViewById(R.id.history_favorite_content));
        assertTrue(favorites.toString(), favorites.toString().contains("蓝牙耳机") && !favorites.toString().contains("空气净化器"));
        page.findViewById(R.id.history_favorite_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle(200);
        assertEquals(3, RecordRepository.loadRecords(app).size());

        page.findViewById(R.id.history_favorite_delete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        List<HistoryRecord> left = RecordRepository.loadRecords(app);
        assertEquals(List.of("蓝牙耳机", "空气净化器"), names(left));
        for (HistoryRecord r : left) {
            assertTrue(r.isRecordType("history"));
        }
    }

    @Test
    public void homeTopBarOpensTheFavouritesWhoseEmptyStateGoesBackToTheFirstPage() {
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent());
        ViewPager pager = host.press("DPAD_RIGHT", 500).top().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        host.press("DPAD_UP", 200).press("DPAD_RIGHT", 200);
        assertEquals(R.id.favorite_layout, host.top().getWindow().getDecorView().findFocus().getId());
        host.press("ENTER", 1000);
        assertTrue(TvHost.texts(host.top().getWindow().getDecorView()).contains("  去逛逛"));
        host.press("DPAD_DOWN", 200).press("ENTER", 1000);
        assertTrue(host.top() instanceof MainActivity2);
        assertEquals(0, pager.getCurrentItem());
    }
}
