package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The speed choice of the video editor: a row of speeds, the chosen one highlighted; a choice
 * goes to the OnSpeedChangedListener.
 */
public class PlaySpeedView extends LinearLayout {

    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }

    public static final float[] SPEEDS = {0.25f, 0.5f, 1f, 2f, 4f};

    public OnSpeedChangedListener listener;
    public float speed = 1f;

    public PlaySpeedView(Context context) {
        this(context, null);
    }

    public PlaySpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (float s : SPEEDS) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            item.setText((s == (int) s ? String.valueOf((int) s) : String.valueOf(s)) + "x");
            item.setOnClickListener(v -> select(s));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        updateItems();
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        this.listener = listener;
    }

    public final void select(float s) {
        speed = s;
        updateItems();
        if (listener != null) {
            listener.onSpeedChanged(s);
        }
    }

    public final void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = SPEEDS[i] == speed;
            item.setSelected(selected);
            item.setTextColor(selected ? 0xFF1E88E5 : 0xFF6D6D6D);
        }
    }
}
