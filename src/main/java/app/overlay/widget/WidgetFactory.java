/*
 * Builds a new overlay renderer for a numeric effect type, one new instance per call. Codes 1
 * through 10 each pick one widget class, which is built with the given context. Any other code
 * returns null, so callers must check the result.
 */
package app.overlay.widget;

import android.content.Context;

import com.dalterex.app.ui.fw.gpstpl.widget.CarGroupWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.CodeTableWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.CommCurveWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.CommTxtImgWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.GsensorWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.GyroEventWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.GyroTrackWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.LaneLineWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.SpeedWidget;
import com.dalterex.app.ui.fw.gpstpl.widget.TrackWidget;

import app.camera.overlay.OsdRenderer;

public class WidgetFactory {

    /**
     * For example, 4 builds a SpeedWidget, while 0 or 11 returns null. A new type needs its own
     * case here, or it falls to the null default.
     */
    public static OsdRenderer createWidget(int effecType, Context context) {
        OsdRenderer renderer;
        switch (effecType) {
            case 1:
                renderer = new CommTxtImgWidget(context);
                break;
            case 2:
                renderer = new GsensorWidget(context);
                break;
            case 3:
                renderer = new TrackWidget(context);
                break;
            case 4:
                renderer = new SpeedWidget(context);
                break;
            case 5:
                renderer = new CommCurveWidget(context);
                break;
            case 6:
                renderer = new LaneLineWidget(context);
                break;
            case 7:
                renderer = new CarGroupWidget(context);
                break;
            case 8:
                renderer = new GyroEventWidget(context);
                break;
            case 9:
                renderer = new GyroTrackWidget(context);
                break;
            case 10:
                renderer = new CodeTableWidget(context);
                break;
            default:
                renderer = null;
        }
        return renderer;
    }
}
