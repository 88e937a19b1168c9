/*
 * Extends FrameLayout to take system window insets while dropping the top inset, so it pads for
 * side and bottom bars while its content extends under the status bar. Both the legacy
 * fitSystemWindows path and the onApplyWindowInsets path set the top value to 0 before the default
 * handling applies the insets.
 */
package com.dalterex.idev.sdk.base.ui.widget;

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
        applyFitsSystemWindows(context);
    }

    public FitsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFitsSystemWindows(context);
    }

    public FitsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFitsSystemWindows(context);
    }

    public final void applyFitsSystemWindows(Context context){
        // Enabled in every constructor so the framework hands insets to this view.
        setFitsSystemWindows(true);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The rect is changed in place before super applies it as padding, so top padding
            // becomes 0 and the other sides are kept.
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * replaceSystemWindowInsets returns a new object; for example, insets (0, 72, 0, 126) become
     * (0, 0, 0, 126). The else branch returns the insets unchanged without applying them.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets = insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    0,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        } else {
            return insets;
        }
    }
}
