/*
 * Image element: only the "img" path comes from JSON, an empty string when absent; frame scaling
 * is inherited unchanged.
 */
package widget.datastyle.element;

import org.json.JSONObject;

/**
 * 图片元素
 */
public class ImageElement extends WidgetElement{
    public String imagePath;

    public ImageElement(int[] frame) {
        super(frame);
    }

    @Override
    public void parseAttributes(JSONObject obj){
        this.imagePath = obj.optString("img");
    }
}
