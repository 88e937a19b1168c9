package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

import app.map.geo.GnrmcData;

/**
 * Speed panel: speed in km/h and the distance covered.
 */
public class PanelSpeed extends AbsSportPanel {

    public float speed;
    public float distance;

    public PanelSpeed(Context context) {
        super(context);
    }

    public PanelSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(GnrmcData nmea) {
        speed = nmea.speed;
        distance = nmea.distance;
        invalidate();
    }

    @Override
    public String[] getLines() {
        return new String[]{Math.round(speed) + "", "km/h", String.format(Locale.US, "%.1f km", distance / 1000f)};
    }
}
