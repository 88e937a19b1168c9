/*
 * Widget for a curve plot. parseJson reads a required "curve_frame" box plus sizes, colours and a
 * value key, saving each size value twice. computeLayout rebuilds the scaled copies from the saved
 * originals with the uniform screen scale. Left and top stay as parsed, and the colours and
 * shadeColors are not scaled.
 */
package app.widget.model;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class CurveWidget extends Widget {
    public int left;
    public int top;
    public int right;
    public int originalRight;
    public int bottom;
    public int originalBottom;
    public int textSize;
    public int originalTextSize;
    public int textColor;
    public int pointRadius;
    public int originalPointRadius;
    public int lineWidth;
    public int originalLineWidth;
    public int pointColor;
    public int lineColor;
    public int[] shadeColors;
    public String valueKey;

    public CurveWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        // getString makes "curve_frame" mandatory; the code reads four entries of the returned
        // array as left, top, right and bottom.
        int[] margin = TplStyleParser.parseMargins(obj.getString("curve_frame"));
        this.left = margin[0];
        this.top = margin[1];
        this.right = margin[2];
        this.originalRight = this.right;
        this.bottom = margin[3];
        this.originalBottom = this.bottom;

        this.valueKey = obj.optString("value_key");
        // Absent sizes become -1 and are then scaled like real values: scale 2 gives -2, while
        // scale 0.5 truncates -0.5 to 0.
        this.textSize = obj.optInt("text_size", -1);
        this.originalTextSize = this.textSize;
        this.textColor = TplStyleParser.parseColor(obj.optString("text_color"));
        this.pointRadius = obj.optInt("point_radius", -1);
        this.originalPointRadius = this.pointRadius;
        this.pointColor = TplStyleParser.parseColor(obj.optString("point_color"));
        this.lineWidth = obj.optInt("width_line", -1);
        this.originalLineWidth = this.lineWidth;
        this.lineColor = TplStyleParser.parseColor(obj.optString("color_line"));
        this.shadeColors = TplStyleParser.parseColors(obj.optString("color_shade"));
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        // Scaling from the original copies keeps repeated calls from compounding; right 300 at
        // scale 0.5 yields 150 every time.
        this.right = (int)(this.originalRight * this.screen.screenScale);
        this.bottom = (int)(this.originalBottom * this.screen.screenScale);
        this.textSize = (int)(this.originalTextSize * this.screen.screenScale);
        this.pointRadius = (int)(this.originalPointRadius * this.screen.screenScale);
        this.lineWidth = (int)(this.originalLineWidth * this.screen.screenScale);
    }
}
