package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

import app.map.geo.GnrmcData;
import app.widget.model.DirectionWidget;

/**
 * The GPS track of the video, scaled into the box: the part already driven in the driven colour,
 * the rest in the other.
 */
public class TrackWidget extends AbsOsdWidget<DirectionWidget> {

    private float[] xs, ys;
    private List<GnrmcData> built;

    public TrackWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        List<GnrmcData> records = dataSource == null ? null : dataSource.gpsRecords;
        int n = sizeOf(records);
        if (n < 2) {
            return;
        }
        if (built != records) {
            xs = new float[n];
            ys = new float[n];
            double lat0 = Math.toRadians(records.get(0).position.latitude);
            for (int i = 0; i < n; i++) {
                xs[i] = (float) (records.get(i).position.longitude * Math.cos(lat0));
                ys[i] = (float) records.get(i).position.latitude;
            }
            built = records;
        }
        drawPolyline(canvas, xs, ys, n, gpsIndexOf(dataSource), styleData.lineDrivedColor,
                styleData.lineUndrivedColor, styleData.lineWidth);
    }
}
