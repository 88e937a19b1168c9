package com.dalterex.app.ui.activity.fragment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;

import java.util.Locale;

/**
 * Parking low-voltage protection: the camera's present supply voltage over the protection
 * levels it offers, the current one checked. A choice is sent to the camera (setting 229) and
 * the page closes.
 */
public class VoltageLevelFragment extends AbsFragment {

    public CameraSettingActivity activity;
    public CameraService cameraService;
    public Device device;
    public LinearLayout levelList;

    public VoltageLevelFragment setup(CameraSettingActivity activity, CameraService cameraService, Device device) {
        super.setHostActivity(activity);
        this.activity = activity;
        this.cameraService = cameraService;
        this.device = device;
        return this;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        ScrollView scroll = new ScrollView(inflater.getContext());
        levelList = new LinearLayout(inflater.getContext());
        levelList.setOrientation(LinearLayout.VERTICAL);
        levelList.setPadding(pad, pad, pad, pad);
        scroll.addView(levelList);
        return scroll;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        levelList.removeAllViews();
        TextView current = new TextView(levelList.getContext());
        current.setText(getString(R.string.setting_table_name_voltage) + ": "
                + String.format(Locale.US, "%.1f V", device.params.voltage));
        current.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        levelList.addView(current);
        String[] labels = device.params.voltageLabels;
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView row = new TextView(levelList.getContext());
            row.setText((i == device.params.voltageIndex ? "\u2713 " : "   ") + labels[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> {
                device.params.voltageIndex = index;
                activity.applyIntValue(229, index);
                goBack();
            });
            levelList.addView(row);
        }
    }
}
