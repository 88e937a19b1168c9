package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import app.map.geo.GnrmcData;
import app.widget.model.CurveWidget;

/**
 * The altitude (or, with value key "speed", the speed) over the whole track as a curve in the
 * curve frame, with a point at the playback position.
 */
public class CommCurveWidget extends AbsOsdWidget<CurveWidget> {

    public CommCurveWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        List<GnrmcData> records = dataSource == null ? null : dataSource.gpsRecords;
        int n = sizeOf(records);
        if (n < 2) {
            return;
        }
        boolean speed = "speed".equals(styleData.valueKey);
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (GnrmcData r : records) {
            float v = speed ? r.speed : r.altitude;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float left = styleData.x + styleData.left, top = styleData.y + styleData.top;
        float w = styleData.right > 0 ? styleData.right : styleData.width;
        float h = styleData.bottom > 0 ? styleData.bottom : styleData.height;
        float range = max - min == 0 ? 1 : max - min;
        path.reset();
        for (int i = 0; i < n; i++) {
            float v = speed ? records.get(i).speed : records.get(i).altitude;
            float px = left + w * i / (n - 1), py = top + h - h * (v - min) / range;
            if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, styleData.lineWidth));
        paint.setColor(styleData.lineColor);
        canvas.drawPath(path, paint);
        int cur = Math.max(0, Math.min(n - 1, gpsIndexOf(dataSource)));
        float v = speed ? records.get(cur).speed : records.get(cur).altitude;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleData.pointColor);
        canvas.drawCircle(left + w * cur / (n - 1), top + h - h * (v - min) / range, Math.max(2, styleData.pointRadius), paint);
    }
}
