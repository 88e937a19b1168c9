/*
 * Turns the XML settings menu that a camera reports into the fields of its DeviceParamInfo, then
 * reads the camera's current values back into those same fields. parseSettings gathers every
 * setting from every category and hands them to mapSettings. mapSettings uses createSettingIdMap
 * to turn each device setting ID into an internal ID. It then records each setting's device ID
 * (the ...GPID fields), its default position, its labels and its value strings. resolveParams must
 * run after that mapping, because it queries GoPlusCmd with those stored IDs to refresh the
 * current values, the version text and the SSID. Some IDs are kept in static fields of ParamIds
 * and in the SDK's shared settings table, so they are shared beyond this instance.
 */
package app.camera.gp.capability;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusUtils;
import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.util.TextCheckUtils;

import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ParamIds so that the dynamic Format, Reset and Version IDs written here are the same
 * static fields other code reads.
 */
public class GpBaseCapability extends ParamIds{
    /**
     * The device whose params this capability reads and writes; the methods below take their own
     * Device argument as well.
     */
    public Device device;
    public GpBaseCapability(Device device) {
        this.device = device;
    }

    // maps the device's GP setting id to the internal setting id
    public Map<Integer, Integer> createSettingIdMap(){
        // A new map is built on each call. Keys are device setting IDs and values are the internal
        // IDs that mapSettings switches on. Device IDs missing from this map are skipped entirely.
        Map<Integer, Integer> settingIds = new HashMap<Integer,Integer>();
        settingIds.put(0x0, 0);
        settingIds.put(0x1, 1);
        settingIds.put(0x2, 2);
        settingIds.put(0x3, 3);
        settingIds.put(0x4, 4);
        settingIds.put(0x5, 5);
        settingIds.put(0x6, 6);
        // Not every entry keeps its number: device ID 0x7 becomes internal 63, which the switch
        // stores into the gSensor fields.
        settingIds.put(0x7, 63);
        settingIds.put(0x8, 61);
        settingIds.put(0x9, 12);
        settingIds.put(0xa, 13);
        settingIds.put(0xb, 15);
        settingIds.put(0xc, 64);
        settingIds.put(0xd, 16);
        settingIds.put(0xe, 17);
        settingIds.put(0xf, 65);
        settingIds.put(0x10, 18);
        settingIds.put(0x11, 19);
        settingIds.put(0x12, 66);
        settingIds.put(0x13, 20);
        settingIds.put(0x14, 21);
        settingIds.put(0x15, 22);
        settingIds.put(0x16, 23);
        settingIds.put(0x17, 24);
        settingIds.put(0x18, 25);
        settingIds.put(0x19, 26);

        settingIds.put(0x100, 50);
        settingIds.put(0x101, 51);
        settingIds.put(0x102, 52);
        settingIds.put(0x103, 53);
        settingIds.put(0x104, 54);
        settingIds.put(0x105, 55);
        settingIds.put(0x106, 56);
        settingIds.put(0x107, 57);
        settingIds.put(0x108, 58);
        settingIds.put(0x150, 67);

        settingIds.put(0x1201, 59);
        settingIds.put(0x1202, 60);
        settingIds.put(0x1206, 62);

        settingIds.put(0x200, 7);
        settingIds.put(0x201, 8);
        settingIds.put(0x202, 9);
        settingIds.put(0x203, 14);
        settingIds.put(0x204, 10);
        settingIds.put(0x205, 11);

        // From here down each internal ID equals the device ID read as decimal, e.g. 0x207 → 519
        // and 0x900A → 36874.
        settingIds.put(0x207, 519);
        settingIds.put(0x208, 520);
        settingIds.put(0x209, 521);
        settingIds.put(0x300, 768);
        settingIds.put(0x301, 769);

        settingIds.put(0x9000, 36864);
        settingIds.put(0x9001, 36865);
        settingIds.put(0x9002, 36866);
        settingIds.put(0x9009, 36873);
        settingIds.put(0x900A, 36874);
        settingIds.put(0x900B, 36875);

        return settingIds;
    }

