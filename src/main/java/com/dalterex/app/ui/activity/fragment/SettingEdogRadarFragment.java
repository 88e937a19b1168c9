/*
 * Shows a device's radar settings and sends each change to the device. init stores the host
 * activity, the device, its EdogRadarParam and the API sender. initView looks up one
 * ConfigTableView per setting. initData then wires listeners and renders the current values. There
 * are three kinds of control: on/off switches, choice lists opened in a bottom dialog, and stepped
 * seek bars. Every edit goes through saveSetting, which sends a numeric setting id on a
 * BackgroundTask and then re-renders all views from radarParam. init must run before initData,
 * because the listeners and refreshViews read radarParam, device and devApiSender.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.EdogRadarParam;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;

import app.startup.ErrorCodeStrings;
import app.capability.DeviceFeatures;
import app.threads.async.BackgroundTask;

import java.util.List;

public class SettingEdogRadarFragment extends AbsFragment {

    /**
     * Source of every value shown. It is the same object as device.edogRadarParam, taken in init.
     * For switches and choice lists -1 marks an item the device lacks, and for the speed ranges
     * any negative value does.
     */
    public EdogRadarParam radarParam;
    /**
     * One view per setting, filled in by initView. They stay null until then, so bindListeners and
     * refreshViews may only run after initView.
     */
    public ConfigTableView radarModeView, highwaySpeedLimitView, city1SpeedLimitView, city2SpeedLimitView, radarSpeedLimitView, radarMuteSpeedView, radarOffSpeedView, areaView, overspeedOffsetView,
            autoMuteView, humanVoiceView, extraMuteView, demoModeView, speedCamView, gpsView, xbandView, kbandView, laserView, krisView, binarView, cordonView, krechetView, robotView, radisView, vizirView, arenaView, skatView, oskonView, cyclopeView, vocordView, cwView, sokolView, poliscanView, lisdView, amataView, strelkaView;
    /**
     * Used inside saveSetting's background task to send switch and item changes for the stored
     * device.
     */
    public AbsDevApiSender devApiSender;

    public CameraSettingActivity cameraActivity;
    public Device device;

    /**
     * Only stores references and returns this, so it can be chained after construction. No view is
     * touched here.
     */
    public SettingEdogRadarFragment init(CameraSettingActivity cameraSettingActivity,
                                         CameraService cameraService,
                                         Device device,
                                         DeviceFeatures deviceFeatures,
                                         AbsDevApiSender devApiSender) {
        super.setHostActivity(cameraSettingActivity);
        this.cameraActivity = cameraSettingActivity;
        this.device = device;
        this.radarParam = device.edogRadarParam;
        this.devApiSender = devApiSender;
        return this;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // With a null root the layout is inflated without attaching it to a parent. Attaching it
        // is left to the caller of createView.
        return inflater.inflate(R.layout.setting_fragment_edog_radar_layout, null);
    }

    @Override
    public void initView() {
        // Each id must exist in setting_fragment_edog_radar_layout and be a ConfigTableView, or
        // the cast or later use fails.
        radarModeView = (ConfigTableView) findView(R.id.alwan_setting_RadarMode);
        highwaySpeedLimitView = (ConfigTableView) findView(R.id.alwan_setting_HighwaySpeedLimit);
        city1SpeedLimitView = (ConfigTableView) findView(R.id.alwan_setting_City1SpeedLimit);
        city2SpeedLimitView = (ConfigTableView) findView(R.id.alwan_setting_City2SpeedLimit);
        radarSpeedLimitView = (ConfigTableView) findView(R.id.alwan_setting_RadarSpeedLimit);
        radarMuteSpeedView = (ConfigTableView) findView(R.id.alwan_setting_RadarMuteSpeed);
        radarOffSpeedView = (ConfigTableView) findView(R.id.alwan_setting_RadarOffSpeed);
        areaView = (ConfigTableView) findView(R.id.alwan_setting_AREA);
        overspeedOffsetView = (ConfigTableView) findView(R.id.alwan_setting_OverspeedOffset);
        autoMuteView = (ConfigTableView) findView(R.id.alwan_setting_AutoMute);
        humanVoiceView = (ConfigTableView) findView(R.id.alwan_setting_HumanVoice);
        extraMuteView = (ConfigTableView) findView(R.id.alwan_setting_ExtraMute);
        demoModeView = (ConfigTableView) findView(R.id.alwan_setting_DemoMode);
        speedCamView = (ConfigTableView) findView(R.id.alwan_setting_SpeedCam);
        gpsView = (ConfigTableView) findView(R.id.alwan_setting_GPS);
        xbandView = (ConfigTableView) findView(R.id.alwan_setting_Xband);
        kbandView = (ConfigTableView) findView(R.id.alwan_setting_Kband);
        laserView = (ConfigTableView) findView(R.id.alwan_setting_Laser);
        krisView = (ConfigTableView) findView(R.id.alwan_setting_KRIS);
        binarView = (ConfigTableView) findView(R.id.alwan_setting_BINAR);
        cordonView = (ConfigTableView) findView(R.id.alwan_setting_CORDON);
        krechetView = (ConfigTableView) findView(R.id.alwan_setting_KRECHET);
        robotView = (ConfigTableView) findView(R.id.alwan_setting_ROBOT);
        radisView = (ConfigTableView) findView(R.id.alwan_setting_RADIS);
        vizirView = (ConfigTableView) findView(R.id.alwan_setting_VIZIR);
        arenaView = (ConfigTableView) findView(R.id.alwan_setting_ARENA);
        skatView = (ConfigTableView) findView(R.id.alwan_setting_SKAT);
        oskonView = (ConfigTableView) findView(R.id.alwan_setting_OSKON);
        cyclopeView = (ConfigTableView) findView(R.id.alwan_setting_CYCLOPE);
        vocordView = (ConfigTableView) findView(R.id.alwan_setting_VOCORD);
        cwView = (ConfigTableView) findView(R.id.alwan_setting_CW);
        sokolView = (ConfigTableView) findView(R.id.alwan_setting_SOKOL);
        poliscanView = (ConfigTableView) findView(R.id.alwan_setting_POLISCAN);
        lisdView = (ConfigTableView) findView(R.id.alwan_setting_LISD);
        amataView = (ConfigTableView) findView(R.id.alwan_setting_AMATA);
        strelkaView = (ConfigTableView) findView(R.id.alwan_setting_Strelka);
    }

    @Override
    public void initData() {
        // Listeners are bound before refreshViews. The setProgress calls there fire
        // onProgressChanged, which writes a stepped label that refreshViews then overwrites. They
        // do not fire onStopTrackingTouch, so no save is sent.
        bindListeners();
        refreshViews();
    }

    public final void bindListeners() {
        // Each listener copies the step value here, once. For example, if highwaySpeedLimitStep is
        // 10, progress 9 later saves 90 under setting id 302. A step changed in radarParam
        // afterwards is not picked up by these listeners.
        highwaySpeedLimitView.seekBar.setOnSeekBarChangeListener(new StepSeekBarListener(highwaySpeedLimitView, 302, radarParam.highwaySpeedLimitStep));
        city1SpeedLimitView.seekBar.setOnSeekBarChangeListener(new StepSeekBarListener(city1SpeedLimitView, 303, radarParam.city1SpeedLimitStep));
        city2SpeedLimitView.seekBar.setOnSeekBarChangeListener(new StepSeekBarListener(city2SpeedLimitView, 304, radarParam.city2SpeedLimitStep));
        radarSpeedLimitView.seekBar.setOnSeekBarChangeListener(new StepSeekBarListener(radarSpeedLimitView, 305, radarParam.radarSpeedLimitStep));
        // The five choice-list rows share clickListener, which picks the setting id and labels by
        // view id.
        radarModeView.setOnClickListener(clickListener);
        radarMuteSpeedView.setOnClickListener(clickListener);
        radarOffSpeedView.setOnClickListener(clickListener);
        areaView.setOnClickListener(clickListener);
        overspeedOffsetView.setOnClickListener(clickListener);
        // All switch rows share switchClickListener, which maps each view id to its setting id.
        autoMuteView.setOnClickListener(switchClickListener);
        humanVoiceView.setOnClickListener(switchClickListener);
        extraMuteView.setOnClickListener(switchClickListener);
        demoModeView.setOnClickListener(switchClickListener);
        speedCamView.setOnClickListener(switchClickListener);
        gpsView.setOnClickListener(switchClickListener);
        xbandView.setOnClickListener(switchClickListener);
        kbandView.setOnClickListener(switchClickListener);
        laserView.setOnClickListener(switchClickListener);
        krisView.setOnClickListener(switchClickListener);
        binarView.setOnClickListener(switchClickListener);
        cordonView.setOnClickListener(switchClickListener);
        krechetView.setOnClickListener(switchClickListener);
        robotView.setOnClickListener(switchClickListener);
        radisView.setOnClickListener(switchClickListener);
        vizirView.setOnClickListener(switchClickListener);
        arenaView.setOnClickListener(switchClickListener);
        skatView.setOnClickListener(switchClickListener);
        oskonView.setOnClickListener(switchClickListener);
        cyclopeView.setOnClickListener(switchClickListener);
        vocordView.setOnClickListener(switchClickListener);
        cwView.setOnClickListener(switchClickListener);
        sokolView.setOnClickListener(switchClickListener);
        poliscanView.setOnClickListener(switchClickListener);
        lisdView.setOnClickListener(switchClickListener);
        amataView.setOnClickListener(switchClickListener);
        strelkaView.setOnClickListener(switchClickListener);
    }

    /**
     * Turns a tapped switch row into a saveSwitch call with that row's setting id. Case order has
     * no effect; the Xband and Kband cases, for example, are listed out of numeric order. A view
     * id that matches no case sends nothing.
     */
    public final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast holds because bindListeners gives this listener only to ConfigTableView
            // rows.
            ConfigTableView tv = (ConfigTableView) view;
            switch (view.getId()) {
                case R.id.alwan_setting_AutoMute:
                    saveSwitch(401, tv);
                    break;
                case R.id.alwan_setting_HumanVoice:
                    saveSwitch(402, tv);
                    break;
                case R.id.alwan_setting_ExtraMute:
                    saveSwitch(403, tv);
                    break;
                case R.id.alwan_setting_DemoMode:
                    saveSwitch(404, tv);
                    break;
                case R.id.alwan_setting_SpeedCam:
                    saveSwitch(405, tv);
                    break;
                case R.id.alwan_setting_GPS:
                    saveSwitch(406, tv);
                    break;
                case R.id.alwan_setting_Kband:
                    saveSwitch(408, tv);
                    break;
                case R.id.alwan_setting_Xband:
                    saveSwitch(407, tv);
                    break;
                case R.id.alwan_setting_Laser:
                    saveSwitch(409, tv);
                    break;
                case R.id.alwan_setting_KRIS:
                    saveSwitch(410, tv);
                    break;
                case R.id.alwan_setting_BINAR:
                    saveSwitch(412, tv);
                    break;
                case R.id.alwan_setting_CORDON:
                    saveSwitch(413, tv);
                    break;
                case R.id.alwan_setting_KRECHET:
                    saveSwitch(414, tv);
                    break;
                case R.id.alwan_setting_ROBOT:
                    saveSwitch(415, tv);
                    break;
                case R.id.alwan_setting_RADIS:
                    saveSwitch(416, tv);
                    break;
                case R.id.alwan_setting_VIZIR:
                    saveSwitch(417, tv);
                    break;
                case R.id.alwan_setting_ARENA:
                    saveSwitch(418, tv);
                    break;
                case R.id.alwan_setting_OSKON:
                    saveSwitch(420, tv);
                    break;
                case R.id.alwan_setting_SKAT:
                    saveSwitch(419, tv);
                    break;
                case R.id.alwan_setting_CYCLOPE:
                    saveSwitch(421, tv);
                    break;
                case R.id.alwan_setting_VOCORD:
                    saveSwitch(422, tv);
                    break;
                case R.id.alwan_setting_CW:
                    saveSwitch(423, tv);
                    break;
                case R.id.alwan_setting_SOKOL:
                    saveSwitch(424, tv);
                    break;
                case R.id.alwan_setting_POLISCAN:
                    saveSwitch(425, tv);
                    break;
                case R.id.alwan_setting_LISD:
                    saveSwitch(426, tv);
                    break;
                case R.id.alwan_setting_AMATA:
                    saveSwitch(427, tv);
                    break;
                case R.id.alwan_setting_Strelka:
                    saveSwitch(428, tv);
                    break;
            }
        }
    };

    /**
     * Lets a seek bar work in step units. The bar's position times step is the real value, both
     * for the label and for the value saved. Example: maximum 120 and step 10 give a bar maximum
     * of 12; position 9 shows "90/120" and saves 90.
     */
    public class StepSeekBarListener implements SeekBar.OnSeekBarChangeListener{

        public ConfigTableView label;
        public int settingId;
        public int step;

        public StepSeekBarListener(ConfigTableView label, int settingId, int step) {
            this.label = label;
            this.settingId = settingId;
            this.step = step;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs both for user drags and for the programmatic setProgress in refreshViews. While
            // dragging, the label follows the bar without any save.
            label.setText(progress * step + "/" + seekBar.getMax() * step);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saves only when the finger lifts, so one drag sends one request, carrying the
            // stepped value.
            saveItem(settingId, seekBar.getProgress() * step);
        }
    }

    /**
     * Opens a bottom selector preloaded with the current index and that setting's labels. The
     * chosen position, not the label text, is saved as the new value.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.alwan_setting_RadarMode:
                    showSettingSelector(301, radarParam.radarMode, radarParam.radarModeLabels);
                    break;
                case R.id.alwan_setting_AREA:
                    showSettingSelector(308, radarParam.area, radarParam.areaLabels);
                    break;
                case R.id.alwan_setting_OverspeedOffset:
                    showSettingSelector(309, radarParam.overspeedOffset, radarParam.overspeedOffsetLabels);
                    break;
                case R.id.alwan_setting_RadarMuteSpeed:
                    showSettingSelector(306, radarParam.radarMuteSpeed, radarParam.radarMuteSpeedLabels);
                    break;
                case R.id.alwan_setting_RadarOffSpeed:
                    showSettingSelector(307, radarParam.radarOffSpeed, radarParam.radarOffSpeedLabels);
                    break;
            }
        }
    };

    /**
     * Re-renders every row from radarParam. It is called once from initData and after every save
     * completes.
     */
    public final void refreshViews() {
        // switchItems and switchValues are parallel arrays, so their entries must stay in the same
        // order. The loop runs over switchValues.length and indexes switchItems with the same
        // position.
        ConfigTableView[] switchItems = new ConfigTableView[] {autoMuteView, humanVoiceView, extraMuteView, demoModeView, speedCamView, gpsView, xbandView, kbandView, laserView, krisView, binarView, cordonView, krechetView, robotView, radisView, vizirView, arenaView, skatView, oskonView, cyclopeView, vocordView, cwView, sokolView, poliscanView, lisdView, amataView, strelkaView};
        Integer[] switchValues = new Integer[] {radarParam.autoMute, radarParam.humanVoice, radarParam.extraMute, radarParam.demoMode, radarParam.speedCam,
                radarParam.gps, radarParam.xband, radarParam.kband, radarParam.laser, radarParam.kris,
                radarParam.binar, radarParam.cordon, radarParam.krechet, radarParam.robot, radarParam.radis,
                radarParam.vizir, radarParam.arena, radarParam.skat, radarParam.oskon, radarParam.cyclope,
                radarParam.vocord, radarParam.cw, radarParam.sokol, radarParam.poliscan, radarParam.lisd,
                radarParam.amata, radarParam.strelka
        };
        // a value of -1 means the device does not support the item
        for (int i = 0; i < switchValues.length; i++) {
            // Only 1 shows as checked; 0, -1 and any other value show unchecked.
            switchItems[i].setChecked(switchValues[i] == 1);
            switchItems[i].setVisibility(switchValues[i] == -1 ? View.GONE : View.VISIBLE);
        }
        ConfigTableView[] selectItems = new ConfigTableView[] {radarModeView, radarMuteSpeedView, radarOffSpeedView, areaView, overspeedOffsetView};
        Integer[] selectValues = new Integer[] {radarParam.radarMode, radarParam.radarMuteSpeed, radarParam.radarOffSpeed, radarParam.area, radarParam.overspeedOffset};
        String[][] selectTxts = new String[][] {radarParam.radarModeLabels, radarParam.radarMuteSpeedLabels, radarParam.radarOffSpeedLabels, radarParam.areaLabels, radarParam.overspeedOffsetLabels};
        for (int i = 0; i< selectValues.length; i++) {
            // A choice row is hidden when the device lacks it or has no labels to show, so
            // labels[index] below always has at least one entry.
            if (selectValues[i] == -1 || selectTxts[i] == null || selectTxts[i].length == 0) {
                selectItems[i].setVisibility(View.GONE);
            } else {
                String[] labels = selectTxts[i];
                // Clamps the stored index into the label array. With 5 labels, 7 becomes 4. A
                // negative value other than -1, such as -2, becomes 0.
                int index = selectValues[i] < 0 ? 0 : selectValues[i];
                index = index >= labels.length ? labels.length - 1 : index;
                // Each label passes through ErrorCodeStrings.translate before display.
                selectItems[i].setText(ErrorCodeStrings.translate(labels[index]));
                selectItems[i].setVisibility(View.VISIBLE);
            }
        }
        ConfigTableView[] rangeItems = new ConfigTableView[] {highwaySpeedLimitView,city1SpeedLimitView,city2SpeedLimitView,radarSpeedLimitView};
        Integer[] curValues = new Integer[] {radarParam.highwaySpeedLimit, radarParam.city1SpeedLimit, radarParam.city2SpeedLimit, radarParam.radarSpeedLimit};
        Integer[] maxValues = new Integer[] {radarParam.highwaySpeedLimitMax, radarParam.city1SpeedLimitMax, radarParam.city2SpeedLimitMax, radarParam.radarSpeedLimitMax};
        Integer[] stepValues = new Integer[] {radarParam.highwaySpeedLimitStep, radarParam.city1SpeedLimitStep, radarParam.city2SpeedLimitStep, radarParam.radarSpeedLimitStep};
        for (int i = 0; i < curValues.length; i++) {
            // Any negative current value hides the range row, not only -1.
            if (curValues[i] < 0) {
                rangeItems[i].setVisibility(View.GONE);
            } else {
                // The bar's maximum and position use integer division by the step. Example:
                // maximum 125 and step 10 give a bar maximum of 12. A current value of 95 gives
                // position 9.
                rangeItems[i].seekBar.setMax(maxValues[i] / stepValues[i]);
                rangeItems[i].seekBar.setProgress(curValues[i] / stepValues[i]);
                // Shows the exact stored values, such as "95/125", replacing the stepped "90/120"
                // that onProgressChanged wrote during setProgress.
                rangeItems[i].setText(curValues[i] + "/" + maxValues[i]);
                rangeItems[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passing a null view makes saveSetting send an item value rather than a switch state.
     */
    public final void saveItem(final int settingId, final int newItemValue) {
        saveSetting(settingId, null, newItemValue);
    }

    /**
     * This is only reached from switchClickListener, so the view is always a switch row.
     */
    public final void saveSwitch(int settingId, ConfigTableView view) {
        // a negative item value makes saveSetting send the switch state instead
        saveSetting(settingId, view, -1000);
    }

    /**
     * settingId becomes the task argument handed to doInBackground. view and itemValue are
     * captured by the anonymous task.
     */
    public final void saveSetting(final int settingId, final ConfigTableView view, final int itemValue) {
        new BackgroundTask<Integer, Integer>(settingId) {

            @Override
            public Integer doInBackground(Integer arg) {
                // The switch route needs both a view and a negative value. A call from saveItem
                // has a null view, so it always takes the item route whatever its value.
                if (view != null && itemValue < 0) {
                    // Sends the row's checked state as read when the task runs, and returns the
                    // response's faultNo.
                    return devApiSender.setNormalSwitchAction(arg, device, view.isChecked()).faultNo;
                } else {
                    // Used for choice-list positions and stepped seek bar values. The value is
                    // sent as given.
                    return devApiSender.setNormalItemAction(arg, device, itemValue).faultNo;
                }
            }

            @Override
            public void onPostExecute(Integer rev) {
                // The faultNo is unboxed here; 0 is treated as success.
                final int result = rev;
                // Any nonzero faultNo shows the save-failed toast. The refresh below still runs on
                // failure, so rows return to whatever radarParam holds.
                if (result != 0) {
                    showToastResId(R.string.comm_msg_save_failed);
                }
                // Skips the refresh once the host activity is finishing, so views are not updated
                // on a closing screen.
                if (cameraActivity.isFinishing()) {
                    return;
                }
                refreshViews();
            }
        }.execute();
    }

    /**
     * items is varargs, so the label arrays from radarParam are passed straight through.
     * defaultSelected is the index the dialog starts on.
     */
    public final void showSettingSelector(final int settingId, final int defaultSelected, String... items) {
        new BottomSettingSelectDialog(cameraActivity,
                new BottomSettingSelectDialog.SettingListener() {
                    @Override
                    public void onSelected(BottomSettingSelectDialog dialog, List selectedItems, int position) {
                        // The dialog is dismissed before saving, so it closes no matter how the
                        // save turns out. The position goes through saveItem, which sends it as an
                        // item value under settingId.
                        dialog.dismiss();
                        saveItem(settingId, position);
                    }
                },
                defaultSelected,
                items).showFromActivity(getActivity());
    }
}
