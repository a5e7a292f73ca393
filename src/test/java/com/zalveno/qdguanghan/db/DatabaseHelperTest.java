package com.zalveno.qdguanghan.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void menuAndHistoryRowsSurviveReopening() {
        Application app = RuntimeEnvironment.getApplication();
        ItemRepository menu = new Gson().fromJson("{\"id\":\"m1\",\"title\":\"Home\",\"version\":3}", ItemRepository.class);
        DatabaseHelper helper = new DatabaseHelper(app);
        helper.getTable("Menu").save(menu, "menuid=?", new String[]{"m1"});
        helper.close();
        HistoryRecord record = HistoryRecord.withType("history", ItemType.MOVIE);
        record.setId("c7");
        record.setName("Film");
        RecordRepository.saveRecord(app, record);
        RecordRepository.saveRecord(app, record);

        helper = new DatabaseHelper(app);
        DbTable menus = helper.getTable("Menu");
        List<? extends DbModel> rows = menus.query("menuid=?", new String[]{"m1"});
        helper.close();
        assertEquals(1, rows.size());
        assertEquals(3, ((ItemRepository) rows.get(0)).getVersion());
        assertEquals("Home", ((ItemRepository) rows.get(0)).getTitle());

        List<HistoryRecord> history = RecordRepository.loadRecords(app);
        assertEquals("saving the same content twice keeps one row", 1, history.size());
        assertEquals("c7", history.get(0).getId());
        assertEquals("history", history.get(0).getRecordType());
    }
}
