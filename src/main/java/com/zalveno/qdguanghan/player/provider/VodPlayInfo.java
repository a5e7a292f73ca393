/*
 * Plays on-demand content backed by a detail request. requestLoad fetches the detail for
 * contentId; onResponse stores it, selects the stream group from selection and then the stream
 * item matching sourceIndex, builds child sources from the recommended items, notifies the
 * listener and fills the overlays that initMasks created. getUrlAt serves the selected item's URL.
 * Favourites go through the Loadable methods (load saves, isLoaded checks, unload deletes), while
 * reset saves a history record.
 */
package com.zalveno.qdguanghan.player.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.server.model.ProgramDetail;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.StreamGroups;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.StreamGroups.StreamGroup;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.StreamGroups.StreamGroup.StreamItem;
import com.zalveno.appbase.protocol.server.request.DetailRequest;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerError;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.MainActivity2;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.player.ui.ShoppingBanner;
import com.zalveno.qdguanghan.player.ui.ShoppingFloatLayer;
import com.zalveno.qdguanghan.player.ui.ShoppingQrController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class VodPlayInfo extends ContentPlayInfo implements Loadable {
	private ProgramDetail detail = null;
	private List<MediaSource> playItems;
	private ShoppingQrController infoView;
	private ShoppingFloatLayer floatLayer;
	private ShoppingBanner bottomBar;
	private DetailRequest adLoader;
	private StreamGroup selectedGroup = null;
	private StreamItem selectedItem = null;
	private Context appContext;
    private Timer timer;
    private Activity activity;
    private Context activityContext;
    
	public VodPlayInfo(Context context) {
		super(context);
	    appContext = context;
	}
	
	/**
	 * Copies the loaded product when detail exists and otherwise builds the record from the JSON
	 * fields; position and duration come from the height and width fields that reportProgress
	 * fills, and the record is handed to saveRecordAsync.
	 */
	private void saveRecord(String recordType) {
		HistoryRecord record = null;
		if (detail != null) {
			record = HistoryRecord.copyOf(recordType,
					detail.getProductInfo());
		} else {
			record = new HistoryRecord();
			record.setRecordType(recordType);
			record.setId(contentId);
			record.setName(contentName);
			record.setType(contentType);
		}
		if (record != null) {
			record.setStatus("1");
			record.setExtraOne(extraFirst);
			record.setExtraTwo(extraSecond);
			record.setExtraThree(extraThird);
			record.setPosition(String.valueOf(height));
			record.setDuration(String.valueOf(width));
			RecordRepository.saveRecordAsync(appContext, record, false);
		}
	}
	
    private void cancelTimer() {
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    }
    
	@Override
	public void prepare() {
		super.prepare();
		// Dropping the overlay references keeps a late detail response from touching views of the
		// old mask set.
		infoView = null;
		bottomBar = null;
		floatLayer = null;
		cancelTimer();
		if (playItems != null) {
			// Each child source is prepared in turn before the list is released.
			for (MediaSource playItem: playItems) {
				playItem.prepare();
			}
			playItems.clear();
			playItems = null;
		}
		
		if(adLoader != null){
			adLoader.cancel();
			adLoader = null;
		}
	}

	
	@Override
	public void requestLoad(LoadCallback callback, boolean isFromUser) {
		
		// The previous detail request is cancelled so that adLoader tracks only the newest one.
		if(adLoader != null){
			adLoader.cancel();
			adLoader = null;
		}
		setListener(callback);
		adLoader = new DetailRequest(getContext(),
				AppConfig.getInstance()).setId(contentId);	
		adLoader.execute(getTracker());
	}

	@Override
	public void onResponse(ProtocolResult result) {
		if (result instanceof DetailRequest) {
			detail = (ProgramDetail) result.getData();
			// addEntry must run before selectTrack, because selectTrack searches only the group
			// that addEntry stores in selectedGroup.
			addEntry(selection);
			// selectTrack picks the item whose id equals sourceIndex (1 picks the item with id 1);
			// with no match, selectedItem keeps its previous value.
			selectTrack(sourceIndex);
			playItems = buildPlayItems(detail.getRecommendItems());
			// The listener hears success before the overlays are filled.
			notifyListener(true, PlayerError.UNKOWN_ERROR, "");
			if (infoView != null) {
				infoView.setContent(detail.getProductInfo());
			}
			if (bottomBar != null) {
				bottomBar.setContent(detail.getProductInfo());
			}
			if (floatLayer != null) {
				if (detail.getProductInfo() != null) {
		           floatLayer.setFloatLayerUrl(detail.getProductInfo().getBannerUrl());
				}
			}
		}
	}

	@Override
	public void initMasks(List<PlayMaskChild> masks) {
		infoView = new ShoppingQrController(getContext());
		// detail may already be loaded when the masks are rebuilt, so the new view gets its
		// content at once.
		if (detail != null) {
		   infoView.setContent(detail.getProductInfo());
		}
		masks.add(infoView);
		if (getContext() != null) {
			floatLayer = new ShoppingFloatLayer(getContext());
			try {
				// If the cast fails, activity keeps its earlier value.
				activity = (Activity) getContext();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a MainActivity2 context is remembered in activityContext.
			if(activity instanceof MainActivity2){
			  activityContext = getContext();
			}
		}else {
			// no current context: fall back to the remembered activity context
			floatLayer = new ShoppingFloatLayer(activityContext);
		}
		if (floatLayer != null ) {
			if (detail != null && detail.getProductInfo() != null ) {
	           floatLayer.setFloatLayerUrl(detail.getProductInfo().getBannerUrl());
			}
		}
		
		masks.add(floatLayer);
	}

	@Override
	public boolean selectTrack(int track) {
		if (selectedGroup != null) {
			for (StreamItem item: selectedGroup.getItems()) {
				if (item.getId() == track) {
					selectedItem = item;
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean addEntry(Entry entry) {
		// Looks up the group for entry.index; when one is found, selection takes that group's id
		// and name. The method returns false whether or not a group matched.
		if (detail != null && entry != null) {
		    StreamGroups groups = detail.getProductInfo().getStreamGroups();
		    StreamGroup group = groups != null ? groups.findGroup(entry.index) : null;
		    if (group != null) {
		    	selectedGroup = group;
		    	selection.index = group.getId();
		    	selection.name = group.getName();
		    }	
		}
		return false;
	}
	
	@Override
	public boolean loadFromJson(JSONObject json) {
		return super.loadFromJson(json);
	}

	@Override
	public String getUrlAt(int timespan) {
		// Before any stream item is selected this returns an empty string.
		if (selectedItem != null) {
		   return selectedItem.getUrl();
		}
		return "";
	}

	@Override
	public void onError(ProtocolResult result) {
		// Codes handled by handleRecommendError skip the failure notice; any other error reports a
		// network failure to the listener.
		if (!handleRecommendError(result)) {
		notifyListener(false, PlayerError.NETWORK_ERROR, "网络请求失败，请检测网络！");
		}	
	}

	@Override
	public String getId() {
		if (detail != null) {
			return detail.getProductInfo().getId();
		}
		return contentId;
	}

	@Override
	public String getSubtitle() {
		if (detail != null) {
			return detail.getProductInfo().getName();
		}
		return contentName;
	}

	@Override
	public String getCover() {
		return "";
	}

	@Override
	public void onNetworkError(ProtocolResult result) {
		// HTTP failures take the same path as protocol errors.
		onError(result);
	}

	@Override
	public List<Entry> getEntries() {
		// Builds one Entry per stream group with its id and name; without a detail or groups, the
		// base class's empty list is returned.
		if (detail != null) {
			StreamGroups groups = detail.getProductInfo().getStreamGroups();
		    if (groups != null) {
		    	List<Entry> entries = new ArrayList<Entry>();
		    	for (StreamGroup group: groups.getGroups()) {
		    		Entry entry = new Entry();
		    		entry.index = group.getId();
		    		entry.name = group.getName();
		    		entries.add(entry);
		    	}
		    	return entries;
		    }	
		}
		return super.getEntries();
	}
	
	@Override
	public void reset() {
		saveRecord("history");
	}

	@Override
	public void load() {
		saveRecord("favorite");
	}

	@Override
	public List<MediaSource> getChildren() {
		return playItems;
	}

	@Override
	public boolean isLoaded() {
		// The loaded product's id is preferred over contentId; an empty id counts as not
		// favourited.
		String savedContentId = contentId;
		if (detail != null) {
			savedContentId = detail.getProductInfo().getId();
		}
		if (!TextUtils.isEmpty(savedContentId)) {
		      return RecordRepository.existsRecord(appContext, "favorite", savedContentId);
		}
		return false;
	}

	@Override
	public void unload() {
		// Uses the same id choice as isLoaded and deletes by record type and id only; an empty id
		// does nothing.
		String savedContentId = contentId;
		if (detail != null) {
			savedContentId = detail.getProductInfo().getId();
		}
		if (!TextUtils.isEmpty(savedContentId)) {
			HistoryRecord record = new HistoryRecord();
			record.setRecordType("favorite");
			record.setId(savedContentId);
			RecordRepository.deleteRecord(appContext, record);
		}
	}
}
