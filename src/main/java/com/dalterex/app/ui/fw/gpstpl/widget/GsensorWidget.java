package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.model.SliderWidget;

/**
 * The g-sensor X, Y and Z values as three sliders (-2 g at the left end, +2 g at the right), the
 * value written beside each ball.
 */
public class GsensorWidget extends AbsOsdWidget<SliderWidget> {

    public static final float RANGE_G = 2f;

    public GsensorWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float[] values = {realTimeData.gSensorX, realTimeData.gSensorY, realTimeData.gSensorZ};
        float rowH = rect.height() / values.length;
        float left = rect.left + styleData.ballRadius, right = rect.right - styleData.ballRadius;
        for (int i = 0; i < values.length; i++) {
            float cy = rect.top + rowH * i + rowH / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, styleData.lineWidth));
            paint.setColor(styleData.baseColor);
            canvas.drawLine(left, cy, right, cy, paint);
            float v = Math.max(-RANGE_G, Math.min(RANGE_G, values[i]));
            float bx = left + (v + RANGE_G) / (2 * RANGE_G) * (right - left);
            paint.setColor(styleData.lineColor);
            canvas.drawLine(rect.centerX(), cy, bx, cy, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(styleData.ballColor);
            canvas.drawCircle(bx, cy, Math.max(1, styleData.ballRadius), paint);
            paint.setColor(styleData.valueColor);
            paint.setTextSize(Math.max(1, styleData.fontSize));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.format("%.2f", values[i]), bx, cy - styleData.ballRadius - 2, paint);
        }
    }
}
