/*
 * Sets up devices with an extended parameter set. It overwrites seven fields with -1 without the
 * base reset, and adds four topics to the base set while removing three. After the base
 * initOptions it fills option/label arrays for screensaver, record file duration, time-lapse rate
 * and duration, voltage, capture quality and recording resolution. Two model-and-brand checks in
 * initOptions swap in shorter lists: one drops the off choice from record file duration, the other
 * cuts recording resolutions to two entries.
 */
package app.camera.params.profiles.variant;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.util.ArrayList;
import java.util.List;

public class ExtendedParamProfile extends DeviceCapability {

    public static DeviceCapability create(Device device){
        return new ExtendedParamProfile(device);
    }

    public ExtendedParamProfile(Device device) {
        super(device);
    }

    @Override
    public void resetUnsupportedParams(Device device) {
        // The base resetUnsupportedParams is not called, so only these seven fields are
        // overwritten by this profile.
        device.params.displayMode = -1;
        device.params.autoPowerOffDuration = -1;
        device.params.startupVoiceSwitch = -1;
        device.params.captureResolution = -1;
        device.params.antiFlicker = -1;
        device.params.wdrSwitch = -1;
        device.params.movieExposure = -1;
    }

    @Override
    public void initTopics(Device device) {
        super.initTopics(device);
        enabledTopics.add("VIDEO_PAR_VSIX");
        enabledTopics.add("MONITOR_TIME");
        enabledTopics.add("VOLTAGE_PRO");
        enabledTopics.add("MOVE_CHECK");
        // Removals run after super.initTopics and the adds, so these three topics end up absent
        // even if the base added them.
        enabledTopics.remove("BOARD_VOICE");
        enabledTopics.remove("PHOTO_RESO");
        enabledTopics.remove("LIGHT_FRE");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        device.params.autoScreenSaverDurationOptions = new String[]{"0", "1", "2"};
        device.params.autoScreenSaverDurationLabels = new String[]{"off", "1MIN", "2MIN"};
        device.params.recordFileDurationOptions = new String[]{"0", "1", "3", "5"};
        device.params.recordFileDurationLabels = new String[]{"OFF", "1MIN", "3MIN", "5MIN"};
        // For this one model-and-brand pair, the four-entry list is replaced by three, dropping
        // option "0"/"OFF"; other devices keep the four entries.
        if ("DCQ5".equalsIgnoreCase(device.model)
                && "CHUANGYISHENG".equalsIgnoreCase(device.brand)) {
            device.params.recordFileDurationOptions = new String[]{"1", "3", "5"};
            device.params.recordFileDurationLabels = new String[]{"1MIN", "3MIN", "5MIN"};
        }
        // Options and labels align by index, so option "500" displays as "2fps" and "1000" as
        // "1fps".
        device.params.timelapseRecFrameRateOptions = new String[]{"0", "100", "500", "1000"};
        device.params.timelapseRecFrameRateLabels = new String[]{"off", "10fps","2fps","1fps" };
        device.params.timelapseRecDurationOption = new String[]{"0", "8", "12", "24"};
        device.params.timelapseRecDurationLabels = new String[]{"off", "8H", "12H", "24H"};
        // Voltage option "2" pairs with label "12.2V" at the same position.
        device.params.voltageOptions = new String[]{"0", "1", "2", "3"};
        device.params.voltageLabels = new String[]{"11.8V", "12V","12.2V","12.5V" };
        device.params.captureQualityOptions = new String[]{"0", "1", "2"};
        device.params.captureQualityLabels = new String[]{"economical", "normal","fine" };
        // Each RecordResolutionInfo's index equals its list position and lines up with the label
        // at that position; this model-and-brand pair gets only the 1080P and 720P entries.
        if ("N22".equalsIgnoreCase(device.model) && "V02".equalsIgnoreCase(device.brand)) {

            List<DeviceParamInfo.RecordResolutionInfo> resolutionInfoList = new ArrayList<>();
            DeviceParamInfo.RecordResolutionInfo info1 = new DeviceParamInfo.RecordResolutionInfo();
            info1.format = "1";
            info1.height = 1080;
            info1.width = 1920;
            info1.audioSample = "8000";
            info1.fps = "30";
            info1.index = 0;
            DeviceParamInfo.RecordResolutionInfo info2 = new DeviceParamInfo.RecordResolutionInfo();
            info2.format = "1";
            info2.height = 720;
            info2.width = 1280;
            info2.audioSample = "8000";
            info2.fps = "30";
            info2.index = 1;
            resolutionInfoList.add(info1);
            resolutionInfoList.add(info2);
            // This holds a list of resolution objects, not strings; keep its size equal to the
            // label array so positions match.
            device.params.videoGraphicQCOptions = resolutionInfoList;
            device.params.videoGraphicQCLabels = new String[]{"1080P", "720P"};
        }else {
            List<DeviceParamInfo.RecordResolutionInfo> resolutionInfoList = new ArrayList<>();
            DeviceParamInfo.RecordResolutionInfo info1 = new DeviceParamInfo.RecordResolutionInfo();
            info1.format = "1";
            info1.height = 1080;
            info1.width = 1920;
            info1.audioSample = "8000";
            info1.fps = "30";
            info1.index = 0;
            DeviceParamInfo.RecordResolutionInfo info2 = new DeviceParamInfo.RecordResolutionInfo();
            info2.format = "1";
            info2.height = 720;
            info2.width = 1280;
            info2.audioSample = "8000";
            info2.fps = "30";
            info2.index = 1;
            DeviceParamInfo.RecordResolutionInfo info3 = new DeviceParamInfo.RecordResolutionInfo();
            info3.format = "1";
            info3.height = 480;
            info3.width = 640;
            info3.audioSample = "8000";
            info3.fps = "30";
            info3.index = 2;
            resolutionInfoList.add(info1);
            resolutionInfoList.add(info2);
            resolutionInfoList.add(info3);
            device.params.videoGraphicQCOptions = resolutionInfoList;
            device.params.videoGraphicQCLabels = new String[]{"1080P", "720P", "VGA"};
        }

    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        return super.queryCapabilities(device);
    }
}
