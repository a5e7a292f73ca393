/*
 * Holds the launch parameters shared by content controllers, read from JSON in loadFromJson,
 * together with the last values passed to reportProgress, and turns two server error codes into a
 * jump to the recommendation page.
 */
package com.zalveno.qdguanghan.player.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.player.PlayActivityBase;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.utils.Constants;

import org.json.JSONObject;

public abstract class ContentPlayInfo extends BasePlayInfo {
	protected String contentId = "";
	protected String contentName = "";
	protected ItemType contentType = ItemType.Unknown;
	protected int sourceIndex = 0;
	protected Entry selection = null;
	protected int startPosition = 0;
	protected String extraFirst = "";
	protected String extraSecond = "";
	protected String extraThird = "";
	protected int width = 0;
	protected int height = 0;

	public ContentPlayInfo(Context context) {
		super(context);
	}

	@Override
	public void reportProgress(int position, int duration) {
		// width keeps the position argument and height keeps the duration argument.
		width = position;
		height = duration;
	}

	@Override
	public boolean loadFromJson(JSONObject json) {
		if (super.loadFromJson(json)) {
			// optString yields an empty string for a missing key, so these fields are not set to
			// null here.
			contentId = json.optString("contentId");
			contentName = json.optString("contentName");
			contentType = ItemType.fromString(json.optString("contentType"));

			// sourceIndex defaults to 1 and is raised to at least 1, so 0 or -2 both become 1.
			sourceIndex = json.optInt("sourceIndex", 1);
			sourceIndex = Math.max(sourceIndex, 1);
			selection = new Entry();
			// The initial selection index comes from the tagRate key, default 0.
			selection.index = json.optInt("tagRate", 0);

			startPosition = json.optInt("startPosition", 0);
			// A negative start position is clamped to 0.
			startPosition = Math.max(startPosition, 0);

			extraFirst = json.optString("extra1");
			extraSecond = json.optString("extra2");
			extraThird = json.optString("extra3");

			return true;
		}
		return false;
	}

	@Override
	public void seekTo(int position) {
		this.startPosition = position;
	}

	// error codes 1601 and 1602 send the user to the recommendation page
	protected boolean handleRecommendError(ProtocolResult result) {
		// The result data must be an ErrorInfo for this cast to succeed.
		ErrorInfo errorInfo = (ErrorInfo) result.getData();
		if (errorInfo.getCode() == Constants.ERROR_CODE_1601 || errorInfo.getCode() == Constants.ERROR_CODE_1602) {
			Activity activity = (Activity) (getContext());
			// The method returns true for either code even when the context is not a
			// PlayActivityBase; the navigation happens only in that case.
			if (activity instanceof PlayActivityBase) {
				activity.finish();
				Intent intent = new Intent(getContext(), RecommendActivity.class);
				getContext().startActivity(intent);				
			}
			return true;
		}
		return false;
	}
	
	@Override
	public Entry getCurrentEntry() {
		return selection;
	}

	@Override
	public void reset() {

	}

	@Override
	public int getDuration() {
		// Returns the stored start position, which seekTo overwrites.
		return startPosition;
	}
	

	public String getSelectedId(){
		
		return  contentId;
	}
}
