/*
 * Linear layout that fits system windows on every side but the top: each constructor enables
 * fitsSystemWindows, and both inset callbacks zero the top value before the superclass applies the
 * rest. The legacy Rect path covers older platforms, and the WindowInsets path covers API 20 and
 * later.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

public class FitsLinearLayout extends LinearLayout {
    public FitsLinearLayout(Context context) {
        super(context);
        applyFitsWindow(context);
    }

    public FitsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFitsWindow(context);
    }

    public FitsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFitsWindow(context);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The Rect is modified in place, so the superclass never sees the top inset.
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only the top value changes in the replacement; the other three system-window insets
            // pass through unchanged.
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
