/*
 * Draws a ring-shaped progress indicator: a full background circle, then a progress arc (style 0)
 * or a filled sector (style 1) whose sweep is progress/max of a full turn. Style 0 also draws the
 * progress number with a seconds unit below it. Colours, widths, text size, max, text visibility
 * and style come from styled attributes read by index in the constructor, with defaults.
 * setProgress and setMax are synchronized, and setProgress calls postInvalidate, so progress can
 * be set from a background thread.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalveno.qdguanghan.Styleables;

public class RoundProgressBar extends View {

	private Paint paint = new Paint();
	// 画笔
	private int circleColor;
	// 圆环的颜色
	private int circleProgressColor;
	// 圆环进度的颜色
	private int textColor;
	// 中间进度百分比的字符串的颜色
	private float textSize;
	// 中间进度百分比的字符串的字体
	private float roundProgressWidth;
	// 圆环的宽度
	private int max;
	// 最大进度
	private boolean showText;
	// 是否显示中间的进度
	private int style;

	// 当前进度
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index into Styleables.StyleableAttrs.RoundProgressBar, so the
		// indices below must match that array's order; missing ones fall back to defaults such as
		// max 100 and style 0.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				Styleables.StyleableAttrs.RoundProgressBar);
		// 获取自定义属性和默认值
		circleColor = mTypedArray.getColor(1, Color.RED);
		circleProgressColor = mTypedArray.getColor(2, Color.GREEN);
		textColor = mTypedArray.getColor(5, Color.GREEN);
		textSize = mTypedArray.getDimension(7, 15);
		roundProgressWidth = mTypedArray.getDimension(3, 5);
		max = mTypedArray.getInteger(0, 100);
		showText = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(4, 0);

		mTypedArray.recycle();
	}

	public int getCricleColor() {
		return circleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundProgressWidth() {
		return roundProgressWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Only the width is used: centre serves as both x and y. The radius subtracts half the
		// stroke so the ring stays inside the view; width 100 and stroke 10 give centre 50 and
		// radius 45, so the ring covers 40 to 50 px from the centre.
		int radius = (int) (centre - roundProgressWidth / 2); // 圆环的半径
		paint.setColor(circleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundProgressWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		Log.e("log", centre + "");

		/**
		 * 画中间的进度值
		 */
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);

		// Measured at the full textSize before the showText check, so it sizes the number and not
		// the smaller unit.
		float textWidth = paint.measureText(String.valueOf(progress));

		if (showText && progress >= 0) {
			if (style == 0) {
				// The number's baseline sits at the centre, and the unit is drawn 5 smaller with
				// its baseline textSize-3 lower; with textSize 15, the unit is size 10 with its
				// baseline at centre+12.
				canvas.drawText(String.valueOf(progress), centre
						- (textWidth / 2), centre, paint); // 画出进度值
				paint.setTextSize(textSize-5);
				float tempW=paint.measureText("秒");
				canvas.drawText("秒", centre
						- (tempW / 2), centre + (textSize - 3), paint); // 画出单位
			}
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundProgressWidth); // 设置圆环的宽度
		paint.setColor(circleProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 用于定义的圆弧的形状和大小的界限

		// Only styles 0 and 1 draw progress; any other style shows just the background ring.
		switch (style) {
		case 0:
		    paint.setStyle(Paint.Style.STROKE);
		    // The sweep uses integer arithmetic starting at 270 degrees (the top) and going
		    // clockwise; progress 30 of max 100 gives 360*30/100 = 108 degrees.
		    canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		case 1:
			// Style 1 fills a pie sector from 0 degrees (the right side) through the centre;
			// nothing is drawn at zero progress.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0)
			    canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}

	}
 
	/**
	 * These colour and size setters do not request a redraw; the change appears at the next
	 * onDraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	/**
	 * Does not adjust the stored progress or request a redraw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped; with max 100, setProgress(150) stores 100.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public void setRoundProgressWidth(float roundWidth) {
		this.roundProgressWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
