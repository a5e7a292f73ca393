/*
 * Contract for a pager page: it takes data, visibility changes and show/hide events, and supplies
 * its view.
 */
package com.zalveno.qdguanghan.page;

import android.view.View;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

import org.json.JSONObject;

public interface Page {

	void bindData(ItemRepository data, JSONObject jsonData);

	void onVisibilityChanged(boolean visible);

	void onPageShow();

	void onPageHide();
	
	View getPageView();
}
