/*
 * A lazily created process-wide singleton that keeps named objects in an EntryStore, where put
 * replaces any earlier value of the same name. clear drops both the instance and its store, so the
 * next getInstance builds a fresh, empty one.
 */
package com.zalveno.qdguanghan.manager;

public class ObjectStore {
    private static ObjectStore instance;
    private EntryStore store = new EntryStore();
    public static ObjectStore getInstance() {
        if (instance == null) {
            instance = new ObjectStore();
        }
        return instance;
    }

    public Object get(final String name) {
        return store.getValue(name);
    }

    public void put(final String name, final Object obj) {
        store.putEntry(obj,name);
    }

    public void clear() {
        instance = null;
        store = null;
    }
}
