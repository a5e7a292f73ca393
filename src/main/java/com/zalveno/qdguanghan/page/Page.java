package com.zalveno.qdguanghan.page;

import android.view.View;

import com.zalveno.appbase.protocol.api.model.MenuList;

import org.json.JSONObject;

public interface Page {

	void bindData(MenuList.Menu data, JSONObject jsonData);

	void onVisibilityChanged(boolean visible);

	void onPageShow();

	void onPageHide();
	
	View getPageView();
}
