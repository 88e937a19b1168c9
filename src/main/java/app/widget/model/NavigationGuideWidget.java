/*
 * Widget for navigation prompts. parseJson reads image and icon paths for each manoeuvre, two
 * colours, and a set of title and message sizes, keeping an original copy of most sizes.
 * computeLayout rescales those copies with the uniform screen scale. Icon and box sizes have no
 * JSON keys; they start from fixed defaults and are only scaled. Calling computeLayout again
 * recomputes from the originals, so results do not compound.
 */
package app.widget.model;

import android.graphics.Color;

import app.gps.tpl.TplStyleParser;
import widget.datastyle.DataStyleTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationGuideWidget extends Widget {
    public String accImg;
    public String accIcon;
    public String decImg;
    public String decIcon;
    public String turnLeftImg;
    public String turnLeftIcon;
    public String turnRightImg;
    public String turnRightIcon;
    public String turnAroundLeftImg;
    public String turnAroundLeftIcon;
    public String turnAroundRightImg;
    public String turnAroundRightIcon;
    public String lineChangeLeftImg;
    public String lineChangeLeftIcon;
    public String lineChangeRightImg;
    public String lineChangeRightIcon;
    public String titleBgImg;
    public String msgBgImg;
    /**
     * The WHITE initialisers hold only until parseJson, which always assigns both colours from the
     * parsed strings.
     */
    public int color = Color.WHITE;
    public int titleColor = Color.WHITE;
    public int titleWidth;
    public int originalTitleWidth;
    public int titleHeight;
    public int originalTitleHeight;
    /**
     * Fixed design sizes in baseline pixels; each pair keeps the unscaled value so computeLayout
     * can rescale it. At screenScale 2/3, iconWidth 53 becomes 35 and boxHeight 184 becomes 122.
     */
    public int iconWidth = 53;
    public int originalIconWidth = 53;
    public int iconHeight = 67;
    public int originalIconHeight = 67;
    public int boxWidth = 273;
    public int originalBoxWidth = 273;
    /**
     * msgWidth has no original copy, and computeLayout leaves it at its parsed value, unlike the
     * other message sizes.
     */
    public int msgWidth;
    public int boxHeight = 184;
    public int originalBoxHeight = 184;
    public int boxPadding = 53;
    public int originalBoxPadding = 53;
    public int msgIconWidth;
    public int originalMsgIconWidth;
    public int msgIconHeight;
    public int originalMsgIconHeight;
    public int msgHeight;
    public int originalMsgHeight;
    public int msgTextOffset;
    public int originalMsgTextOffset;
    public int msgIconXOffset;
    public int originalMsgIconXOffset;


    public NavigationGuideWidget(DataStyleTemplate screen) {
        super(screen);
    }

    @Override
    public void parseJson(JSONObject obj) throws JSONException {
        super.parseJson(obj);
        // optString yields an empty string for any missing key, so an absent image shows up as ""
        // rather than null.
        this.accImg = obj.optString("acc_img");
        this.accIcon = obj.optString("acc_icon");
        this.decImg = obj.optString("dec_img");
        this.decIcon = obj.optString("dec_icon");
        this.turnLeftImg = obj.optString("turn_left_img");
        this.turnLeftIcon = obj.optString("turn_left_icon");
        this.turnRightImg = obj.optString("turn_right_img");
        this.turnRightIcon = obj.optString("turn_right_icon");
        this.turnAroundLeftImg = obj.optString("turn_around_left_img");
        this.turnAroundLeftIcon = obj.optString("turn_around_left_icon");
        this.turnAroundRightImg = obj.optString("turn_around_right_img");
        this.turnAroundRightIcon = obj.optString("turn_around_right_icon");
        this.lineChangeLeftImg = obj.optString("line_change_left_img");
        this.lineChangeLeftIcon = obj.optString("line_change_left_icon");
        this.lineChangeRightImg = obj.optString("line_change_right_img");
        this.lineChangeRightIcon = obj.optString("line_change_right_icon");
        this.titleBgImg = obj.optString("title_bg_img");
        this.msgBgImg = obj.optString("msg_bg_img");

        this.color = TplStyleParser.parseColor(obj.optString("color"));
        this.titleColor = TplStyleParser.parseColor(obj.optString("title_color"));

        // Sizes not present in the JSON default to -1 and are then scaled like real values. After
        // layout, a missing size reads as (int)(-1 * screenScale), for example 0 at scale 0.5.
        this.titleWidth = obj.optInt("title_width", -1);
        this.originalTitleWidth = this.titleWidth;
        this.titleHeight = obj.optInt("title_height", -1);
        this.originalTitleHeight = this.titleHeight;

        this.msgIconWidth = obj.optInt("msg_icon_width", -1);
        this.originalMsgIconWidth = this.msgIconWidth;
        this.msgIconHeight = obj.optInt("msg_icon_height", -1);
        this.originalMsgIconHeight = this.msgIconHeight;
        this.msgWidth = obj.optInt("msg_width", -1);
        this.msgHeight = obj.optInt("msg_height", -1);
        this.originalMsgHeight = this.msgHeight;
        this.msgTextOffset = obj.optInt("msg_txt_offset", -1);
        this.originalMsgTextOffset = this.msgTextOffset;
        this.msgIconXOffset = obj.optInt("msg_icon_x_offset", -1);
        this.originalMsgIconXOffset = this.msgIconXOffset;
    }

    @Override
    public void computeLayout() {
        super.computeLayout();
        // Every scaled value truncates toward zero; at screenScale 0.5, a boxPadding of 53 becomes
        // 26.
        this.titleWidth = (int)(this.originalTitleWidth * this.screen.screenScale);
        this.titleHeight = (int)(this.originalTitleHeight * this.screen.screenScale);
        this.iconHeight = (int)(this.originalIconHeight * this.screen.screenScale);
        this.iconWidth = (int)(this.originalIconWidth * this.screen.screenScale);
        this.boxWidth = (int)(this.originalBoxWidth * this.screen.screenScale);
        this.msgIconWidth = (int)(this.originalMsgIconWidth * this.screen.screenScale);
        this.msgIconHeight = (int)(this.originalMsgIconHeight * this.screen.screenScale);
        this.boxHeight = (int)(this.originalBoxHeight * this.screen.screenScale);
        this.boxPadding = (int)(this.originalBoxPadding * this.screen.screenScale);
        this.msgHeight = (int)(this.originalMsgHeight * this.screen.screenScale);
        this.msgTextOffset = (int)(this.originalMsgTextOffset * this.screen.screenScale);
        this.msgIconXOffset = (int)(this.originalMsgIconXOffset * this.screen.screenScale);
    }
}
