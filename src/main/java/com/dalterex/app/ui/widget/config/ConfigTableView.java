/*
 * Builds one settings row: a name with an optional hint on the start side and, on the end side, a
 * value whose form depends on the row type. That value is text with a next arrow, a spinner, a
 * switch, an icon, or text with a seek bar below. The constructor creates every child view, then
 * applyAttributes assembles the hierarchy from the styled attributes and ends by applying the
 * type, and setupListeners installs the single internal click handler. Callers reach that handler
 * through the overridden setOnClickListener, which only stores their listener. Enabled and
 * view-only state are added on top by setTableViewDisable and setTableViewOnlyShow.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalterex.app.R;

import app.ui.dialog.ScreenUtils;

/**
 * 配置项控件
 */
public class ConfigTableView extends RelativeLayout {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SWITCH = 1;
    public static final int TYPE_OPTION = 2;
    public static final int TYPE_ICON = 3;
    public static final int TYPE_SEEKBAR = 4;

    /** 集合方式-显示输入框。 */
    public static final int TYPE_INPUT = 5;

    /**
     * 集合方式-翻页。
     */
    public static final int TYPE_PAGE = 6;

    /** 表格项分割线在顶部。 */
    public static final int LINE_GRAVITY_TOP = 0;
    /** 表格项分割线在底部。 */
    public static final int LINE_GRAVITY_BOTTOM = 1;

    /** 表格项分割线不显示。 */
    public static final int LINE_STYLE_NONE = 0;
    /** 表格项分割线按文字对齐方式显示。 */
    public static final int LINE_STYLE_TEXT_ALIGN = 1;
    /** 表格项分割线按控件宽度填充显示。 */
    public static final int LINE_STYLE_FILL_WIDTH = 2;

    /** 控件类型。 */
    public int type = TYPE_TEXT;

    /** Switch 控件是否全区域响应。 */
    public boolean switchFullArea = true;

    /** 控件是否为值显示，值显示时不响应点击事件。 */
    public boolean viewOnlyShow = false;

    /**
     * Reads the switch directly, so it answers for any type, even when the switch is hidden.
     */
    public boolean isChecked(){
        return switchButton.isChecked();
    }

    public final ImageView dividerView;
    public final TextView nameText;
    public final TextView hintText;
    public final TextView valueText;
    public final Spinner optionSpinner;
    public final SwitchButton switchButton;

    public final ImageView iconView;
    /**
     * Edge length of the seek bar end icons, set to 16dp in applyAttributes and reused by the seek
     * bar icon setters.
     */
    public int iconSize;
    public final ImageView flagIcon;

    public final LinearLayout seekBarContainer; // 拖动条布局，包括Seekbar 和左右两边的icon
    public final SeekBar seekBar;
    public final ImageView seekBarLeftIcon;
    public final ImageView seekBarRightIcon;

    /**
     * Holds the caller's listener, which the internal router from setupListeners forwards to.
     * While it is null, row taps do nothing, and that includes not toggling the switch.
     */
    public OnClickListener clickListener;

    /**
     * 下一个页面图标。
     */
    public Drawable nextIcon;

    /** 控件是否可用。 */
    public boolean enabled = true;

    /**
     * Kept for later resource lookups in setNextIcon and the seek bar icon setters; it is assigned
     * at the start of applyAttributes.
     */
    public Context context;

    public ConfigTableView(Context context) {
        this(context, null);
    }

    public ConfigTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConfigTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dividerView = new ImageView(context);
        nameText = new TextView(context);
        hintText = new TextView(context);
        valueText = new TextView(context);
        optionSpinner = new Spinner(context);
        switchButton = new SwitchButton(context);
        iconView = new ImageView(context);
        flagIcon = new ImageView(context);

        seekBarContainer = new LinearLayout(context);
        seekBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        seekBar = new SeekBar(context);
        seekBarLeftIcon = new ImageView(context);
        seekBarRightIcon = new ImageView(context);

