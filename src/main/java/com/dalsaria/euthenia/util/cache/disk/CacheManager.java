package com.dalsaria.euthenia.util.cache.disk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalsaria.euthenia.storage.CacheDir;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.util.FileHasher;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.cache.fetch.HttpDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 按 URL 缓存素材文件（CacheDir 下，文件名为 URL 的 md5）
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final DiskCache diskCache = new DiskCache();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * @return 已缓存的内容，未缓存时为 null
     */
    public byte[] getCached(String url) {
        return diskCache.get(url);
    }

    /**
     * 已缓存时直接解码返回；否则后台下载入缓存，完成后回调，本次返回 null
     */
    public Bitmap loadBitmap(final String url, Context context, final LoadCallback callback) {
        byte[] data = getCached(url);
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        ThreadPools.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] content = new HttpDownloader().download(url, null);
                if (content != null && content.length > 0) {
                    diskCache.put(url, content);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
        return null;
    }

    public interface LoadCallback {
        void onComplete();
    }

    public static final class DiskCache {

        private DiskCache() {
        }

        private static File fileOf(String url) {
            return new File(CacheDir.getDir(), FileHasher.getInstance().md5(url.getBytes(StandardCharsets.UTF_8)));
        }

        byte[] get(String url) {
            File file = url == null ? null : fileOf(url);
            if (file == null || !file.isFile() || file.length() == 0) {
                return null;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        throw new IOException("short read " + file);
                    }
                    read += n;
                }
                return data;
            } catch (IOException e) {
                return null;
            } finally {
                IoUtils.closeQuietly(in);
            }
        }

        /**
         * 先写临时文件再改名，避免读到半个文件
         */
        public synchronized void put(String url, byte[] data) {
            File file = fileOf(url);
            File temp = new File(file.getPath() + ".tmp");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(temp);
                out.write(data);
                out.close();
                out = null;
                if (!temp.renameTo(file)) {
                    temp.delete();
                }
            } catch (IOException e) {
                temp.delete();
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }
}
