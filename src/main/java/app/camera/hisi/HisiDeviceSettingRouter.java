/*
 * Queries the device for each setting's capability list and fills the option and label arrays on
 * its shared param info, one command at a time. Every reply that is valid and has a non-blank
 * "capability" text is split on commas, and most settings use the same strings as both values and
 * labels. Anti-flicker and parking mode get derived labels. Defaults and resource labels are
 * filled in last for lists the device did not supply. loadingSettingItems then sends the
 * current-value queries, and some of them depend on capability data loaded here, so
 * loadingSettingCapability must run first.
 */
package app.camera.hisi;

import android.content.Context;

import com.dalterex.app.core.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.cmd.CommandSpec;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.util.TextCheckUtils;
import camera.remote.module.RemoteExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HisiDeviceSettingRouter extends AbsDeviceSettingRouter {
    /**
     * Separator of capability lists, so "A,B,C" becomes three entries; String.split drops trailing
     * empty entries, so "A,B," gives two.
     */
    public static final String ITEM_SPLIT = ",";

    public HisiDeviceSettingRouter(final Context context) {
        super(context);
    }

    /***
     * Queries the capability lists of the device and fills the option and label arrays of its params.
     * @param deviceInfo
     */
    @Override
    public void loadingSettingCapability(final Device deviceInfo) {
        // The base loading runs before any field here; each block below overwrites a field only
        // when its reply is valid and its text non-blank, otherwise the field keeps whatever value
        // it already had.
        super.loadingSettingCapability(deviceInfo);
        // Every block writes into this one shared object in place rather than building a new one.
        final DeviceParamInfo deviceParamsInfo = deviceInfo.params;

        // record resolution
        BaseRspMsg rsp = RemoteExecutor.send(
                deviceInfo, AbsApi.Config_Video_RecordResolution_Capability);
        if (rsp.isDataValid()) {
            // A valid reply is cast to JsonRspMsg, so a valid reply of another type would throw
            // ClassCastException out of this method.
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] values = capability.split(ITEM_SPLIT);
                List<DeviceParamInfo.RecordResolutionInfo> renditions = new ArrayList<>();
                // Each entry's index is its position in the list, so "A,B" gives A at index 0 and
                // B at index 1.
                for (int i = 0; i < values.length; i++) {
                    DeviceParamInfo.RecordResolutionInfo item = new DeviceParamInfo.RecordResolutionInfo();
                    item.name = values[i];
                    item.index = i;
                    renditions.add(item);
                }
                deviceParamsInfo.videoGraphicQCOptions = renditions;

                // The labels are the raw device strings, in the same order as the options.
                deviceParamsInfo.videoGraphicQCLabels = values;
            }
        }
        // capture resolution
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Snapshot_ImageSize_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get(
                    "capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] rs = capability.split(ITEM_SPLIT);
                // Only options are set here; updateLabels later picks resource labels or falls
                // back to these options.
                deviceParamsInfo.captureResolutionOptions = rs;
            }
        }
        // encode
        rsp= RemoteExecutor.send(deviceInfo,
                AbsApi.Config_QUERY_Video_ENC_Capability);

        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] enIt = capability.split(ITEM_SPLIT);
                deviceParamsInfo.videoEncodeOptions = enIt;
                // Labels and options are the same array instance, so editing an element of one
                // changes the other.
                deviceParamsInfo.videoEncodeLabels = deviceParamsInfo.videoEncodeOptions;
            }
        }

        // video recording file duration
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Video_FileDuration_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] enIt = capability.split(ITEM_SPLIT);
                deviceParamsInfo.recordFileDurationOptions = enIt;
                deviceParamsInfo.recordFileDurationLabels = deviceParamsInfo.recordFileDurationOptions;
            }
        }
        // G-sensor
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Snapshot_SensorLevel_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] rs = capability.split(ITEM_SPLIT);
                deviceParamsInfo.gSensorOptions = rs;
                deviceParamsInfo.gSensorLabels = rs;
            }
        }
        // parking sensor
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Parking_Sensor_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] rs = capability.split(ITEM_SPLIT);
                deviceParamsInfo.parkingSensorOptions = rs;
                deviceParamsInfo.parkingSensorLabels = rs;
            }
        }

        // speaker volume
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Voice_SpeakerLevelCapability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] rs = capability.split(ITEM_SPLIT);
                deviceParamsInfo.voiceSpeakerOptions = rs;
            }
        }
        // This runs outside the reply check, so the labels mirror the options even when the query
        // fails, possibly as null.
        deviceParamsInfo.voiceSpeakerLabels = deviceParamsInfo.voiceSpeakerOptions;

        // time lapse duration limit
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Parking_DurationLimit_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] deIt = capability.split(ITEM_SPLIT);
                // Only labels are stored; when they stay null or empty, updateLabels replaces them
                // with the resource defaults.
                deviceParamsInfo.timelapseRecDurationLabels = deIt;
            }
        }

        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_ANTI_FLICKER_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] values = capability.split(ITEM_SPLIT);
                // A list with a single entry is ignored and the anti-flicker fields keep their
                // previous values.
                if (values.length > 1) {
                    deviceParamsInfo.antiFlickerOptions = values;
                    deviceParamsInfo.antiFlickerLabels = new String[values.length];
                    for (int i = 0; i < values.length; i++) {
                        // Numeric entries get a unit suffix, so "50,60" gives the labels "50Hz"
                        // and "60Hz"; other entries are shown unchanged.
                        if (TextCheckUtils.isNumber(values[i])) {
                            deviceParamsInfo.antiFlickerLabels[i] = values[i]+"Hz";
                        } else {
                            deviceParamsInfo.antiFlickerLabels[i] = values[i];
                        }
                    }
                }
            }
        }

        // WDR switch
        rsp = RemoteExecutor.send(deviceInfo,
                AbsApi.Config_Query_Video_WideDynamic_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] values = capability.split(ITEM_SPLIT);
                deviceParamsInfo.wdrSwitchOptions = values;
            }
        }
        // Falls back to a two-entry list when the device gave none; loadingSettingItems queries
        // the WDR value only when this array has exactly two entries.
        if(deviceParamsInfo.wdrSwitchOptions==null){
            deviceParamsInfo.wdrSwitchOptions=new String[]{"OFF","ON"};
        }

        // screen light
        rsp = RemoteExecutor.send(deviceInfo, AbsApi.Config_Query_Device_ScreenLight_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] values = capability.split(ITEM_SPLIT);
                deviceParamsInfo.screenLightOptions = values;

            }
        }
        // Like the speaker labels, this is set even when the query failed, so it may be null.
        deviceParamsInfo.screenLightLabels = deviceParamsInfo.screenLightOptions;

        // parking mode
        rsp = RemoteExecutor.send(deviceInfo, AbsApi.Config_Query_Parking_Mode_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] values = capability.split(ITEM_SPLIT);
                deviceParamsInfo.parkModeOptions = values;
            }
            // This sits inside the reply check, so the labels are rebuilt only when this reply was
            // valid.
            if (deviceParamsInfo.parkModeOptions != null) {
                // The labels are a copy, so renaming the first label below leaves the option value
                // that is sent back to the device as "OFF".
                deviceParamsInfo.parkModeLabels = Arrays.copyOf(deviceParamsInfo.parkModeOptions,
                        deviceParamsInfo.parkModeOptions.length);

                if(deviceParamsInfo.parkModeLabels!=null&&deviceParamsInfo.parkModeLabels.length>0&&
                     "OFF".equalsIgnoreCase(deviceParamsInfo.parkModeLabels[0])){
                    deviceParamsInfo.parkModeLabels[0] = "PowerOff";// OFF is shown as PowerOff
                }
            }
        }
        rsp = RemoteExecutor.send(deviceInfo, AbsApi.Config_Query_Video_Watermark_Items_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] items = capability.split(ITEM_SPLIT);
                // As with anti-flicker, fewer than two items leaves the OSD item fields unchanged.
                if (items.length > 1) {
                    deviceParamsInfo.videoOsdItemOptions = items;
                    deviceParamsInfo.videoOsdItemLabels = items;
                }
            }
        }
        rsp = RemoteExecutor.send(deviceInfo, AbsApi.Config_Volgate_level_items_Capability);
        if (rsp.isDataValid()) {
            String capability = ((JsonRspMsg) rsp).params.get("capability");
            if (!TextCheckUtils.isBlank(capability)) {
                String[] items = capability.split(ITEM_SPLIT);
                // Voltage items need at least two entries as well.
                if (items.length > 1) {
                    deviceParamsInfo.voltageOptions = items;
                    deviceParamsInfo.voltageLabels = items;
                }
            }
        }

        // Runs last so it sees every field set above and fills only what is still missing.
        updateLabels(deviceInfo);
    }

    /**
     * Sends each current-value query in a fixed order and ignores the individual replies, then
     * always returns a new empty BaseRspMsg whatever the queries returned.
     */
    @Override
    public BaseRspMsg loadingSettingItems(final Device device){
        // camera numbers
        RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraNum);
        // encode
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Video_ENC);
        // voice
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_SpeakerLevel);
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_Microphone);
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_Ctrl_Switch);

        String[] wdrOptions = device.params.wdrSwitchOptions;
        // Relies on wdrSwitchOptions from loadingSettingCapability; with any length other than
        // two, the WDR value is never queried.
        if (wdrOptions != null && wdrOptions.length == 2) {
            RemoteExecutor.send(device, AbsApi.Config_Query_Video_WideDynamic);
        }
        RemoteExecutor.send(device, AbsApi.Config_Query_Power_Supply);

        RemoteExecutor.send(device, AbsApi.Config_Query_Parking_TimeLapseSwitch);
        RemoteExecutor.send(device, AbsApi.Config_Query_Parking_DurationLimit);
        RemoteExecutor.send(device, AbsApi.Config_Parking_RecFrame);
        RemoteExecutor.send(device, AbsApi.Config_Query_Video_Horizontal_MIRROR);
        RemoteExecutor.send(device, AbsApi.Config_Query_Video_Vertical_FLIP);
        RemoteExecutor.send(device, AbsApi.Config_Query_Video_Watermark);
        RemoteExecutor.send(device, AbsApi.Config_Query_ANTI_FLICKER);
        // gsensor
        RemoteExecutor.send(device, AbsApi.Config_Query_Snapshot_SensorLevel);
        // parking mode sensor level
        RemoteExecutor.send(device, AbsApi.Config_Query_Parking_Sensor);
        // video resolution
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Video_RecordResolution);
        // video file duration
        RemoteExecutor.send(device, AbsApi.Config_Query_Video_FileDuration);
        RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_Tone);

        // The literal is compared against sp, so a null sp still gets the startup voice query.
        if (!"HUIYING".equals(device.sp)) {
            RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_StartUp);
        }
        // A blank or null model skips the screen light query, as do the two listed models.
        if (!TextCheckUtils.isBlank(device.model) && !device.model.equals("X1")
                && !device.model.equals("2950")) {
            RemoteExecutor.send(device, AbsApi.Config_Query_Device_ScreenLight);
        }
        RemoteExecutor.send(device, AbsApi.Config_Query_Parking_Mode);
        RemoteExecutor.send(device, AbsApi.Config_Query_Rear_Mirror);

        RemoteExecutor.send(device, AbsApi.Config_Query_Video_Watermark_Items);
        RemoteExecutor.send(device, AbsApi.Config_Query_Volgate_level_items);

        return new BaseRspMsg();
    }

    /**
     * Fills labels that the capability replies left unset: capture labels from resources,
     * time-lapse defaults, and the speaker level from the cached command spec.
     */
    @Override
    public void updateLabels(Device device) {
        DeviceParamInfo paramsInfo = device.params;
        Map<String, CommandSpec> cmdCache = device.cmdMap.getItems();
        if (paramsInfo.captureResolutionOptions != null) {
            // Resource labels are used only when their count matches the options; for example,
            // four options and three labels fall back to the raw options.
            paramsInfo.captureResolutionLabels = mContext.getResources().getStringArray(R.array.hisi_capture_size_labels);
            if (paramsInfo.captureResolutionLabels.length != paramsInfo.captureResolutionOptions.length) {
                paramsInfo.captureResolutionLabels = paramsInfo.captureResolutionOptions;
            }
        }

        // Covers both a failed time-lapse query and an empty list.
        if (paramsInfo.timelapseRecDurationLabels == null || paramsInfo.timelapseRecDurationLabels.length <= 0) {
            paramsInfo.timelapseRecDurationLabels =
                    mContext.getResources().getStringArray(R.array.hisi_quick_video_duration_labels);
        }
        if (paramsInfo.voiceSpeakerOptions == null || paramsInfo.voiceSpeakerOptions.length <= 0) {
            // The cache is keyed by the command's enum name; the spec's labels fall back to its
            // values when absent.
            CommandSpec commandSpec = cmdCache.get(AbsApi.Config_Voice_SpeakerLevelCapability.name());
            if (commandSpec != null) {
                paramsInfo.voiceSpeakerOptions = commandSpec.values;
                paramsInfo.voiceSpeakerLabels = commandSpec.labels != null ? commandSpec.labels :
                        paramsInfo.voiceSpeakerOptions;
            }
        }
    }

}
