package com.dalsaria.euthenia.ui.style.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 在倒计时圆环中心画剩余秒数
 */
public class CenterDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CenterDrawer() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void draw(Canvas canvas, float cx, float cy, float radius, int progress) {
        paint.setTextSize(radius);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(String.valueOf(progress), cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
