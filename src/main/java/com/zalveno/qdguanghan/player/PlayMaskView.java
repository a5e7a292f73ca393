/*
 * Builds and controls the overlay layers for the full-screen player. initMasks adds, in order, the
 * prompt header, buffering indicator, volume, seek bar, menu, recommend panel and number keyboard.
 * It stores the header's id in a static field for other classes, then shows the buffering layer
 * after layout. A touch down while the menu is hidden opens the menu.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.qdguanghan.player.ui.BufferCenterFull;
import com.zalveno.qdguanghan.player.ui.NumberKeyboardOverlay;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.PromptHeaderView;
import com.zalveno.qdguanghan.player.ui.RecommendPanel;
import com.zalveno.qdguanghan.player.ui.SeekBarPanel;
import com.zalveno.qdguanghan.player.ui.VolumeController;

import java.util.List;

public class PlayMaskView extends PlayMaskLayout {

	/**
	 * Shared by all instances and -1 until initMasks has run; each call overwrites it with the
	 * newest header's id.
	 */
	public static int promptHeaderId = -1;
	
	private PlayerMenuView menuView;
	
	public static int getPromptHeaderId() {
		return promptHeaderId;
	}

	public PlayMaskView(Context context) {
		super(context);
	}

	@Override
	public void setMaskType(int type) {

	}

	public PlayerMenuView getMenuView() {
		return menuView;
	}
	
	@Override
	public void onAudioFocusChanged(MediaPlayer mp, int focusChange) {

	}

	@Override
	public void initMasks(List<PlayMaskChild> list) {
		final PromptHeaderView headerView = new PromptHeaderView(getContext());
		promptHeaderId = headerView.getId();
		headerView.setPlayMask(this);
		list.add(headerView);
		
		final BufferCenterFull bc = new BufferCenterFull(getContext());
		// Mask type 1 starts the buffer indicator shown and 0 starts it hidden; other values keep
		// its default.
		if (getMaskType() == 1) {
			bc.onShownChanged(true);
		} else if (getMaskType() == 0) {
			bc.onShownChanged(false);
		}
		
		list.add(bc);
		list.add(new VolumeController(getContext()));
		list.add(new SeekBarPanel(getContext()));
		menuView = new PlayerMenuView(getContext());
		list.add(menuView);
		list.add(new RecommendPanel(getContext()));

		list.add(new NumberKeyboardOverlay(getContext()));
		// Turns number-key input on through a static switch, so it affects every
		// NumberKeyboardOverlay.
		NumberKeyboardOverlay.setEnableKey(true);
		setOnTouchListener(touchListener);
		
		// Posted so the buffer layer is added after the mask has been laid out, not during list
		// building.
		post(new Runnable() {
			
			@Override
			public void run() {
				addMask(bc.getId());				
			}
		});
	}
	
	/**
	 * Relies on menuView set in initMasks; the listener is attached there, so it only runs once
	 * the menu exists.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!menuView.isShown()) {
					addMask(menuView.getId());
					menuView.init();
					return true;
				}
			}
			return false;
		}
	};
}
