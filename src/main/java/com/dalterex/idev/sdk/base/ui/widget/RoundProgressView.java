/*
 * Draws a full circle in one colour and, over it, a round-capped arc in another colour that sweeps
 * progress/maxProgress of 360 degrees, clockwise from the bottom. Constructors read the stroke
 * width, colours and maximum from XML attributes and then build both paints. onLayout computes the
 * centre and radius from the measured size, and onDraw uses them. setProgress triggers a redraw,
 * and the arc's rectangle is one lazily created RectF reset before each draw.
 */
package com.dalterex.idev.sdk.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalterex.idev.sdk.refrigerator.R;

import app.context.AppContextHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 圆环
 *
 */
public final class RoundProgressView extends View {

    public int roundColor;
    public int progressColor;
    public float strokeWidth;
    public int maxProgress = 100;
    public int progress;
    /**
     * Recomputed on every draw from progress and maxProgress.
     */
    public float progressAngle;


    public Paint circlePaint;
    public Paint progressPaint;
    public float centerX, centerY, radius;

    // Bounding rectangle of the ring, created on first use
    public final Lazy<RectF> rectFLazy = LazyKt.lazy(new CircleRectProvider(this));


    /**
     * Reuses the single lazy instance but overwrites its bounds with the current centre and
     * radius, so layout changes after first use are reflected without allocating on each draw.
     */
    private final RectF getRectF() {
        RectF rectF = this.rectFLazy.getValue();
        rectF.set(this.centerX - this.radius, this.centerY - this.radius,
                this.centerX + this.radius, this.centerY + this.radius);
        return rectF;
    }

    public final void initPaints() {
        Paint circle = new Paint();
        circle.setStrokeWidth(this.strokeWidth);
        circle.setStyle(Paint.Style.STROKE);
        circle.setAntiAlias(true);
        circle.setColor(this.roundColor);
        this.circlePaint = circle;
        Paint arc = new Paint();
        arc.setAntiAlias(true);
        arc.setColor(this.progressColor);
        arc.setStrokeWidth(this.strokeWidth);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint = arc;
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressView);

        // getDimension returns pixels, and the default is 2 px when the attribute is absent. Both
        // colours default to the same resource colour.
        this.strokeWidth = typedArray.getDimension(R.styleable.RoundProgressView_round_width, 2);
        this.roundColor = typedArray.getColor(R.styleable.RoundProgressView_round_color,
                context.getResources().getColor(R.color.ref_color_primary));
        this.progressColor = typedArray.getColor(R.styleable.RoundProgressView_round_progress_color,
                context.getResources().getColor(R.color.ref_color_primary));
        // Falls back to the field's initial value of 100.
        this.maxProgress = typedArray.getInteger(R.styleable.RoundProgressView_round_max_progress, maxProgress);

        typedArray.recycle();
    }

    /**
     * @return the maxProgress
     */
    public final int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @param maxProgress the maxProgress to set
     */
    public final void setMaxProgress(int maxProgress) {
        // Does not trigger a redraw; the new maximum shows on the next invalidation, such as
        // setProgress.
        this.maxProgress = maxProgress;
    }

    /**
     * @return the progress
     */
    public final int getProgress() {
        return progress;
    }

    /**
     * @param progress the progress to set
     */
    public final void setProgress(int progress) {
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        this.progress = progress;
        this.postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.circlePaint != null) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.circlePaint);
        }
        // For example, progress 25 of 100 gives 90 degrees, an arc from the bottom (90 degrees)
        // clockwise to the left side.
        this.progressAngle = 360.0F * (float)this.progress / (float)this.maxProgress; // 计算进度角度
        if (progressPaint != null) {
            // useCenter false strokes only the arc, with no wedge to the centre.
            canvas.drawArc(this.getRectF(), 90.0F, this.progressAngle, false, this.progressPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The radius is half the smaller dimension, reduced by half the stroke width (truncated to
        // int, then passed through dp2px) to keep the stroke inside the view; for example, a
        // 200x100 view has centre (100, 50) and starts from radius 50.
        this.centerX = (float)this.getMeasuredWidth() / 2.0F;
        this.centerY = (float)this.getMeasuredHeight() / 2.0F;
        this.radius = this.centerX > this.centerY ? this.centerY : this.centerX;
        this.radius -= AppContextHolder.dp2px((int)(this.strokeWidth / 2));
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
        this.initPaints();
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs);
        this.initPaints();
    }

    public RoundProgressView(Context context) {
        super(context);
        // With null attrs every value falls back to its default.
        this.initAttributes(context, null);
        this.initPaints();
    }

    /**
     * These static accessors let CircleRectProvider read the owner's centre and radius.
     */
    public static final float centerXOf(RoundProgressView view) {
        return view.centerX;
    }

    public static final float centerYOf(RoundProgressView view) {
        return view.centerY;
    }

    public static final float radiusOf(RoundProgressView view) {
        return view.radius;
    }
}
