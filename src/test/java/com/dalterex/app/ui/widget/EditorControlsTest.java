package com.dalterex.app.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalterex.app.ui.widget.crop.CropImageView;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.seekbar.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The controls the photo viewer, the image editor and the video trimmer rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorControlsTest {

    static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static MotionEvent ev(int action, float x) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, 10, 0);
    }

    @Test
    public void trimBarKeepsTheShortestCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RangeSeekBar bar = new RangeSeekBar(activity, 0, 10000, false);
        bar.setMin_cut_time(3000);
        bar.setNotifyWhileDragging(true);
        List<Integer> actions = new ArrayList<>();
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, isMin, thumb) -> {
            actions.add(action);
            assertEquals(RangeSeekBar.Thumb.MAX, thumb);
        });
        new android.widget.FrameLayout(activity).addView(bar);
        layout(bar, 1000, 100);

        bar.onTouchEvent(ev(MotionEvent.ACTION_DOWN, bar.valueToX(10000)));
        bar.onTouchEvent(ev(MotionEvent.ACTION_MOVE, bar.valueToX(1000)));
        bar.onTouchEvent(ev(MotionEvent.ACTION_UP, bar.valueToX(1000)));

        assertEquals(0, bar.getSelectedMinValue());
        assertEquals(3000, bar.getSelectedMaxValue());
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), actions);
    }

    @Test
    public void zoomedPhotoKeepsTheSwipeUntilItsEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView photo = new PhotoView(activity);
        layout(photo, 200, 200);
        photo.showPhoto(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        assertTrue(photo.isLeftBoundary(0, 0) && photo.isRightBoundary(0, 0));

        photo.zoomBy(2f, 100, 100);
        assertFalse(photo.isLeftBoundary(0, 0));
        assertFalse(photo.isRightBoundary(0, 0));

        photo.zoomMatrix.postTranslate(1000, 0);
        photo.applyMatrix();
        assertTrue(photo.isLeftBoundary(0, 0));
        assertFalse(photo.isRightBoundary(0, 0));

        photo.reset();
        assertEquals(1f, photo.getZoom(), 0.001f);
    }

    @Test
    public void fixedRatioCropCutsThatRatioFromTheOriginal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageView crop = new CropImageView(activity);
        layout(crop, 400, 200);
        crop.setImageBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        layout(crop, 400, 200);
        shadowOf(Looper.getMainLooper()).idle();
        crop.setFixedAspectRatio(true);
        crop.setAspectRatio(1, 1);

        Bitmap out = crop.getCroppedImage();
        assertEquals(400, out.getWidth());
        assertEquals(400, out.getHeight());
    }
}
