/*
 * Draws a custom seek bar: a gray track, a blue progress fill over part of it and a thumb bitmap
 * at the end of the fill. Orientation 0 lays it out left to right; any other value lays it out
 * bottom to top. Track length is the view's width or height minus thumbPadding at each end, and
 * progress/max picks the fraction of it. setMax and setProgress only record values and request a
 * redraw, so all geometry is computed in onDraw from the current view size.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalveno.utils.ImageUtils;
import com.jyg.shop.R;

public class CustomSeekBar extends View {
    private static final int HORIZONTAL = 0;

    private Paint paint = null;
    private Bitmap thumbBitmap;
    /**
     * The default maximum stays in effect until a caller sets its own range, as VolumeController
     * does with 20.
     */
    private int max = 9000000;
    private int progress = 0;
    private boolean showThumb = true;
    private int trackThickness = 30;
    private int thumbPadding = 0;
    private int orientation = HORIZONTAL;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomSeekBar(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // The track is 8dp thick and inset 12dp from both ends, which leaves room for half the
        // thumb at either extreme.
        trackThickness = context.getResources().getDimensionPixelSize(R.dimen.d_8dp);
        thumbPadding = context.getResources().getDimensionPixelSize(R.dimen.d_12dp);

        int width = getResources().getDimensionPixelSize(R.dimen.d_26dp);
        int height = getResources().getDimensionPixelSize(R.dimen.d_24dp);

        // The thumb drawable must be a BitmapDrawable for this cast; the bitmap is resized once
        // here to the 26dp by 24dp thumb size.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.seekbar_thumb)).getBitmap();
        thumbBitmap = ImageUtils.resizeImage(bitmap, width, height);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void drawTrack(Canvas canvas) {
        int seekLength = getSeekLength();
        int width = getWidth();
        int height = getHeight();
        int left;
        int right;
        int top;
        int bottom;
        paint.reset();
        paint.setColor(Color.parseColor("#6D6D6D"));
        if (orientation == HORIZONTAL) {
            left = thumbPadding;
            // The track is centered across the short axis: with height 40 and thickness 8, it
            // spans 16..24.
            top = (height - trackThickness) / 2;
            right = left + seekLength;
            bottom = (height + trackThickness) / 2;
        } else {
            left = (width - trackThickness) / 2;
            top = thumbPadding;
            right = (width + trackThickness) / 2;
            bottom = top + seekLength;

        }
        Rect r = new Rect(left, top, right, bottom);
        canvas.drawRect(r, paint);
    }

    private void drawProgress(Canvas canvas) {
        // Returns early when max is 0, which would otherwise divide by zero in the progress
        // fraction.
        if (max == 0) {
            return;
        }
        int seekLength = getSeekLength();
        int width = getWidth();
        int height = getHeight();
        // The filled length is progress/max of the track, e.g. track 276, progress 10 and max 20
        // give 138 px.
        int progressLength = (int) ((float) seekLength * ((float) progress / (float) max));
        int left;
        int right;
        int top;
        int bottom;
        paint.reset();
        paint.setColor(Color.parseColor("#0077FF"));
        if (orientation == HORIZONTAL) {
            left = thumbPadding;
            top = (height - trackThickness) / 2;
            right = left + progressLength;
            bottom = (height + trackThickness) / 2;
        } else {
            left = (width - trackThickness) / 2;
            bottom = height - thumbPadding;
            right = (width + trackThickness) / 2;
            // Vertical fill grows upward from the bottom inset: with height 300 and padding 12,
            // bottom is 288 and a 138 px fill starts at top 150.
            top = bottom - progressLength;
        }
        Rect r = new Rect(left, top, right, bottom);
        canvas.drawRect(r, paint);
    }

    private void drawThumb(Canvas canvas) {
        int thumbWidth = thumbBitmap.getWidth();
        int thumbHeight = thumbBitmap.getHeight();

        if (max == 0) {
            return;
        }
        int seekLength = getSeekLength();
        int width = getWidth();
        int height = getHeight();
        // The offset uses the same formula as drawProgress, so the thumb sits at the end of the
        // fill.
        int offset = (int) ((float) seekLength * ((float) progress / (float) max));
        int left;
        int top;
        paint.reset();
        if (orientation == HORIZONTAL) {
            left = thumbPadding + offset - thumbWidth / 2;
            top = (height - thumbHeight) / 2;
        } else {
            left = (width - thumbWidth) / 2;
            // Centers the thumb on the fill end: with height 300, padding 12, offset 138 and thumb
            // height 24, top is 300 - 12 - 138 - 12 = 138.
            top = height - thumbPadding - offset - thumbHeight / 2;
        }
        canvas.drawBitmap(thumbBitmap, left, top, paint);
    }

    private int getSeekLength() {
        // Usable length is the bar's long side minus both insets, e.g. 300 - 2 * 12 = 276.
        return (orientation == HORIZONTAL ? getWidth() : getHeight()) - thumbPadding * 2;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: the track is drawn first, the fill over it and the thumb on top.
        drawTrack(canvas);
        drawProgress(canvas);
        if (showThumb) {
            drawThumb(canvas);
        }
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = max;
            // postInvalidate only queues a redraw, so these setters may be called from any thread;
            // calls with an unchanged value do nothing.
            postInvalidate();
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            // Orientation changes the bar's shape, so a new layout is requested rather than just a
            // redraw.
            requestLayout();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
