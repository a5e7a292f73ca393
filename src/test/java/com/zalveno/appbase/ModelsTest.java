package com.zalveno.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.zalveno.appbase.db.DbHelper;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.protocol.api.model.CategoryData;
import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.HistoryRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private static final Gson GSON = new Gson();

    private static String json(String s) {
        return s.replace('\'', '"');
    }

    @Test
    public void recommendListFromJsonGivesItemsTypesAndExtras() {
        RecommendList list = GSON.fromJson(json("{'totalCount':42,'visible':false,"
                + "'layout':{'vgap':8,'cells':[{'x':0,'y':0,'w':2,'h':1}]},'extra':{'type':'roling'},'items':["
                + "{'id':'s1','name':'Kettle','type':'9','showType':1,'price':9.9,'playUrl':'http://v/1.mp4',"
                + "'provider':{'name':'Tmall','iconUrl':'http://i/t.png'},'images':[{'url':'http://i/1.jpg'}],"
                + "'badge':{'visible':true,'url':'http://i/b.png'}},"
                + "{'id':'m1','name':'Kitchen','type':'SUBMENU','repository':{'id':'77','title':'Kitchen',"
                + "'menuType':'FLASHSALE','startTime':1000,'children':[{'id':'78','parentId':'77'}]}},"
                + "{'id':'l1','type':15,'link':{'id':'ch9'}},"
                + "{'id':'x','type':'999'}]}"), RecommendList.class);

        assertEquals(42, list.getTotalCount());
        assertFalse(list.isVisible());
        assertEquals("roling", list.getExtra().optString("type"));
        assertEquals(8, list.getLayout().optInt("vgap"));
        assertEquals(2, list.getLayout().optJSONArray("cells").optJSONObject(0).optInt("w"));

        List<RecommendItem> items = list.getItems();
        assertEquals(4, items.size());
        RecommendItem shop = items.get(0);
        assertSame(ItemType.SHOP, shop.getType());
        assertEquals(1, shop.getShowType());
        assertEquals(9.9, shop.getPrice(), 0.001);
        assertEquals("Tmall", shop.getProvider().getName());
        assertEquals("http://i/1.jpg", shop.getImages().get(0).getUrl());
        assertTrue(shop.getBadge().isVisible());

        RecommendItem menu = items.get(1);
        assertSame(ItemType.SUBMENU, menu.getType());
        assertEquals("77", menu.getRepository().getId());
        assertSame(ItemRepository.MenuType.FLASHSALE, menu.getRepository().getMenuType());
        assertEquals(1000L, menu.getRepository().getStartTime());
        assertEquals("78", menu.getRepository().getChildren().get(0).getId());

        assertSame(ItemType.LIVE, items.get(2).getType());
        assertEquals("ch9", items.get(2).getLink().getId());
        assertSame(ItemType.Unknown, items.get(3).getType());
    }

    @Test
    public void itemTypeRoundTripsCodeAndName() {
        for (ItemType type : ItemType.values()) {
            assertSame(type, ItemType.fromString(type.toString()));
            assertSame(type, ItemType.fromString(type.name()));
            assertEquals(type.toString(), String.valueOf(Integer.parseInt(type.toString())));
        }
        assertEquals("15", ItemType.LIVE.toString());
        assertSame(ItemType.SHOP, ItemType.fromString("shop"));
        assertSame(ItemType.Unknown, ItemType.fromString("222"));
        assertSame(ItemType.Unknown, ItemType.fromString("333"));
        assertSame(ItemType.Unknown, ItemType.fromString("abc"));
        assertSame(ItemType.Unknown, ItemType.fromString(null));
    }

    @Test
    public void lookupsFindTheMatchingEntryOrNone() {
        CategoryData tree = GSON.fromJson(json("{'menus':[{'id':'1','parentId':'0','title':'Home'},"
                + "{'id':'2','parentId':'0','title':'Shop'},{'id':'3','parentId':'2','title':'Sale'}]}"), CategoryData.class);
        assertEquals(2, tree.getChildren("0").size());
        assertEquals("Sale", tree.getChildren("2").get(0).getTitle());
        assertEquals("Shop", tree.findById("2").getTitle());
        assertNull(tree.findById("9"));
        ItemRepository sale = tree.findById("3");
        assertSame(sale.getContentListRequest(RuntimeEnvironment.getApplication(), AppConfig.getInstance()),
                sale.getContentListRequest(null, null));

        ProductDetail detail = GSON.fromJson(json("{'productInfo':{'id':'p1','name':'Pan',"
                + "'mediaAssets':{'episodes':[{'index':4,'mediaItems':[{'url':'http://v/4.mp4'}]},{'index':5}]},"
                + "'promotions':{'rules':[{'deviceType':2,'amount':30}]}},'items':[{'id':'r1','type':'SHOP'}]}"),
                ProductDetail.class);
        ProductDetail.ProductInfo info = detail.getProductInfo();
        assertEquals(4, info.getMediaAssets().getEpisode(-1).getIndex());
        assertEquals(5, info.getMediaAssets().getEpisode(5).getIndex());
        assertNull(info.getMediaAssets().getEpisode(7));
        assertEquals(30, info.getPromotions().findRule(2).getAmount());
        assertNull(info.getPromotions().findRule(1));
        assertTrue(info.getVideoSources().getSources().isEmpty());
        assertFalse(info.hasTimeRange());
        assertSame(ItemType.SHOP, detail.getItems().get(0).getType());
    }

    @Test
    public void menuAndHistoryRowsKeepTheirFields() {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication(), "models-test", 1);
        DbTable menus = new DbTable("Menu", ItemRepository.class, helper);
        ItemRepository menu = GSON.fromJson(json("{'id':'12','parentId':'0','title':'Sale','version':3,"
                + "'backgroundUrl':'http://i/bg.png','hdGallery':true,'menuType':'CATEGORY',"
                + "'recommendItem':{'id':'c1','type':'9'},'children':[{'id':'13'}]}"), ItemRepository.class);
        menus.save(menu, "menuid=?", new String[]{"12"});
        menus.save(menu, "menuid=?", new String[]{"12"});

        List<?> rows = menus.query("menuid=?", new String[]{"12"});
        assertEquals(1, rows.size());
        ItemRepository back = (ItemRepository) rows.get(0);
        assertEquals("12", back.getId());
        assertEquals("0", back.getParentId());
        assertEquals("Sale", back.getTitle());
        assertEquals(3, back.getVersion());
        assertEquals("http://i/bg.png", back.getBackgroundUrl());
        assertTrue(back.isHdGallery());
        assertSame(ItemRepository.MenuType.CATEGORY, back.getMenuType());
        assertSame(ItemType.SHOP, back.getRecommendItem().getType());
        assertEquals("13", back.getChildren().get(0).getId());

        DbTable records = new DbTable("HFRecordContent", HistoryRecord.class, helper);
        HistoryRecord item = HistoryRecord.withType("favorite", ItemType.APP);
        item.setId("c7");
        item.setName("Wok");
        item.setPackageName("com.example.wok");
        item.setPrice(19.5);
        item.setTags(Collections.singletonList("new"));
        long before = System.currentTimeMillis();
        records.insert(item);

        HistoryRecord row = (HistoryRecord) records.query("package_name=?", new String[]{"com.example.wok"}).get(0);
        assertEquals("c7", row.getId());
        assertEquals("Wok", row.getName());
        assertSame(ItemType.APP, row.getType());
        assertEquals(19.5, row.getPrice(), 0.001);
        assertEquals("new", row.getTags().get(0));
        assertTrue(row.isRecordType("favorite"));
        assertTrue(row.getTime() >= before);
        assertEquals(1, records.query("contentid=?", new String[]{"c7"}).size());
        helper.close();
    }
}
