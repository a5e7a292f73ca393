/*
 * Overlay container that builds its panels for a PlayerControl. createView registers the layout
 * with the controller. It then rebuilds either the particular panels supplied by a
 * BasePlayController view model or the common panels supplied by the subclass's initMasks. Each
 * panel is attached and registered as a listener, and releaseMasks undoes those registrations.
 * handleKeyEvent lets visible panels consume key-up events first and otherwise uses their key-down
 * answers to change which masks are shown.
 */
package com.zalveno.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.zalveno.tvui.widget.MaskLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayMaskLayout extends MaskLayout implements PlayerOverlay,
		PlayerListener {
	private PlayerControl controller = null;
	private List<PlayMaskChild> commonMasks = new ArrayList<PlayMaskChild>();
	private List<PlayMaskChild> particularMasks = new ArrayList<PlayMaskChild>();
	private int maskType = 0;
	public PlayMaskLayout(Context context) {
		super(context);

	}

	/**
	 * Passes the ids of key-listening children that report themselves not visible to hideMasks,
	 * even when the list is empty.
	 */
	private void collectMaskIds() {
		final int childCount = getChildCount();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < childCount; ++i) {
			final View v = getChildAt(i);
			if (v instanceof OverlayKeyListener && !((OverlayKeyListener) v).isVisible())
				ids.add(v.getId());
		}
		hideMasks(ids);
	}

	@Override
	public View createView(PlayerControl controller, Object viewModel) {
		this.controller = controller;
		this.controller.addListener(this);

		// instanceof already excludes null, so any other model, including null, takes the common
		// branch.
		if (null != viewModel && viewModel instanceof BasePlayController) {

			// 清理特殊遮罩
			for (PlayMaskChild view : particularMasks) {
				this.controller.removeListener(view);
				removeView(view);
				view.destroy();
			}
			particularMasks.clear();
			// The view model fills the emptied list. Particular panels are added with a trailing 0
			// argument, and common ones are added without it.
			applyMasks(particularMasks, (BasePlayController) viewModel);

			for (PlayMaskChild view : particularMasks) {
				addMask(view, view.getMaskGravity(), view.getMaskAnimDirection(),
						0);
				view.setPlayMask(this);
				view.setPlayController(this.controller);
				this.controller.addListener(view);
			}
		} else {// 共用遮罩

			// 清理共用遮罩
			for (PlayMaskChild view : commonMasks) {
				this.controller.removeListener(view);
				removeView(view);
				view.destroy();
			}
			// commonMasks is not cleared before this call, so initMasks receives the list still
			// holding the panels just destroyed.
			initMasks(commonMasks);

			for (PlayMaskChild view : commonMasks) {
				addMask(view, view.getMaskGravity(),
						view.getMaskAnimDirection());
				view.setPlayMask(this);
				view.setPlayController(this.controller);
				this.controller.addListener(view);
			}
		}
		return this;
	}

	public abstract void initMasks(List<PlayMaskChild> commonMasks);

	public void applyMasks(List<PlayMaskChild> particularMasks,
			BasePlayController viewModel) {
		if (null != viewModel) {
			viewModel.initMasks(particularMasks);
		}
	}

	public List<PlayMaskChild> getMaskChildrenParticular() {
		return particularMasks;
	}

	public List<PlayMaskChild> getMaskChildrenCommon() {
		return commonMasks;
	}

	@Override
	public int getMaskType() {
		return maskType;
	}
	public void setMaskType(int maskType) {
		// Children get the new type before the layout stores it, and attached children read it
		// back from the layout.
		for (PlayMaskChild view : commonMasks) {
			view.setMaskType(maskType);
		}
		for (PlayMaskChild view : particularMasks) {
			view.setMaskType(maskType);
		}
		
		this.maskType = maskType;
	}
	/**
	 * Requires createView to have run, since controller is dereferenced. Panels are destroyed and
	 * unregistered but stay in the view tree.
	 */
	public void releaseMasks() {
		// 清理特殊遮罩
		for (PlayMaskChild view : particularMasks) {
			controller.removeListener(view);
			view.destroy();
		}
		particularMasks.clear();
		
		// 清理共用遮罩
		for (PlayMaskChild view : commonMasks) {
			controller.removeListener(view);
			view.destroy();
		}
		commonMasks.clear();
		
		controller.removeListener(this);
	}

	@Override
	public void onProgress(int playPos, int duration, int bufferPercent) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int pos) {

	}

	@Override
	public void onPlayingChanged(MediaPlayer mp, boolean next) {

	}

	@Override
	public void onMessage(String message) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int state) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp) {

	}

	@Override
	public void onSubtitleChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public void onStart(MediaPlayer mp) {

	}

	@Override
	public void onPlaybackStop(MediaPlayer mp) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onPlayerReset() {

	}

	public boolean handleKeyEvent(KeyEvent e) {
		boolean outHandleMe = false;
		// First pass: each View-visible child that listens for overlay keys gets onOverlayKeyUp,
		// and the rest still get it after one returns true.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View sub = getChildAt(i);
			if (sub.getVisibility() != View.VISIBLE)
				continue;

			if (sub instanceof OverlayKeyListener) {
				OverlayKeyListener subKeyListener = (OverlayKeyListener) sub;
				if (subKeyListener.onOverlayKeyUp(e))
					outHandleMe = true;
			}
		}
		// A handled key-up is consumed only for back, enter, d-pad centre or button A. For
		// example, a handled volume key still returns false.
		if (outHandleMe) {
			int keyCode = e.getKeyCode();
			return keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_BUTTON_A;
		} else {
			// The second pass checks the listener's own isVisible instead of View visibility and
			// collects children whose onOverlayKeyDown returns true.
			List<Integer> shouldHideIds = new ArrayList<Integer>();
			for (int i = 0; i < childCount; ++i) {
				View v = getChildAt(i);
				if (v instanceof OverlayKeyListener) {
					OverlayKeyListener overlayl = (OverlayKeyListener) v;
					if (overlayl.isVisible()) {
						if (overlayl.onOverlayKeyDown(e))
							shouldHideIds.add(v.getId());
					}
				}
			}
			// When any child answered, non-visible masks are hidden through collectMaskIds, the
			// collected ids go to showMasks, and the event is consumed.
			if (shouldHideIds.size() > 0) {
				collectMaskIds();
				showMasks(shouldHideIds);
				return true;
			}
			return false;
		}
	}
}
