package com.zalveno.tvui;

import android.view.View;

public interface ChildSelectListener {
	void onChildSelected(View child, boolean selected);
}
