/*
 * Text element: parseAttributes fills colour, size, alignment, text, value key and length limit
 * from JSON, and frame scaling defers to WidgetElement.
 */
package widget.datastyle.element;

import android.graphics.Color;
import android.graphics.Paint;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONObject;

/**
 * 文字元素
 */
public class TextElement extends WidgetElement {
    public int color = Color.WHITE;
    /**
     * size stays -1 until parsed, and parsing keeps -1 when the key is absent; scaleFrame does not
     * change it.
     */
    public int size = -1;
    public Paint.Align align = Paint.Align.LEFT;
    public String text = "";
    public String originalText = "";
    public String valueKey = "";
    public int maxLength = 1;

    public TextElement(int[] frame, DataStyleTemplate screen) {
        super(frame);
    }

    @Override
    public void parseAttributes(JSONObject obj) {
        this.color = TplStyleParser.parseColor(obj.optString("color"));
        this.size = obj.optInt("size", -1);
        String alignStr = obj.optString("align", "LEFT");
        // Uppercasing lets "center" match Paint.Align.CENTER; a value that matches no constant
        // makes valueOf throw IllegalArgumentException.
        this.align = Paint.Align.valueOf(alignStr.toUpperCase());
        TplStyleParser.parseFontStyle(obj.optString("style"));
        this.text = obj.optString("text");
        this.originalText = this.text;
        this.valueKey = obj.optString("value_key");
        // When parsing, an absent maxLength becomes 2, not the field's initial 1.
        this.maxLength = obj.optInt("maxLength", 2);
    }

    //按缩放系数计算坐标
    @Override
    public void scaleFrame(float scale, float screenScaleX, float screenScaleY) {
        super.scaleFrame(scale, screenScaleX, screenScaleY);
    }
}
