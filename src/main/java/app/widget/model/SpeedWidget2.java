/*
 * Widget for a speed display. parseJson reads several colours and three distance background image
 * paths from JSON, and fixes three more colours from literal hex strings. It has no computeLayout
 * override, so nothing here is scaled, and isScreenMode answers false.
 */
package app.widget.model;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedWidget2 extends Widget {
    public int speedColor;
    public int shadowColor;
    public int bgColor2;
    public int lineBgColor;
    public int lineColor;
    public int redColor;
    public int orangeColor;
    public String normalDistanceBg;
    public String warnDistanceBg;
    public String errDistanceBg;
    public int whiteColor;

    public SpeedWidget2(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public boolean isScreenMode() {
        return false;
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException{
        super.parseJson(obj);
        speedColor = TplStyleParser.parseColor(obj.optString("speed_color"));
        shadowColor = TplStyleParser.parseColor(obj.optString("shadow_color"));
        bgColor2 = TplStyleParser.parseColor(obj.optString("bg_color"));
        lineColor = TplStyleParser.parseColor(obj.optString("line_color"));
        // Red, orange and white do not come from the template, so every template gets the same
        // values for these three.
        redColor = TplStyleParser.parseColor("#ff0000");
        orangeColor= TplStyleParser.parseColor("#ff9600");
        whiteColor = TplStyleParser.parseColor("#ffffff");
        lineBgColor = TplStyleParser.parseColor(obj.optString("line_bg_color"));
        normalDistanceBg = obj.optString("distance_bg_nor");
        warnDistanceBg = obj.optString("distance_bg_warn");
        errDistanceBg = obj.optString("distance_bg_err");
    }
}
