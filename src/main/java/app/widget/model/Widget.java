/*
 * Base class for template widgets: it keeps the owning template, the frame and the attributes all
 * widgets share. parseJson reads the frame into paired base and working fields. computeLayout
 * derives the working position and size from the base values using the template's screen or video
 * scale factors. Subclasses extend both methods, call super first and add their own scaled sizes.
 */
package app.widget.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.threads.Logger;
import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;
import app.util.TextCheckUtils;

/**
 * widget的抽象基类
 *
 */

public abstract class Widget implements Cloneable {
    public DataStyleTemplate screen;
    public String iconUrl;
    public String rawName;
    public String displayName;
    public int x;
    public int baseX;
    public int y;
    public int baseY;
    public int width;
    public int baseWidth;
    public int height;
    public int baseHeight;
    public int widgetType;
    public String bzType;
    public boolean visible = true;
    public String showFlag;
    public String bgImg;
    public String bgColor;
    /**
     * Holds the runtime class's simple name, so each subclass logs under its own name.
     */
    public final String tag = this.getClass().getSimpleName();

    public static final int TPL_FULL_WIDTH=1920;
    public static final int TPL_FULL_HEIGHT=1080;

    public String resolveUrl(String path){
        // Plain concatenation of the template directory and the relative path.
        return screen.getDir() + path;
    }

    public Widget(DataStyleTemplate dataStyleTemplate) {
        screen=dataStyleTemplate;
    }

    public boolean isFullTemplate(){
        // True only when the parsed frame is exactly 1920 by 1080. It compares base values, so
        // scaling does not affect the result.
        return baseWidth==TPL_FULL_WIDTH && baseHeight==TPL_FULL_HEIGHT;
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy, so the clone shares screen with the original. Widget implements
            // Cloneable, so the catch branch is not reached.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }


    public void parseJson(JSONObject jsonObject) throws JSONException {
        // "frame" is required: getString throws JSONException when it is missing, while the other
        // keys fall back to defaults. Entries 0 to 3 are x, y, width and height.
        int[] margin = TplStyleParser.parseMargins(jsonObject.getString("frame"));
        this.x = this.baseX = margin[0];
        this.y = this.baseY = margin[1];
        this.width = this.baseWidth = margin[2];
        this.height = this.baseHeight = margin[3];
        this.widgetType = jsonObject.optInt("widget_type");
        this.bzType = jsonObject.optString("bz_type");
        this.iconUrl=resolveUrl(jsonObject.optString("icon"));//图片icon

        this.rawName=jsonObject.optString("name");
        this.displayName=rawName;
        // A blank name falls back to the bz_type value for display.
        if(TextCheckUtils.isBlank(rawName)){
            displayName=bzType;
        }

        this.bgImg = jsonObject.optString("bg_img");
        this.bgColor = jsonObject.optString("bg_color");
        this.showFlag = jsonObject.optString("show_flag");
    }


    //根据内部基准和屏幕计算出实际值
    public void computeLayout(){
        // isScreenMode returns true here, so the screen branch runs unless a subclass overrides
        // it.
        if(isScreenMode()) {
            // Position uses the per-axis factors, but size uses the uniform screenScale. For
            // example, baseX 960 with screenScaleX 0.5 gives x 480.
            x = (int) (baseX * screen.screenScaleX);
            y = (int) (baseY * screen.screenScaleY);

            width = (int) (baseWidth * screen.screenScale);
            height = (int) (baseHeight * screen.screenScale);
            Logger.w(tag, "screen size, width:" + width + ", height:" + height+",x:"+x+",y:"+y);
        }else{
            // Video mode scales by the video factors and then shifts by the video origin. For
            // example, baseX 100 with videoScaleX 0.5 and videoX 40 gives x 90.
            x = (int) (baseX * screen.videoScaleX) + screen.videoX;
            y = (int) (baseY * screen.videoScaleY) + screen.videoY;

            width = (int) (baseWidth * screen.videoScaleX);
            height = (int) (baseHeight * screen.videoScaleY);
            Logger.w(tag, "video size, width:" + width + ", height:" + height+",x:"+x+",y:"+y);
        }
    }

    public boolean isScreenMode(){
        return true;
    }
}