        // Attributes are applied before any listener exists, so the initial setChecked reaches no
        // click listener.
        applyAttributes(context, context.obtainStyledAttributes(attrs, R.styleable.ConfigTableView,
                defStyleAttr, defStyleRes));
        setupListeners();
    }

    /**
     * Attribute reads use indices in R.styleable.ConfigTableView order, each with a resource
     * default. Drawable attributes are cast to BitmapDrawable, so they must resolve to bitmaps.
     */
    public final void applyAttributes(Context context, TypedArray a) {
        this.context = context;
        int margingOffset = ScreenUtils.dp2px(context, 14);

        RelativeLayout.LayoutParams lp;
        // 占位对象
        lp = new LayoutParams(1, ScreenUtils.dp2px(context, 56));
        addView(new TextView(context), lp);

        // 分割线
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, a.getDimensionPixelSize(9,
                getResources().getDimensionPixelSize(R.dimen.divider_line)));
        dividerView.setBackgroundColor(a.getColor(7,
                getResources().getColor(R.color.comm_view_divider_color)));
        int lineStyle = a.getInteger(10, LINE_STYLE_TEXT_ALIGN);
        int lineGravity = a.getInteger(8, LINE_GRAVITY_TOP);
        if (lineStyle == LINE_STYLE_TEXT_ALIGN) {
            lp.setMarginStart(margingOffset);
            lp.setMarginEnd(margingOffset);
            lp.width = LayoutParams.MATCH_PARENT;
        } else if (lineStyle == LINE_STYLE_FILL_WIDTH) {
            lp.width = LayoutParams.MATCH_PARENT;
        } else {
            lp.width = 0;
        }
        if (lineGravity == LINE_GRAVITY_BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        addView(dividerView, lp);

        // Holds the label and value block with the seek bar row below it, so the seek bar can be
        // placed relative to the block's id.
        RelativeLayout leftRightContainer = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftRightContainer, lp);

        RelativeLayout alignLeftRightContainer = new RelativeLayout(context);
        lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        alignLeftRightContainer.setId(R.id.table_label_value_root_ll);
        leftRightContainer.addView(alignLeftRightContainer, lp);

        LinearLayout leftLabelContainer = new LinearLayout(context);
        leftLabelContainer.setOrientation(LinearLayout.VERTICAL);
        leftLabelContainer.setId(R.id.table_lable_ll);
        lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        lp.setMarginStart(margingOffset);
        lp.topMargin = margingOffset / 2;
        lp.setMarginEnd(ScreenUtils.dp2px(context, 5));
        lp.bottomMargin = margingOffset / 2;
        // Ending the label before the value block makes long names wrap instead of running under
        // the value. The value container must carry table_value_ll for this rule to resolve.
        lp.addRule(START_OF, R.id.table_value_ll);
        alignLeftRightContainer.addView(leftLabelContainer, lp);
        // 表项
        nameText.setId(R.id.table_lable);
        nameText.setTextColor(a.getColor(12, getResources().getColor(R.color.color_font_normal)));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(13, getResources().getDimensionPixelSize(R.dimen.font_size_16)));
        leftLabelContainer.addView(nameText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        String name = a.getString(11);
        setName(name);

        hintText.setId(R.id.table_hint);
        hintText.setTextColor(a.getColor(3, getResources().getColor(R.color.color_font_normal_hit)));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.sp_11)));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLabelContainer.addView(hintText, lp);
        String hint = a.getString(2);
        setHint(hint);

        LinearLayout rightValueContainer = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd(margingOffset);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        rightValueContainer.setGravity(Gravity.RIGHT);
        rightValueContainer.setId(R.id.table_value_ll);
        alignLeftRightContainer.addView(rightValueContainer, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // When the attribute is absent this is null, and setNextIcon then just clears the value
        // text's end drawable.
        nextIcon = (BitmapDrawable) a.getDrawable(14);
        setNextIcon(nextIcon);

        valueText.setTextColor(a.getColor(18, getResources().getColor(R.color.color_font_normal_hit)));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                19, getResources().getDimensionPixelSize(R.dimen.sp_14)));
        valueText.setId(R.id.table_text);
        // Reuses the layout params built before nextIcon was read.
        rightValueContainer.addView(valueText, lp);
        String text = a.getString(17);
        setText(text);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves 40dp between the flag and whatever follows it in the value container.
        lp.setMarginEnd(ScreenUtils.dp2px(context, 40));
        rightValueContainer.addView(flagIcon, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        optionSpinner.setId(R.id.table_option);
        rightValueContainer.addView(optionSpinner, lp);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switchButton.setId(R.id.table_switch);
        // The same negative 5dp margin is passed for all four sides of the thumb.
        float thumbMargin = ScreenUtils.dp2px(context, -5);
        switchButton.setThumbMargin(thumbMargin, thumbMargin, thumbMargin, thumbMargin);
        switchButton.setTintColor(getResources().getColor(R.color.color_theme));
        rightValueContainer.addView(switchButton, lp);
        switchButton.setThumbSize(ScreenUtils.dp2px(context, 20), 0);
        setChecked(a.getBoolean(16, false));

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable icon = (BitmapDrawable) a.getDrawable(5);
        if (icon != null) {
            iconView.setBackground(icon);
            // This local shadows the iconSize field. A positive value gives the icon a square of
            // that size, while 0 or an absent attribute leaves it wrapping the drawable.
            int iconSize = a.getDimensionPixelSize(6, 0);
            if (iconSize > 0) {
                lp.width = iconSize;
                lp.height = iconSize;
            }
        }
        rightValueContainer.addView(iconView, lp);

        // Each end icon of the seek bar is added only when its attribute is set, so the container
        // holds one to three children.
        iconSize = ScreenUtils.dp2px(context, 16); // 拖动条左右边界 icon 大小
        Drawable seekBarIconlBarLeft = (BitmapDrawable) a.getDrawable(0); // 拖动条左边icon
        if (seekBarIconlBarLeft != null) {
            LinearLayout.LayoutParams seekbarButtomContainerLeftLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarLeftIcon.setImageDrawable(seekBarIconlBarLeft);
            seekBarContainer.addView(seekBarLeftIcon, seekbarButtomContainerLeftLp);
        }
        // Zero width with weight 1 lets the seek bar take all the space left between the two 16dp
        // icons.
        LinearLayout.LayoutParams seekBarLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        seekBarLp.weight = 1;
        seekBar.setThumb(context.getDrawable(R.drawable.seekbar_thumb));  // 此处强制使用拖动球
        seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_theme)));
        // Replaces only the vertical padding, 14dp above and below, and keeps the default start
        // and end padding.
        seekBar.setPadding(seekBar.getPaddingStart(), margingOffset, seekBar.getPaddingEnd(), margingOffset);    // 纵向 padding
        seekBarContainer.addView(seekBar, seekBarLp);

        Drawable seekBarIconRightBar = (BitmapDrawable) a.getDrawable(1);    // 拖动条右边 icon
        if (seekBarIconRightBar != null) {
            LinearLayout.LayoutParams seekbarButtomContainerRightLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarRightIcon.setImageDrawable(seekBarIconRightBar);
            seekBarContainer.addView(seekBarRightIcon, seekbarButtomContainerRightLp);
        }

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(margingOffset);
        lp.setMarginEnd(margingOffset);
        seekBarContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The seek bar row sits below the label and value block, which is why that block was given
        // an id.
        lp.addRule(RelativeLayout.BELOW, R.id.table_label_value_root_ll);
        leftRightContainer.addView(seekBarContainer, lp);

        // setType runs last, after every child it toggles has been created. setFlagIcon(null) then
        // hides the flag until a drawable is supplied.
        type = a.getInteger(20, TYPE_TEXT);
        setType(type);

        setFlagIcon(null);
    }

    /**
     * Installs the only OnClickListener the row itself holds. It goes through super because
     * setOnClickListener is overridden to store the caller's listener instead.
     */
    public final void setupListeners() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full-area mode a tap anywhere on a switch row toggles the switch and then
                // notifies the listener. Without full-area mode the row tap does nothing for a
                // switch row, and notification comes from the checked-change callback below.
                if (type == TYPE_SWITCH) {
                    if (switchFullArea && clickListener != null) {
                        switchButton.performClick();
                        clickListener.onClick(ConfigTableView.this);
                    }
                } else if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The !switchFullArea check stops a double call in full-area mode, where the row
                // click already notified the listener after performClick.
                if (type == TYPE_SWITCH && !switchFullArea && clickListener != null) {
                    clickListener.onClick(ConfigTableView.this);
                }
            }
        });
    }

    /**
     * Full-area mode disables the switch itself so taps land on the row; otherwise the switch is
     * enabled and takes its own taps. setType re-applies this after every type change.
     */
    public void setSwitchFullArea(boolean switchFullArea) {
        this.switchFullArea = switchFullArea;
        switchButton.setEnabled(!switchFullArea);
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setText(String text) {
        valueText.setText(text);
    }

    public void setHint(String hint) {
        // A null, empty or whitespace-only hint hides the hint line and leaves its previous text
        // in place.
        if (TextUtils.isEmpty(hint) || TextUtils.isEmpty(hint.trim())) {
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hint);
        }
    }

    public void setFlagIcon(Drawable drawable) {
        if (drawable == null) {
            flagIcon.setVisibility(View.GONE);
        } else {
            flagIcon.setImageDrawable(drawable);
            flagIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * A null drawable or view-only mode clears the end drawable but keeps nextIcon, and only a
     * non-null drawable replaces it. Example: setTableViewOnlyShow(true) clears the arrow, and
     * setTableViewOnlyShow(false) passes the kept nextIcon back in.
     */
    public void setNextIcon(Drawable drawable) {
        if (drawable == null || viewOnlyShow) {
            valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            this.nextIcon = drawable;
            valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, nextIcon, null);
            valueText.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 1));
        }
    }

    /**
     * Returns early when the requested state already matches enabled, so repeated calls do not
     * reapply text and colours. The type argument picks which visuals change and is independent of
     * the row's type field.
     */
    public void setTableViewDisable(boolean disable, int type) {
        if (this.enabled == !disable) {
            return;
        }
        this.enabled = !disable;
        applyEnabledState(!disable, type);
    }

    public void setTableViewOnlyShow(boolean onlyShow){
        this.viewOnlyShow = onlyShow;
        // Disables the row view only; the enabled field used by setTableViewDisable is left
        // unchanged.
        setEnabled(!onlyShow);
        setNextIcon(onlyShow ? null : nextIcon);
    }

    /**
     * 设置控件是否可用
     *
     * @param enabled   true 可用  false 不可用
     * @param type      控件类型
     */
    public final void applyEnabledState(boolean enabled, int type) {
        setTableNameTextColor(enabled ? R.color.color_font_normal : R.color.color_font_normal_hit);
        setEnabled(enabled);
        // Disabling overwrites the value text with the unsupported-feature string. Enabling does
        // not put back the earlier text, so callers must set it again.
        if (!enabled) {
            setText(getResources().getString(R.string.comm_unsupport));
        }
        // For switch rows the disabled state swaps the switch for that text, and for text rows it
        // drops the next arrow. Other types change only colour, enabled state and text.
        if(type == TYPE_SWITCH){
            switchButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            valueText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }else if(type == TYPE_TEXT) {
            setNextIcon(enabled ? nextIcon : null);
        }
    }

    public void setTableNameTextColor(int colorRes){
        nameText.setTextColor(getResources().getColor(colorRes));
    }

    public void setType(int type) {
        this.type = type;
        // The seek bar row is hidden first and only TYPE_SEEKBAR shows it again, so changing away
        // from that type always hides it.
        seekBarContainer.setVisibility(View.GONE);
        if (type == TYPE_SWITCH) {
            valueText.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
            optionSpinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else if (type == TYPE_OPTION) {
            valueText.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            optionSpinner.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else if (type == TYPE_ICON) {
            valueText.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            optionSpinner.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        } else if (type == TYPE_SEEKBAR) {
            valueText.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            optionSpinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            seekBarContainer.setVisibility(View.VISIBLE);
            valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            valueText.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            optionSpinner.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

        // Re-applies the switch's enabled state, because it depends on full-area mode.
        setSwitchFullArea(switchFullArea);
    }

    public void setSeekBarLeftIcon(int resId){
        // A resId of 0 or less is ignored. The icon is inserted at index 0 so it comes before the
        // seek bar. It must not already be in the container, for example from the left-icon
        // attribute, because adding a view that already has a parent throws IllegalStateException.
        if(resId > 0) {
            LinearLayout.LayoutParams seekbarButtomContainerLeftLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarLeftIcon.setImageDrawable(context.getDrawable(resId));
            seekBarContainer.addView(seekBarLeftIcon, 0, seekbarButtomContainerLeftLp);
        }
    }

    public void setSeekBarRightIcon(int resId){
        // Appended after the seek bar. The rules of the left setter apply here too: a resId of 0
        // or less is ignored, and the icon must not already be in the container.
        if(resId > 0) {
            LinearLayout.LayoutParams seekbarButtomContainerRightLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            seekBarRightIcon.setImageDrawable(context.getDrawable(resId));
            seekBarContainer.addView(seekBarRightIcon, seekbarButtomContainerRightLp);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
