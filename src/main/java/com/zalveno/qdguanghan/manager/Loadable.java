/*
 * Contract for objects that can be loaded, asked whether they are loaded, and unloaded.
 */
package com.zalveno.qdguanghan.manager;

public interface Loadable {
    public void load();
    public boolean isLoaded();
    public void unload();
}
