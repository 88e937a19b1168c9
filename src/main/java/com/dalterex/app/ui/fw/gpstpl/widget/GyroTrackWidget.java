package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.model.RouteWidget;
import gyro.parse.TrackDataSet;

/**
 * The dead-reckoned gyro trajectory of the video, the part up to the playback position in the
 * driven colour, with a point where the car is.
 */
public class GyroTrackWidget extends AbsOsdWidget<RouteWidget> {

    public GyroTrackWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TrackDataSet track = dataSource == null ? null : dataSource.gyroData;
        if (track == null || track.count < 2) {
            return;
        }
        int cur = Math.max(0, Math.min(track.count - 1, realTimeData.currentIndex));
        drawPolyline(canvas, track.xPos, track.yPos, track.count, cur, styleData.lineDrivenColor,
                styleData.lineUndrivenColor, styleData.lineWidth);
    }
}
