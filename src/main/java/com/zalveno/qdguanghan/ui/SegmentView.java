/*
 * Shows one titled video segment under a player: bind stores the segment, the player view and its
 * media source and registers this view as a player listener. Progress callbacks show a mark image
 * while the position is inside the segment, and tapping the title jumps to the segment start, by
 * seeking a running player or by setting the start on the source and trying to play it, then logs
 * a statistics event.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerControl;
import com.zalveno.player.PlayerListener;
import com.zalveno.player.model.data.VideoSegment;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

/**
 * 视频片段播放条
 * 
 */
public class SegmentView extends LinearLayout implements PlayerListener {
	private ImageView markView;
	private TextView textView;
	private VideoSegment segment;
	private PlayView2 player;
	private MediaSource playInfo;
	/**
	 * Lets the mark be hidden only when playback leaves the range from inside; inside the range it
	 * is set visible on each tick.
	 */
	private boolean inSegment = false;

	public SegmentView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.setFocusable(false);
		this.setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_video_seg, this);

		markView = (ImageView) findViewById(R.id.mark);
		textView = (TextView) findViewById(R.id.text);
	}

	/**
	 * Bounds are inclusive: with startTime 10 and endTime 20, positions 10 to 20 show the mark and
	 * 21 hides it. segment is read without a null check, which holds because the listener is only
	 * registered in bind.
	 */
	@Override
	public void onProgress(int position, int duration, int bufferedProgress) {
		if (inSegment
				&& (position < segment.startTime || segment.endTime < position)) {
			inSegment = false;
			markView.setVisibility(INVISIBLE);
		} else {
			if (segment.startTime <= position && position <= segment.endTime) {
				inSegment = true;
				markView.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onPlaybackStop(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onPlayingChanged(MediaPlayer mp, boolean isPaused) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPlayerReset() {
	}

	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int focusChange) {
	}

	@Override
	public void onSubtitleChanged(MediaPlayer mp, int id, int type) {
	}

	/**
	 * Newlines are removed from the title before display; the listener registration here is what
	 * starts progress callbacks.
	 */
	public void bind(VideoSegment segment, PlayView2 player,
			MediaSource playInfo) {
		this.segment = segment;
		this.player = player;
		this.playInfo = playInfo;
		this.player.getPlayController().addListener(this);
		textView.setText(segment.title.replace("\n",""));
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerControl pc = SegmentView.this.player.getPlayController();
				if (null != pc) {
					// A playing controller is simply sought; otherwise the start is stored on the
					// source and tryPlay is posted to the player view's queue.
					if (pc.isPlaying()) {
						pc.seekTo((int) SegmentView.this.segment.startTime);
					} else {
						SegmentView.this.playInfo
								.seekTo((int) SegmentView.this.segment.startTime);
						SegmentView.this.player.post(new Runnable() {
							@Override
							public void run() {
								if (SegmentView.this.player.tryPlay(SegmentView.this.playInfo)) {
									SegmentView.this.player.turnScreenOff();
									SegmentView.this.player.turnScreenOn();
								}
							}

						});
					}
					// The event label joins subtitle, id and segment title with underscores.
					if(null != SegmentView.this.playInfo && null != SegmentView.this.segment)
					{
						TongJi.onEvent(getContext(), "playPoint", SegmentView.this.playInfo.getSubtitle() +"_"+SegmentView.this.playInfo.getId() +"_"+SegmentView.this.segment.title);
					}
				}
			}
		});
	}
	
	/**
	 * Replaces the text set by bind; clicks still use the bound segment.
	 */
	public void setTitle(String title) {
		textView.setText(title);
	}
}
