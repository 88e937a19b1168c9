package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalterex.app.core.libs.ai.model.CarInfoData;

import app.widget.model.Widget;

/**
 * The cars the detector found in the current frame: a box per car (coordinates are fractions of
 * the frame) with its distance in metres.
 */
public class CarGroupWidget<T extends Widget> extends AbsOsdWidget<T> {

    public CarGroupWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (realTimeData.carInfos == null) {
            return;
        }
        float textSize = Math.max(10, rect.height() / 30);
        for (CarInfoData car : realTimeData.carInfos) {
            float l = rect.left + car.leftTopX * rect.width(), t = rect.top + car.leftTopY * rect.height();
            float r = rect.left + car.rightBottomX * rect.width(), b = rect.top + car.rightBottomY * rect.height();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2, rect.width() / 300));
            paint.setColor(car.pressState != 0 ? Color.RED : Color.CYAN);
            canvas.drawRect(l, t, r, b, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.format("%.1fm", car.distanceM), l, t - 4, paint);
        }
    }
}
