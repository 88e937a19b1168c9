/*
 * Frame layout that applies system-window insets except the top one, so no top padding is added
 * while left, right and bottom insets still count. Each constructor turns on fitsSystemWindows
 * through applyFitsWindow. Insets arrive through fitSystemWindows on older platforms and through
 * onApplyWindowInsets on API 20 and later.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

public class FitsFrameLayout extends FrameLayout {
    public FitsFrameLayout(Context context) {
        super(context);
        applyFitsWindow(context);
    }

    public FitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFitsWindow(context);
    }

    public FitsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFitsWindow(context);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Zeroes the top in the caller's Rect itself before the superclass consumes it.
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hands the superclass a copy whose top inset is 0, keeping the left, right and bottom
            // values.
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
