/*
 * Footer holder that refreshes its BottomLayout title on bind and whenever a bottom-edge event
 * arrives over EventBus. When its context is a BaseActivity, it subscribes at once and ties the
 * subscription to the activity lifecycle: stop unsubscribes and resume subscribes again.
 */
package com.zalveno.qdguanghan.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zalveno.appbase.ListItem;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.ui.BottomLayout;
import com.zalveno.utils.EventEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadMoreHolder extends BaseHolder implements
		ActivityLifecycleListener {
	BottomLayout loadMoreView;
	/**
	 * Tracks EventBus registration so register and unregister stay paired, since EventBus rejects
	 * registering the same subscriber twice.
	 */
	private boolean registered;

	public LoadMoreHolder(BottomLayout view) {
		super(view);
		loadMoreView = view;
		loadMoreView
				.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
						RecyclerView.LayoutParams.WRAP_CONTENT));

		// Outside a BaseActivity nothing is registered and no lifecycle callbacks arrive, so only
		// bindData updates the title.
		if (loadMoreView.getContext() instanceof BaseActivity) {
			((BaseActivity) loadMoreView.getContext())
					.addLifecycleListener(this);
			EventBus.getDefault().register(this);
			registered = true;
		}
	}

	@Override
	public void onActivityCreated(Activity activity) {
	}

	@Override
	public void bindData(ListItem item, int position) {
		this.loadMoreView.updateTitle();
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (!registered) {
			EventBus.getDefault().register(this);
			registered = true;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (registered) {
			EventBus.getDefault().unregister(this);
			registered = false;
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Subscribe
	public void onEvent(final String event) {
		// Events arrive as strings and are mapped by EventEnum.parse; only EVENT_BOTTOM_EDGE has
		// an effect.
		EventEnum eventEnum = EventEnum.parse(event);
		switch (eventEnum) {
		case EVENT_BOTTOM_EDGE:
			loadMoreView.updateTitle();
			break;
		default:
			break;
		}
	}
}
