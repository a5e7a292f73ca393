/*
 * A package-private key/value pair kept in EntryStore's list. Both fields are public and mutable.
 */
package com.zalveno.qdguanghan.manager;

class StoreEntry {
    public String key;
    public Object value;

    StoreEntry(String aKey, Object aValue) {
        key = aKey;
        value = aValue;
    }
}
