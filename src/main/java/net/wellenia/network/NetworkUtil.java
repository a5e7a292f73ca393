package net.wellenia.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalveno.qdguanghan.activity.Wellenia;

public class NetworkUtil {

    // 0: wifi, 1: wired connection, -1: disconnected
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) Wellenia.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_ETHERNET ? 1 : -1;
    }
}
