/*
 * Supplies defaults for protocol-backed play controllers. Each instance owns one ProtocolRequester
 * with itself as callback and routes success, protocol failure and HTTP failure to the onResponse,
 * onError and onNetworkError hooks that subclasses override; prepare cancels that requester's
 * outstanding work.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.player.BasePlayController;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class BasePlayInfo extends BasePlayController implements ProtocolCallback {
    private int retryCount = 3;
    private ProtocolRequester tracker = null;
        
	public BasePlayInfo(Context context) {
		super(context);
		tracker = new ProtocolRequester(this);
		Logger.log("PlayInfoNull","create...");
	}
	
	@Override
	public void prepare() {
		super.prepare();
		tracker.cancel();
		Logger.log("PlayInfoNull", "destory...");
	}

	@Override
	public void initMasks(List<PlayMaskChild> masks) {
		
	}
	
	@Override
	public boolean addEntry(Entry entry) {
		return false;
	}
	
	@Override
	public boolean loadFromJson(JSONObject json) {
		// Subclasses call this as a null check before reading any fields.
		return json != null;
	}

	@Override
	public String getTitle() {
		return "";
	}
	
	/**
	 * Each recommend item is converted through PlayInfoFactory and items it cannot map are
	 * dropped, so the result may be shorter than the input or empty.
	 */
	protected List<MediaSource> buildPlayItems(List<RecommendItem> items) {
		List<MediaSource> playItems = new ArrayList<MediaSource>();
        for (RecommendItem item: items) {
        	 MediaSource mediaSource = PlayInfoFactory.getInstance().fromContent(getContext(), item);
             if (mediaSource != null) {
            	 playItems.add(mediaSource);
             }
        }	
        return playItems;
	}
		
	@Override
	public void seekTo(int position) {

	}
	
	@Override
	public List<Entry> getEntries() {
		return Collections.emptyList();
	}

	@Override
	public int getDuration() {
		return 0;
	}
	
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public List<MediaSource> getChildren() {
		return Collections.emptyList();
	}

	// true for a limited number of calls, then false
	@Override
	public boolean isSeekable() {
		// Starting from 3, the first three calls return true and every later call false; prepare
		// does not reset the count.
		return retryCount-- > 0;
	}
	
	/**
	 * Subclasses pass this requester to execute so that responses come back through the callbacks
	 * below.
	 */
	protected ProtocolRequester getTracker() {
		return tracker;
	}

	@Override
	public void onProtocolSucceed(ProtocolResult result) {
		onResponse(result);
	}

	@Override
	public void onProtocolFailed(ProtocolResult result) {
		onError(result);
	}

	@Override
	public void onHttpFailed(ProtocolResult result) {
		onNetworkError(result);
	}

	public void onResponse(ProtocolResult result) {
	}

	public void onError(ProtocolResult result) {
	}

	public void onNetworkError(ProtocolResult result) {
	}
}
