/*
 * Widget that stores two colour values from its JSON, the "color_arrow" and "color_trapezoid"
 * strings, as raw text rather than parsed colours, and answers false to isScreenMode.
 */
package app.widget.model;

import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrowWidget extends Widget {
    public String arrowColor;
    public String trapezoidColor;

    public ArrowWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public boolean isScreenMode() {
        return false;
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        this.arrowColor = obj.optString("color_arrow");
        this.trapezoidColor = obj.optString("color_trapezoid");
    }
}
