package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

import app.map.geo.GnrmcData;

/**
 * G-sensor panel: the acceleration along the three axes, in g.
 */
public class PanelSensor extends AbsSportPanel {

    public float x;
    public float y;
    public float z;

    public PanelSensor(Context context) {
        super(context);
    }

    public PanelSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSensor(GnrmcData nmea) {
        x = nmea.accelX;
        y = nmea.accelY;
        z = nmea.accelZ;
        invalidate();
    }

    @Override
    public String[] getLines() {
        double g = Math.sqrt(x * x + y * y + z * z);
        return new String[]{String.format(Locale.US, "%.2f g", g),
                String.format(Locale.US, "x %.2f y %.2f", x, y), String.format(Locale.US, "z %.2f", z)};
    }
}
