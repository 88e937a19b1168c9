/*
 * Widget for a pointer gauge. parseJson reads the pointer image, a radius, two text sizes and
 * their colours, keeping unscaled copies of the sizes. computeLayout rescales those sizes,
 * together with the fixed pointer dimensions, by the uniform screen scale.
 */
package app.widget.model;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class PointerWidget extends Widget {
    public String pointerImg;
    public int radius;
    public int originalRadius;
    public int textASize;
    public int originalTextASize;
    public int textBSize;
    public int originalTextBSize;
    /**
     * Pointer dimensions have no JSON key; they are baseline defaults that change only through
     * scaling. For example, screenScale 1.5 gives 60 by 37, with 37.5 truncated.
     */
    public int pointerWidth = 40;
    public int originalPointerWidth = 40;
    public int pointerHeight = 25;
    public int originalPointerHeight = 25;

    public int textAColor;
    public int textBColor;

    public PointerWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        this.pointerImg = obj.optString("pointer_img");
        // A missing radius or text size defaults to -1 and is scaled like a real value in
        // computeLayout.
        this.radius = obj.optInt("radius", -1);
        this.originalRadius = this.radius;
        this.textASize = obj.optInt("text_a_size", -1);
        this.originalTextASize = this.textASize;
        this.textASize = obj.optInt("text_a_size", -1);
        this.originalTextASize = this.textASize;
        this.textBSize = obj.optInt("text_b_size", -1);
        this.originalTextBSize = this.textBSize;
        this.textAColor = TplStyleParser.parseColor(obj.optString("text_a_size_color"));
        this.textBColor = TplStyleParser.parseColor(obj.optString("text_b_size_color"));
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        // Computed from the original copies, so repeated layout passes do not compound.
        this.radius = (int)(this.originalRadius * this.screen.screenScale);
        this.pointerWidth = (int)(this.originalPointerWidth * this.screen.screenScale);
        this.pointerHeight = (int)(this.originalPointerHeight * this.screen.screenScale);
        this.textASize = (int)(this.originalTextASize * this.screen.screenScale);
        this.textBSize = (int)(this.originalTextBSize * this.screen.screenScale);
    }
}
