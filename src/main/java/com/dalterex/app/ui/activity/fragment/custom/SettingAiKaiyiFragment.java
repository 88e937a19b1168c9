/*
 * Builds the AI settings screen for a device from the settings map held by the device's command
 * map. It shows one row per available item and moves five vehicle and calibration items into a
 * separate advanced group. setup must run before initView, because initView reads the activity,
 * device and settings map that setup stores. Row clicks, toggles, slider releases and dialog
 * choices all end in saveSetting. saveSetting sends a set command on a background task and records
 * the new index in the item only when the device reply is valid. handleBack and the advance row
 * switch between the two groups through inAdvance.
 */
package com.dalterex.app.ui.activity.fragment.custom;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalterex.app.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.config.vendor.AiMenuSettings;
import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;
import app.startup.ErrorCodeStrings;
import app.threads.async.BackgroundTask;
import app.ui.dialog.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 定制版本的AI设置界面
 *
 */
public class SettingAiKaiyiFragment extends AbsFragment {
    public CameraSettingActivity activity;
    public Device device;
    /**
     * Settings keyed by setting key; each row view carries that key as its tag so the listeners
     * can look the item up again.
     */
    public DeviceSettingsTable settingsHolder;
    public LinearLayout settingGroup;
    public LinearLayout advanceGroup;
    /**
     * True while the advanced group is shown; handleBack reads it to decide whether back returns
     * to the main group or is passed to the parent.
     */
    public boolean inAdvance = false;

    /**
     * Opens the option dialog for select rows, preselecting the item's current index; a tag with
     * no matching item in the map is ignored.
     */
    public final View.OnClickListener itemClickListener = view -> {
        String tag = (String) view.getTag();
        SettingItem setting = settingsHolder.items.get(tag);
        if (setting != null) {
            showSelectDialog(view, setting, setting.selectedIndex, setting.labels);
        }
    };

    /**
     * Swaps the main group for the advanced group and retitles the screen; handleBack reverses
     * each of these steps.
     */
    public final View.OnClickListener advanceClickListener = view -> {
        inAdvance = true;
        settingGroup.setVisibility(View.GONE);
        advanceGroup.setVisibility(View.VISIBLE);
        activity.setTitle(getString(R.string.setting_table_name_advance_title));
    };

    @Override
    public boolean handleBack() {
        // Consumes the back press while the advanced group is shown, so back returns to the main
        // list instead of leaving the fragment.
        if (inAdvance) {
            inAdvance = false;
            settingGroup.setVisibility(View.VISIBLE);
            activity.setTitle(getString(R.string.setting_table_ai_setting));
            advanceGroup.setVisibility(View.GONE);
            return true;
        }
        return super.handleBack();
    }

