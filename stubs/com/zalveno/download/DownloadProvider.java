/*
 * Stand-in for the download library's provider behind content://<package>.downloads/my_downloads (not in the tree):
 * an insert with the column "uri" downloads that file into the app's files/download directory on its own thread,
 * keeping current_bytes / total_bytes / _data / status (192 running, 200 done, other HTTP or 495 failed) for queries,
 * and broadcasts com.zalveno.action.DOWNLOAD_COMPLETE with zalveno_extra_download_id when it ends.
 */
package com.zalveno.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "current_bytes", "total_bytes", "_data", "status"};
    private final List<Object[]> rows = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        final String source = values.getAsString("uri");
        final File file = new File(new File(getContext().getFilesDir(), "download"), Uri.parse(source).getLastPathSegment());
        final Object[] row = {(long) rows.size() + 1, 0L, -1L, file.getAbsolutePath(), 190};
        rows.add(row);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(source, file, row);
            }
        }).start();
        return ContentUris.withAppendedId(uri, (Long) row[0]);
    }

    private void download(String source, File file, Object[] row) {
        int status = 200;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() != 200) {
                status = connection.getResponseCode();
            } else {
                file.getParentFile().mkdirs();
                row[2] = (long) connection.getContentLength();
                row[4] = 192;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    row[1] = (Long) row[1] + n;
                }
                out.close();
                in.close();
            }
        } catch (IOException e) {
            status = 495;
        }
        row[4] = status;
        getContext().sendBroadcast(new Intent("com.zalveno.action.DOWNLOAD_COMPLETE")
                .putExtra("zalveno_extra_download_id", (Long) row[0]).setPackage(getContext().getPackageName()));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            if (selection == null || String.valueOf(row[0]).equals(args[0])) {
                cursor.addRow(row.clone());
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
