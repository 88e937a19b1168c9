package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Altitude panel: current altitude, total climb and temperature.
 */
public class PanelAtitude extends AbsSportPanel {

    public int altitude;
    public int totalAscent;
    public float temperature;

    public PanelAtitude(Context context) {
        super(context);
    }

    public PanelAtitude(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int altitude, int totalAscent, float temperature) {
        this.altitude = altitude;
        this.totalAscent = totalAscent;
        this.temperature = temperature;
        invalidate();
    }

    @Override
    public String[] getLines() {
        return new String[]{altitude + " m", "\u2191 " + totalAscent + " m", Math.round(temperature) + " \u00b0C"};
    }
}
