/*
 * Fetches a device's setting values through RemoteExecutor and turns the command specs held in
 * device.cmdMap into the option and label arrays kept on device.params and device.edogRadarParam.
 * loadingSettingCapability runs the base step and then updateLabels, which ends by calling
 * applyRadarLabels, so radar labels are refreshed on every label update. Each spec is looked up by
 * the name() of an AbsApi constant. A missing spec leaves its fields as they were, and labels fall
 * back to the raw values when the spec has none.
 */
package album.device.router;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.EdogRadarParam;

import app.camera.cmd.CommandSpec;
import app.camera.config.vendor.AiMenuSettings;
import app.camera.detect.AbstractItemTable;
import app.net.model.BaseRspMsg;
import app.util.TextCheckUtils;
import camera.remote.module.RemoteExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingLabelRouter extends AbsDeviceSettingRouter {

    public SettingLabelRouter(Context context) {
        super(context);
    }

    @Override
    public BaseRspMsg loadingSettingItems(Device device){
        // The all-items request is tried at most twice, with one retry on failure. The second
        // response is returned whatever its outcome.
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
        if (!rspMsg.isSuccess()) {
            rspMsg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
        }
        // The alarm request goes out only after a successful settings load, and only for a device
        // with a non-blank edogModel and one particular sp. Its response is not checked and does
        // not change the returned message.
        if(rspMsg.isSuccess() && !TextCheckUtils.isBlank(device.edogModel) ){
            if("ROADRAY".equals(device.sp)){
                RemoteExecutor.send(device, AbsApi.Alarm_All_Items_Value);
            }
        }
        // This refresh depends only on sp and the runtime type of cmdMap, so it runs even when
        // both setting requests failed.
        if("KAIYI".equals(device.sp)){
            AbstractItemTable item = device.cmdMap;
            if(item instanceof AiMenuSettings){
                AiMenuSettings cm = (AiMenuSettings) item;
                cm.refreshSettingValues();
            }
        }

        return rspMsg;
    }
    
    @Override
    public void loadingSettingCapability(Device device) {
        // Base loading runs first, then the labels are rebuilt from device.cmdMap.
        super.loadingSettingCapability(device);

        updateLabels(device);
    }

    @Override
    public void updateLabels(Device device){
        // camParams and cmds are read once, and every branch below writes into the same
        // DeviceParamInfo instance. Arrays are assigned by reference, so options and labels are
        // the very same array when a spec has no labels.
        DeviceParamInfo camParams = device.params;
        Map<String, CommandSpec> cmds = device.cmdMap.getItems();
        CommandSpec spec;
        // Every setting below follows this pattern. For example, a spec with values {"0","1"} and
        // no labels sets both antiFlickerOptions and antiFlickerLabels to that one array.
        spec = cmds.get(AbsApi.Config_ANTI_FLICKER.name());
        if(spec != null) {
            camParams.antiFlickerOptions = spec.values;
            camParams.antiFlickerLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        // The capability request is sent first. The spec-based list below is built only when
        // videoGraphicQCOptions is still null or empty afterwards, so a non-empty list already
        // present is kept.
        RemoteExecutor.send(device, AbsApi.Config_Video_RecordResolution_Capability);
        if(camParams.videoGraphicQCOptions ==null || camParams.videoGraphicQCOptions.isEmpty()) {
            spec = cmds.get(AbsApi.Config_Video_RecordResolution.name());
            if (spec != null) {
                String[] values = spec.values;
                List<DeviceParamInfo.RecordResolutionInfo> list = new ArrayList<>();
                // Each resolution keeps its position in values as its index. Values
                // {"1080P","720P"} give the entries (1080P, 0) and (720P, 1).
                for (int i = 0; i < values.length; i++) {
                    DeviceParamInfo.RecordResolutionInfo item = new DeviceParamInfo.RecordResolutionInfo();
                    item.name = values[i];
                    item.index = i;
                    list.add(item);
                }
                camParams.videoGraphicQCOptions = list;
                // Labels use the spec's labels when present, otherwise the raw values, as with the
                // other settings.
                camParams.videoGraphicQCLabels = spec.labels != null ? spec.labels : spec.values;
            }
        }

        spec = cmds.get(AbsApi.Config_Snapshot_ImageSize.name());
        if(spec != null) {
            camParams.captureResolutionOptions = spec.values;
            camParams.captureResolutionLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Video_ENC.name());
        if(spec != null) {
            camParams.videoEncodeOptions = spec.values;
            camParams.videoEncodeLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Snapshot_SensorLevel.name());
        if(spec != null) {
            camParams.gSensorOptions = spec.values;
            camParams.gSensorLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Snapshot_Gesture_level.name());
        if(spec != null) {
            camParams.gestureSensorOptions = spec.values;
            camParams.gestureSensorLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Parking_Sensor.name());
        if(spec != null) {
            camParams.parkingSensorOptions = spec.values;
            camParams.parkingSensorLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        // The parking duration limit spec fills the timelapse duration fields, not a parking-named
        // field.
        spec = cmds.get(AbsApi.Config_Parking_DurationLimit.name());
        if(spec != null) {
            camParams.timelapseRecDurationOption = spec.values;
            camParams.timelapseRecDurationLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        spec = cmds.get(AbsApi.Config_Parking_Mode.name());
        if(spec != null) {
            camParams.parkModeOptions = spec.values;
            camParams.parkModeLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        spec = cmds.get(AbsApi.Config_Volgate_level_items.name());
        if(spec != null) {
            camParams.voltageOptions = spec.values;
            camParams.voltageLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        // Likewise, the parking frame spec fills the timelapse frame-rate fields.
        spec = cmds.get(AbsApi.Config_Parking_RecFrame.name());
        if(spec != null) {
            camParams.timelapseRecFrameRateOptions = spec.values;
            camParams.timelapseRecFrameRateLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        spec = cmds.get(AbsApi.Config_Video_Exposure.name());
        if(spec != null) {
            camParams.movieExposureOptions = spec.values;
            camParams.movieExposureLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        spec = cmds.get(AbsApi.Config_Video_FileDuration.name());
        if(spec != null) {
            camParams.recordFileDurationOptions = spec.values;
            camParams.recordFileDurationLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Device_ScreenLight.name());
        if(spec != null) {
            camParams.screenLightOptions = spec.values;
            camParams.screenLightLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Video_DisplayMode.name());
        if(spec != null) {
            camParams.displayModeOptions = spec.values;
            camParams.displayModeLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Voice_SpeakerLevel.name());
        if(spec != null) {
            camParams.voiceSpeakerOptions = spec.values;
            camParams.voiceSpeakerLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Video_Watermark_Items.name());
        if(spec != null) {
            camParams.videoOsdItemOptions = spec.values;
            camParams.videoOsdItemLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_UNIT_SPEED.name());
        if(spec != null) {
            camParams.speedUnitOptions = spec.values;
            camParams.speedUnitLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_PowerOff_Delay.name());
        if(spec != null) {
            camParams.autoPowerOffDurationOptions = spec.values;
            camParams.autoPowerOffDurationLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Driving_Fatigue.name());
        if(spec != null) {
            camParams.drivingFatigueDurationOptions = spec.values;
            camParams.drivingFatigueDurationLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Motion_Detect.name());
        if(spec != null) {
            camParams.motionDetectOptions = spec.values;
            camParams.motionDetectLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Microphone_Record_Sentivity.name());
        if(spec != null) {
            camParams.micSensitivityOptions = spec.values;
            camParams.micSensitivityLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Time_Zone.name());
        if(spec != null) {
            camParams.timeZoneOptions = spec.values;
            camParams.timeZoneLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        // Time format and language come from Basic_Device_ commands rather than Config_ ones, but
        // they are stored the same way.
        spec = cmds.get(AbsApi.Basic_Device_SetTimeFormat.name());
        if(spec != null) {
            camParams.timeFormatOptions = spec.values;
            camParams.timeFormatLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Basic_Device_SetLanguage.name());
        if(spec != null) {
            camParams.languageOptions = spec.values;
            camParams.languageLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_Device_ScreenSaverDuration.name());
        if(spec != null) {
            camParams.autoScreenSaverDurationOptions = spec.values;
            camParams.autoScreenSaverDurationLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Config_format_type.name());
        if(spec != null) {
            camParams.formateTypeOptions = spec.values;
            camParams.formateTypeLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        // Radar and alarm options are refreshed on every label update, after all the camera
        // settings.
        applyRadarLabels(device);
    }
    /**
     * Copies five alarm specs into device.edogRadarParam, using the same lookup and label fallback
     * as updateLabels. Specs absent from cmdMap leave their fields unchanged.
     */
    public void applyRadarLabels(Device device){
        EdogRadarParam edogParams = device.edogRadarParam;
        Map<String, CommandSpec> cmds = device.cmdMap.getItems();
        CommandSpec spec;
        spec = cmds.get(AbsApi.Alarm_RadarMode.name());
        if(spec != null) {
            edogParams.radarModeOptions = spec.values;
            edogParams.radarModeLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Alarm_RadarMuteSpeed.name());
        if(spec != null) {
            edogParams.radarMuteSpeedOptions = spec.values;
            edogParams.radarMuteSpeedLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Alarm_RadarOffSpeed.name());
        if(spec != null) {
            edogParams.radarOffSpeedOptions = spec.values;
            edogParams.radarOffSpeedLabels = spec.labels!=null ? spec.labels : spec.values;
        }
        spec = cmds.get(AbsApi.Alarm_AREA.name());
        if(spec != null) {
            edogParams.areaOptions = spec.values;
            edogParams.areaLabels = spec.labels!=null ? spec.labels : spec.values;
        }

        // Overspeed offset is the last radar setting. Any other specs in cmdMap are not read here.
        spec = cmds.get(AbsApi.Alarm_OverspeedOffset.name());
        if(spec != null) {
            edogParams.overspeedOffsetOptions = spec.values;
            edogParams.overspeedOffsetLabels = spec.labels!=null ? spec.labels : spec.values;
        }
    }
}
