/*
 * Horizontally scrolls its first child, a TextView, back and forth while this layout is selected
 * and the text is wider than the space inside the padding. setSelected and setText go through
 * scheduleScroll, which sends a handler message after one second. startScrolling then measures the
 * overflow and posts run, and run moves the child by scrollTo and reposts itself until scrolling
 * is cleared.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextView extends LinearLayout implements Runnable {

	private int scrollDelay = 0;
	private int scrollStep = 2;
	private int scrollOffset = 0;
	private boolean scrolling = false;
	private int maxScroll = 0;
	private String text;
	
	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startScrolling();
		}
	};
	
	private void startScrolling() {
        if (!isSelected()) {
        	scrolling = false;
            return;
        }

        // Overflow in pixels: child width minus the width inside this layout's padding.
        maxScroll = getChildAt(0).getMeasuredWidth() - (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        if (maxScroll <= 0) {
            // The text fits, so there is nothing to scroll.
            scrolling = false;
            return;
        }

        scrollOffset = 0;
        scrolling = true;
        postDelayed(CustomTextView.this, 1000);
    }
	
	private void scheduleScroll(boolean selected) {
		if (selected) {
			scrollHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
			scrollHandler.removeMessages(1);
			scrolling = false;
		}
	}
	
	@Override
	public void run() {
        if (scrolling) {
            // At the end the loop waits: the first end tick sets a 2000 ms wait, the next one
            // snaps back to 0 and waits 1000 ms, then steps of 2px every 150 ms resume.
            if (scrollOffset >= maxScroll) {
                if (scrollDelay == 2000) {
                    scrollOffset = 0;
                    scrollDelay = 1000;
                } else {
                    scrollDelay = 2000;
                }
            } else {
                scrollDelay = 150;
                scrollOffset += scrollStep;
            }

            postDelayed(this, scrollDelay);
        } else {
            // With scrolling cleared the offset resets and nothing is reposted, which ends the
            // loop.
            scrollOffset = 0;
        }

        scrollTo(scrollOffset, 0);
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		scheduleScroll(selected);
	}
	
	public void setText(String text) {
		scrolling = false;
		// text must not be null.
		this.text = text.trim();
		final TextView tv = (TextView)getChildAt(0);
		LinearLayout.LayoutParams layoutParams = (LayoutParams) tv.getLayoutParams();
		int width = (int) tv.getPaint().measureText(this.text);
		int gravity ;
		// Text that fits is centred across the full width. Otherwise the child gets the text's
		// measured width so it can extend past this layout and be scrolled. Before measurement the
		// inner width is at most zero, so the second branch is taken.
		if (width < getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) {
			layoutParams.width = LayoutParams.MATCH_PARENT;
			gravity = Gravity.CENTER;
		} else {
			layoutParams.width = width;
			gravity = Gravity.LEFT;
		}
		tv.setGravity(gravity);
		tv.setLayoutParams(layoutParams);
		tv.setText(this.text);
		
		scheduleScroll(isSelected());
	}
	
}
