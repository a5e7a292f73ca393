/*
 * Plays one URL given in JSON. requestLoad registers the listener and, after 500 ms on a Timer
 * thread, reports the load as successful; getUrlAt returns that URL for any timespan, and isValid
 * is false for live and live-channel types.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;

import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.BasePlayController;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UrlPlayInfo extends BasePlayController {
	private String contentTitle;
	private ItemType contentType;
	private String contentName;
	private String playUrl;
    private ProductInfo pendingCallback = null;
    private Timer timer;
    
	public UrlPlayInfo(Context context) {
		super(context);
	}

	/**
	 * Timer.cancel discards any task not yet run, so stopping here before a new schedule or in
	 * prepare keeps a stale notification from firing.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void prepare() {
		super.prepare();
		stopTimer();
	}

	@Override
	public void reportProgress(int position, int duration) {
	}

	@Override
	public void requestLoad(LoadCallback callback, boolean isFromUser) {
		setListener(callback);
		stopTimer();
		timer = new Timer();
		// report the source as ready shortly after the request
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer's background thread, not on the thread that called
				// requestLoad.
				notifyListener(true, PlayerError.UNKOWN_ERROR, "");
				
			}
		}, 500);
	}

	@Override
	public void initMasks(List<PlayMaskChild> masks) {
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
	public boolean loadFromJson(JSONObject json) {
		if (json != null) {
			// getSubtitle returns the value read from the contentTitle key; missing keys give
			// empty strings.
			contentTitle = json.optString("contentId");
			contentName = json.optString("contentTitle");
			contentType = ItemType.fromString(json.optString("contentType"));
			playUrl = json.optString("playUrl");
			return true;
		}
		return false;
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
		return contentName;
	}

	@Override
	public String getCover() {
		return null;
	}

	@Override
	public List<Entry> getEntries() {
		return null;
	}
	
	@Override
	public Entry getCurrentEntry() {
		return null;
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
		// The timespan argument is ignored.
		return playUrl;
	}

	@Override
	public boolean isValid() {
		// contentType stays null until loadFromJson succeeds, and null counts as valid here.
		if (contentType == ItemType.LIVE || contentType == ItemType.LIVECHANNEL) {
			return false;
		}
		return true;
	}

	@Override
	public List<MediaSource> getChildren() {
		return null;
	}
}
