package com.dalterex.app.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring around the splash screen's skip button: an arc that grows with the
 * progress up to maxProgress.
 */
public class CircleProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public int maxProgress = 100;
    public int progress;
    public int progressColor = 0xFF1E88E5;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * May be called from a timer thread: the redraw is posted to the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 15f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressColor);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        if (maxProgress > 0) {
            canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, paint);
        }
    }
}
