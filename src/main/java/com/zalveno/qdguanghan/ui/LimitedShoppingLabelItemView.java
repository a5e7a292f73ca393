/*
 * Tab label for one timed sale (ItemRepository). It stays hidden and unfocusable until bindMenu
 * supplies a menu, then becomes visible and focusable and works out its state from the menu's
 * start and end times: 2 not started, 1 running, 0 ended. While running it shows the remaining
 * time, refreshed once a second through run(). scheduleStart adds a pre-start countdown once the
 * start is at most 10 seconds away, and a countdown that passes zero makes refreshContent
 * recompute the state. State changes, focus changes and countdown ticks with numeric action codes
 * all go to the EventListener, which must be set before bindMenu.
 */
package com.zalveno.qdguanghan.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jyg.shop.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

public class LimitedShoppingLabelItemView extends RelativeLayout implements
        Runnable {

    private LimitedShoppingLabelItemView.EventListener eventListener;
    private LinearLayout itemBox;
    private TextView statusView;
    private TextView timeView;
    private TextView titleView;
    /**
     * True from scheduleStart until the pre-start countdown passes zero; run() keeps the pre-start
     * countdown going while it is set.
     */
    private boolean startScheduled;
    /**
     * True while the state is running; run() keeps refreshing the remaining time while it is set.
     */
    private boolean inProgress;
    private ItemRepository menu;
    /**
     * 2 not started, 1 running, 0 ended, as set by refreshContent.
     */
    private int state;

    public LimitedShoppingLabelItemView(Context context) {
        super(context);
        startScheduled = false;
        bindViews();
    }

    public LimitedShoppingLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startScheduled = false;
        bindViews();
    }

    public LimitedShoppingLabelItemView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        startScheduled = false;
        bindViews();
    }

    /**
     * Remaining time is the end time minus now. While it is not negative, the text is updated and
     * another run() is scheduled. Once it is negative, the running flag is cleared and
     * refreshContent moves the label to ended, which stops the loop.
     */
    private void updateRunningCountdown() {
        long now, remain;

        now = System.currentTimeMillis();
        remain = menu.getEndTime() - now;

        if (remain >= 0) {
            showCountdownText(remain, "距结束：");
        } else {
            inProgress = false;
            refreshContent();
        }
    }

    private void logMessage(String message) {

    }

    /**
     * Gaining focus switches to the selected look; losing focus does not clear it here. The
     * listener hears both.
     */
    private void applyFocus(boolean focus) {
        if (focus) {
            setSelected(true);
        }
        eventListener.onFocusChanged(this, menu, focus);
    }

    private String formatTime(long timestamp, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Uses the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(calendar.getTime());
    }

    private void bindViews() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Hidden and unfocusable until bindMenu supplies a menu.
        setVisibility(INVISIBLE);

        inflate(getContext(), R.layout.view_limited_shopping_label_item, this);
        itemBox = (LinearLayout) findViewById(R.id.limited_shopping_label_item);
        titleView = (TextView) findViewById(R.id.limited_shopping_label_title);
        statusView = (TextView) findViewById(R.id.limited_shopping_status);
        timeView = (TextView) findViewById(R.id.limited_shopping_lable_time);
    }

    private void refreshContent() {
        String status;
        int color = Color.WHITE;
        long now = System.currentTimeMillis();
        long begin = menu.getStartTime();
        long end = menu.getEndTime();

        // The end time is inclusive: now equal to end still counts as running. Only the running
        // state starts the once-a-second loop, through updateRunningCountdown.
        if (now < begin) {
            state = 2;
            status = "(未开场)";
            showTimeRange(begin, end);

        } else if (now <= end) {
            state = 1;
            status = "(疯抢中)";
            color = Color.YELLOW;
            inProgress = true;
            updateRunningCountdown();

        } else {
            state = 0;
            status = "(已完结)";
            showTimeRange(begin, end);
        }

        titleView.setText(menu.getTitle());
        statusView.setTextColor(color);
        statusView.setText(status);

        String message = " refreshContent() title :" + menu.getTitle() + "  " + status + "  state : "
                + state;
        logMessage(message);
        // Called on every refresh, so the listener hears the state even when it did not change.
        eventListener.onStateChanged(this, menu, state);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours and minutes appear only when a
     * larger unit is nonzero, seconds always. Example: 3,725,000 ms gives 1, 2 and 5. Each call
     * schedules run() one second later on timeView.
     */
    private void showCountdownText(long interval, String prefix) {
        long hours = interval / (60 * 60 * 1000);
        long minutes = (interval % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (interval % (60 * 1000)) / 1000;

        StringBuilder builder = new StringBuilder();
        builder.append(prefix);

        if (hours > 0) {
            builder.append(hours);
            builder.append("时");
        }

        if (hours > 0 || minutes > 0) {
            builder.append(minutes);
            builder.append("分");
        }

        if (hours > 0 || minutes > 0 || seconds >= 0) {
            builder.append(seconds);
            builder.append("秒");
        }

        timeView.setText(builder);
        timeView.postDelayed(this, 1000);
    }

    private void showTimeRange(long begin, long end) {
        // Day of month plus 24-hour time, for both start and end.
        String when = ("dd日 HH:mm");
        String sBegin = formatTime(begin, when);
        String sEnd = formatTime(end, when);

        timeView.setText(sBegin + " - " + sEnd);
    }

    private void updateCountdown(long interval) {
        // Long.MAX_VALUE, passed by run(), means recompute the time left from the clock.
        if (interval == Long.MAX_VALUE) {
            interval = getStartDifference();
        }

        // Not negative means still before the start: report a tick and show the countdown.
        // Negative means the start has passed: refresh into the running state, report it and clear
        // startScheduled so run() stops this countdown.
        if (interval >= 0) {
            // 4: 开场倒计时
            eventListener.onCountdownTick(this, 4, interval);
            showCountdownText(interval, "距开场：");

        } else {
            refreshContent();
            // 5: 已开场
            eventListener.onCountdownTick(this, 5, interval);
            startScheduled = false;
        }
    }

    public void bindMenu(ItemRepository menu) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVisibility(VISIBLE);
        // Descendants cannot take focus, so key focus lands on the label itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String message = " name : " + LimitedShoppingLabelItemView.this.menu.getTitle() + " hasFocus :"
                        + hasFocus;

                logMessage(message);
                applyFocus(hasFocus);
            }
        });

        this.menu = menu;
        // Needs the listener already set, because refreshContent reports the state immediately.
        refreshContent();
    }

    public boolean matchesMenu(ItemRepository menu) {
        return menu.equals(this.menu);
    }

    public int getCoreHeight() {
        // Height of the inner item box; the head view uses it for the focus frame.
        return itemBox.getHeight();
    }

    public void getFocus() {
        // When the label is already focused, requestFocus would not trigger a focus change, so the
        // focus handling is run directly.
        if (isFocused()) {
            applyFocus(true);
        } else {
            requestFocus();
        }
    }

    public ItemRepository getMenu() {
        return menu;
    }

    public long getStartTime() {
        return menu.getStartTime();
    }

    public int getState() {
        return state;
    }

    private long getStartDifference() {
        long now = System.currentTimeMillis();
        return menu.getStartTime() - now;
    }

    public void scheduleStart() {
        // Only a label that has not started and has no countdown scheduled; a start more than
        // 10,000 ms away returns without scheduling, so the caller has to try again later.
        // Example: 8 s left schedules, 12 s does not.
        if (2 != state || startScheduled) {
            return;
        }

        if (10000 < getStartDifference()) {
            return;
        }

        startScheduled = true;
        post(new Runnable() {

            @Override
            public void run() {
                long interval = getStartDifference();

                // 3: 开始开场倒计时
                eventListener.onCountdownTick(LimitedShoppingLabelItemView.this, 3, interval);
                updateCountdown(interval);
            }
        });
    }

    @Override
    public void run() {
        // One-second tick shared by both countdowns; each keeps itself going only while its flag
        // is set.
        if (startScheduled) {
            updateCountdown(Long.MAX_VALUE);
        }

        if (inProgress) {
            updateRunningCountdown();
        }
    }

    public void setOnEventListener(
            LimitedShoppingLabelItemView.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSelected(boolean item){
    	// Selected: inner box transparent, outer view gets the selected background. Not selected:
    	// inner box gets the normal background, outer view is transparent.
    	super.setSelected(item);
    	if(item){
    		itemBox.setBackgroundDrawable(new ColorDrawable(0x00));
    		 setBackgroundResource(R.drawable.limited_shopping_label_item_select_bg);
    	}
    	else{
    		itemBox.setBackgroundResource(R.drawable.limited_shopping_label_item_bg);
    		setBackgroundDrawable(new ColorDrawable(0x00));
    	}
    }
    
    @Override
    public String toString() {
        // Requires a bound menu.
        return " tab item " + menu.getTitle();
    }

    /**
     * Callbacks every bound label makes.
     */
    public static interface EventListener {
        public void onStateChanged(LimitedShoppingLabelItemView item,
                                   ItemRepository menu, int state);

        public void onFocusChanged(LimitedShoppingLabelItemView item,
                                   ItemRepository menu, boolean focused);
        
        void onCountdownTick(LimitedShoppingLabelItemView item, int action,
                                    long interval);
    }
}
