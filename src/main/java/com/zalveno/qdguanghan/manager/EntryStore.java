/*
 * A small key/value store backed by a list of StoreEntry pairs, holding at most one entry per key.
 * Lookups are linear scans in insertion order.
 */
package com.zalveno.qdguanghan.manager;

import java.util.ArrayList;

public class EntryStore {
    ArrayList<StoreEntry> entries = new ArrayList<StoreEntry>();

    /**
     * Returns the first entry whose key equals keyId, skipping null slots, or null when nothing
     * matches.
     */
    public StoreEntry findEntry(String keyId) {
        for (int i = 0; i < entries.size(); i++) {
            StoreEntry entry = entries.get(i);
            if (entry == null) {
                continue;
            }

            if (entry.key.equals(keyId)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * A null value or null key is silently ignored, so putEntry never adds a null key or value.
     */
    public void putEntry(Object obj, String keyId) {
        if (obj == null) {
            return;
        }

        if (keyId == null) {
            return;
        }

        // Dropping any old entry first keeps keys unique, so a replaced value moves to the end of
        // the list.
        removeEntry(keyId);

        entries.add(new StoreEntry(keyId, obj));
    }

    public Object getValue(String keyId) {
        StoreEntry entry = findEntry(keyId);
        if (entry != null) {
            return entry.value;
        }

        return null;
    }

    public void removeEntry(String keyId) {
        for (int i = 0; i < entries.size(); i++) {
            StoreEntry entry = entries.get(i);
            if (entry.key.equals(keyId)){
                entries.remove(i);
                break;
            }
        }
    }
}
