/*
 * Shows a long text one line at a time, sliding up to the next line every three seconds. A hidden
 * multi-line TextView wraps the text at the widget's width, and each non-blank wrapped line
 * becomes an entry in `lines`. Two single-line TextViews take turns: the one at currentIndex % 2
 * is shown and the other waits above with the next line. advance bumps the index, onLayout swaps
 * the two positions and a pre-draw listener animates the swap, after which updateTexts refills
 * both views. A java.util.Timer drives the cycle and posts each tick to the UI thread.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.appbase.utils.Logger;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextFlipView extends FrameLayout {
    private String text;
    private List<TextView> textViews;
    private List<String> lines;
    private TextView measureView;
    private Timer timer;
    /**
     * Counts flips since the last setText; its parity picks the shown view and its value modulo
     * the line count picks the line.
     */
    private int currentIndex = 0;
    /**
     * Checked inside the posted tick, because a tick already posted may still run after stop()
     * cancels the timer.
     */
    private boolean stopped = false;

    public TextFlipView(Context context) {
        super(context);
        init(context);
    }

    public TextFlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textViews = new ArrayList<TextView>();
        lines = new ArrayList<String>();

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        TextView tv0 = new TextView(context);
        tv0.setLayoutParams(lp);
        tv0.setTextColor(Color.WHITE);
        tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP, getContext().getResources()
                .getInteger(R.integer.i_30));
        tv0.setSingleLine();
        addView(tv0);
        textViews.add(tv0);

        TextView tv1 = new TextView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        tv1.setLayoutParams(lp);
        tv1.setTextColor(Color.WHITE);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, getContext().getResources()
                .getInteger(R.integer.i_30));
        tv1.setSingleLine();
        addView(tv1);
        textViews.add(tv1);

        // The invisible multi-line view exists only to compute where the text wraps at the current
        // width; it is never shown.
        measureView = new TextView(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        measureView.setLayoutParams(lp);
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getContext()
                .getResources().getInteger(R.integer.i_30));
        measureView.setVisibility(INVISIBLE);
        measureView.setSingleLine(false);
        addView(measureView);
    }

    /**
     * Any earlier timer is cancelled first, so at most one schedule is active. The first tick
     * comes after one period.
     */
    private void schedulePeriodic(final Runnable r, final long period) {
        cancelTimer();
        Logger.log("TextFlipView", "create...Timer...");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work is posted to run on the UI
                // thread.
                post(r);
            }
        }, period, period);
    }

    private void cancelTimer() {
        if (timer != null) {
            Logger.log("TextFlipView", "cancel...Timer...");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs once, at the pre-draw after the relayout that advance() requests, when the new
     * positions are in place.
     */
    private void startFlipAnimation() {
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                TextView measuringView = textViews.get(currentIndex % 2);
                TextView hiddenView = textViews.get((currentIndex + 1) % 2);
                // After onLayout the shown view sits at the top and the other view sits one height
                // above it. Shifting both down by their height first shows the old line in place,
                // then both slide up by one line over 300 ms.
                measuringView.setTranslationY(measuringView.getHeight());
                hiddenView.setTranslationY(hiddenView.getHeight());
                measuringView.animate().setDuration(300).translationY(0);
                hiddenView.animate().setDuration(300).translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Refills the texts only after the slide ends, so the view now
                                // waiting above gets the following line while it is out of sight.
                                updateTexts();
                            }
                        });
                return true;
            }
        });

    }

    private void updateTexts() {
        // Does nothing with no text or no wrapped lines, leaving the old texts in place.
        if (TextUtils.isEmpty(text) || lines.size() <= 0) {
            return;
        }
        textViews.get(currentIndex % 2).setText(
                lines.get(currentIndex % lines.size()));
        textViews.get((currentIndex + 1) % 2).setText(
                lines.get((currentIndex + 1) % lines.size()));
    }

    private void splitLines() {
        lines.clear();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        measureView.setText(text);
        // getLineCount is 0 while the measuring view has no Layout yet, so `lines` stays empty
        // until a later call such as onSizeChanged.
        int lineCount = measureView.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineStart = measureView.getLayout().getLineStart(i);
            int lineEnd = measureView.getLayout().getLineEnd(i);
            // Substrings keep any trailing spaces or newline from the wrap; lines that are blank
            // after trimming are dropped.
            String line = text.substring(lineStart, lineEnd);
            if (!TextUtils.isEmpty(line.trim())) {
                lines.add(line);
            }
        }
    }

    public void stop() {
        cancelTimer();
        stopped = true;
    }

    /**
     * A negative `loops` flips forever; otherwise the listener's onFlipEnd fires once, on the tick
     * after the last flip.
     */
    public void startFlipping(final int loops, final FlipListener listener) {
        stopped = false;
        schedulePeriodic(new Runnable() {

            @Override
            public void run() {
                if (stopped) {
                    cancelTimer();
                    return;
                }
                if (loops >= 0
                        && currentIndex >= loops * lines.size() - 1) {
                    cancelTimer();
                    if (listener != null) {
                        listener.onFlipEnd();
                    }
                } else {
                    advance();
                }
            }
        }, 3 * 1000);
    }

    public void advance() {
        currentIndex++;
        startFlipAnimation();
        // The relayout swaps which view sits at the top, because onLayout places views by
        // currentIndex % 2.
        requestLayout();
    }

    public List<TextView> getTextViews() {
        return textViews;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TextView measuringView = textViews.get(currentIndex % 2);
        TextView hiddenView = textViews.get((currentIndex + 1) % 2);
        int width = getWidth();
        int height = measuringView.getHeight();
        // The shown view is placed at the top with its own height; the other is placed just above
        // the widget's top edge, outside the visible area.
        measuringView.layout(0, 0, width, height);
        hiddenView.layout(0, -hiddenView.getHeight(), width, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureLength, int heightMeasureLength) {
        int width;
        int height;
        measureChildren(widthMeasureLength, heightMeasureLength);
        // The widget takes the size of the shown TextView, limited by AT_MOST or replaced by
        // EXACTLY specs; an UNSPECIFIED spec keeps the child's size.
        TextView currentTextView = textViews.get(currentIndex % 2);
        height = currentTextView.getMeasuredHeight();
        width = currentTextView.getMeasuredWidth();
        int widthMode = MeasureSpec.getMode(widthMeasureLength);
        int widthSize = MeasureSpec.getSize(widthMeasureLength);
        int heightMode = MeasureSpec.getMode(heightMeasureLength);
        int heightSize = MeasureSpec.getSize(heightMeasureLength);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Line breaks depend on the width, so the text is split again whenever the size changes.
        splitLines();
    }

    public void setText(String text) {
        this.text = text;
        splitLines();
        // The index restarts at 0, so the first line is shown and the two views return to their
        // starting roles.
        currentIndex = 0;
        updateTexts();
        requestLayout();
    }

    public interface FlipListener {
        public void onFlipEnd();
    }
}
