/*
 * Builds the widget for a template element type code, each widget bound to the template it belongs
 * to.
 */
package app.gps.tpl;

import widget.datastyle.DataStyleTemplate;
import app.widget.model.ArrowWidget;
import app.widget.model.CompositeWidget;
import app.widget.model.CurveWidget;
import app.widget.model.DashboardWidget;
import app.widget.model.DirectionWidget;
import app.widget.model.NavigationGuideWidget;
import app.widget.model.PointerWidget;
import app.widget.model.RouteWidget;
import app.widget.model.SliderWidget;
import app.widget.model.SpeedWidget2;
import app.widget.model.Widget;

public class TplEffectFactory {
    /**
     * Codes 1 to 10 each map to one widget class, and any other code returns null, so callers must
     * check the result. Each call builds a new widget; for example, type 4 gives a fresh
     * DashboardWidget bound to tpl.
     */
    public static Widget createEffect(int type, DataStyleTemplate tpl) {
        Widget effect = null;

        switch (type) {
            case 2:
                effect = new SliderWidget(tpl);
                break;
            case 3:
                effect = new DirectionWidget(tpl);
                break;
            case 4:     // dashboard
                effect = new DashboardWidget(tpl);
                break;
            case 5:     // curve
                effect = new CurveWidget(tpl);
                break;
            case 6:
                effect = new ArrowWidget(tpl);
                break;
            case 7:
                effect = new SpeedWidget2(tpl);
                break;
            case 8:
                effect = new NavigationGuideWidget(tpl);
                break;
            case 9:
                effect = new RouteWidget(tpl);
                break;
            case 1:
                effect = new CompositeWidget(tpl);
                break;
            case 10:
                effect = new PointerWidget(tpl);
                break;
        }

        return effect;
    }
}
