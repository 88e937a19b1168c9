package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a settings row: a platform Switch whose round thumb and track take the
 * theme colour when on.
 */
public class SwitchButton extends Switch {

    public final GradientDrawable thumb = new GradientDrawable();
    public final GradientDrawable track = new GradientDrawable();
    public int thumbWidth;
    public int thumbHeight;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(Color.WHITE);
        track.setCornerRadius(1000);
        setThumbDrawable(thumb);
        setTrackDrawable(track);
        setShowText(false);
        setTintColor(Color.GRAY);
    }

    /**
     * Colour of the track when on; off it is light grey.
     */
    public void setTintColor(int color) {
        track.setColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{color, 0xFFD4D7DB}));
        invalidate();
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height > 0 ? height : width;
        thumb.setSize(thumbWidth, thumbHeight);
        setSwitchMinWidth(thumbWidth * 2);
        requestLayout();
    }

    /**
     * Space between the thumb and the track edge; a negative margin lets the thumb overhang.
     */
    public void setThumbMargin(float left, float top, float right, float bottom) {
        thumb.setStroke((int) Math.max(0, -Math.min(left, top)), Color.TRANSPARENT);
        track.setSize(-1, thumbHeight > 0 ? (int) (thumbHeight + top + bottom) : -1);
        requestLayout();
    }
}
