package com.zalveno.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Reads the app's downloads from its downloads provider (content://&lt;package&gt;.downloads/my_downloads);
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
