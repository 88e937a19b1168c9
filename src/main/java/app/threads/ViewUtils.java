/*
 * Static view helpers: selection and visibility toggles that skip null entries, a hit test in
 * screen coordinates, and capture of a view into a bitmap.
 */
package app.threads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
    static public void setSelectedAll(boolean isSelected, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(isSelected);
            }
        }
    }

    static public void setVisibleAll(boolean isVisible, View... views) {
        for (View view : views) {
            if (view != null) {
                // false means GONE, which also drops the view from layout, not INVISIBLE.
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    static public boolean isTouchInside(View view, MotionEvent e) {
        if (view == null || e == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int w = view.getWidth();
        int h = view.getHeight();
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        // Raw screen coordinates are compared with the view's on-screen origin, edges included: a
        // view at x 100 with width 50 accepts x from 100 to 150.
        return x >= location[0] && x <= location[0] + w
                && y >= location[1] && y <= location[1] + h;
    }

    static public Bitmap captureViewBitmap(View v) {
        try {
            // Measures at the size the view wants and lays it out at the origin, which replaces
            // its current bounds.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            // Destroying first keeps a stale cache from being returned.
            v.destroyDrawingCache();
            v.buildDrawingCache();
            Bitmap cacheBitmap = v.getDrawingCache();
            if (cacheBitmap != null) {
                return cacheBitmap;
            }
            // Without a cache, the view is drawn into a new RGB_565 bitmap, which has no alpha; a
            // zero width or height returns null.
            int w = Math.max(v.getWidth(), v.getMeasuredWidth());
            int h = Math.max(v.getHeight(), v.getMeasuredHeight());
            if (w == 0 || h == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            Logger.logException("ViewUtils", e);
            return null;
        }
    }
}
