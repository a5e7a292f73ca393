package net.wellenia.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports whether the host of a url answers an http request at all.
 */
public class HostContactTask extends AsyncTask<String, Void, Boolean> {

    public interface ContactCallback {
        void onContactResult(boolean reachable);
    }

    private final ContactCallback callback;

    public HostContactTask(ContactCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return conn.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        if (callback != null) {
            callback.onContactResult(reachable);
        }
    }
}
