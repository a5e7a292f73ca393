/*
 * Describes one playable media item and its selectable entries, and acts as the PlayerFactory that
 * BasePlayer hands to the engine. BasePlayer calls requestLoad, then uses getUrlAt and getDuration
 * to prepare. It feeds reportProgress and seekTo back in, and ends with reset and prepare when
 * released.
 */
package com.zalveno.player;

import java.util.List;

import org.json.JSONObject;

/**
 * Represents source of media data.
 */
public interface MediaSource extends PlayerFactory {
    /**
     * A named selectable item, where index is its position among the entries.
     */
    class Entry {
        public String name;
        public int index;
    }

    /**
     * BasePlayer reads this as the starting seek offset and initial position when preparing.
     */
    int getDuration();

    void setTag(Object tag);

    Object getTag();

    boolean isSeekable();

    List<Entry> getEntries();

    Entry getCurrentEntry();

    boolean selectTrack(int index);

    String getUrlAt(int index);

    String getCover();

    String getTitle();

    String getSubtitle();

    String getId();

    /**
     * BasePlayer waits for the callback's result before preparing, and a false result carries the
     * PlayerError and tip that get reported.
     */
    void requestLoad(LoadCallback callback, boolean load);

    boolean loadFromJson(JSONObject json);

    boolean addEntry(Entry entry);

    boolean isValid();

    /**
     * Called from BasePlayer at most once per whole second of playback.
     */
    void reportProgress(int duration, int position);

    void reset();

    /**
     * Receives the position that the next prepare should resume from.
     */
    void seekTo(int playPosition);

    List<MediaSource> getChildren();

    /**
     * BasePlayer calls this on a source it is leaving, both when replacing it and when releasing.
     */
    void prepare();

    interface LoadCallback {
        void onLoadResult(MediaSource source, boolean result, PlayerError errorCode, String tip);
    }
}
