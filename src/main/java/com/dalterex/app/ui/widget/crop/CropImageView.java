package com.dalterex.app.ui.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it (keeping the aspect ratio when it is fixed).
 * Guidelines: 0 never, 1 while touching, 2 always. getCroppedImage cuts the framed part out of
 * the original bitmap.
 */
public class CropImageView extends ImageView {

    public Bitmap bitmap;
    public int guidelines = 1;
    public boolean fixedAspectRatio;
    public int aspectX = 1;
    public int aspectY = 1;
    public final RectF imageRect = new RectF();
    public final RectF frame = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int touchCorner = -1;
    public boolean touching;
    public float lastX;
    public float lastY;
    public final float touchSlop;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchSlop = 24 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        post(this::resetFrame);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
        }
        resetFrame();
    }

    /**
     * The framed part of the original bitmap, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        float s = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, (int) ((frame.left - imageRect.left) * s));
        int y = Math.max(0, (int) ((frame.top - imageRect.top) * s));
        int w = Math.min(bitmap.getWidth() - x, Math.max(1, (int) (frame.width() * s)));
        int h = Math.min(bitmap.getHeight() - y, Math.max(1, (int) (frame.height() * s)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    public final void resetFrame() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        Matrix m = getImageMatrix();
        m.mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        frame.set(imageRect);
        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            if (imageRect.width() / imageRect.height() > ratio) {
                float w = imageRect.height() * ratio;
                frame.inset((imageRect.width() - w) / 2f, 0);
            } else {
                float h = imageRect.width() / ratio;
                frame.inset(0, (imageRect.height() - h) / 2f);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::resetFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3);
        canvas.drawRect(frame, paint);
        if (guidelines == 2 || (guidelines == 1 && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchCorner = cornerAt(x, y);
                if (touchCorner < 0 && !frame.contains(x, y)) {
                    touching = false;
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (touchCorner < 0) {
                    dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
                    dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
                    frame.offset(dx, dy);
                } else {
                    moveCorner(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchCorner = -1;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none.
     */
    public final int cornerAt(float x, float y) {
        float[][] c = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - c[i][0]) < touchSlop && Math.abs(y - c[i][1]) < touchSlop) {
                return i;
            }
        }
        return -1;
    }

    public final void moveCorner(float x, float y) {
        float min = touchSlop * 2;
        x = Math.max(imageRect.left, Math.min(x, imageRect.right));
        y = Math.max(imageRect.top, Math.min(y, imageRect.bottom));
        float left = frame.left, top = frame.top, right = frame.right, bottom = frame.bottom;
        if (touchCorner == 0 || touchCorner == 3) left = Math.min(x, right - min);
        if (touchCorner == 1 || touchCorner == 2) right = Math.max(x, left + min);
        if (touchCorner == 0 || touchCorner == 1) top = Math.min(y, bottom - min);
        if (touchCorner == 2 || touchCorner == 3) bottom = Math.max(y, top + min);
        if (fixedAspectRatio) {
            float h = (right - left) * aspectY / aspectX;
            if (touchCorner == 0 || touchCorner == 1) {
                top = Math.max(imageRect.top, bottom - h);
            } else {
                bottom = Math.min(imageRect.bottom, top + h);
            }
            float w = (bottom - top) * aspectX / aspectY;
            if (touchCorner == 0 || touchCorner == 3) {
                left = right - w;
            } else {
                right = left + w;
            }
        }
        frame.set(left, top, right, bottom);
    }
}
