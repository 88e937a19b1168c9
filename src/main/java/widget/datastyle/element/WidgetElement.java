/*
 * Base for template elements: the constructor copies a four-value frame into original and current
 * coordinates, scaleFrame recomputes the current ones from the originals, and subclasses read
 * their own attributes in parseAttributes.
 */
package widget.datastyle.element;

import org.json.JSONObject;

/**
 *
 * 在父类中计算坐标点缩放，子类只负责计算各自属性的缩放
 */
public abstract class WidgetElement implements Cloneable {
    public int originLeft;
    public int originTop;
    public int originRight;
    public int originBottom;
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * frame must have at least four entries: left, top, right and bottom.
     */
    public WidgetElement(int frame[]) {
        this.originLeft = frame[0];
        this.originTop = frame[1];
        this.originRight = frame[2];
        this.originBottom = frame[3];
        this.left = this.originLeft;
        this.top = this.originTop;
        this.right = this.originRight;
        this.bottom = this.originBottom;
    }

    /**
     * 计算缩放
     * @param screenScaleX
     * @param screenScaleY
     */
    public void scaleFrame(float scale, float screenScaleX, float screenScaleY){
        // Left and top follow the axis factors, while right and bottom use the uniform scale. For
        // example, origin 100, 50, 200, 80 with X 0.5, Y 0.75 and scale 0.5 gives 50, 37, 100, 40.
        this.left = (int)(this.originLeft * screenScaleX);
        this.top = (int)(this.originTop * screenScaleY);
        this.right = (int)(this.originRight * scale);
        this.bottom = (int)(this.originBottom * scale);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public abstract void parseAttributes(JSONObject jsonObject);
}
