package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.model.PointerWidget;

/**
 * A speedometer: a pointer turned from -135 degrees (0 km/h) to +135 degrees (MAX_SPEED), the
 * speed under it.
 */
public class CodeTableWidget extends AbsOsdWidget<PointerWidget> {

    public static final float MAX_SPEED = 240f;

    public CodeTableWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float speed = Math.max(0, Math.min(MAX_SPEED, realTimeData.currentSpeed));
        float radius = styleData.radius > 0 ? styleData.radius : Math.min(rect.width(), rect.height()) / 2;
        double angle = Math.toRadians(-135 + 270 * speed / MAX_SPEED - 90);
        float cx = rect.centerX(), cy = rect.centerY();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, styleData.pointerHeight / 5f));
        paint.setColor(styleData.textAColor);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius * 0.9), cy + (float) (Math.sin(angle) * radius * 0.9), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(styleData.textASize > 0 ? styleData.textASize : radius / 3);
        canvas.drawText(String.valueOf(Math.round(realTimeData.currentSpeed)), cx, cy + radius / 2, paint);
        paint.setColor(styleData.textBColor);
        paint.setTextSize(styleData.textBSize > 0 ? styleData.textBSize : radius / 6);
        canvas.drawText("km/h", cx, cy + radius / 2 + paint.getTextSize() * 1.2f, paint);
    }
}
