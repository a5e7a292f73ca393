/*
 * Routes each logging level to the Android system log (android.util.Log) under the caller's tag,
 * with errors passed through so the platform formats stack traces. The one exception is thread
 * logging, which goes to the app's LogWriter singleton rather than to Log. Logger uses this
 * printer by default.
 */
package com.dalsaria.euthenia.util.log;

import android.os.Process;
import android.util.Log;

import com.dalsaria.euthenia.log.LogWriter;

public class AndroidLogPrinter implements LogPrinter {
    @Override
    public void logThread(String msg) {
        // Prefixes the current thread id, so a call from thread 4711 with "start" writes "Thread :
        // 4711-----start".
        LogWriter.getInstance().write("Thread : " + Process.myTid() + "-----" + msg);
    }

    @Override
    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void infoWithError(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    @Override
    public void warn(String tag, Throwable throwable) {
        Log.w(tag, throwable);
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void debugWithError(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    @Override
    public void wtf(String tag, Throwable throwable) {
        // The Throwable-only form, with no message; the message forms map to wtf through fatal and
        // fatalWithError below.
        Log.wtf(tag, throwable);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void errorWithError(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    @Override
    public void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void warningWithError(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    @Override
    public void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void verboseWithError(String tag, String msg, Throwable throwable) {
        Log.v(tag, msg, throwable);
    }
    @Override
    public void fatal(String tag, String msg) {
        Log.wtf(tag, msg);
    }

    @Override
    public void fatalWithError(String tag, String msg, Throwable throwable) {
        Log.wtf(tag, msg, throwable);
    }
}
