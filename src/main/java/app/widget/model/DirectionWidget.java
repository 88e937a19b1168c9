/*
 * Holds the look of a direction indicator widget: colors for the driven and undriven line, a text
 * color, a line width, a font size and a pointer image path. parseJson reads these on top of the
 * base frame. computeLayout scales the line width and font size by the template's uniform screen
 * scale.
 */
package app.widget.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

/**
 * 方向widget
 *
 */

public class DirectionWidget extends Widget {
    public int baseLineWidth;
    public int lineDrivedColor;
    public int lineUndrivedColor;
    public int textColor;
    public int baseFontSize;
    public String directImg;//方向指针图片

    public int lineWidth;
    public int fontSize;
    public DirectionWidget(DataStyleTemplate template){
        super(template);
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        this.lineDrivedColor=TplStyleParser.parseColor(jsonObject.optString("color_line_drived"));
        this.lineUndrivedColor=TplStyleParser.parseColor(jsonObject.optString("color_line_undrived"));

        // When the keys are absent, the line width defaults to 2 and the font size to 12. Both are
        // copied into the base field and the working field.
        this.baseLineWidth=this.lineWidth=jsonObject.optInt("width_line", 2);

        textColor=TplStyleParser.parseColor(jsonObject.optString("color_text"));
        this.baseFontSize=this.fontSize=jsonObject.optInt("font_size", 12);
        this.directImg=jsonObject.optString("direct_img");
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        // At scale 1.5 the defaults give a 3 px line and font size 18. At scale 0.4 the line width
        // truncates from 0.8 to 0.
        this.lineWidth=(int)(baseLineWidth*screen.screenScale);
        this.fontSize=(int)(baseFontSize*screen.screenScale);
    }
}
