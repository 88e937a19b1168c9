/*
 * Relative layout that keeps the left, right and bottom system-window insets but discards the top
 * one. Each constructor switches on fitsSystemWindows via applyFitsWindow. Both inset entry
 * points, the older Rect callback and the API 20+ WindowInsets callback, zero the top before
 * delegating.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class FitsRelativeLayout extends RelativeLayout {
    public FitsRelativeLayout(Context context) {
        super(context);
        applyFitsWindow(context);
    }

    public FitsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFitsWindow(context);
    }

    public FitsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFitsWindow(context);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Writing into the passed Rect drops the top inset before super.fitSystemWindows
            // handles it.
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Builds insets with top set to 0 and the original left, right and bottom, then lets
            // the superclass apply them.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    0,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

    public final void applyFitsWindow(Context context) {
        setFitsSystemWindows(true);
    }
}
