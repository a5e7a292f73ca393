/*
 * Returns a fixed hidden directory under the external storage root. It first deletes a plain file
 * that has taken that name, then creates any missing directories. The results of delete and mkdirs
 * are only logged, and the File is returned either way.
 */
package com.dalsaria.euthenia.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class CacheDir {

    private final static String TAG = "a";


    private CacheDir() {
    }

    /**
     * 获取外部存储上的隐藏目录，不存在时创建
     */
    public static File getDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/.D43447A180D59EEF0EA5A6803083B686/");
        if (dir.exists() && !dir.isDirectory()) {
            boolean delete = dir.delete();
            Log.i(TAG, "delete file [" + dir + "] result: " + delete);
        }

        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            Log.i(TAG, "mkdirs dir [" + dir + "] result: " + mkdirs);
        }
        return dir;
    }
}
