package com.dalterex.app.ui.fw.gpstpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

import app.camera.overlay.OsdRenderer;
import app.overlay.template.OverlayDataPresenter;
import app.overlay.template.TemplateDataSource;
import app.widget.model.Widget;

/**
 * Common part of the overlay renderers: the style (a template widget, laid out in screen
 * pixels), the data source of the video and the values at the playback position. draw() does
 * nothing until all three are set or while the widget is hidden.
 */
public abstract class AbsOsdWidget<T extends Widget> implements OsdRenderer<T> {

    public final Context context;
    public T styleData;
    public OverlayDataPresenter realTimeData;
    public TemplateDataSource dataSource;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public AbsOsdWidget(Context context) {
        this.context = context;
    }

    @Override
    public void reset() {
        realTimeData = null;
        path.reset();
    }

    @Override
    public void setRealTimeData(OverlayDataPresenter realTimeData) {
        this.realTimeData = realTimeData;
    }

    @Override
    public void setDataSource(TemplateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setStyleData(T styleData) {
        this.styleData = styleData;
    }

    @Override
    public T getStyleData() {
        return styleData;
    }

    @Override
    public void draw(Canvas canvas) {
        if (styleData == null || realTimeData == null || !styleData.visible) {
            return;
        }
        rect.set(styleData.x, styleData.y, styleData.x + styleData.width, styleData.y + styleData.height);
        onDraw(canvas);
    }

    public abstract void onDraw(Canvas canvas);

    /**
     * Draws points (x[i], y[i]) scaled into rect, keeping their aspect ratio: [0, split) in
     * doneColor, [split, count) in restColor.
     */
    public void drawPolyline(Canvas canvas, float[] xs, float[] ys, int count, int split,
                             int doneColor, int restColor, float width) {
        if (count < 2) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        float span = Math.max(maxX - minX, maxY - minY);
        float scale = span <= 0 ? 0 : Math.min(rect.width(), rect.height()) / span;
        float ox = rect.centerX() - (minX + maxX) / 2 * scale;
        float oy = rect.centerY() + (minY + maxY) / 2 * scale;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, width));
        split = Math.max(0, Math.min(split, count - 1));
        for (int part = 0; part < 2; part++) {
            int from = part == 0 ? 0 : split, to = part == 0 ? split : count - 1;
            if (to <= from) {
                continue;
            }
            path.reset();
            path.moveTo(ox + xs[from] * scale, oy - ys[from] * scale);
            for (int i = from + 1; i <= to; i++) {
                path.lineTo(ox + xs[i] * scale, oy - ys[i] * scale);
            }
            paint.setColor(part == 0 ? doneColor : restColor);
            canvas.drawPath(path, paint);
        }
    }

    public static float parseNumber(String value) {
        if (value == null) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if ((c >= '0' && c <= '9') || c == '.' || (c == '-' && sb.length() == 0)) {
                sb.append(c);
            } else if (sb.length() > 0) {
                break;
            }
        }
        try {
            return sb.length() == 0 ? 0 : Float.parseFloat(sb.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int gpsIndexOf(TemplateDataSource source) {
        return source == null ? 0 : source.gpsIndex;
    }

    public static <E> int sizeOf(List<E> list) {
        return list == null ? 0 : list.size();
    }
}
