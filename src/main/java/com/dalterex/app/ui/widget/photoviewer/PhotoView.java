package com.dalterex.app.ui.widget.photoviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

/**
 * Shows one photo fitted to the view; when zoomable it zooms with a pinch (1x to 4x) or a
 * double tap (1x / 2x) and pans with a drag. Each zoom step goes to the OnScaleListener with
 * the zoom level and whether the photo's left or right edge is in view, which is when the pager
 * may take a swipe.
 */
public class PhotoView extends ImageView {

    public static final float MAX_ZOOM = 4f;

    /**
     * Path or url of the photo shown, so the same photo is not decoded twice.
     */
    public String loadedPath;

    public Bitmap photo;
    public float maxInitialScale = Float.MAX_VALUE;
    public boolean zoomable = true;
    public PlayerControllerGestureLayout.OnScaleListener onScaleListener;

    public final Matrix baseMatrix = new Matrix();
    public final Matrix zoomMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF rect = new RectF();
    public final float[] values = new float[9];
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                notifyScale(detector, MotionEvent.ACTION_MOVE);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                notifyScale(detector, MotionEvent.ACTION_UP);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoom() > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy(getZoom() > 1f ? 1f / getZoom() : 2f, e.getX(), e.getY());
                notifyScale(null, MotionEvent.ACTION_UP);
                return true;
            }
        });
    }

    public void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        setImageBitmap(bitmap);
        reset();
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Drops the photo from the view; the caller recycles the bitmap.
     */
    public void release() {
        setImageDrawable(null);
        photo = null;
        loadedPath = null;
    }

    public void setOnScaleListener(PlayerControllerGestureLayout.OnScaleListener listener) {
        this.onScaleListener = listener;
    }

    /**
     * Largest scale the fitted photo may get before any zoom; 1 keeps small photos at their size.
     */
    public void setMaxInitialScale(float scale) {
        this.maxInitialScale = scale;
        updateBaseMatrix();
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            reset();
        }
    }

    /**
     * Back to the fitted photo without zoom.
     */
    public void reset() {
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    public float getZoom() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * True when the photo's left edge is in view, so nothing is left to pan to that side.
     */
    public boolean isLeftBoundary(float deltaX, float deltaY) {
        RectF r = getDisplayRect();
        return r == null || r.left >= -1f;
    }

    /**
     * True when the photo's right edge is in view.
     */
    public boolean isRightBoundary(float deltaX, float deltaY) {
        RectF r = getDisplayRect();
        return r == null || r.right <= getWidth() + 1f;
    }

    public RectF getDisplayRect() {
        if (getDrawable() == null) {
            return null;
        }
        rect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public final void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, getZoom() * factor));
        factor = target / getZoom();
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    public final void notifyScale(ScaleGestureDetector detector, int action) {
        if (onScaleListener != null) {
            float zoom = getZoom();
            onScaleListener.onScaleEvent(detector, action, zoom,
                    zoom <= 1f || isLeftBoundary(0, 0) || isRightBoundary(0, 0));
        }
    }

    public final void updateBaseMatrix() {
        baseMatrix.reset();
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            float dw = getDrawable().getIntrinsicWidth();
            float dh = getDrawable().getIntrinsicHeight();
            float fit = Math.min(getWidth() / dw, getHeight() / dh);
            fit = Math.min(fit, maxInitialScale);
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed photo covering the view (or centred where it is smaller) and draws it.
     */
    public final void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF r = getDisplayRect();
        if (r != null) {
            float dx = 0;
            float dy = 0;
            if (r.width() <= getWidth()) {
                dx = (getWidth() - r.width()) / 2f - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < getWidth()) {
                dx = getWidth() - r.right;
            }
            if (r.height() <= getHeight()) {
                dy = (getHeight() - r.height()) / 2f - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < getHeight()) {
                dy = getHeight() - r.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}
