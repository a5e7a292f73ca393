package com.zalveno.tvui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jyg.shop.R;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;

public class BaseItemView extends FrameLayout {
	private final RecyclingNetworkImageView backgroundView;
	private final RecyclingNetworkImageView foregroundView;
	private final TextView titleView;
	private final ViewStub viewStub;

	public BaseItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tvui_view_poster_ex, this);
		backgroundView = (RecyclingNetworkImageView) findViewById(R.id.background);
		foregroundView = (RecyclingNetworkImageView) findViewById(R.id.foreground);
		titleView = (TextView) findViewById(R.id.title);
		viewStub = (ViewStub) findViewById(R.id.viewStub);
	}

	public RecyclingNetworkImageView getForegroundView() {
		return foregroundView;
	}

	public RecyclingNetworkImageView getBackgroundView() {
		return backgroundView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ViewStub getViewStub() {
		return viewStub;
	}

	public void setImageSize(int width, int height) {
		ViewGroup.LayoutParams lp = foregroundView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		foregroundView.setLayoutParams(lp);
	}

	public void setForegroundViewHeightInPixel(int height) {
		ViewGroup.LayoutParams lp = foregroundView.getLayoutParams();
		lp.height = height;
		foregroundView.setLayoutParams(lp);
	}
}