    public final View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            SettingItem setting = settingsHolder.items.get(tag);
            // Sends 1 when the switch reads checked and 0 otherwise; for items without a values
            // array saveSetting turns these into ON and OFF.
            saveSetting(v, setting, ((ConfigTableView) v).isChecked() ? 1 : 0);
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.setting_fragment_kaiyi_aisetting_layout, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        activity.setTitle(getString(R.string.setting_table_ai_setting));
        settingGroup = (LinearLayout) findView(R.id.setting_group);
        advanceGroup = (LinearLayout) findView(R.id.setting_advance_group);
        // This is the same map object as settingsHolder.items, so the advance entry put below
        // becomes part of the shared settings map.
        Map<String, SettingItem> allSettings = settingsHolder.items;
        if (allSettings != null) {
            // 设置item
            Drawable tableIcon = activity.getDrawable(R.drawable.common_btn_next);
            int devType = device.devType;
            // The advance entry is added only when the device reported at least one setting.
            // Putting it under a fixed key replaces any earlier copy, so running initView again
            // does not add a second advance row.
            if (allSettings.size() > 0) {
                SettingItem advanceSettings = new SettingItem("setting.kaiyi.ai.advance", 9002, 6, R.string.setting_table_name_advance_title, -1);
                advanceSettings.selectedIndex = 1;
                allSettings.put("setting.kaiyi.ai.advance", advanceSettings);
            }
            for (Map.Entry<String, SettingItem> entry : allSettings.entrySet()) {
                final SettingItem item = entry.getValue();
                if (item.isAvailable()) {
                    // After this call the name uses minValue as a string resource unless it is -1,
                    // in which case the item's own title is shown.
                    assignTitleResource(item);
                    final ConfigTableView tableView = new ConfigTableView(activity);
                    tableView.setName(item.minValue != -1 ? getString(item.minValue) : item.title);
                    tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
                    // The normalized type picks the row style; a type other than 0, 1, 4 or 6 gets
                    // a plain row with no click listener.
                    int type = item.getNormalizedType();
                    tableView.setType(type);
                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 根据类型处理UI和交互
                    switch (type) {
                        case 0: {
                            tableView.setOnClickListener(itemClickListener);
                            tableView.setNextIcon(tableIcon);
                            tableView.setText(ErrorCodeStrings.translateWithDevice(item.labels[item.selectedIndex], device));
                            break;
                        }
                        case 1: {
                            // Checked exactly when selectedIndex is 1, matching the 1 or 0 that
                            // toggleListener saves.
                            tableView.setChecked(item.selectedIndex == 1);
                            tableView.setOnClickListener(toggleListener);
                            break;
                        }
                        case 6: {
                            tableView.setOnClickListener(advanceClickListener);
                            tableView.setNextIcon(tableIcon);
                            break;
                        }
                        case 4: {
                            // Slider rows get a fixed 84dp height instead of wrap content.
                            layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(activity, 84f));
                            tableView.setSeekBarLeftIcon(item.progress);
                            tableView.setSeekBarRightIcon(item.stepSize);
                            // The slider works in tenths of an option: option index i sits at
                            // progress i*10.
                            tableView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // While dragging, shows the label of the option under the
                                    // thumb; for example, progress 27 gives 27/10 = 2 and shows
                                    // labels[2].
                                    tableView.setText(item.labels[progress / 10]);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // On release the progress is truncated to an option index,
                                    // saved, and the thumb snapped to that option; for example,
                                    // progress 27 saves index 2 and moves the thumb to 20.
                                    int onTouchValue = seekBar.getProgress() / 10;
                                    saveSetting(tableView, item, (onTouchValue));
                                    seekBar.setProgress(onTouchValue * 10);
                                }

                            });
                            // With n values the slider spans 0 to (n-1)*10; for example, 5 values
                            // give a maximum of 40.
                            int maxValue = (item.values.length - 1) * 10;
                            tableView.seekBar.setMax(maxValue);
                            tableView.seekBar.setProgress(item.selectedIndex * 10);
                            break;
                        }
                    }
                    // The key tag lets itemClickListener and toggleListener find this item again
                    // in the settings map.
                    tableView.setTag(item.key);
                    // These five keys go into the advanced group that the advance row reveals;
                    // every other available item goes into the main group.
                    if (item.key.equals("Adas.Vehicle.Type") || item.key.equals("Adas.Calib.Cameraheight") || item.key.equals("Adas.Calib.Tofrontbumper") || item.key.equals("Adas.Calib.Toleftwheel") || item.key.equals("Adas.Calib.Torightwheel")) {
                        advanceGroup.addView(tableView, layout);
                    } else {
                        settingGroup.addView(tableView, layout);
                    }

                }
            }
        }
    }

    /**
     * Must be called before the view is built, since initView uses the fields set here; returns
     * this so calls can be chained. The cast requires the device's command map to be an
     * AiMenuSettings.
     */
    public SettingAiKaiyiFragment setup(CameraSettingActivity activity, Device device) {
        super.setHostActivity(activity);
        this.activity = activity;
        this.device = device;
        settingsHolder = ((AiMenuSettings) device.cmdMap).settingGroup;
        return this;
    }

    /**
     * Maps known setting keys to title string resources and stores the id in minValue, which
     * initView then uses as the row name. Keys not listed keep their existing minValue.
     */
    public final void assignTitleResource(SettingItem setting) {
        switch (setting.key) {
            case "Adas.State.Fcw": setting.minValue = R.string.setting_table_ai_fcw;break;
            case "Adas.State.Ldw": setting.minValue = R.string.setting_table_ai_ldw;break;
            case "Adas.State.Stg": setting.minValue = R.string.setting_table_ai_start_warn;break;
            case "Adas.State.Vbumper": setting.minValue = R.string.setting_table_ai_virtual_bumper;break;
            case "Adas.State.Ped": setting.minValue = R.string.setting_table_ai_pcw;break;
            case "Dms.State.Tired": setting.minValue = R.string.setting_table_ai_fw;break;
            case "Dms.State.Distraction": setting.minValue = R.string.setting_table_ai_dw;break;
            case "Dms.State.Smoke": setting.minValue = R.string.setting_table_ai_smoke;break;
            case "Dms.State.Phone": setting.minValue = R.string.setting_table_ai_call;break;
            case "Dms.State.Seatbelt": setting.minValue = R.string.setting_table_ai_seatbelt;break;
            case "Dms.State.Lookdown": setting.minValue = R.string.setting_table_ai_look_down;break;
            case "Dms.State.Rudder": setting.minValue = R.string.setting_table_ai_wheel;break;
            case "Rear.State.Rcw": setting.minValue = R.string.setting_table_ai_rear_collision;break;
            case "Rear.State.Lca": setting.minValue = R.string.setting_table_ai_lane_change;break;
            case "Adas.Speed.Fcw": setting.minValue = R.string.setting_table_ai_fc_speed;break;
            case "Adas.Speed.Ldw": setting.minValue = R.string.setting_table_ai_ld_speed;break;
            case "Dms.Speed.Tired": setting.minValue = R.string.setting_table_ai_fw_speed;break;
            case "Dms.Speed.Distraction": setting.minValue = R.string.setting_table_ai_distraction_speed;break;
            case "Dms.Speed.Smoke": setting.minValue = R.string.setting_table_ai_smoke_speed;break;
            case "Dms.Speed.Phone": setting.minValue = R.string.setting_table_ai_call_speed;break;
            case "Dms.Speed.Seatbelt": setting.minValue = R.string.setting_table_ai_seatbelt_speed;break;
            case "Dms.Speed.Lookdown": setting.minValue = R.string.setting_table_ai_look_down_speed;break;
            case "Rear.Speed.Rcw": setting.minValue = R.string.setting_table_ai_rear_collision_speed;break;
            case "Rear.Speed.Lca": setting.minValue = R.string.setting_table_ai_lane_change_speed;break;
            case "Adas.State.Draw": setting.minValue = R.string.setting_table_ai_adas_render;break;
            case "Dms.State.Draw": setting.minValue = R.string.setting_table_ai_dms_render;break;
            case "Rear.State.Draw": setting.minValue = R.string.setting_table_ai_adas_rear_render;break;
            case "Adas.Vehicle.Type": setting.minValue = R.string.setting_table_car_type;break;
            case "Adas.Calib.Cameraheight": setting.minValue = R.string.setting_table_lens_height;break;
            case "Adas.Calib.Toleftwheel": setting.minValue = R.string.setting_table_lens_left_dis;break;
            case "Adas.Calib.Torightwheel": setting.minValue = R.string.setting_table_lens_right_dis;break;
            case "Adas.Calib.Tofrontbumper": setting.minValue = R.string.setting_table_lens_front_dis;break;
        }
    }

    /**
     * Sends the option at index to the device off the main thread, then updates the row on
     * completion. The value sent is values[index] when the item has a values array; otherwise 1
     * sends ON and anything else sends OFF.
     */
    public final void saveSetting(final View itemView, final SettingItem item, final int index) {
        if (index < -1) {
            return;
        }
        new BackgroundTask<String, Integer>() {
            @Override
            public Integer doInBackground(String getCMDField) {
                String value;
                if (item.values != null) {
                    value = item.values[index];
                } else {
                    value =  index == 1 ? "ON" : "OFF";
                }
                // Overwrites the label of the shared Config_Simple_Setting command with this
                // request before sending; for example, key Adas.State.Fcw with value ON gives
                // set&property=Adas.State.Fcw&value=ON.
                AbsApi.Config_Simple_Setting.label = String.format("set&property=%s&value=%s", item.key, value);
                BaseRspMsg result = RemoteExecutor.send(device, AbsApi.Config_Simple_Setting);
                // selectedIndex changes only on a valid reply, so later label refreshes keep the
                // old option when the device did not accept the value.
                if (result.isDataValid()) {
                    item.selectedIndex = index;
                }
                return result.faultNo;
            }

            @Override
            public void onPostExecute(Integer errno) {
                // Skips all UI work when the host activity is already finishing by the time the
                // background call returns.
                if (activity.isFinishing()) {
                    return;
                }
                // A nonzero fault number shows the save-failed toast and leaves the row text
                // unchanged.
                if (errno != 0) {
                    SettingAiKaiyiFragment.this.showToastResId(R.string.comm_msg_save_failed);
                } else {
                    ConfigTableView tableView = (ConfigTableView) itemView;
                    // Only select rows display a value text; switches and sliders already changed
                    // on screen when the user acted.
                    if (tableView.type == 0) {
                        tableView.setText(ErrorCodeStrings.translateWithDevice(item.labels[item.selectedIndex], device));
                    }
                }
            }
        }.execute();
    }

    /**
     * 显示选项对话框
     *
     * @param setting    设置项
     * @param index      当前项值
     * @param entryNames 选现列表
     */
    public final void showSelectDialog(final View itemView, final SettingItem setting, int index, String... entryNames) {
        // Labels are translated for the device before display, but the dialog reports back a
        // position, and that position is saved as the option index.
        List<String> list = new ArrayList<>(entryNames.length);
        for (String name : entryNames) {
            list.add(ErrorCodeStrings.translateWithDevice(name, device));
        }
        new BottomSettingSelectDialog(activity, (dialog, list1, selectedIndex) -> {
            dialog.dismiss();
            saveSetting(itemView, setting, selectedIndex);
        }, index, list).showFromActivity(activity);
    }
}
