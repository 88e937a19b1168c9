package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touch layer over a player: a single tap goes to handleSingleTap, a pinch zooms the view
 * getScaleView returns (1x to 4x) while scaleEnabled and isScalable allow it. Each zoom step is
 * reported to onScaleChanged and to the OnScaleListener, which lets a pager stop paging while
 * the picture is zoomed.
 */
public abstract class PlayerControllerGestureLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Told of every zoom step: the gesture action (MotionEvent.ACTION_MOVE while zooming,
     * ACTION_UP at the end), the zoom level (1 = not zoomed) and whether the zoomed picture
     * sits at an edge, so a swipe may go to the next page.
     */
    public interface OnScaleListener {
        void onScaleEvent(ScaleGestureDetector detector, int action, float scale, boolean canScroll);
    }

    public static final float MAX_SCALE = 4f;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public OnScaleListener onScaleListener;
    public boolean scaleEnabled = true;
    public boolean timelineEnabled = true;
    public float scale = 1f;

    public PlayerControllerGestureLayout(Context context) {
        super(context);
        initGestures(context);
    }

    public PlayerControllerGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControllerGestureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initGestures(Context context) {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                applyScale(detector, scale * detector.getScaleFactor(), MotionEvent.ACTION_MOVE);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                applyScale(detector, scale, MotionEvent.ACTION_UP);
            }
        });
    }

    public abstract boolean isScalable();

    public abstract void onScaleChanged(int w, int h, float scale);

    public abstract boolean handleSingleTap(MotionEvent e);

    public abstract View getScaleView();

    public void setOnScaleListener(OnScaleListener listener) {
        this.onScaleListener = listener;
    }

    /**
     * With the timeline off the layer takes no touches.
     */
    public void setTimelineEnabled(boolean enabled) {
        this.timelineEnabled = enabled;
    }

    public void setControlsVisible(boolean visible) {
    }

    public void showController() {
        setControlsVisible(true);
    }

    public final void applyScale(ScaleGestureDetector detector, float newScale, int action) {
        View target = getScaleView();
        if (!scaleEnabled || !isScalable() || target == null) {
            return;
        }
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        target.setScaleX(scale);
        target.setScaleY(scale);
        onScaleChanged((int) (target.getWidth() * scale), (int) (target.getHeight() * scale), scale);
        if (onScaleListener != null) {
            onScaleListener.onScaleEvent(detector, action, scale, scale <= 1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!timelineEnabled) {
            return false;
        }
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return handleSingleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
