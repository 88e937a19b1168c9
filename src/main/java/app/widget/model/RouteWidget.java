/*
 * Widget for a route line. parseJson reads colours for driven and undriven segments, a point
 * colour, a direction image and a line width. computeLayout scales only the line width, using the
 * uniform screen scale.
 */
package app.widget.model;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteWidget extends Widget {
    public int lineDrivenColor;
    public int lineUndrivenColor;
    public int pointColor;
    public String directImg;
    public int lineWidth;
    public int originalLineWidth;

    public RouteWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        this.lineDrivenColor = TplStyleParser.parseColor(obj.optString("color_line_drived"));
        this.lineUndrivenColor = TplStyleParser.parseColor(obj.optString("color_line_undrived"));
        this.pointColor = TplStyleParser.parseColor(obj.optString("color_point"));
        // Width defaults to 2 baseline pixels. Scaling truncates, so at screenScale 0.4 it becomes
        // 0 and at 0.5 it becomes 1.
        this.lineWidth = obj.optInt("width_line", 2);
        this.originalLineWidth = this.lineWidth;
        this.directImg = obj.optString("direct_img");
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        this.lineWidth = (int)(this.originalLineWidth * this.screen.screenScale);
    }
}
