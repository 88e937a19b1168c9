package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalterex.app.core.libs.ai.model.LaneLineData;

import app.widget.model.Widget;

/**
 * The lane lines the car detector found in the current frame. Their coordinates are fractions
 * of the frame; the box is the frame. Lines the car is pressing are drawn red.
 */
public class LaneLineWidget<T extends Widget> extends AbsOsdWidget<T> {

    public LaneLineWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        LaneLineData lane = realTimeData.laneLine;
        if (lane == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, rect.width() / 200));
        paint.setColor(lane.pressState != 0 ? Color.RED : Color.GREEN);
        line(canvas, lane.leftTopX, lane.leftTopY, lane.leftBottomX, lane.leftBottomY);
        line(canvas, lane.rightTopX, lane.rightTopY, lane.rightBottomX, lane.rightBottomY);
        paint.setColor(Color.YELLOW);
        line(canvas, lane.middleTopX, lane.middleTopY, lane.middleBottomX, lane.middleBottomY);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (x1 == 0 && y1 == 0 && x2 == 0 && y2 == 0) {
            return;
        }
        canvas.drawLine(rect.left + x1 * rect.width(), rect.top + y1 * rect.height(),
                rect.left + x2 * rect.width(), rect.top + y2 * rect.height(), paint);
    }
}
