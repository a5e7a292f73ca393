package com.dalsaria.euthenia.video.cache;

import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.storage.CacheDir;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.util.DeviceUtil;
import com.dalsaria.euthenia.util.FileHasher;
import com.dalsaria.euthenia.util.IoUtils;
import com.dalsaria.euthenia.util.cache.fetch.HttpDownloader;
import com.dalsaria.euthenia.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 开屏视频文件缓存（CacheDir/video 下，文件名为素材 md5），逐个下载
 */
public final class VideoCache {

    private static final String TAG = "VideoCache";

    private static final ExecutorService downloader = Executors.newSingleThreadExecutor(ThreadPools.daemonThreads("euthenia-video"));

    private VideoCache() {
    }

    public static String filePathForName(String md5) {
        return new File(new File(CacheDir.getDir(), "video"), String.valueOf(md5)).getAbsolutePath();
    }

    /**
     * 下载视频，md5 一致才保存
     *
     * @param force false 时已有文件则跳过
     */
    public static void enqueueDownload(final boolean force, final AdEntity entity) {
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(filePathForName(entity.getMd5()));
                if (!force && target.length() > 0) {
                    return;
                }
                byte[] data = new HttpDownloader().download(entity.getAdMediaUrl(), null);
                if (data == null || !FileHasher.getInstance().md5(data).equalsIgnoreCase(entity.getMd5())) {
                    return;
                }
                File temp = DeviceUtil.getFile(target.getParent(), target.getName() + ".tmp");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(temp);
                    out.write(data);
                    out.close();
                    out = null;
                    if (!temp.renameTo(target)) {
                        temp.delete();
                    }
                } catch (Throwable t) {
                    Logger.logError(TAG, t);
                    if (temp != null) {
                        temp.delete();
                    }
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
        });
    }

    public static void deleteCachedFile(String md5) {
        File file = new File(filePathForName(md5));
        if (file.exists() && !file.delete()) {
            Logger.error(TAG, "delete failed: " + file);
        }
    }
}
