package com.dalsaria.euthenia.ui.style.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 倒计时圆环：弧长为剩余秒数占起始秒数的比例
 */
public class CircleProgressView extends View {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private CenterDrawer centerDrawer;
    private int progress;
    private int max;
    private boolean change = true;

    public CircleProgressView(Context context) {
        super(context);
        background.setColor(0x66000000);
        ring.setColor(0xffff8a00);
        ring.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.max = Math.max(max, progress);
        invalidate();
    }

    public void setOnCenterDraw(CenterDrawer centerDrawer) {
        this.centerDrawer = centerDrawer;
        invalidate();
    }

    /**
     * @param change 是否画出进度圆环
     */
    public void setChange(boolean change) {
        this.change = change;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, background);
        if (change && max > 0) {
            float stroke = radius / 8;
            ring.setStrokeWidth(stroke);
            bounds.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(bounds, -90, 360f * progress / max, false, ring);
        }
        if (centerDrawer != null) {
            centerDrawer.draw(canvas, cx, cy, radius, progress);
        }
    }
}
