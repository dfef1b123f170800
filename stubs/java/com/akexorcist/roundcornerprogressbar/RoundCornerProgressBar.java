/*
 * Small replacement for the RoundCornerProgressBar library (no registry serves it): a view that
 * holds progress, secondary progress and max (100 unless set) and draws them as a rounded bar,
 * grey background, light blue secondary and dark blue primary progress, again on each change.
 */
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100f;
    private float progress;
    private float secondaryProgress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, max));
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = Math.max(0f, Math.min(secondaryProgress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas, max, 0xFFBDBDBD);
        drawBar(canvas, secondaryProgress, 0xFF90CAF9);
        drawBar(canvas, progress, 0xFF1565C0);
    }

    private void drawBar(Canvas canvas, float value, int color) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth() * value / max, getHeight());
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
