/*
 * Describes a speed dial widget built from a template JSON object. parseJson reads base sizes and
 * colors for one of two sub-types, a ring style or a pointer style. computeLayout then scales each
 * base size by the template's uniform screen scale into the matching working field. parseJson must
 * run first, because computeLayout reads only the base fields.
 */
package app.widget.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

/**
 * 速度widget
 *
 */

public class DashboardWidget extends Widget {
   public static final int SPEED_PAN_CYCLE=0;//圆盘类型
   public static final int SPEED_DASHBOARD=1;//圆盘指针
   public String pointerImg;
    public int baseTextASize;
    public int textASize;
    public int baseTextBSize;
    public int textBSize;
    public int textAColor;
    public int textBColor;
    public int baseColor;
    public int progressColor;
    public int lineColor;
    public int progressWidth;
    public int baseProgressWidth;
    public int lineWidth;
    public int padding;
    public int basePadding;
    public int baseLineWidth;
    /**
     * Defaults to the ring style when "sub_type" is absent; any value other than 0 takes the
     * pointer branch.
     */
    public int subType=SPEED_PAN_CYCLE;

    public DashboardWidget(DataStyleTemplate template){
        super(template);
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws JSONException {
        super.parseJson(jsonObject);
        subType=jsonObject.optInt("sub_type",SPEED_PAN_CYCLE);

        if(subType==SPEED_PAN_CYCLE) {
            this.baseColor = TplStyleParser.parseColor(jsonObject.optString("color_base"));
            this.lineColor = TplStyleParser.parseColor(jsonObject.optString("color_line"));
            // Missing sizes default to -1. Base and working fields hold the same value until
            // computeLayout rescales the working one.
            this.baseLineWidth = this.lineWidth = jsonObject.optInt("width_line", -1);

            this.baseProgressWidth = this.progressWidth = jsonObject.optInt("width_progress", -1);
            this.basePadding = this.padding = jsonObject.optInt("sizePadding", -1);


            this.baseTextASize = this.textASize = jsonObject.optInt("text_a_size", -1);
            this.baseTextBSize = this.textBSize = jsonObject.optInt("text_b_size", -1);

            this.textAColor = TplStyleParser.parseColor(jsonObject.optString("text_a_size_color"));
            this.textBColor = TplStyleParser.parseColor(jsonObject.optString("text_b_size_color"));
        }else{
            // The pointer style reads no line width, padding, base color or line color, so those
            // stay 0.
            pointerImg=jsonObject.optString("pointer_img");


            this.baseTextASize = this.textASize = jsonObject.optInt("text_a_size", -1);
            this.baseTextBSize = this.textBSize = jsonObject.optInt("text_b_size", -1);

            this.textAColor = TplStyleParser.parseColor(jsonObject.optString("text_a_size_color"));
            this.textBColor = TplStyleParser.parseColor(jsonObject.optString("text_b_size_color"));
        }
        // Read for both sub-types. For the ring style the width is read a second time with the
        // same key and default, so the value does not change.
        this.progressColor=TplStyleParser.parseColor(jsonObject.optString("color_progress"));
        this.baseProgressWidth = this.progressWidth = jsonObject.optInt("width_progress", -1);

    }

    @Override
    public void computeLayout() {
        super.computeLayout();

        // Uses the single screenScale, not the per-axis factors, so strokes and text keep their
        // proportions. For example, base 20 at scale 1.5 gives 30, and the -1 default at 1.5
        // truncates to -1.
        lineWidth=(int)(baseLineWidth*screen.screenScale);
        progressWidth=(int)(baseProgressWidth*screen.screenScale);
        padding=(int)(basePadding*screen.screenScale);
        textASize=(int)(baseTextASize*screen.screenScale);
        textBSize=(int)(baseTextBSize*screen.screenScale);
    }
}
