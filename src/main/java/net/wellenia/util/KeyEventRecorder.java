package net.wellenia.util;

import android.util.Log;
import android.view.KeyEvent;

import java.util.LinkedList;

/**
 * Keeps the last key presses (key code and focused index) for diagnostics.
 */
public class KeyEventRecorder {
    private static final int MAX = 20;
    private static final KeyEventRecorder instance = new KeyEventRecorder();
    private final LinkedList<String> records = new LinkedList<String>();

    public static KeyEventRecorder getInstance() {
        return instance;
    }

    public synchronized void record(int keyCode, KeyEvent event, int index) {
        String entry = KeyEvent.keyCodeToString(keyCode) + "@" + index + (event == null ? "" : "/" + event.getAction());
        records.addLast(entry);
        if (records.size() > MAX) {
            records.removeFirst();
        }
        Log.v("KeyEventRecorder", entry);
    }
}
