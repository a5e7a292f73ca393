/*
 * Implements every controller method as a no-op: getters return null, false or 0, and no load ever
 * completes.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;

import com.zalveno.player.BasePlayController;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;

import java.util.List;

import org.json.JSONObject;

public class StubPlayInfo extends BasePlayController {

	public StubPlayInfo(Context context) {
		super(context);
	}

	@Override
	public void prepare() {
		super.prepare();
	}

	@Override
	public void reportProgress(int position, int duration) {

	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getCover() {
		return null;
	}

	/**
	 * The callback is never invoked, so a caller waiting for load completion gets no answer.
	 */
	@Override
	public void requestLoad(LoadCallback callback, boolean isFromUser) {

	}

	@Override
	public void initMasks(List<PlayMaskChild> masks) {

	}

	/**
	 * Returns null rather than an empty list, as getChildren does, so callers must check for null.
	 */
	@Override
	public List<Entry> getEntries() {
		return null;
	}

	@Override
	public boolean selectTrack(int track) {
		return false;
	}

	@Override
	public boolean addEntry(Entry entry) {
		return false;
	}

	@Override
	public Entry getCurrentEntry() {
		return null;
	}

	/**
	 * Rejects every JSON object, whatever it contains.
	 */
	@Override
	public boolean loadFromJson(JSONObject json) {
		return false;
	}

	@Override
	public void reset() {

	}

	@Override
	public boolean isSeekable() {
		return false;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public void seekTo(int position) {

	}

	@Override
	public String getUrlAt(int timespan) {
		return null;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public List<MediaSource> getChildren() {
		return null;
	}

}
