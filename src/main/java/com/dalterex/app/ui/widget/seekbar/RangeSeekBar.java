package com.dalterex.app.ui.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar of the video editor: two thumbs over a range of milliseconds (absoluteMin to
 * absoluteMax) that keep at least min_cut_time between them. In a right-to-left layout the
 * range runs from right to left. Moves are reported with the gesture action (down, move while
 * notifyWhileDragging, up) and the thumb being dragged.
 */
public class RangeSeekBar extends View {

    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                            boolean isMin, Thumb pressedThumb);
    }

    public final long absoluteMin;
    public final long absoluteMax;
    public final boolean rtl;
    public long selectedMin;
    public long selectedMax;
    public long minCutTime;
    public boolean notifyWhileDragging;
    public Thumb pressedThumb;
    public OnRangeSeekBarChangeListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final float thumbWidth;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax, boolean rtl) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = Math.max(absoluteMax, absoluteMin + 1);
        this.rtl = rtl;
        this.selectedMin = absoluteMin;
        this.selectedMax = this.absoluteMax;
        this.thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public final float valueToX(long value) {
        float usable = getWidth() - 2 * thumbWidth;
        float ratio = (float) (value - absoluteMin) / (absoluteMax - absoluteMin);
        if (rtl) {
            ratio = 1f - ratio;
        }
        return thumbWidth + ratio * usable;
    }

    public final long xToValue(float x) {
        float usable = Math.max(1f, getWidth() - 2 * thumbWidth);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbWidth) / usable));
        if (rtl) {
            ratio = 1f - ratio;
        }
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float left = Math.min(minX, maxX);
        float right = Math.max(minX, maxX);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, left - thumbWidth, getHeight(), paint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), getHeight(), paint);
        paint.setColor(isEnabled() ? 0xFF1E88E5 : 0xFF9E9E9E);
        rect.set(left - thumbWidth, 0, left, getHeight());
        canvas.drawRect(rect, paint);
        rect.set(right, 0, right + thumbWidth, getHeight());
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbWidth / 3);
        canvas.drawRect(left, 0, right, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dMin = Math.abs(x - valueToX(selectedMin));
                float dMax = Math.abs(x - valueToX(selectedMax));
                if (Math.min(dMin, dMax) > thumbWidth * 3) {
                    return false;
                }
                pressedThumb = dMin <= dMax ? Thumb.MIN : Thumb.MAX;
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                long value = xToValue(x);
                if (pressedThumb == Thumb.MIN) {
                    selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
                } else {
                    selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyChange(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
        }
        return false;
    }

    public final void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }
}
