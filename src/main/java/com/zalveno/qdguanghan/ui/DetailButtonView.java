/*
 * Focusable button that, once start and end times are set, shows a countdown mask while selected
 * and blocks clicks outside the sale window. setTimes stores the times and updateState decides
 * between the "ended" text and the countdown. Selecting starts a one-second tick that posts this
 * view's run through timeView. run either re-checks state after a countdown hits zero or draws the
 * next tick. onClick toasts instead of forwarding while the round is ended or not yet started.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jyg.shop.R;

public class DetailButtonView extends FrameLayout implements View.OnClickListener, Runnable {
	
	private ImageView iconView;
	private TextView nameView;
	private RelativeLayout maskView;
	private TextView timeView;
	private LinearLayout buttonLayout;
	private long startTime;
	private long endTime;
	private boolean countingDown;
	private boolean roundEnded;
	private boolean notStarted;
	private boolean expiredPending;
	private OnClickListener clickListener;
	private boolean clicked;
	
	public DetailButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DetailButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DetailButtonView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		// The frame takes focus and selection itself instead of its children.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The frame's real listener is this object. The overridden setOnClickListener only stores
        // the outside listener, which onClick forwards to.
        super.setOnClickListener(this);
        
		inflate(getContext(), R.layout.view_detail_button, this);
		buttonLayout = (LinearLayout)findViewById(R.id.detail_button_layout);
		iconView = (ImageView)findViewById(R.id.detail_button_icon);
		nameView = (TextView)findViewById(R.id.detail_button_name);
		maskView = (RelativeLayout)findViewById(R.id.detail_button_mask);
		timeView = (TextView)findViewById(R.id.detail_button_time);
		
		startTime = 0;
		endTime = 0;
	}

	private void updateState() {
		if (endTime < System.currentTimeMillis()) {
			roundEnded = true;
			timeView.setText("已结束请期待下一场");
		} else {
			countingDown = true;
			updateCountdown();
		}
	}
	
	private void updateCountdown() {
		StringBuilder sb = new StringBuilder();
		long now = System.currentTimeMillis();
		long delta = startTime - now;
		// Before the start it counts down to startTime, afterwards to endTime. Example: delta
		// 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
		// "1时2分5秒".
		if (delta >= 0) {
			notStarted = true;
			sb.append("距开始：");
		} else {
			notStarted = false;
			sb.append("距结束：");
			delta = endTime - now;
		}
		delta = Math.max(delta, 0);
		long hours = delta / DateUtils.HOUR_IN_MILLIS;
		long minutes = delta / DateUtils.MINUTE_IN_MILLIS % 60;
		long seconds = delta / DateUtils.SECOND_IN_MILLIS % 60;
		if (hours > 0) {
			sb.append(hours).append("时");
		}
		if (hours > 0 || minutes > 0) {
			sb.append(minutes).append("分");
		}
		// delta is clamped to zero or more, so this test always holds and seconds are always
		// shown.
		if (hours > 0 || minutes > 0 || seconds >= 0) {
			sb.append(seconds).append("秒");
		}
		timeView.setText(sb);
		// At zero the ticking flag is cleared and an immediate run re-checks state through
		// updateState. That switches to counting to the end or to the ended text. The tick already
		// posted by scheduleCountdown keeps going if countingDown is set again.
		if (hours == 0 && minutes == 0 && seconds == 0) {
			countingDown = false;
			expiredPending = true;
			timeView.post(this);
		}
	}
	
	private void scheduleCountdown() {
		updateCountdown();
		timeView.postDelayed(this, 1000);
	}
	
	public void setTimes(long startTime, long endTime) {
		// Non-positive times are ignored and the view stays a plain button.
		if (startTime <= 0 || endTime <= 0)
			return;
		this.startTime = startTime;
		this.endTime = endTime;
		updateState();
	}
	
	@Override
	public void onClick(View v) {
		if (startTime > 0 && endTime > 0) {
			String toast = null;
			if (roundEnded)
				toast = "本场抢购已结束，敬请关注下一场";
			// Checked second, so the not-started message wins when both flags are set.
			if (notStarted)
				toast = "还未开场，敬请耐心等待";
			if (!TextUtils.isEmpty(toast)) {
				Toast.makeText(getContext(), toast, Toast.LENGTH_LONG).show();
				return;
			}
		}
		clicked = true;
		// A listener must be set before a click reaches here.
		clickListener.onClick(v);
	}

	@Override
	public void run() {
		if (expiredPending) {
			expiredPending = false;
			updateState();
		} else if (countingDown) {
			scheduleCountdown();
		}
	}

	public void setIconView(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setNameView(int resId) {
		nameView.setText(resId);
	}
	
	public void setNameView(String name) {
		nameView.setText(name);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (startTime > 0 && endTime > 0) {
			if (selected) {
				clicked = false;
				buttonLayout.setVisibility(View.GONE);
				maskView.setVisibility(View.VISIBLE);
				if (!roundEnded) {
					countingDown = true;
					scheduleCountdown();
				}
			} else {
				// If the button was clicked while selected, the mask and countdown stay up after
				// selection moves away.
				if (!clicked) {
					maskView.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.VISIBLE);
					countingDown = false;
				}
			}
		}
	}
	
}
