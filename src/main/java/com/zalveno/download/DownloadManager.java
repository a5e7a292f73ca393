package com.zalveno.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Queues and reads the app's downloads in its downloads provider (content://&lt;package&gt;.downloads/my_downloads);
 * without that provider every query is empty.
 */
public class DownloadManager {
    private static final String[] COLUMNS = {"_id", "current_bytes", "total_bytes", "_data", "status"};
    private final ContentResolver resolver;
    private final Uri downloadsUri;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.downloadsUri = Uri.parse("content://" + packageName + ".downloads/my_downloads");
    }

    /** Queues the download of uri; returns its id, which queries and com.zalveno.action.DOWNLOAD_COMPLETE carry. */
    public long enqueue(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("uri", uri.toString());
        return ContentUris.parseId(resolver.insert(downloadsUri, values));
    }

    public Cursor query(Query query) {
        Cursor cursor = resolver.query(downloadsUri, COLUMNS, query.selection(), query.selectionArgs(), null);
        return cursor != null ? cursor : new MatrixCursor(COLUMNS);
    }

    public static class Query {
        private long id = -1;

        public Query setFilterById(long id) {
            this.id = id;
            return this;
        }

        String selection() {
            return id < 0 ? null : "_id=?";
        }

        String[] selectionArgs() {
            return id < 0 ? null : new String[]{String.valueOf(id)};
        }
    }
}
