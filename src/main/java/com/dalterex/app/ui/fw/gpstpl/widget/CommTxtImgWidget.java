package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

import app.overlay.widget.TextMeasureUtils;
import app.widget.model.CompositeWidget;
import widget.datastyle.element.ImageElement;
import widget.datastyle.element.TextElement;

/**
 * Images and texts of a template box; a text with a value key shows that live value (e.g.
 * "cur_altitude"), others their template text. A value "hide" hides the text.
 */
public class CommTxtImgWidget extends AbsOsdWidget<CompositeWidget> {

    private final Map<String, Bitmap> images = new HashMap<>();

    public CommTxtImgWidget(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (ImageElement e : styleData.imageElements) {
            Bitmap bmp = image(e.imagePath);
            if (bmp != null) {
                rect.set(styleData.x + e.left, styleData.y + e.top,
                        styleData.x + e.left + e.right, styleData.y + e.top + e.bottom);
                canvas.drawBitmap(bmp, null, rect, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (TextElement e : styleData.textElements) {
            String text = e.text;
            if (e.valueKey != null && !e.valueKey.isEmpty()) {
                String value = realTimeData.displayValues.get(e.valueKey);
                if ("hide".equals(value)) {
                    continue;
                }
                if (value != null) {
                    text = value;
                }
            }
            if (text == null || text.isEmpty()) {
                continue;
            }
            paint.setColor(e.color);
            if (e.size > 0) {
                paint.setTextSize(e.size);
            }
            paint.setTextAlign(e.align);
            int[] pos = TextMeasureUtils.computeTextPosition(paint.getFontMetrics(), e);
            canvas.drawText(text, styleData.x + pos[0], styleData.y + pos[1], paint);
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
