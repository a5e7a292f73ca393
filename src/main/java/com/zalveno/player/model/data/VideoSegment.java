package com.zalveno.player.model.data;

public class VideoSegment {
	public String title;
	public long startTime;
	public long endTime;
}
