package com.zalveno.player.segment;

import android.text.TextUtils;

import com.zalveno.player.model.data.VideoSegment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SegmentParser {
	public static List<VideoSegment> parse(String data) throws IOException {
		if (TextUtils.isEmpty(data))
			return null;
		try {
			JSONArray array = new JSONArray(data);
			List<VideoSegment> segments = new ArrayList<VideoSegment>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				VideoSegment segment = new VideoSegment();
				segment.title = item.optString("title");
				segment.startTime = item.optLong("startTime");
				segment.endTime = item.optLong("endTime");
				segments.add(segment);
			}
			return segments;
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
