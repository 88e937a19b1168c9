package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;

import app.map.geo.GnrmcData;

/**
 * The marker of the current position on the track map: the speed above the position dot. It is
 * drawn into a bitmap for the map.
 */
public class MapMarkLayout extends LinearLayout {

    public final TextView speedText;

    public MapMarkLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        speedText = new TextView(context);
        speedText.setTextColor(0xFFFFFFFF);
        speedText.setBackgroundColor(0x99000000);
        speedText.setPadding(8, 2, 8, 2);
        addView(speedText);
        TextView dot = new TextView(context);
        dot.setBackgroundResource(R.drawable.gps_icon_point_01);
        addView(dot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(GnrmcData data) {
        speedText.setText(Math.round(data.speed) + " km/h");
    }
}
