package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Race panel: while a timed run is on, its live values; after the end, the result (slope
 * angle, top speed, average speed).
 */
public class PanelRace extends AbsSportPanel {

    public boolean showResult;
    public float quality;
    public int elapsed;
    public int distance;
    public double angle;
    public float maxSpeed;
    public int averageSpeed;

    public PanelRace(Context context) {
        super(context);
    }

    public PanelRace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
        invalidate();
    }

    public void setRealValue(float quality, int elapsed, int distance) {
        this.quality = quality;
        this.elapsed = elapsed;
        this.distance = distance;
        invalidate();
    }

    public void setEndValue(double angle, float maxSpeed, int averageSpeed) {
        this.angle = angle;
        this.maxSpeed = maxSpeed;
        this.averageSpeed = averageSpeed;
        showResult = true;
        invalidate();
    }

    public void reset() {
        showResult = false;
        quality = 0;
        elapsed = 0;
        distance = 0;
        angle = 0;
        maxSpeed = 0;
        averageSpeed = 0;
        invalidate();
    }

    @Override
    public String[] getLines() {
        if (showResult) {
            return new String[]{averageSpeed + " km/h", String.format(Locale.US, "max %.0f km/h", maxSpeed),
                    String.format(Locale.US, "%.1f\u00b0", angle)};
        }
        return new String[]{distance + " m", String.format(Locale.US, "%d.%02d s", elapsed / 100, elapsed % 100)};
    }
}
