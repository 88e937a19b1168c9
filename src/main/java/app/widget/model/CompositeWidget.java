/*
 * Widget built from child elements. parseJson turns each entry of the "elms" array into a
 * TextElement or an ImageElement and keeps them in two lists. computeLayout scales the widget box
 * by the per-axis factors and each element's frame through scaleFrame. clone copies both lists
 * element by element. All scaling reads the template's screen factors, so computeScreenScale has
 * to run before computeLayout.
 */
package app.widget.model;

import java.util.ArrayList;
import java.util.List;

import widget.datastyle.DataStyleTemplate;
import widget.datastyle.element.WidgetElement;
import widget.datastyle.element.ImageElement;
import widget.datastyle.element.TextElement;

import app.gps.tpl.TplStyleParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositeWidget extends Widget implements Cloneable {
    public List<TextElement> textElements = new ArrayList<>();
    public List<ImageElement> imageElements = new ArrayList<>();

    @Override
    public Object clone() {
        // Each element is cloned into new lists because scaleFrame rewrites element coordinates in
        // place, and shared lists would let layout of the copy move the original's elements.
        CompositeWidget w = (CompositeWidget) super.clone();
        List<TextElement> textElements2 = new ArrayList<>();
        for (TextElement e : textElements) {
            textElements2.add((TextElement) e.clone());
        }
        List<ImageElement> imageElements2 = new ArrayList<>();
        for (ImageElement e : imageElements) {
            imageElements2.add((ImageElement) e.clone());
        }
        w.textElements = textElements2;
        w.imageElements = imageElements2;
        return w;
    }

    public CompositeWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        WidgetElement element;
        JSONArray elements = obj.optJSONArray("elms");
        // A missing or empty "elms" array leaves both lists empty; by then the base fields have
        // already been parsed.
        if (elements == null || elements.length() <= 0)
            return;

        for (int i = 0; i < elements.length(); i++) {
            obj = elements.getJSONObject(i);
            String type = obj.getString("elm_type");
            element = null;
            // Type matching ignores case, so "TXT" and "Img" are accepted; any other type creates
            // no element, and that entry is skipped.
            if (type.equalsIgnoreCase("txt")) {
                element = new TextElement(TplStyleParser.parseMargins(obj.getString("frame")), this.screen);
                this.textElements.add((TextElement) element);
            } else if (type.equalsIgnoreCase("img")) {
                element = new ImageElement(TplStyleParser.parseMargins(obj.getString("frame")));
                this.imageElements.add((ImageElement) element);
            }

            if (element != null)
                element.parseAttributes(obj);
        }
    }

    @Override
    public void computeLayout() {
        super.computeLayout();

        // Box size uses the separate axis factors, so it stretches with the screen; for example,
        // baseWidth 400 at screenScaleX 0.5 gives width 200.
        this.width = (int)(this.baseWidth * this.screen.screenScaleX);
        this.height = (int) (this.baseHeight * this.screen.screenScaleY);

        if (this.textElements != null) {
            for (TextElement e : this.textElements) {
                // Elements get the uniform scale for right and bottom and the axis factors for
                // left and top; see WidgetElement.scaleFrame.
                e.scaleFrame(this.screen.screenScale, this.screen.screenScaleX, this.screen.screenScaleY);
            }
        }

        if (this.imageElements != null) {
            for (ImageElement e : this.imageElements) {
                e.scaleFrame(this.screen.screenScale, this.screen.screenScaleX, this.screen.screenScaleY);
            }
        }
    }
}
