package net.wellenia.ui.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    private static void send(Application app, String action, String pkg, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageBroadcastsUpdateAppState() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.old";
        shadowOf(app.getPackageManager()).installPackage(installed);
        AppState state = new AppState(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        app.registerReceiver(new PackageReceiver(app, state), filter);
        assertTrue(state.isInstalled("com.example.old"));

        send(app, Intent.ACTION_PACKAGE_ADDED, "com.example.shop", false);
        assertTrue(state.isInstalled("com.example.shop"));

        send(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.shop", true);
        assertTrue("removal during an update keeps the app", state.isInstalled("com.example.shop"));

        send(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.shop", false);
        assertFalse(state.isInstalled("com.example.shop"));
        send(app, Intent.ACTION_PACKAGE_REMOVED, "com.example.old", false);
        assertFalse(state.isInstalled("com.example.old"));
    }
}
