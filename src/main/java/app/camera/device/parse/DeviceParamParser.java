/*
 * Copies a camera's settings from JSON arrays of {"name": ..., ...} entries into the
 * DeviceParamInfo held by the Device. parseOptions fills, for each setting, the allowed values and
 * their display labels. parseValues fills the current setting values. Some settings keep the
 * device's raw integer. Most settings instead keep the result of DeviceParamInfo.indexOf over the
 * options array currently stored for that setting. Because of that lookup, calling parseOptions
 * before parseValues lets those settings be resolved against the device's own option list. Both
 * methods only overwrite the fields whose names appear in the input and leave all other fields
 * unchanged.
 */
package app.camera.device.parse;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.net.DalterexUtils;

import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceParamParser {

    /**
     * Walks an array of {"name", "value"} objects and writes each recognised setting into
     * dev.params. A null input leaves the params untouched. Names that match no branch are
     * ignored.
     */
    public void parseValues(Device dev, Object object) {
        DeviceParamInfo params = dev.params;
        if (object == null) {
            return;
        }
        // A non-null input must be a JSONArray, or this cast throws ClassCastException.
        JSONArray array = (JSONArray) object;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsObj = array.optJSONObject(i);
            String name = jsObj.optString("name");
            // optString returns an empty string when "name" is absent, so entries without a name
            // are skipped here instead of reaching the comparisons.
            if (TextCheckUtils.isBlank(name)) {
                continue;
            }
            // Two patterns follow. Switch-like settings keep the raw integer, or -1 when "value"
            // is missing. Indexed settings turn the integer into a string and look it up, so a
            // value of 3 is looked up as "3" in the matching options array, and a missing value is
            // looked up as "-1".
            if (name.equals("mic")) {
                // mic
                params.voiceMicrophone = jsObj.optInt("value", -1);
            } else if (name.equals("osd")) {
                // osd
                params.videoOsd = jsObj.optInt("value", -1);
            } else if (name.equals("rec_split_duration")) {
                // video-duration
                params.recordFileDuration = DeviceParamInfo.indexOf(
                        params.recordFileDurationOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("speaker")) {
                // audio-volume
                params.voiceSpeaker = DeviceParamInfo.indexOf(
                        params.voiceSpeakerOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("gsr_sensitivity")) {
                // g-sensor
                params.gSensor = DeviceParamInfo.indexOf(
                        params.gSensorOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("rec_resolution")) {
                // Resolution is stored as a new RecordResolutionInfo that carries only the raw
                // index. It is not looked up in videoGraphicQCOptions, and it replaces any
                // previous object.
                DeviceParamInfo.RecordResolutionInfo qcInfo = new DeviceParamInfo.RecordResolutionInfo();
                qcInfo.index = jsObj.optInt("value", -1);
                params.videoGraphicQC = qcInfo;
            } else if (name.equals("encodec")) {
                // video-encode
                params.videoEncode = DeviceParamInfo.indexOf(
                        params.videoEncodeOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("language")) {
                // language
                params.language = DeviceParamInfo.indexOf(
                        params.languageOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("timelapse_rate")) {
                // time lapse rec frame rate
                params.timelapseRecFrameRate = DeviceParamInfo.indexOf(
                        params.timelapseRecFrameRateOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("park_record_time")) {
                // park rec duration.
                params.timelapseRecDuration = DeviceParamInfo.indexOf(
                        params.timelapseRecDurationOption, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("park_gsr_sensitivity")) {
                // parking sensitivity.
                params.parkingSensor = DeviceParamInfo.indexOf(
                        params.parkingSensorOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("light_fre")) {
                // anti flicker.
                params.antiFlicker = DeviceParamInfo.indexOf(
                        params.antiFlickerOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("rear_mirror")) {
                // rear mirror mode.
                params.rearMirror = jsObj.optInt("value", -1);
            } else if (name.equals("wdr")) {
                // wdr switch.
                params.wdrSwitch = jsObj.optInt("value", -1);
            } else if (name.equals("parking_mode")) {
                // park mode.
                params.parkMode = DeviceParamInfo.indexOf(
                        params.parkModeOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("voice_control")) {
                // voiceCtrlSwitch.
                params.voiceCtrlSwitch = jsObj.optInt("value", -1);
            } else if (name.equals("screen_standby")) {
                // autoScreenSaverDuration.
                params.autoScreenSaverDuration = DeviceParamInfo.indexOf(
                        params.autoScreenSaverDurationOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("auto_poweroff")) {
                // autoPowerOffDuration.
                params.autoPowerOffDuration = DeviceParamInfo.indexOf(
                        params.autoPowerOffDurationOptions, String.valueOf(jsObj.optInt("value", -1)));
            } else if (name.equals("rear_first")) {
                // rearFirstPreviewSwitch.
                params.rearFirstPreviewSwitch = jsObj.optInt("value", -1);
            } else if (name.equals("adas")) {
                // ADAS switch.
                params.adasSwitch = jsObj.optInt("value", -1);
            } else if (name.equals("parking_monitor")) {
                // park protect.
                params.parkProtect = jsObj.optInt("value", -1);
            } else if (name.equals("boot_sound")) {
                // boot sound.
                params.startupVoiceSwitch = jsObj.optInt("value", -1);
            } else if (name.equals("video_flip")) {
                // va mirror.
                params.verticalMirrorMode = jsObj.optInt("value", -1);
            } else if (name.equals("video_mirror")) {
                // ha mirror.
                params.horizontalMirrorMode = jsObj.optInt("value", -1);
            } else if (name.equals("low_power_protect")) {
                // low power voltage.
                params.voltageIndex = jsObj.optInt("value", -1);
            }
        }
    }

    /**
     * Walks an array of {"name", "index", "items"} objects. For each recognised setting it stores
     * the allowed values, taken from "index" as strings, and the labels, taken from "items".
     * parseValues later resolves current values against these arrays.
     */
    public void parseOptions(Device dev, Object object) {
        DeviceParamInfo params = dev.params;
        if (object == null) {
            return;
        }
        JSONArray array = (JSONArray) object;
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsObj = array.optJSONObject(i);
            if (jsObj == null) {
                continue;
            }
            String name = jsObj.optString("name");
            // Values and labels are stored as two separate arrays. Position i in one describes
            // position i in the other, so the device is expected to send both lists in the same
            // order.
            String[] tmpValues = DalterexUtils.toIntStrings(jsObj.optJSONArray("index"));
            String[] tmpLabels = DalterexUtils.toStrings(jsObj.optJSONArray("items"));
            // An entry with no values is skipped whole, so an existing options array for that
            // setting is kept. Labels alone are not checked, and a null labels array is stored as
            // it is.
            if (tmpValues == null || tmpValues.length <= 0) {
                continue;
            }
            // mic, osd and adas are stored as raw switches by parseValues, so their option lists
            // are dropped here.
            if (name.equals("mic")) {
                // mic options are ignored
                continue;
            } else if (name.equals("osd")) {
                // osd options are ignored
                continue;
            } else if (name.equals("adas")) {
                // adas options are ignored
                continue;
            } else if (name.equals("rec_split_duration")) {
                // video-duration
                params.recordFileDurationOptions = tmpValues;
                params.recordFileDurationLabels = tmpLabels;
            } else if (name.equals("speaker")) {
                // audio-volume
                params.voiceSpeakerOptions = tmpValues;
                params.voiceSpeakerLabels = tmpLabels;
            } else if (name.equals("rec_resolution")) {
                // video-resolution
                List<DeviceParamInfo.RecordResolutionInfo> qcInfoList = new ArrayList<>();
                // Builds one RecordResolutionInfo for each value and takes the label at the same
                // position. For example, index [1, 2] with items ["A", "B"] gives (A, 1) and (B,
                // 2).
                for (int j = 0; j < tmpValues.length; j++) {
                    DeviceParamInfo.RecordResolutionInfo qcInfo = new DeviceParamInfo.RecordResolutionInfo();
                    qcInfo.name = tmpLabels[j];
                    // Values come from toIntStrings, so they are parsed back to integers here for
                    // the index field.
                    qcInfo.index = Integer.valueOf(tmpValues[j]);
                    qcInfoList.add(qcInfo);
                }
                // The list replaces the previous one entirely, and the raw labels are also kept as
                // a plain array beside it.
                params.videoGraphicQCOptions = qcInfoList;
                params.videoGraphicQCLabels = tmpLabels;
            } else if (name.equals("encodec")) {
                // video-encode
                params.videoEncodeOptions = tmpValues;
                params.videoEncodeLabels = tmpLabels;
            } else if (name.equals("speaker")) {
                // audio-volume
                params.voiceSpeakerOptions = tmpValues;
                params.voiceSpeakerLabels = tmpLabels;
            } else if (name.equals("gsr_sensitivity")) {
                // g-sensor
                params.gSensorOptions = tmpValues;
                params.gSensorLabels = tmpLabels;
            } else if (name.equals("language")) {
                // language
                params.languageOptions = tmpValues;
                params.languageLabels = tmpLabels;
            } else if (name.equals("timelapse_rate")) {
                // time lapse frame rate: timelapse_rate
                params.timelapseRecFrameRateOptions = tmpValues;
                params.timelapseRecFrameRateLabels = tmpLabels;
            } else if (name.equals("park_record_time")) {
                // park rec duration: park_record_time
                params.timelapseRecDurationOption = tmpValues;
                params.timelapseRecDurationLabels = tmpLabels;
            } else if (name.equals("park_gsr_sensitivity")) {
                // park sensor sensitivity.
                params.parkingSensorOptions = tmpValues;
                params.parkingSensorLabels = tmpLabels;
            } else if (name.equals("light_fre")) {
                // anti flicker.
                params.antiFlickerOptions = tmpValues;
                params.antiFlickerLabels = tmpLabels;
            } else if (name.equals("parking_mode")) {
                // park mode
                params.parkModeOptions = tmpValues;
                params.parkModeLabels = tmpLabels;
            } else if (name.equals("screen_standby")) {
                // auto screen saver: option
                params.autoScreenSaverDurationOptions = tmpValues;
                params.autoScreenSaverDurationLabels = tmpLabels;
            } else if (name.equals("auto_poweroff")) {
                // auto power off: option
                params.autoPowerOffDurationOptions = tmpValues;
                params.autoPowerOffDurationLabels = tmpLabels;
            } else if (name.equals("low_power_protect")) {
                // low power voltage: option
                params.voltageOptions = tmpValues;
                // Voltage options are stored here, but parseValues writes voltageIndex as the raw
                // device value without a lookup in these options.
                params.voltageLabels = tmpLabels;
            }

        }
    }

}
