package com.jyg.shop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zalveno.stub.ContentServer;

import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): boots the app under Robolectric as a TV would and follows it.
 * -Dentry= nothing for the launcher, a VIEW URI (jygshop://start?contentid=…&backhome=1), or an activity's class name
 * (simple or full) with -Dextras=key=value,key=value (String extras; contentKey=ID gives ShopDetailActivity its product); -Dkeys="DPAD_RIGHT ENTER wait:3000 BACK";
 * -DkeyMillis=300 lets that time pass at each key (default 800); -DstartMillis=1000 shows the first screen after that time of the app's clock (default 4000); -Dwithout=update leaves that entry out of the stand-in's catalog; -Doffline=true stops the content server's stand-in and takes the device's network down before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = TvHost.PlayingVideoView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startStandIns() throws Exception {
        JsonObject catalog = ContentServer.loadCatalog();
        for (String entry : System.getProperty("without", "").split(",")) {
            catalog.remove(entry); // -Dwithout=update: the stand-in offers no update
        }
        ContentServer content = TvHost.startStandIns(catalog);
        if (Boolean.getBoolean("offline")) {
            content.stop();
        }
    }

    @Test
    public void run() throws Exception {
        TvHost host = new TvHost(System.out);
        host.realTime = true;
        if (Boolean.getBoolean("offline")) {
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        host.start(entry(System.getProperty("entry", "")), Long.getLong("startMillis", 4000));
        host.show("start");
        for (String key : System.getProperty("keys", "").trim().split("[\\s,]+")) {
            if (key.startsWith("wait:")) {
                host.settle(Long.parseLong(key.substring(5)));
                host.show(key);
            } else if (!key.isEmpty()) {
                host.press(key, Long.getLong("keyMillis", 800));
                host.show(key);
            }
        }
    }

    static Intent entry(String entry) throws ClassNotFoundException {
        if (entry.isEmpty()) {
            return TvHost.launcherIntent();
        }
        if (entry.contains("://")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(entry));
        }
        Intent intent = new Intent().setClassName("com.jyg.shop", entry.contains(".") ? entry : activity(entry));
        for (String pair : System.getProperty("extras", "").split(",(?=[^,=]+=)")) { // a comma inside a value (JSON) stays
            if (pair.startsWith("contentKey=")) { // ShopDetailActivity's Serializable extra: the product id as its title
                com.zalveno.qdguanghan.page.item.DetailItem.ExtraInfo info = new com.zalveno.qdguanghan.page.item.DetailItem.ExtraInfo();
                info.title = pair.substring(pair.indexOf('=') + 1);
                intent.putExtra("contentKey", info);
            } else if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        return intent;
    }

    private static String activity(String simpleName) throws ClassNotFoundException {
        for (String pkg : new String[] {"com.zalveno.qdguanghan.activity.", "com.zalveno.qdguanghan.player.", "net.wellenia.ui."}) {
            try {
                return Class.forName(pkg + simpleName).getName();
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(simpleName);
    }
}
