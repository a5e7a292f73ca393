/*
 * Hands out view ids, delegating to View.generateViewId on API 17 and later.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类说明：
 *        View ID生成类，兼容之前的版本
 */
public class ViewIds {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId() {
        // Older platforms use an atomic counter: compareAndSet retries on contention, and ids run
        // from 1 to 0x00FFFFFF, then wrap to 1, keeping the top byte zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int ret;
            int newValue;
            do {
                ret = idCounter.get();
                newValue = ret + 1;
                if (newValue > 0x00FFFFFF) {
                    newValue = 1;
                }
            } while (!idCounter.compareAndSet(ret, newValue));
            return ret;
        }
        return View.generateViewId();
    }
}
