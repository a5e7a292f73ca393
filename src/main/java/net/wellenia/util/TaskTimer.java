package net.wellenia.util;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the time of day in a TextView, updated at each minute.
 */
public class TaskTimer implements Runnable {
    private final TextView view;
    private final SimpleDateFormat format;

    private TaskTimer(TextView view, String pattern) {
        this.view = view;
        this.format = new SimpleDateFormat(pattern == null ? "HH:mm" : pattern, Locale.getDefault());
    }

    public static TaskTimer create(Context context, TextView view, String pattern) {
        TaskTimer timer = new TaskTimer(view, pattern);
        if (view != null) {
            timer.run();
        }
        return timer;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        view.setText(format.format(new Date(now)));
        view.postDelayed(this, 60000 - now % 60000);
    }
}
