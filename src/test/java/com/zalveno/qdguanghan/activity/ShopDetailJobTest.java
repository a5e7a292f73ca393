package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.page.item.DetailItem;
import com.zalveno.qdguanghan.player.PlayWindowView;
import com.zalveno.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ShopDetailJobTest {
    private ContentServer server;

    @Before // each test: Robolectric forgets the MediaPlayer's media after a test
    public void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        catalog.remove("update");
        server = TvHost.startStandIns(catalog);
    }

    private static TvHost open(String... keys) {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivityV2.class).putExtra("contentid", "p1"));
        for (String key : keys) {
            host.press(key, 300);
        }
        return host;
    }

    private static View popup(TvHost host) {
        List<View> windows = host.windows();
        return windows.get(windows.size() - 1);
    }

    private static void type(TvHost host, String digits) {
        host.typeOnNumberKeyboard(popup(host), digits);
    }

    @Test
    public void homeDetailItemOpensTheProductAndFavouriteToggles() {
        TvHost host = new TvHost(System.out);
        host.start(TvHost.launcherIntent());
        for (String key : "DPAD_DOWN DPAD_DOWN DPAD_RIGHT ENTER".split(" ")) {
            host.press(key, 500);
        }
        host.settle(2000);
        Activity detail = host.top();
        assertTrue(detail instanceof ShopDetailActivityV2);
        assertTrue(TvHost.texts(detail.getWindow().getDecorView()).contains("  蓝牙耳机"));
        assertTrue(TvHost.texts(detail.getWindow().getDecorView()).contains("  259.00元")); // the original price
        TextView name = detail.findViewById(R.id.button_favorite).findViewById(R.id.detail_button_name);
        assertTrue(detail.findViewById(R.id.button_favorite).isFocused()); // focused as the page shows
        host.press("ENTER", 300);
        assertTrue(RecordRepository.existsRecord(detail, "favorite", "p3"));
        assertEquals("已收藏", name.getText().toString());
        host.start(new Intent(detail, HistoryAndFavoriteActivity.class));
        assertTrue(TvHost.texts(host.top().getWindow().getDecorView()).contains("  蓝牙耳机"));
        host.press("BACK", 500);
        host.press("ENTER", 300);
        assertFalse(RecordRepository.existsRecord(detail, "favorite", "p3"));
        assertEquals("收藏", name.getText().toString());
    }

    @Test
    public void phoneOrderRefusesAWrongCodeAndConfirmsTheIssuedOne() {
        TvHost host = open("DPAD_LEFT", "DPAD_RIGHT", "ENTER");
        View root = popup(host);
        View confirm = root.findViewById(R.id.number_keyboard_confirm_view);
        type(host, "13912345678");
        type(host, "000000");
        List<String> texts = TvHost.texts(root);
        assertTrue(texts.toString(), texts.contains("  验证码错误请重新输入验证码"));
        assertEquals(View.GONE, confirm.getVisibility());
        for (int i = 0; i < 6; i++) {
            root.findViewById(R.id.number_keyboard_wrapper_delete_btn).performClick();
        }
        type(host, ContentServer.codeFor("13912345678"));
        assertEquals(View.VISIBLE, confirm.getVisibility());
        host.press("ENTER", 1000);
        assertTrue(server.getReceived().toString(), server.getReceived().contains("user/report 13912345678 p1"));
        assertTrue(TvHost.texts(root).toString().contains("手机号13912345678验证成功，如有疑问请拨打客服热线400-800-0001"));
    }

    @Test
    public void elevenDigitsThatAreNoMobileNumberAreRefused() {
        TvHost host = open("DPAD_LEFT", "DPAD_RIGHT", "ENTER");
        type(host, "12345678901");
        assertTrue(TvHost.texts(popup(host)).contains("  您输入的手机号码有误请重新输入"));
    }

    /** The old detail page (ShopDetailActivity), handed its product key as the app does. */
    private static TvHost olderDetailPage(String id) {
        DetailItem.ExtraInfo info = new DetailItem.ExtraInfo();
        info.title = id;
        return new TvHost(System.out).start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("contentKey", info));
    }

    @Test
    public void olderDetailPageShowsTheProductAndStoresAFavourite() {
        TvHost host = olderDetailPage("p2");
        Activity activity = host.top();
        List<String> texts = TvHost.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("> 空气净化器") && texts.contains("> 清风  品号：JYG-0002")); // the page holds focus
        Button favourite = (Button) ((android.view.ViewGroup) activity.findViewById(R.id.shop_detail_button_box)).getChildAt(3);
        favourite.performClick();
        assertEquals("已收藏", favourite.getText().toString());
        assertTrue(RecordRepository.existsRecord(activity, "favorite", "p2"));
        ((android.view.ViewGroup) activity.findViewById(R.id.shop_detail_button_box)).getChildAt(2).performClick(); // 扫码购买
        host.settle(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.shop_detail_play_progress).getVisibility()); // the QR picture arrived
    }

    private static void awaitPlaying(TvHost host, PlayWindowView window) throws InterruptedException {
        for (int i = 0; i < 200 && !window.getPlayController().isPlaying(); i++) { // the buffering mask starts playback after 3 s of real time
            Thread.sleep(50);
            host.settle(50);
        }
        assertTrue(window.getPlayController().isPlaying());
    }

    private static PlayWindowView previewOfP2(TvHost host) throws InterruptedException {
        host.start(new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivityV2.class).putExtra("contentid", "p2"));
        android.view.ViewGroup content = host.top().findViewById(android.R.id.content);
        PlayWindowView window = (PlayWindowView) content.getChildAt(content.getChildCount() - 1); // the preview's player lies over the page
        awaitPlaying(host, window);
        return window;
    }

    @Test
    public void videoPreviewPlaysInItsWindowAndEnterTakesItFullScreen() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        PlayWindowView window = previewOfP2(host);
        assertEquals(View.VISIBLE, window.getVisibility());
        host.press("ENTER", 500);
        assertTrue(window.isFullScreen());
        assertTrue(window.getPlayController().isPlaying());
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    @Test
    public void pagingDownStopsTheVideoPreviewAndPagingBackPlaysIt() throws InterruptedException {
        TvHost host = new TvHost(System.out);
        PlayWindowView window = previewOfP2(host);
        host.press("DPAD_DOWN", 1000); // the pictures' page
        assertTrue(host.top().findViewById(R.id.image_index_scroll).hasFocus());
        assertFalse(window.getPlayController().isPlaying());
        host.press("DPAD_UP", 1000);
        awaitPlaying(host, window);
    }

    @Test
    public void olderDetailPageQrPanelTakesTheFocusAndBackClosesOnlyItAnyNumberOfTimes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/p2-sd.mp4"), // the small window's video, long enough
                new ShadowMediaPlayer.MediaInfo(120000, 0)); // that its recommendations (shown in a video's last 10 s) don't take the focus
        TvHost host = olderDetailPage("p2");
        host.press("DPAD_RIGHT", 300).press("DPAD_RIGHT", 300).press("DPAD_RIGHT", 300).press("ENTER", 2000); // 上段 下段 扫码购买
        Activity activity = host.top();
        assertTrue(activity.findViewById(R.id.shop_detail_play).isFocused());
        host.press("BACK", 1000);
        assertEquals(activity, host.top());
        assertEquals(null, activity.findViewById(R.id.shop_detail_play));
        host.press("ENTER", 2000); // the panel opens again, and closes
        assertTrue(activity.findViewById(R.id.shop_detail_play).isFocused());
        host.press("BACK", 1000).press("BACK", 1000);
        assertTrue(activity.isDestroyed());
    }
}
