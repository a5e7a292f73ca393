/*
 * Full-screen player view with its overlay mask, analytics and step seeking. A listener added on
 * attach and removed on detach reports play start on prepare and play end on reset. It also copies
 * the progress into duration and position. playNext and playPrevious use those two fields to jump
 * between five equal parts of the video. The inner PlayMask and StillImageMask types let a still
 * image cover the picture from a player reset until the video size is known.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.zalveno.appbase.app.AppManager;
import com.zalveno.player.MediaSource;
import com.zalveno.player.NullPlayObserver;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerError;
import com.zalveno.player.PlayerListener;
import com.zalveno.tvui.volley.ImageFetcher;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;
import com.zalveno.tvui.widget.MaskLayout.AnimDirection;
import com.zalveno.utils.TongJi;

import java.util.List;

public class PlayView extends PlayView2 {

	private PlayMaskView mask;
	public PlayView(Context context) {
		super(context);
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean handlePlayError(PlayerError error, int whatError, String extra) {
		return false;
	}

	/**
	 * The mask is created once and reused, so repeated calls return the same PlayMaskView.
	 */
	@Override
	public PlayMaskLayout createPlayMask() {
		if (mask == null) {
			mask = new PlayMaskView(getContext());
		}
		return mask;
	}

	@Override
	public boolean canTurnScreenOff() {
		return false;
	}

	/**
	 * Texture view is kept only when the parent allows it and the chip property is empty or lacks
	 * "amlogic"; a chip string with "amlogic" forces false.
	 */
	@Override
	public boolean useTextureView() {
		if (!super.useTextureView()) {
			return false;
		}
		
         String chip = AppManager.getSystemProperty("ro.yunos.product.chip");
         return TextUtils.isEmpty(chip) || chip.indexOf("amlogic") < 0;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getPlayController().addListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getPlayController().removeListener(listener);
	}

	/**
	 * The start and end events use the same name, subtitle and id, so the analytics can pair them.
	 */
	private PlayerListener listener = new NullPlayObserver() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			super.onPrepared(mp);
			if (getPlayController() != null) {
				MediaSource source = getPlayController().getMediaSource();
				if (source != null) {
					TongJi.onEventStart(getContext(), "playVideo", source.getSubtitle(), source.getId());
				}
			}
		}
		@Override
		public void onPlayerReset() {
			super.onPlayerReset();
			if (getPlayController() != null) {
				MediaSource source = getPlayController().getMediaSource();
				if (source != null) {
					TongJi.onEventEnd(getContext(), "playVideo", source.getSubtitle(), source.getId());
				}
			}
		}

		@Override
		public void onPlayingChanged(MediaPlayer mp, boolean playing) {
			super.onPlayingChanged(mp, playing);
			// Clearing both values when playback stops makes playNext and playPrevious do nothing
			// until progress arrives again.
			if (!playing) {
				duration = 0;
				position = 0;
			}
		}

		// The first argument is taken as the position and the second as the duration.
		@Override
		public void onProgress(int i, int j, int k) {
			super.onProgress(i, j, k);
			duration = j;
			position = i;
		}
	};

	public class PlayMask extends PlayMaskLayout {

		private PlayMaskChild menuMask;
		private StillImageMask stillImageMask;

		protected PlayMask() {
			super(null);
		}

		@Override
		public void setMaskType(int type) {

		}

		@Override
		public void onAudioFocusChanged(MediaPlayer mp, int focusChange) {

		}

		@Override
		public void onPlayingChanged(MediaPlayer mp, boolean playing) {
			super.onPlayingChanged(mp, playing);
			if (!playing) {
				duration = 0;
				position = 0;
			}
		}

		@Override
		public void onProgress(int i, int j, int k) {
			super.onProgress(i, j, k);
			duration = j;
			position = i;
		}

		/**
		 * Posted so the still image layer is added after layout; it stays until a video size
		 * change removes it.
		 */
		@Override
		public void initMasks(List<PlayMaskChild> list) {
			list.add(menuMask);
			list.add(stillImageMask);
			post(new Runnable() {
				@Override
				public void run() {
					addMask(stillImageMask.getId());
				}
			});
		}
		
		public void setStillImage(String imgUrl) {
			stillImageMask.setImageUrl(imgUrl);
		}
	}
	
	
	/**
	 * Number of equal parts the video is split into for playNext and playPrevious.
	 */
	private final int stepCount = 5;
	private int duration = 0;
	private int position = 0;
	
	/**
	 * Under 5 the step length duration/5 would be 0 and the division would fail, so it returns.
	 * Example: duration 100 and position 45 give step 20 and curStep 2, so it seeks to 60. At
	 * position 100, curStep is 5 and no seek happens.
	 */
	public void playNext() {
		if (duration < stepCount) {
            return;
		}
		
        int curStep = position / (duration / stepCount);
        if (curStep < stepCount) {
        	getPlayController().seekTo((curStep + 1) * (duration / stepCount));
        }
        
	}
	
	/**
	 * Same steps as playNext but moving back. Example: duration 100 and position 45 give curStep
	 * 2, so it seeks to 20. Anywhere in the first step (curStep 0) nothing happens.
	 */
	public void playPrevious() {
		if (duration < stepCount) {
            return;
		}
		int curStep = position / (duration / stepCount);
		if (curStep > 0) {
			getPlayController().seekTo((curStep - 1) * (duration / stepCount));
		}
	}
	
	public class StillImageMask extends PlayMaskChild {

		protected StillImageMask() {
			super(null);
		}

		@Override
		public void show() {
		
		}
		@Override
		public void hide() {
			
		}

		@Override
		public boolean isVisible() {
			return false;
		}

		@Override
		public boolean onOverlayKeyDown(KeyEvent event) {
			return false;
		}

		@Override
		public boolean onOverlayKeyUp(KeyEvent event) {
			return false;
		}

		/**
		 * Empty URLs are ignored; on load the drawable becomes this mask's background, and load
		 * errors are dropped.
		 */
		public void setImageUrl(String url) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			
			ImageCallback imageListener = new ImageCallback() {

				@Override
				public void onError(VolleyError error) {
					
				}

				@Override
				public void onResponse(ImageResponse ir, boolean immediate) {
					 BitmapDrawable drawable = ir.getDrawable();
					 if (drawable != null) {
						 setBackgroundDrawable(drawable);
					 }
				}
				
			};
			
			
			ImageFetcher.load(getContext(), url, imageListener);
		}

		@Override
		public int getMaskGravity() {
			return Gravity.CENTER;
		}
		
		@Override
		public AnimDirection getMaskAnimDirection()
	    {
	        return AnimDirection.CENTER;
	    }
		
		/**
		 * A reset adds the still image again so it covers the screen until a new video reports its
		 * size.
		 */
		@Override
		public void onPlayerReset() {
			super.onPlayerReset();
			getPlayMask().addMask(getId());
		};
		
		@Override
		public void onVideoSizeChanged(MediaPlayer mp) {
			super.onVideoSizeChanged(mp);
			getPlayMask().removeMask(getId());
		}
		
		@Override
		public void destroy() {
			super.destroy();
		}
		
	}
	
	/**
	 * Only acts when the current mask is a PlayMask; any other mask ignores the URL.
	 */
	public void setStillImageUrl(String adImageUrl) {
		if (getPlayMask() instanceof PlayMask) ((PlayMask)getPlayMask()).setStillImage(adImageUrl);
	}
	
}
