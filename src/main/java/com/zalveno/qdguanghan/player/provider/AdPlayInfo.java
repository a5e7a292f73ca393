/*
 * Drives a live-advert play controller through a chain of server requests. initMasks adds the
 * control bar, a video banner and a shopping float layer, then requests float info. onResponse
 * takes the first float info and, for a live-channel link, shows that link in the float layer; for
 * any other link it asks for the coming hour's schedule, loads the detail of the current schedule
 * item, shows its banner and calls scheduleNext to time the switch to the following item.
 * currentIndex, itemList and the posted tasks are shared across these callbacks, and prepare
 * clears them so a reused instance starts again at index 0.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.server.util.TimeSync;
import com.zalveno.appbase.protocol.server.model.FloatInfoList;
import com.zalveno.appbase.protocol.server.model.FloatInfoList.FloatInfo;
import com.zalveno.appbase.protocol.server.model.ProgramDetail;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.server.model.ScheduleList;
import com.zalveno.appbase.protocol.server.model.ScheduleList.ScheduleItem;
import com.zalveno.appbase.protocol.server.request.DetailRequest;
import com.zalveno.appbase.protocol.server.request.FloatInfoRequest;
import com.zalveno.appbase.protocol.server.request.ScheduleRequest;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.player.ui.PlayLiveAdView;
import com.zalveno.qdguanghan.player.ui.ShoppingFloatLayer;
import com.zalveno.qdguanghan.player.ui.widget.VideoBanner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdPlayInfo extends ProgramPlayer {
	private ShoppingFloatLayer floatLayer;
	private PlayLiveAdView controlBar;
	private FloatInfo floatInfo;
    private List<ScheduleItem> itemList;
    private DetailRequest adLoader;
    private Runnable nextTask;
    private final String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
    private int currentIndex = 0;
    
    /**
     * One instance is shared by every scheduleNext call and removed in prepare; it calls init on
     * controlBar, so initMasks must have run before it fires.
     */
    private Runnable hideTask = new Runnable() {
		
		@Override
		public void run() {
			controlBar.init();	
		}
	};
    
	public AdPlayInfo(Context context) {
		super(context);
	}

	// requests the schedule for the coming hour
	private void saveRecord(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		// Both ends of the window use the server clock: server time t gives t to t + 3,600,000 ms,
		// formatted as yyyy-MM-dd HH:mm:ss in the default locale.
		long now = TimeSync.getInstance().getServerTime();
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
		String startTime = formatter.format(new Date(now));
		formatter = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
		String endTime = formatter.format(new Date(now + 3600 * 1000));
        new ScheduleRequest(getContext(), AppConfig.getInstance()).
        setId(id).setStartTime(startTime).setEndTime(endTime).
        execute(getTracker());	
	}
	
	/**
	 * Cancels any pending detail request so adLoader holds only the newest one; an empty id
	 * returns early and leaves the old request in place.
	 */
	private void loadAd(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		if (adLoader != null) {
			adLoader.cancel();
			adLoader = null;
		}
		adLoader = new DetailRequest(getContext(), AppConfig.getInstance());
		adLoader.setId(id).execute(getTracker());
	}
	
	/**
	 * True only when the float info's link URL has a content_type query parameter equal to the
	 * live-channel item type's string; a missing URL or parameter gives false.
	 */
	private boolean isLiveChannel() {
		if (floatInfo != null && floatInfo.getLinkUrl() != null) {
            String contentType = Uri.parse(floatInfo.getLinkUrl()).getQueryParameter("content_type");
            if (ItemType.LIVECHANNEL.toString().equals(contentType)) {
       		    return true;
              }
		}
		return false;
	}
	
	// plans the switch to the next schedule item, hiding the control bar 10 seconds before
	private void scheduleNext() {
		try {
			int size = itemList.size();
	    	// With 3 items, index 2 is the last (2 + 1 >= 3), so its task resets the index to 0
	    	// and requests a fresh schedule; at index 0 the task advances to item 1 and loads its
	    	// detail.
	    	nextTask = (currentIndex + 1) >= size ? new Runnable() {
				
				@Override
				public void run() {
					if (floatInfo != null) {
						currentIndex = 0;
				        saveRecord(floatInfo.getId());
				    }
				}
			} : new Runnable() {
				@Override
				public void run() {
					++currentIndex;
					loadAd(itemList.get(currentIndex).getId());
				}
			};

			// The delay is the current item's start time minus server time: a start of 12:00:30 at
			// 12:00:00 posts the switch after 30,000 ms and the control-bar task after 20,000 ms.
			ScheduleItem item = itemList.get(currentIndex);
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
	    	long start = formatter.parse(item.getStartTime()).getTime();
	 	    long delta = start - TimeSync.getInstance().getServerTime();
	 	    getTracker().postDelayed(nextTask, delta);
	 	    getTracker().postDelayed(hideTask, delta - 10 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void prepare() {
		super.prepare();
        floatLayer = null;
        floatInfo = null;
        itemList = null;
        currentIndex = 0;
        // Pending tasks and the detail request from the earlier session are dropped so they cannot
        // switch items after reset.
        if (nextTask != null) {
           getTracker().removeCallbacks(nextTask);
		}
        getTracker().removeCallbacks(hideTask);
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
	}

	@Override
	public boolean isValid() {
		return false;
	}
	
	@Override
	public void onResponse(ProtocolResult result) {		
		super.onResponse(result);
		if (result instanceof FloatInfoRequest) {
			FloatInfoList list = (FloatInfoList)result.getData();
			if (list != null) {
		       ArrayList<FloatInfo> items = list.getItems();
			   if (items != null && !items.isEmpty()) {
				   floatInfo = items.get(0);
				   if (floatInfo != null) {
	                  // Only a non-live link starts the schedule chain; for a live-channel link no
	                  // schedule is requested.
	                  if (!isLiveChannel()) {	              
                         saveRecord(floatInfo.getId());
	                     return;
	                  } else if (floatLayer != null) {
		                 floatLayer.setFloatLayerUrl(floatInfo.getLinkUrl());
		                 floatLayer.init();
		             }
				   }   
			    }
			}
		} else if (result instanceof ScheduleRequest) {
			ScheduleList scheduleList = (ScheduleList)result.getData();
			// currentIndex is 0 here both after prepare and after the last item's task, so each
			// schedule starts at its first item; an empty list ends the chain.
			itemList = scheduleList.getItems();
			if (itemList != null && !itemList.isEmpty()) {
				loadAd(itemList.get(currentIndex).getId());
			    return;
			}
		} else if (result instanceof DetailRequest) {
		    ProgramDetail detail = (ProgramDetail)result.getData();
		    // floatLayer is null before initMasks and after prepare, so a late detail response
		    // neither updates the layer nor schedules another switch.
		    if (floatLayer != null && detail != null) {
			   floatLayer.setFloatLayerUrl(detail.getProductInfo().getBannerUrl());
			   floatLayer.init();
			   scheduleNext();
		    }
		}
	}
	
	@Override
	public void initMasks(List<PlayMaskChild> masks) {
		super.initMasks(masks);
		controlBar = new PlayLiveAdView(getContext());
		masks.add(controlBar);
		masks.add(new VideoBanner(getContext()));
		
		floatLayer = new ShoppingFloatLayer(getContext());
		masks.add(floatLayer);
		new FloatInfoRequest(getContext(), AppConfig.getInstance()).execute(getTracker());
	}
}
