/*
 * Plays a rotating list of videos from local copies that a background thread downloads into the
 * app cache directory. setCaches clears every non-ready row from a database table, inserts the
 * given items as pending, starts one download thread and posts message 10000; the handler then
 * calls playNext every 5 seconds until a ready item exists. Each finished video calls playNext
 * again, which reloads the ready rows and plays the next one, from the cached file when present
 * and from the URL otherwise. Row status moves from -1 pending to 0 downloading to 1 ready or -2
 * failed.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalveno.appbase.db.DbHelper;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.model.BaseModel;
import com.jyg.shop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持缓存的VideoView
 * 
 */
public class CachedVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Registers one table named videoCache bound to CacheItem.
     */
    static class CacheDatabase extends DbHelper {

        private static final String TAG = "PlayVideoView";

        public CacheDatabase(Context context) {
            super(context, "videoCache", 1);
            this.addTable("videoCache", new DbTable("videoCache", CacheItem.class, this));
        }

        /**
         * Called at each status or size change during a download, passing the item's cid and url
         * to the table's save as the filter; without the table it only logs.
         */
        public void addCache(CacheItem cache) {
            DbTable table = this.getTable("videoCache");
            if (null == table) {
                Log.d(TAG, "no table:videoCache");
                return;
            }
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("cid", cache.cacheId);
            filter.put("url", cache.url);
            table.save(cache, filter);
        }

        public DbTable getTable() {
            return this.getTable("videoCache");
        }
    }

    /**
     * One video to cache: its URL, the id and extension that name the cached file, the content
     * length from the server and the download status.
     */
    public static class CacheItem extends BaseModel {

        private String url;
        private String cacheId;
        private String type;
        private int size;
        private int status;

        public CacheItem() {
        }

        /**
         * The id is the last path segment without its extension, e.g. a URL ending "/v/a1.mp4"
         * gives cacheId "a1" and type ".mp4", so the cached file is a1.mp4; when the slash and dot
         * positions don't allow that, a time-based "tmp" id is used instead.
         */
        public CacheItem(String url) {
            this.url = url;
            int first = url.lastIndexOf("/") + 1;
            int end = url.lastIndexOf(".");
            if (0 < first && 0 < end && first < end) {
                this.cacheId = url.substring(first, end);
            } else {
                this.cacheId = "tmp" + System.currentTimeMillis();
            }
            // Size stays -1 until a connection reports a length; status -1 is what nextPending
            // looks for.
            this.size = -1;
            this.status = -1;
            this.type = url.substring(url.lastIndexOf("."));
        }

        /**
         * The column names written here must match readFrom, addColumns and the filters used on
         * "cid", "url" and "status" elsewhere in this class.
         */
        @Override
        public void putValues(ContentValues values) {
            super.putValues(values);
            values.put("url", url);
            values.put("cid", cacheId);
            values.put("type", type);
            values.put("size", size);
            values.put("status", status);
        }

        @Override
        public void readFrom(Cursor cursor) {
            super.readFrom(cursor);
            url = cursor.getString(cursor.getColumnIndex("url"));
            cacheId = cursor.getString(cursor.getColumnIndex("cid"));
            type = cursor.getString(cursor.getColumnIndex("type"));
            size = cursor.getInt(cursor.getColumnIndex("size"));
            status = cursor.getInt(cursor.getColumnIndex("status"));
        }

        /**
         * Declares the column types of the table; a new field needs an entry here, in putValues
         * and in readFrom.
         */
        @Override
        public void addColumns(ArrayList<String> clause) {
            super.addColumns(clause);
            clause.add("url TEXT");
            clause.add("cid TEXT");
            clause.add("type TEXT");
            clause.add("size INTEGER");
            clause.add("status INTEGER");
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Works through the download queue: items stored as pending are fetched one at a time on a
     * worker thread.
     */
    static class CacheDownloader {

        private Context context;
        private CacheDatabase database;

        public CacheDownloader(Context context) {
            this.context = context;
            this.database = new CacheDatabase(context);
        }

        /**
         * Status 0 is recorded before connecting so nextPending no longer returns this row. One
         * attempt runs, then retries follow while retry counts down from 5, so at most 6 attempts;
         * any outcome other than status 1 is recorded as -2.
         */
        private void download(CacheItem cache) {
            cache.status = 0; // start
            database.addCache(cache);
            int retry = 5;
            for (;;) {
                try {
                    Log.i("PlayVideoView", "download has started...retry:" + retry);
                    URLConnection connection = new URL(cache.url).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.connect();
                    // getContentLength gives -1 when the server sends no length; the value is only
                    // stored and logged.
                    cache.size = connection.getContentLength();
                    database.addCache(cache);
                    InputStream is = connection.getInputStream();
                    String path = context.getCacheDir().getAbsolutePath();
                    // Same name playNext looks for: cacheId plus type inside getCacheDir.
                    File file = new File(path, cache.cacheId + cache.type);
                    OutputStream os = new FileOutputStream(file);
                    byte buffer[] = new byte[8 * 1024];
                    int count;
                    int total = 0;
                    // Copies the body in 8 KB chunks; total counts the bytes written and is logged
                    // once at the end.
                    while (-1 != (count = is.read(buffer))) {
                        os.write(buffer, 0, count);
                        total += count;
                    }
                    Log.i("PlayVideoView", "downloading..." + total + "/" + cache.size);
                    is.close();
                    os.close();
                    cache.status = 1;// end
                    database.addCache(cache);
                    Log.i("PlayVideoView", "download has finished...");
                    break;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (0 >= retry) {
                    break;
                }
                retry--;
            }
            if (1 != cache.status) {
                Log.i("PlayVideoView", "video download has failed.");
                cache.status = -2;// error
                database.addCache(cache);
            }
        }

        /**
         * Returns the first row the query gives with status -1, or null when none is left, which
         * ends the worker loop.
         */
        private CacheItem nextPending() {
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("status", "-1");// pending
            List<? extends DbModel> caches = database.getTable().query(filter);
            if (0 < caches.size()) {
                return (CacheItem) caches.get(0);
            }
            return null;
        }

        /**
         * Deletes every row with status below 1 (pending, in progress and failed), keeping only
         * already downloaded ones before setCaches inserts the new list.
         */
        public void resetStatus() {
            database.getTable().delete("status<?", new String[] { "1" });// ready
        }

        /**
         * False for null; otherwise true when the table's insert returns a positive value.
         */
        public boolean insertItem(CacheItem item) {
            return null != item && 0 < database.getTable().insert(item);
        }

        /**
         * playNext rebuilds its list from this on every call, so newly finished downloads join the
         * rotation.
         */
        public List<CacheItem> loadReady() {
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("status", "1");// ready
            return (List<CacheItem>) database.getTable().query(filter);
        }

        /**
         * One worker thread takes pending items in turn and exits when nextPending finds none;
         * since download records status 0 first, the same row is not picked twice.
         */
        public void startDownloads() {
            new Thread() {

                @Override
                public void run() {
                    for (;;) {
                        CacheItem cache = nextPending();
                        if (null == cache) {
                            break;
                        }
                        download(cache);
                    }
                }

            }.start();
        }

    }

    /**
     * Message 10000 asks for playback; when playNext finds nothing ready, the message is resent
     * after 5000 ms, so polling goes on until a video is ready or the view is detached. The
     * handler runs on the looper of the thread that builds this view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000: // 播放
                    if (!playNext()) {
                        sendEmptyMessageDelayed(10000, 5000);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private VideoView videoView;
    private MaskView maskView;
    /**
     * Outside setCaches it is only checked for null, to tell whether a list was ever given.
     */
    private List<CacheItem> caches;
    private int currentIndex;
    private CacheDownloader cacheDownloader;
    private List<CacheItem> cacheList;

    public CachedVideoView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        Log.i("PlayVideoView", "init");

        LayoutInflater.from(getContext()).inflate(R.layout.view_cached_videoview, this);

        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        maskView = (MaskView) findViewById(R.id.mask);
        cacheDownloader = new CacheDownloader(getContext());
    }

    /**
     * Reloads the ready rows and advances currentIndex modulo their count, e.g. with 3 ready items
     * and currentIndex 0, calls play indexes 1, 2, 0, 1. The cached file is used if it exists,
     * otherwise the URL is streamed. Returns false only when nothing is ready.
     */
    public boolean playNext() {
        cacheList = cacheDownloader.loadReady();
        if (null != cacheList && 0 < cacheList.size()) {
            currentIndex = (++currentIndex) % cacheList.size();
            CacheItem item = cacheList.get(currentIndex);
            File file = new File(getContext().getCacheDir(), item.cacheId + item.type);
            videoView.setVideoPath(file.exists() ? file.getAbsolutePath() : item.getUrl());
            videoView.start();
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("PlayVideoView", "onAttachedToWindow");
        super.onAttachedToWindow();
        // When a list was set, any queued 10000 message is dropped and a fresh one posted, so
        // playback resumes at once after reattaching.
        if (null != caches) {
            handler.removeMessages(10000);
            handler.sendEmptyMessage(10000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("PlayVideoView", "onCompletion(" + mp + ")");
        playNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("PlayVideoView", "onDetachedFromWindow");
        // Stops the polling so no playNext runs while detached.
        handler.removeMessages(10000);
        super.onDetachedFromWindow();
    }

    /**
     * Returning false leaves the error unhandled here, so VideoView's own error handling runs.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("PlayVideoView", "onError(" + mp + ", " + what + ", " + extra + ")");
        return false;
    }

    /**
     * Only logs the info code by name; returning false consumes nothing.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i("PlayVideoView", "onInfo(" + mp + ", " + what + ", " + extra + ")");
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.i("PlayVideoView", "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.i("PlayVideoView", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.i("PlayVideoView", "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i("PlayVideoView", "MEDIA_INFO_BUFFERING_START");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i("PlayVideoView", "MEDIA_INFO_BUFFERING_END");
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.i("PlayVideoView", "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.i("PlayVideoView", "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.i("PlayVideoView", "MEDIA_INFO_METADATA_UPDATE");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("PlayVideoView", "onPrepared(" + mp + ")");
        Log.i("PlayVideoView", "getVideoWidth():" + mp.getVideoWidth());
        Log.i("PlayVideoView", "getVideoHeight():" + mp.getVideoHeight());
        Log.i("PlayVideoView", "getDuration():" + mp.getDuration());
    }

    /**
     * Order matters: stale non-ready rows are cleared before the new items go in as pending, the
     * worker starts after the inserts so it sees them, and the 10000 message begins polling, which
     * plays any already ready video right away.
     */
    public void setCaches(List<CacheItem> caches) {
        this.caches = caches;
        cacheDownloader.resetStatus();
        for (CacheItem cache : this.caches) {
            cacheDownloader.insertItem(cache);
        }
        cacheDownloader.startDownloads();
        handler.sendEmptyMessage(10000);
    }
}
