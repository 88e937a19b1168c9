package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import app.widget.model.NavigationGuideWidget;
import gyro.parse.GyroEvent;

/**
 * The driving event at the playback position (accelerate, brake, turn, turnaround, lane
 * change): its template image, or its name when the template has no image for it.
 */
public class GyroEventWidget extends AbsOsdWidget<NavigationGuideWidget> {

    private final Map<String, Bitmap> images = new HashMap<>();

    public GyroEventWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        GyroEvent event = realTimeData.currentSample;
        if (event == null || event.type == GyroEvent.Gyro_Event_Unknown) {
            return;
        }
        Bitmap bmp = image(imageOf(event.type));
        if (bmp != null) {
            canvas.drawBitmap(bmp, null, rect, paint);
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(styleData.color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(10, rect.height() / 3));
        canvas.drawText(nameOf(event.type), rect.centerX(), rect.centerY(), paint);
    }

    public String imageOf(int type) {
        switch (type) {
            case GyroEvent.Gyro_Event_Accelerate: return styleData.accImg;
            case GyroEvent.Gyro_Event_Decelerate: return styleData.decImg;
            case GyroEvent.Gyro_Event_Turn_Right: return styleData.turnRightImg;
            case GyroEvent.Gyro_Event_Turn_Left: return styleData.turnLeftImg;
            case GyroEvent.Gyro_Event_Change_Lane_Right: return styleData.lineChangeRightImg;
            case GyroEvent.Gyro_Event_Change_Lane_Left: return styleData.lineChangeLeftImg;
            case GyroEvent.Gyro_Event_Turnaround_Right: return styleData.turnAroundRightImg;
            case GyroEvent.Gyro_Event_Turnaround_Left: return styleData.turnAroundLeftImg;
            default: return null;
        }
    }

    public static String nameOf(int type) {
        switch (type) {
            case GyroEvent.Gyro_Event_Accelerate: return "ACC";
            case GyroEvent.Gyro_Event_Decelerate: return "BRAKE";
            case GyroEvent.Gyro_Event_Turn_Right: return "TURN R";
            case GyroEvent.Gyro_Event_Turn_Left: return "TURN L";
            case GyroEvent.Gyro_Event_Change_Lane_Right: return "LANE R";
            case GyroEvent.Gyro_Event_Change_Lane_Left: return "LANE L";
            case GyroEvent.Gyro_Event_Turnaround_Right: return "U-TURN R";
            case GyroEvent.Gyro_Event_Turnaround_Left: return "U-TURN L";
            default: return "";
        }
    }

    private Bitmap image(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (!images.containsKey(name)) {
            images.put(name, BitmapFactory.decodeFile(styleData.resolveUrl(name)));
        }
        return images.get(name);
    }
}
