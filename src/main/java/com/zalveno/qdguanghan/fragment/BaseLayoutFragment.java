/*
 * Template for fragments whose view is one inflated layout: onCreateView inflates getLayoutId()
 * without attaching it, passes the root to initViews, then returns it.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLayoutFragment extends Fragment {

	/**
	 * 获取layout的 id
	 */
	protected abstract int getLayoutId();
	
	/**
	 * 初始化view
	 */
	protected abstract void initViews(View mView);
	
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View mView = inflater.inflate(getLayoutId(), container, false);
			initViews(mView);
			return mView;
		}
}
