package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import app.map.geo.GnrmcData;

/**
 * The whole track drawn to fit the panel, with a dot at the current point.
 */
public class PanelTrack extends View {

    public List<GnrmcData> points;
    public int position = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public PanelTrack(Context context) {
        super(context);
    }

    public PanelTrack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrack(List<GnrmcData> points) {
        this.points = points;
        this.position = -1;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        if (points == null || points.size() < 2) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (GnrmcData p : points) {
            if (p.position == null) continue;
            minLat = Math.min(minLat, p.position.latitude);
            maxLat = Math.max(maxLat, p.position.latitude);
            minLng = Math.min(minLng, p.position.longitude);
            maxLng = Math.max(maxLng, p.position.longitude);
        }
        if (minLat > maxLat) {
            return;
        }
        float pad = getWidth() / 10f;
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        if (span <= 0) span = 1e-6;
        float size = Math.min(getWidth(), getHeight()) - 2 * pad;
        path.reset();
        boolean first = true;
        float cx = 0, cy = 0;
        for (int i = 0; i < points.size(); i++) {
            GnrmcData p = points.get(i);
            if (p.position == null) continue;
            float x = pad + (float) ((p.position.longitude - minLng) / span) * size;
            float y = getHeight() - pad - (float) ((p.position.latitude - minLat) / span) * size;
            if (first) path.moveTo(x, y); else path.lineTo(x, y);
            first = false;
            if (i == position) { cx = x; cy = y; }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(path, paint);
        if (position >= 0 && position < points.size()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFEB1E1E);
            canvas.drawCircle(cx, cy, 6, paint);
        }
    }
}
