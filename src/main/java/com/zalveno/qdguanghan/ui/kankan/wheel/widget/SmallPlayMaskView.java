package com.zalveno.qdguanghan.ui.kankan.wheel.widget;

import android.content.Context;
import android.view.View;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.qdguanghan.player.ui.BufferCenter;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.RecommendList;
import com.zalveno.qdguanghan.player.ui.SeekbarController;

import java.util.List;

/**
 * 小窗口播放器的遮罩层.
 */
public class SmallPlayMaskView extends PlayMaskLayout {
	public View defaultFocusView;
	private SeekbarController seekbarController;
	private PlayerMenuView menuView;

	public SmallPlayMaskView(Context context) {
		super(context);
	}

	public void setRootView(View root) {
		defaultFocusView = root;
	}

	public PlayerMenuView getMenuView() {
		return menuView;
	}

	public int getSmallSeekbarControllerId() {
		return seekbarController.getId();
	}

	public void prepareResume() {
	}

	@Override
	public void initMasks(List<PlayMaskChild> list) {
		final BufferCenter bc = new BufferCenter(getContext());
		list.add(bc);
		seekbarController = new SeekbarController(getContext());
		list.add(seekbarController);
		menuView = new PlayerMenuView(getContext());
		list.add(menuView);
		list.add(new RecommendList(getContext()));
		post(new Runnable() {
			@Override
			public void run() {
				addMask(bc.getId());
			}
		});
	}
}
