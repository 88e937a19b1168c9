/*
 * Contract for drawing an overlay onto a Canvas, using a style widget of type T, a template data
 * source and real-time data.
 */
package app.camera.overlay;

import android.graphics.Canvas;

import app.overlay.template.OverlayDataPresenter;
import app.overlay.template.TemplateDataSource;
import app.widget.model.Widget;

public interface OsdRenderer<T extends Widget> {
    void reset();

    void draw(Canvas canvas);

    void setRealTimeData(OverlayDataPresenter realTimeData);

    void setDataSource(TemplateDataSource datasource);

    void setStyleData(T styleData);

    T getStyleData();
}
