/*
 * Opens another app from the "pkgName" extra and then closes itself. onCreate waits 500 ms on a
 * Timer, then posts message 1 to the main-thread handler. The handler resolves the package's
 * launch intent, starts it in a new task, and after a second 500 ms delay receives message 2 and
 * finishes this activity. If the launch fails, a toast appears, but the activity still finishes.
 */
package com.zalveno.qdguanghan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jyg.shop.R;

import java.util.Timer;
import java.util.TimerTask;

public class FallActivity extends BaseActivity {
    public static String TAG = FallActivity.class.getSimpleName();
    private String packageName;
    private String activityName;
    /**
     * Created with the activity on the main thread, so the Timer threads hand their work back to
     * it: 1 launches the target and schedules 2, which finishes.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setupLifecycleHelper();
                    final Timer t = new Timer();
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    };
                    t.schedule(tt, 500);
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    private void setupLifecycleHelper() {
        PackageManager packageManager = getPackageManager();
        try {
            // A null intent, meaning the package has no launch activity or is not installed, is
            // turned into ActivityNotFoundException so it shows the same toast as a failed start.
            Intent i = packageManager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                // NEW_TASK runs the target app in its own task instead of on top of this one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else throw new ActivityNotFoundException(packageName);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FallActivity.this, R.string.activity_not_found, Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        } catch (SecurityException e) {
            Toast.makeText(FallActivity.this, R.string.activity_not_found, Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }


    @Override
    protected String getPageName() {
        return FallActivity.TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        packageName = intent.getStringExtra("pkgName");
        activityName = intent.getStringExtra("activityName");
        final Timer t = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        t.schedule(tt, 500);
    }
}
