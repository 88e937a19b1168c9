package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Speed panel of the portrait layout: speed in km/h and the distance covered.
 */
public class PanelSpeedVer extends AbsSportPanel {

    public float speed;
    public float distance;

    public PanelSpeedVer(Context context) {
        super(context);
    }

    public PanelSpeedVer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float speed, float distance) {
        this.speed = speed;
        this.distance = distance;
        invalidate();
    }

    @Override
    public String[] getLines() {
        return new String[]{Math.round(speed) + " km/h", String.format(Locale.US, "%.1f km", distance / 1000f)};
    }
}
