/*
 * Builds a vertical section of settings rows headed by a divider line and a group title, and hides
 * that header unless there is something visible under it to title. The constructor creates the
 * divider and the title, and applyAttributes places them at child indices 0 and 1 and sets the
 * title. setGroupName, which onLayout calls again on every layout pass, decides whether the header
 * is shown. Rows added after construction sit at index 2 onward, which is where setGroupName looks
 * for them.
 */
package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

import app.ui.dialog.ScreenUtils;

/**
 * 配置分组。
 */
public class ConfigTableGroup extends LinearLayout {
    /** 分组名称边距。 */
    public static final int MARGING_DP = 14;

    /** 是否显示分组名称。 */
    public static final boolean SHOW_GROUP_NAME = false;
    /**
     * Must be true for the header to ever show, and setGroupName also needs a visible row. A
     * change takes effect at the next setGroupName call or layout pass.
     */
    public boolean groupNameVisible = false;

    public final ImageView dividerView;

    /**
     * 组名称。
     */
    public final TextView nameView;

    public ConfigTableGroup(Context context) {
        this(context, null);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConfigTableGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        nameView = new TextView(context);
        dividerView = new ImageView(context);
        applyAttributes(context, context.obtainStyledAttributes(attrs, R.styleable.ConfigTableGroup,
                defStyleAttr, defStyleRes));
    }

    /**
     * Order matters: the divider must be child 0 and the title child 1, because setGroupName
     * starts scanning for rows at index 2. Attribute indices follow R.styleable.ConfigTableGroup
     * order, and each read has a resource default, such as the 50dp minimum title height.
     */
    public final void applyAttributes(Context context, TypedArray a) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                a.getDimensionPixelSize(1,
                        getResources().getDimensionPixelSize(R.dimen.divider_line)));
        dividerView.setBackgroundColor(a.getColor(0,
                getResources().getColor(R.color.color_e2e2e2)));
        addView(dividerView, 0, lp);

        int groupHeight = a.getDimensionPixelSize(4,
                ScreenUtils.dp2px(context, 50));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 分组名
        lp.setMarginStart(ScreenUtils.dp2px(context, MARGING_DP));
        nameView.setMinHeight(groupHeight);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(a.getColor(3, getResources().getColor(R.color.color_6d6d6d)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                5, getResources().getDimensionPixelSize(R.dimen.sp_14)));
        addView(nameView, 1, lp);
        // 组名
        setGroupName(a.getString(2));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-runs the visibility check on every layout, so rows shown or hidden later are picked
        // up without an explicit setGroupName call.
        setGroupName(nameView.getText());
    }

    public void setGroupName(CharSequence name) {
        nameView.setText(name);
        boolean hasViews = false;

        // A null or empty name skips the scan and leaves hasViews false, so the header is hidden.
        if (!TextUtils.isEmpty(name)) {
            try {
                // 去掉原名称和分隔符
                for (int i = 2, count = getChildCount(); i < count; i++) {
                    if (getChildAt(i).getVisibility() == View.VISIBLE) {
                        hasViews = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (groupNameVisible && hasViews) {
            dividerView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }
    }
}
