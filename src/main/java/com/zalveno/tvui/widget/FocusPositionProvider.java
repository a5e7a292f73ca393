package com.zalveno.tvui.widget;

import android.view.View;

public interface FocusPositionProvider {
	View getFocusPosView();

	int getRoundFocusRes();
}
