/*
 * Widget for a slider. parseJson reads colours and sizes for the track line, ball and value
 * bubble, with defaults for absent keys, and keeps unscaled copies of each size. computeLayout
 * rescales those copies with the uniform screen scale and derives maxWidth.
 */
package app.widget.model;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderWidget extends Widget {
    public int baseColor;
    public int lineColor;
    public int lineWidth;
    public int originalLineWidth;
    public int radiusLine;
    public int originalRadiusLine;
    public int ballRadius;
    public int originalBallRadius;
    public int ballColor;
    public int valueRadius;
    public int originalValueRadius;
    public int valueBgColor;
    public int valueColor;
    public int maxWidth;
    public int fontSize;
    public int originalFontSize;

    public SliderWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        this.baseColor = TplStyleParser.parseColor(obj.optString("color_base"));
        this.lineColor = TplStyleParser.parseColor(obj.optString("color_line"));
        this.lineWidth = obj.optInt("width_line", 2);
        this.originalLineWidth = this.lineWidth;
        this.radiusLine = obj.optInt("radius_line", 12);
        this.originalRadiusLine = this.radiusLine;
        this.ballRadius = obj.optInt("radius_ball", 10);
        this.originalBallRadius = this.ballRadius;
        this.ballColor = TplStyleParser.parseColor(obj.optString("color_ball"));
        this.valueRadius = obj.optInt("radius_value", 8);
        this.originalValueRadius = this.valueRadius;
        this.valueBgColor = TplStyleParser.parseColor(obj.optString("color_value_bg"));
        this.valueColor = TplStyleParser.parseColor(obj.optString("color_value"));
        this.fontSize = obj.optInt("font_size", 12);
        this.originalFontSize = this.fontSize;
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        this.lineWidth = (int)(this.originalLineWidth * this.screen.screenScale);
        this.radiusLine = (int)(this.originalRadiusLine * this.screen.screenScale);
        this.ballRadius = (int)(this.originalBallRadius * this.screen.screenScale);
        this.valueRadius = (int)(this.originalValueRadius * this.screen.screenScale);
        // maxWidth is not read from JSON; it is the baseline width under the uniform scale, not
        // the real screen width. A 1280x720 screen gives 1920 * 0.6667 = 1280, but 2560x1080 gives
        // scale 1.0 and so 1920.
        this.maxWidth = (int)(this.screen.DFT_SCREEN_WIDTH * this.screen.screenScale);
        this.fontSize = (int)(this.originalFontSize * this.screen.screenScale);
    }
}
