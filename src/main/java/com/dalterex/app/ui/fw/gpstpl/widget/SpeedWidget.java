package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.model.DashboardWidget;

/**
 * The speed as a 270-degree dial: the base ring, the progress up to the current speed (of
 * MAX_SPEED km/h), the value in the middle and "km/h" below it.
 */
public class SpeedWidget extends AbsOsdWidget<DashboardWidget> {

    public static final float MAX_SPEED = 240f;

    public SpeedWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float speed = Math.max(0, realTimeData.currentSpeed);
        float stroke = Math.max(1, styleData.progressWidth);
        float size = Math.min(rect.width(), rect.height()) - stroke;
        rect.set(rect.centerX() - size / 2, rect.centerY() - size / 2, rect.centerX() + size / 2, rect.centerY() + size / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(styleData.baseColor);
        canvas.drawArc(rect, 135, 270, false, paint);
        paint.setColor(styleData.progressColor);
        canvas.drawArc(rect, 135, 270 * Math.min(1f, speed / MAX_SPEED), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(styleData.textAColor);
        paint.setTextSize(styleData.textASize > 0 ? styleData.textASize : size / 4);
        canvas.drawText(String.valueOf(Math.round(speed)), rect.centerX(), rect.centerY(), paint);
        paint.setColor(styleData.textBColor);
        paint.setTextSize(styleData.textBSize > 0 ? styleData.textBSize : size / 8);
        canvas.drawText("km/h", rect.centerX(), rect.centerY() + paint.getTextSize() * 1.5f, paint);
    }
}