    /**
     * Builds the video quality choices from the setting's values. Each entry's index is the value
     * ID parsed as hex, and its name is the first space-separated word of the value name. The
     * entry whose index equals defaultIndex becomes the current choice; if none matches,
     * videoGraphicQC is set to null.
     */
    public void fillGraphicQualityOptions(DeviceParamInfo params, ArrayList<GPXMLParse.GPXMLValue> aryListGPXMLValues, int defaultIndex){

        ArrayList<DeviceParamInfo.RecordResolutionInfo> recordResolutions
                = new ArrayList<DeviceParamInfo.RecordResolutionInfo>();
        DeviceParamInfo.RecordResolutionInfo defResolution = null;
        List<String> options = new ArrayList<String>();
        for (int vc = 0; vc < aryListGPXMLValues.size(); vc++) {
            GPXMLParse.GPXMLValue resolution = aryListGPXMLValues.get(vc);
            //conver recordResolution
            DeviceParamInfo.RecordResolutionInfo recordResolution = new DeviceParamInfo.RecordResolutionInfo();
            // The index is the device's value ID, not the entry's position in the list, so
            // resolveParams can match it against what the camera reports.
            recordResolution.index = GoPlusUtils.parseHex(resolution.strXMLValueID);
            // Only the text before the first space is kept: a name "A B" is shown as "A", and a
            // name with no space is kept whole.
            String dispRes = resolution.strXMLValueName.split(" ")[0];
            recordResolution.name = dispRes;
            options.add(recordResolution.name);
            // If several entries share the same index, the last one wins.
            if (recordResolution.index == defaultIndex) {
                defResolution = recordResolution;
            }
            recordResolutions.add(recordResolution);
        }
        params.videoGraphicQC = defResolution;
        params.videoGraphicQCOptions = recordResolutions;
        params.videoGraphicQCLabels = options.toArray(new String[options.size()]);
    }

	//获取支持的功能
    public void parseSettings(Device device) {
        //get all the device settings
        ArrayList<GPXMLParse.GPXMLCategory> aryListGPXMLCategorys = device.params.xmlGategory;
        // With no parsed menu yet, GoPlusCmd is asked to load the parameter file first. The list
        // is then read again from params, because that load is expected to fill xmlGategory.
        if(aryListGPXMLCategorys== null || aryListGPXMLCategorys.size() ==0){
            GoPlusCmd.setParameterFile();
        }
        aryListGPXMLCategorys = device.params.xmlGategory;

        // Still no categories after the load means nothing can be mapped, so params are left as
        // they were.
        if(device == null || aryListGPXMLCategorys == null ||aryListGPXMLCategorys.size() <= 0){
            Logger.log("GPBaseCapability", "can't get menu.");
            return;
        }
        DeviceParamInfo params = device.params;
        GPXMLParse.GPXMLCategory category;
        ArrayList<GPXMLParse.GPXMLSetting> aryListGPXMLSettings = new ArrayList<GPXMLParse.GPXMLSetting>();
        // Categories are flattened in order into one list. Later duplicates of a device ID are
        // mapped again and overwrite earlier results.
        for (int c = 0; c < aryListGPXMLCategorys.size(); c++) {
            category = aryListGPXMLCategorys.get(c);
            aryListGPXMLSettings.addAll(category.aryListGPXMLSettings);
        }
        mapSettings(aryListGPXMLSettings, device, params);


    }

