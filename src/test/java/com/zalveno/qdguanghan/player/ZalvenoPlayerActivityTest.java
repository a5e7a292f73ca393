package com.zalveno.qdguanghan.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jyg.shop.R;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.NullPlayObserver;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.RecommendPanel;
import com.zalveno.qdguanghan.player.ui.SeekBarPanel;
import com.zalveno.qdguanghan.player.ui.VolumeController;
import com.zalveno.stub.ContentServer;

import net.wellenia.ui.AdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZalvenoPlayerActivityTest {
    private ContentServer server;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        for (JsonElement item : catalog.getAsJsonArray("items"))
            if ("p2".equals(item.getAsJsonObject().get("id").getAsString())) {
                item.getAsJsonObject().add("streams", JsonParser.parseString(
                        "[{index: 0, name: '高清', chapters: [{index: 1, url: '/media/p2.mp4'}]}]"));
                item.getAsJsonObject().add("menus", JsonParser.parseString("['99']"));
            }
        catalog.getAsJsonArray("items").add(JsonParser.parseString("{id: 'p6', name: '滤芯', type: 'SHOP',"
                + " imageUrl: '/img/p6.png', playUrl: '/media/p6.mp4', price: 99.0, menus: ['99'],"
                + " streams: [{index: 0, name: '高清', chapters: [{index: 1, url: '/media/p6.mp4'}]}],"
                + " episodes: [{id: 'p6', name: '滤芯', type: 'SHOP'}]}")); // its own, and only, episode
        server = new ContentServer(0, catalog);
        System.setProperty(AppConfig.SERVER_URL, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AppConfig.SERVER_URL);
    }

    private ZalvenoPlayerActivity play(String contentId) {
        return play(PlayInfoFactory.getInstance().createPlayIntent(RuntimeEnvironment.getApplication(),
                contentId, "", ItemType.SHOP, 1, 0, 0, "", "", ""));
    }

    private ZalvenoPlayerActivity play(Intent intent) {
        ActivityController<ZalvenoPlayerActivity> controller = Robolectric.buildActivity(ZalvenoPlayerActivity.class, intent).create();
        ZalvenoPlayerActivity activity = controller.get();
        activity.getPlayer().setSurface(new Surface(new SurfaceTexture(0)));
        activity.getPlayer().addListener(new NullPlayObserver() {
            public void onPrepared(MediaPlayer mp) { events.add("prepared"); }
            public void onVideoSizeChanged(MediaPlayer mp) { events.add("started"); }
            public void onProgress(int position, int duration, int percent) {
                if (position > 0 && !events.contains("progress")) events.add("progress");
            }
            public void onCompletion(MediaPlayer mp) { events.add("completed"); }
            public boolean onError(MediaPlayer mp, int what, int extra) { events.add("error"); return false; }
        });
        controller.start().postCreate(null).resume().visible();
        return activity;
    }

    private void await(String event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !events.contains(event) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ZalvenoPlayerActivity playing() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/p2.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ZalvenoPlayerActivity activity = play("p2");
        await("started");
        return activity;
    }

    private void press(ZalvenoPlayerActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T panel(ZalvenoPlayerActivity activity, Class<T> type) {
        PlayMaskLayout mask = activity.getController();
        for (int i = 0; i < mask.getChildCount(); i++)
            if (type.isInstance(mask.getChildAt(i)))
                return type.cast(mask.getChildAt(i));
        throw new AssertionError(type.getSimpleName() + " not in the mask");
    }

    private void assertOpensOn(ZalvenoPlayerActivity activity, int keyCode, Class<? extends View> type) {
        View view = panel(activity, type);
        assertEquals(View.GONE, view.getVisibility());
        press(activity, keyCode);
        assertEquals(type.getSimpleName(), View.VISIBLE, view.getVisibility());
        activity.getController().removeMask(view.getId());
    }

    @Test
    public void vodIntentPreparesStartsAndCompletes() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/p2.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ZalvenoPlayerActivity activity = play("p2");
        await("started");
        assertTrue(activity.getPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[prepared, started, progress, completed]", events.toString());
    }

    @Test
    public void theOnlyEpisodeEndsInTheReplayDialog() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/p6.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        play("p6");
        await("started");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (long end = System.currentTimeMillis() + 10000; !(ShadowDialog.getLatestDialog() instanceof AdDialog)
                && System.currentTimeMillis() < end; ) { // the product's episodes are asked for at the end
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("重播", dialog.getOkButton().getText().toString());
    }

    @Test
    public void keysOpenTheirPanels() throws Exception {
        ZalvenoPlayerActivity activity = playing();
        assertOpensOn(activity, KeyEvent.KEYCODE_DPAD_LEFT, SeekBarPanel.class);
        assertOpensOn(activity, KeyEvent.KEYCODE_MENU, PlayerMenuView.class);
        assertOpensOn(activity, KeyEvent.KEYCODE_DPAD_DOWN, RecommendPanel.class);
        assertOpensOn(activity, KeyEvent.KEYCODE_VOLUME_UP, VolumeController.class);

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.getPlayer().isPaused());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.getPlayer().resume();

        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出播放",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_tv)).getText().toString());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensOverAPlainAddress() throws Exception { // its source has no entries
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/media/p2.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ZalvenoPlayerActivity activity = play(new Intent("com.zalveno.action.player").setClass(RuntimeEnvironment.getApplication(),
                ZalvenoPlayerActivity.class).putExtra("playInfo", "{\"playUrl\": \"" + server.getUrl() + "/media/p2.mp4\"}"));
        await("started");
        assertOpensOn(activity, KeyEvent.KEYCODE_MENU, PlayerMenuView.class);
    }

    @Test
    public void unknownSourceShowsTheErrorDialog() throws Exception {
        play("p2");
        await("error");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("播放加载失败", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
    }
}
