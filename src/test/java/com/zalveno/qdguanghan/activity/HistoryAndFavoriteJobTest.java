package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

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
        TvHost.startStandIns(ContentServer.loadCatalog());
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
}