    /**
     * Walks every setting and writes its results into params, the static ParamIds fields,
     * device.version or the shared settings table, depending on the internal ID. Each setting
     * yields a default position (defIndex), display labels and raw value strings. These are paired
     * with the device ID so that later reads and writes can address that setting.
     */
    public void mapSettings(ArrayList<GPXMLParse.GPXMLSetting> aryListGPXMLSettings, Device device, DeviceParamInfo params){
        GPXMLParse.GPXMLSetting setting;
        // These arrays and lists live outside the loop and are reset only for type-0 settings; the
        // switch cases read whatever they hold when the case runs.
        String[] values = null;
        String[] labels = null;
        List<String> options = new ArrayList<String>();
        List<String> dispOptions = new ArrayList<String>();

        Map<Integer, Integer> settingIds = createSettingIdMap();
        for (int s = 0; s < aryListGPXMLSettings.size(); s++) {
            setting = aryListGPXMLSettings.get(s);
            // -1 stays as the result for settings whose type is not 0 and for type-0 settings
            // without values.
            int defIndex = -1;
            // Type 0 is the only type given option lists and a default position here.
            if(GoPlusUtils.parseHex(setting.strXMLSettingType) == 0 ){
                options.clear();
                dispOptions.clear();
                ArrayList<GPXMLParse.GPXMLValue> options_ = setting.aryListGPXMLValues;
                // Labels come from the value names and values from the value IDs, in the order the
                // XML lists them; an empty or missing value list leaves both arrays null.
                if(options_ != null && options_.size()>0){
                    for(GPXMLParse.GPXMLValue labelId_ :options_){
                        dispOptions.add(labelId_.strXMLValueName);
                        options.add(labelId_.strXMLValueID);
                    }
                    labels = dispOptions.toArray(new String[dispOptions.size()]);
                    values = options.toArray(new String[options.size()]);
                }else{
                    labels =null;
                    values =null;
                }
                // The default is a position in values found by string match. A blank default or
                // one not found falls back to 0, so with values {"0x0","0x1"} and default "0x1"
                // the result is 1, while default "0x5" gives 0.
                if(options.size() >0){
                    String defaultValue = setting.strXMLSettingDefaultValue;
                    if(!TextCheckUtils.isBlank(defaultValue)){
                        defIndex = DeviceParamInfo.indexOf(values, defaultValue);
                        if(defIndex == -1){
                            defIndex = 0;
                        }
                    }else{
                        defIndex =0;
                    }
                }
            }
            // Setting IDs are hex strings in the XML; they are parsed before the map lookup and
            // kept as the ...GPID value for later GoPlusCmd calls.
            int gpValueId = GoPlusUtils.parseHex(setting.strXMLSettingID);
            //find out the settingid for parameter's value id
            Integer settingId = settingIds.get(gpValueId);
            if(settingId == null) continue;
            switch (settingId){
                case 0:
                    // Video quality is built from the raw value list rather than labels/values,
                    // because it needs RecordResolutionInfo objects.
                    fillGraphicQualityOptions(params, setting.aryListGPXMLValues, defIndex);
                    params.videoGraphicQCGPID = gpValueId;
                    break;
                case 1:
                    params.movieExposure = defIndex;
                    // The exposure lists are reversed in place before the arrays are made, so the
                    // stored labels and options run in the opposite order to the XML.
                    // movieExposure is still the position found before that reversal.
                    Collections.reverse(dispOptions);
                    Collections.reverse(options);

                    params.movieExposureLabels = dispOptions.toArray(new String[dispOptions.size()]);
                    params.movieExposureOptions = options.toArray(new String[options.size()]);
                    params.movieExposureGPID = gpValueId;
                    break;
                case 2:
                    params.motionCheck = defIndex;
                    params.motionCheckGPID = gpValueId;
                    break;
                case 3:
                    params.recordFileDuration = defIndex;
                    params.recordFileDurationLabels = labels;
                    params.recordFileDurationOptions = values;
                    params.recordFileDurationGPID = gpValueId;
                    break;
                case 4:
                    params.wdrSwitch = defIndex;
                    params.wdrSwitchGPID = gpValueId;
                    break;
                case 5:
                    params.voiceMicrophone = defIndex;
                    params.voiceMicrophoneGPID = gpValueId;
                    break;
                case 6:
                    params.videoOsd = defIndex;
                    params.videoOsdGPID = gpValueId;
                    break;
                case 7:
                    params.antiFlicker = defIndex;
                    params.antiFlickerLabels = labels;
                    params.antiFlickerOptions = values;
                    params.antiFlickerGPID = gpValueId;
                    break;
                case 8:
                    params.autoScreenSaverDuration = defIndex;
                    params.autoScreenSaverDurationLabels =  labels;
                    params.autoScreenSaverDurationOptions =  values;
                    params.autoScreenSaverDurationGPID = gpValueId;
                    break;
                case 9:
                    params.autoPowerOffDuration = defIndex;
                    params.autoPowerOffDurationLabels =  labels;
                    params.autoPowerOffDurationOptions =  values;
                    params.autoPowerOffDurationGPID = gpValueId;
                    break;
                case 10:
                    params.toneSwitch = defIndex;
                    params.toneSwitchGPID = gpValueId;
                    break;
                case 11:
                    params.timeFormat = defIndex;
                    params.timeFormatLabels = labels;
                    params.timeFormatOptions = values;
                    params.timeFormatGPID = gpValueId;
                    break;
                case 12:
                    params.timelapseRecDuration = defIndex;
                    params.timelapseRecDurationLabels =  labels;
                    params.timelapseRecDurationOption =  values;
                    params.timelapseRecDurationGPID = gpValueId;
                    break;
                case 13:
                    params.timelapseRecFrameRate = defIndex;
                    params.timelapseRecFrameRateLabels =  labels;
                    params.timelapseRecFrameRateOptions =  values;
                    params.timelapseRecFrameRateGPID = gpValueId;
                    break;
                // Internal ID 65 is the timelapse mode; its device ID goes into
                // timelapseRecSwitchGPID, which resolveParams reads for timelapseRecMode.
                case 65:
                    params.timelapseRecMode = defIndex;
                    params.timelapseRecSwitchGPID = gpValueId;
                    break;
                case 14:
                    params.language = defIndex;
                    params.languageLabels = labels;
                    params.languageOptions = values;
                    params.languageGPID = gpValueId;
                    break;
                case 15:
                    params.parkMode = defIndex;
                    params.parkModeLabels = labels;
                    params.parkModeOptions = values;
                    params.parkModeGPID = gpValueId;
                    break;
                case 16:
                    params.parkProtect = defIndex;
                    params.parkProtectGPID = gpValueId;
                    break;
                case 17:
                    params.videoOsdItem = defIndex;
                    params.videoOsdItemLabels = labels;
                    params.videoOsdItemOptions = values;
                    params.videoOsdItemGPID = gpValueId;
                    break;
                case 18:
                    params.screenSaverMode = defIndex;
                    params.screenSaverModeLabels =labels;
                    params.screenSaverModeOptions = values;
                    params.screenSaverModeGPID = gpValueId;
                    break;
                case 19:
                    params.hourClock = defIndex;
                    params.hourClockLabels = labels;
                    params.hourClockOptions = values;
                    params.hourClockGPID = gpValueId;
                    break;
                case 20:
                    params.autoScreenSaverSecDuration = defIndex;
                    params.autoScreenSaverSecDurationLabels =  labels;
                    params.autoScreenSaverSecDurationOptions =  values;
                    params.autoScreenSaverSecDurationGPID = gpValueId;
                    break;
                case 50:
                    params.captureResolution = defIndex;
                    params.captureResolutionLabels =  labels;
                    params.captureResolutionOptions =  values;
                    params.captureResolutionGPID = gpValueId;
                    break;
                case 51:
                    params.captureExposure = defIndex;
                    params.captureExposureLabels =  labels;
                    params.captureExposureOptions =  values;
                    params.captureExposureGPID = gpValueId;
                    break;
                case 52:
                    params.captureQuality = defIndex;
                    params.captureQualityLabels =  labels;
                    params.captureQualityOptions =  values;
                    params.captureQualityGPID = gpValueId;
                    break;
                case 53:
                    params.captureSequenceSwitch = defIndex;
                    params.captureSequenceSwitchGPID = gpValueId;
                    break;
                case 54:
                    params.captureSharpness = defIndex;
                    params.captureSharpnessLabels =  labels;
                    params.captureSharpnessOptions =  values;
                    params.captureSharpnessGPID = gpValueId;
                    break;
                case 55:
                    params.captureISO = defIndex;
                    params.captureISOLabels =  labels;
                    params.captureISOOptions =  values;
                    params.captureISOGPID = gpValueId;
                    break;
                case 56:
                    params.captureAntiShakingSwitch = defIndex;
                    params.captureAntiShakingSwitchGPID = gpValueId;
                    break;
                case 57:
                    params.captureOSDItem = defIndex;
                    params.captureOSDItemLabels =  labels;
                    params.captureOSDItemOptions =  values;
                    params.captureOSDItemGPID = gpValueId;
                    break;
                case 58:
                    params.captureWhiteBalance = defIndex;
                    params.captureWhiteBalanceLabels =  labels;
                    params.captureWhiteBalanceOptions =  values;
                    params.captureWhiteBalanceGPID = gpValueId;
                    break;
                case 59:
                    params.voltageIndex = defIndex;
                    params.voltageLabels =  labels;
                    params.voltageOptions =  values;
                    params.voltageGPID = gpValueId;
                    break;
                case 60:
                    params.voiceSpeakerSwitch = defIndex;
                    params.voiceSpeakerGPID = gpValueId;
                    break;
                // Two GPID fields with similar names: case 60 fills voiceSpeakerGPID for the
                // switch, and case 61 fills voiceSpeakerItemGPID for the speaker level.
                case 61:
                    params.voiceSpeaker = defIndex;
                    params.voiceSpeakerLabels =  labels;
                    params.voiceSpeakerOptions =  values;
                    params.voiceSpeakerItemGPID = gpValueId;
                    break;
                case 62:
                    params.verticalMirrorMode = defIndex;
                    params.verticalMirrorGPID = gpValueId;
                    break;
                case 63:
                    params.gSensor = defIndex;
                    params.gSensorLabels =  labels;
                    params.gSensorOptions =  values;
                    params.gSensorGPID = gpValueId;
                    break;
                case 64:
                    params.parkingSensor = defIndex;
                    params.parkingSensorLabels =  labels;
                    params.parkingSensorOptions =  values;
                    params.parkingSensorGPID = gpValueId;
                    break;
                case 66:
                    params.voiceCtrlSwitch = defIndex;
                    params.voiceCtrlSwitchGPID = gpValueId;
                    break;
                // The format, reset and version IDs are stored in static fields rather than
                // params, so every instance sees the last value written.
                case 519:
                    ParamIds.Format_ID_DYN = gpValueId;
                    break;
                case 520:
                    ParamIds.Reset_ID_DYN = gpValueId;
                    break;
                case 521:
                    // The version text is taken from the setting's current value in the XML;
                    // resolveParams later replaces it if the camera reports a different one.
                    device.version = setting.strXMLSettingCurrent;
                    ParamIds.Version_ID_DYN = gpValueId;
                    break;
                case 67:
                    params.captureDelay = defIndex;
                    params.captureDelayLabels =  labels;
                    params.captureDelayOptions =  values;
                    params.captureDelayGPID = gpValueId;
                    break;
                // Matched but nothing is stored; resolveParams reads setting 768 directly as the
                // SSID.
                case 768:
                    break;
                case 36874:
                    // The camera count is the hex default value. Only a count of 2 sets camera
                    // options, as position 0 with choices "0" and "1"; other counts leave params
                    // unchanged.
                    int camNum = GoPlusUtils.parseHex(setting.strXMLSettingDefaultValue);
                    Logger.w("GPBaseCapability", "cur default cam count:" + camNum);
                    if (camNum == 2){
                        params.camNumIndex = 0;
                        params.camNumOptions = new String[] {"0", "1"};
                    }
                    break;
                default:
                    //临时添加可灵活配置的设备
                    DeviceSettingsTable settingsTable = DalterexSDK.settingTable;
                    if (settingsTable != null) {
                        Map<String, SettingItem> items = settingsTable.items;
                        for (String key : items.keySet()) {
                            // Table keys are strings, so the internal ID is compared as decimal
                            // text, ignoring case; only the first matching key is updated.
                            if (key.equalsIgnoreCase(String.valueOf(settingId))){
                                SettingItem item = items.get(key);
                                // Type 0 items take the full option set, while type 1 items take
                                // only the default position and device ID; items of other types
                                // are left unchanged. lastValue holds the device ID, which
                                // resolveParams uses to query the item.
                                if (item.type == 0) {
                                    item.selectedIndex = defIndex;
                                    item.values = values;
                                    item.labels = labels;
                                    item.lastValue = gpValueId;
                                } else if (item.type == 1) {
                                    item.selectedIndex = defIndex;
                                    item.lastValue = gpValueId;
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onCapabilityLoaded(Device device) {
    }

    /**
     * Empty hook that resolveParams calls last, after all fields and the SSID are refreshed.
     */
    public void afterResolve(Device device) {
    }

    //解析get回来的数据
    public BaseRspMsg resolveParams(Device device) {
        // Each field is refreshed by asking GoPlusCmd for the current value of the device ID that
        // mapSettings stored. Fields whose setting was never mapped are queried with whatever ID
        // the field already holds.
        DeviceParamInfo params = device.params;
        // The reported value is matched against each option's parsed ID. With no match,
        // videoGraphicQC keeps its earlier value.
        if(params.videoGraphicQCOptions != null){
            int selectIndex = GoPlusCmd.getSettingValue(params.videoGraphicQCGPID);
            DeviceParamInfo.RecordResolutionInfo res;
            for(DeviceParamInfo.RecordResolutionInfo resolution :params.videoGraphicQCOptions){
                if(resolution.index == selectIndex){
                    res = resolution;
                    device.params.videoGraphicQC =res;
                    break;
                }
            }
        }
        // Exposure and language store a position in their option arrays: indexOfIntCompare finds
        // where the reported value sits. The other fields below store the reported value as is.
        device.params.movieExposure =  DeviceParamInfo.indexOfIntCompare(
                device.params.movieExposureOptions,
                GoPlusCmd.getSettingValue(params.movieExposureGPID));
        device.params.motionCheck = GoPlusCmd.getSettingValue(params.motionCheckGPID);
        device.params.recordFileDuration =  GoPlusCmd.getSettingValue(params.recordFileDurationGPID);
        device.params.wdrSwitch = GoPlusCmd.getSettingValue(params.wdrSwitchGPID);
        device.params.voiceMicrophone = GoPlusCmd.getSettingValue(params.voiceMicrophoneGPID);
        device.params.videoOsd = GoPlusCmd.getSettingValue(params.videoOsdGPID);
        device.params.videoOsdItem = GoPlusCmd.getSettingValue(params.videoOsdItemGPID);
        device.params.antiFlicker = GoPlusCmd.getSettingValue(params.antiFlickerGPID);
        device.params.autoScreenSaverDuration = GoPlusCmd.getSettingValue(params.autoScreenSaverDurationGPID);
        device.params.autoPowerOffDuration = GoPlusCmd.getSettingValue(params.autoPowerOffDurationGPID);
        device.params.toneSwitch = GoPlusCmd.getSettingValue(params.toneSwitchGPID);
        device.params.timelapseRecMode =  GoPlusCmd.getSettingValue(params.timelapseRecSwitchGPID);
        device.params.timelapseRecDuration =  GoPlusCmd.getSettingValue(params.timelapseRecDurationGPID);
        device.params.timelapseRecFrameRate = GoPlusCmd.getSettingValue(params.timelapseRecFrameRateGPID);
        device.params.parkMode = GoPlusCmd.getSettingValue(params.parkModeGPID);
        device.params.parkProtect =  GoPlusCmd.getSettingValue(params.parkProtectGPID);
        device.params.language = DeviceParamInfo.indexOfIntCompare(
                device.params.languageOptions,
                GoPlusCmd.getSettingValue(params.languageGPID));
        device.params.timeFormat = GoPlusCmd.getSettingValue(params.timeFormatGPID);
        device.params.voiceCtrlSwitch = GoPlusCmd.getSettingValue(params.voiceCtrlSwitchGPID);
        device.params.screenSaverMode =  GoPlusCmd.getSettingValue(params.screenSaverModeGPID);
        device.params.autoScreenSaverSecDuration = GoPlusCmd.getSettingValue(params.autoScreenSaverSecDurationGPID);
        device.params.hourClock = GoPlusCmd.getSettingValue(params.hourClockGPID);
        device.params.captureResolution =  GoPlusCmd.getSettingValue(params.captureResolutionGPID);
        device.params.captureExposure = GoPlusCmd.getSettingValue(params.captureExposureGPID);
        device.params.captureQuality = GoPlusCmd.getSettingValue(params.captureQualityGPID);
        device.params.captureSequenceSwitch =  GoPlusCmd.getSettingValue(params.captureSequenceSwitchGPID);
        device.params.captureSharpness = GoPlusCmd.getSettingValue(params.captureSharpnessGPID);
        device.params.captureISO = GoPlusCmd.getSettingValue(params.captureISOGPID);
        device.params.captureAntiShakingSwitch =  GoPlusCmd.getSettingValue(params.captureAntiShakingSwitchGPID);
        device.params.captureOSDItem = GoPlusCmd.getSettingValue(params.captureOSDItemGPID);
        device.params.captureWhiteBalance = GoPlusCmd.getSettingValue(params.captureWhiteBalanceGPID);
        device.params.captureDelay = GoPlusCmd.getSettingValue(params.captureDelayGPID);
        device.params.voltageIndex = GoPlusCmd.getSettingValue(params.voltageGPID);
        device.params.voiceSpeakerSwitch =  GoPlusCmd.getSettingValue(params.voiceSpeakerGPID);
        device.params.voiceSpeaker = GoPlusCmd.getSettingValue(params.voiceSpeakerItemGPID);
        device.params.verticalMirrorMode = GoPlusCmd.getSettingValue(params.verticalMirrorGPID);
        device.params.gSensor =  GoPlusCmd.getSettingValue(params.gSensorGPID);
        device.params.parkingSensor = GoPlusCmd.getSettingValue(params.parkingSensorGPID);
        // Table items are refreshed from the device ID saved in lastValue. This includes items
        // that mapSettings never matched, which are queried with whatever lastValue they already
        // hold.
        DeviceSettingsTable settingsTable = DalterexSDK.settingTable;
        if (settingsTable != null) {
            Map<String, SettingItem> items = settingsTable.items;
            for (SettingItem item : items.values()) {
                item.selectedIndex = GoPlusCmd.getSettingValue(item.lastValue);
            }
        }
        // Version_ID_DYN is the static ID set by mapSettings for internal ID 521.
        String curVer = GoPlusCmd.getSettingText(Version_ID_DYN);
        // A blank reply is ignored. Text equal to the stored version, ignoring case, causes no
        // save.
        if (!TextCheckUtils.isBlank(curVer) && !curVer.equalsIgnoreCase(device.version)) {
            device.version = curVer;
            // A changed version is written to the camera service's device store, so it outlives
            // this session.
            DalterexSDK.getModule(CameraService.class).devDao.save(device);
        }
        // An SSID reported by the camera only fills an empty device.ssid; an existing one is never
        // overwritten here.
        String ssid = GoPlusCmd.getSettingText(768);
        if (!TextCheckUtils.isBlank(ssid) && TextCheckUtils.isBlank(device.ssid)) {
            device.ssid = ssid;
        }
        afterResolve(device);
        // The reply is always a new default BaseRspMsg; the method gives no sign of a failed
        // query.
        return new BaseRspMsg();
    }



}
