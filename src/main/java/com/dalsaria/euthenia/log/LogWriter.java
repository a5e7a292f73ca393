/*
 * Appends timestamped lines to a log file in the CacheDir directory from one background thread.
 * write only queues a task. That task formats the time, resolves the file through getLogFile and
 * appends UTF-8 bytes, so lines keep call order and the SimpleDateFormat is only ever used by that
 * single thread.
 */
package com.dalsaria.euthenia.log;

import android.util.Log;

import com.dalsaria.euthenia.storage.CacheDir;
import com.dalsaria.euthenia.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogWriter {
    private final static String TAG = "a";

    private static final String LOG_FILE_NAME = ".euthenia.txt";
    private ExecutorService executor;
    private SimpleDateFormat dateFormat;
    private File logFile;

    /**
     * 9 * 1024 * 1024 = 9437184 bytes; openLogFile deletes a larger file and starts a new one.
     */
    private static final int MAX_FILE_BYTES = 9 * 1024 * 1024; // 9M

    private LogWriter() {
        executor = Executors.newSingleThreadExecutor();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * The instance is created when getInstance first loads this holder class, and class
     * initialization makes that happen once.
     */
    private static class Holder {
        private static LogWriter INSTANCE = new LogWriter();
    }

    public static LogWriter getInstance() {
        return Holder.INSTANCE;
    }

    private File openLogFile(String dir, String name) {
        File d = new File(dir);
        // Returns null when the directory or the file cannot be created. The queued write then
        // throws opening a stream on null, prints the error and drops that line.
        if (!d.exists() && !d.mkdirs()) {
            return null;
        }

        boolean result = false;
        File dbFile = new File(d, name);
        //判断 日志文件 大小超过 限制；
        if (dbFile.length() > MAX_FILE_BYTES) {
            //删除
            if (!dbFile.delete()) { // 删除文件是否失败
                Log.e(TAG, "dbFile.delete 失败！");
            }
        }

        //判断 日志文件是否存在
        if (!dbFile.exists()) {
            try {
                result = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = true;
        }

        return result ? dbFile : null;
    }

    private File getLogFile() {
        //判断是否初始化 文件存储地址
        if (logFile == null || !logFile.exists()) {
            logFile = openLogFile(CacheDir.getDir().getAbsolutePath(), LOG_FILE_NAME);
        }
        return logFile;
    }

    public void write(final String message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String logString = dateFormat.format(new Date()) + "  :" + message + " \r\n";
                FileOutputStream fileOutputStream = null;
                try {
                    //写入文件  文件追加模式写入
                    fileOutputStream = new FileOutputStream(getLogFile(), true);
                    fileOutputStream.write(logString.getBytes("UTF-8"));
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(fileOutputStream);
                }
            }
        });
    }
}
