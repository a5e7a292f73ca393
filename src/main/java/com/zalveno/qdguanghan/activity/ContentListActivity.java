/*
 * Shows the activity_contentlist layout with no further setup, and reports its simple class name
 * as the page name.
 */
package com.zalveno.qdguanghan.activity;

import android.os.Bundle;

import com.jyg.shop.R;

public class ContentListActivity extends BaseActivity{
	
	@Override
	protected String getPageName() {
		return ContentListActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentlist);
	}
	
	

}
