package com.zalveno.appbase.image;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用共用的 Volley 请求队列（图片与接口请求）
 */
public class ImageRequestQueue {

    private static ImageRequestQueue instance;

    private RequestQueue queue;

    public static synchronized ImageRequestQueue getInstance() {
        if (instance == null) {
            instance = new ImageRequestQueue();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public synchronized void clear() {
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
