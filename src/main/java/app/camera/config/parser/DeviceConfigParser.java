/*
 * Turns the camera's text query replies into Device and DeviceParamInfo fields and rebuilds
 * configuration strings to send back. The DVRGetConfig reply is a '$'-separated list of exactly 23
 * fields addressed by the *_INDEX constants. parseDeviceIdentity and parseConfigValues store the
 * split array in configValues, and buildConfigValue later rewrites one field of it through
 * updateConfigValue and rejoins it. A config build therefore yields text only after one of those
 * parses has seen a 23-field reply; otherwise it returns an empty string. The DVRGetStatus reply,
 * with 11 fields, supplies the device UUID and SD-card sizes.
 */
package app.camera.config.parser;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.camera.cmd.CommandSpec;
import app.util.TextCheckUtils;

import java.util.Map;

public class DeviceConfigParser extends DeviceMsgParser {
    /**
     * Positions in the 23-field DVRGetConfig list; fields 9, 11 and 12 have no constant and are
     * carried through unchanged when the list is rebuilt.
     */
    public static final int MODEL_INDEX = 0;
    public static final int FW_VERSION_INDEX = 1;
    public static final int SSID_INDEX = 2;
    public static final int PWD_INDEX = 3;
    public static final int RESOLUTION_INDEX = 4;
    public static final int REC_DURATION_INDEX = 5;
    public static final int MIC_INDEX = 6;
    public static final int SPEAKER_INDEX = 7;
    public static final int SENSOR_INDEX = 8;
    public static final int PARKING_SENSOR_INDEX = 10;
    public static final int LDWS_INDEX = 13;
    public static final int FCWS_INDEX = 14;
    public static final int GESTURE_LEVEL_INDEX = 15;
    public static final int VOICE_GESTURE_INDEX = 16;  //手势拍照语音 0:开启 1:关闭
    public static final int SPEED_UNIT_INDEX = 17;
    public static final int LANGUAGE_INDEX = 18;
    public static final int VOICE_GPS_INDEX = 19;   //设备就绪语音 0:开启 1:关闭
    public static final int VOICE_SENSOR_SNAP_INDEX=20; //感应触发语音 0:开启 1:关闭
    public static final int VOICE_PHONE_SNAP_INDEX=21; // 手机触发语音
    public static final int VOICE_MONITOR_INDEX=22;  // 停车监控语音

    /**
     * Last accepted 23-field config split; updateConfigValue edits it in place, so each build
     * keeps the edits of earlier builds until the next parse replaces it.
     */
    public String[] configValues;

    @Override
    public void parseDeviceIdentity(Device device, Map<String, String> queryResult) {
        // Keys are looked up in lower case, so the query map is expected to hold lower-cased
        // names.
        String configVal = queryResult.get("DVRGetConfig".toLowerCase());
        //DVRGetConfig 走这条路径
        if (TextCheckUtils.isBlank(configVal))
            return;
        // String.split drops trailing empty fields, so a reply whose last fields are empty yields
        // fewer than 23 parts and is ignored like any other malformed reply.
        String[] configs = configVal.split("\\$");
        if (configs.length != 23) {
            return;
        }
        this.configValues = configs;
        // Identity is rewritten and saved through the CameraService DAO only when the stored model
        // is blank or differs from the reported one; a matching model leaves the device record
        // untouched.
        if (TextCheckUtils.isBlank(device.model) || !configs[MODEL_INDEX].equals(device.model)) {
            device.model = configs[MODEL_INDEX];
            device.brand = "nello";
            device.ssid = configs[SSID_INDEX];
            device.wifiPwd = configs[PWD_INDEX];
            // Runs after model is assigned, so it works with the newly reported model.
            SocUtils.prefixUuidWithModel(device, false);
            CameraService camSnr = DalterexSDK.getModule(CameraService.class);
            camSnr.devDao.save(device);
        }
    }

    @Override
    public void parseStreamType(Device device, Map<String, String> queryResult) {
        // Anything other than "rear", including a missing value, selects index 0.
        String streamInfo = queryResult.get("Camera.Preview.Source.1.Camid".toLowerCase());
        //Camera.Preview.Source.1.Camid=front Camera.Preview.Source.1.Camid=rear
        if (!TextCheckUtils.isBlank(streamInfo) && streamInfo.equalsIgnoreCase("rear"))
            device.params.camNumIndex = 1;
        else device.params.camNumIndex = 0;
        // The option list comes from the device's command map entry for Media_Play_SwitchCamera,
        // which must be present.
        device.params.camNumOptions = device.cmdMap.getItems().get(AbsApi.Media_Play_SwitchCamera.name()).values;
    }

    @Override
    public void parseConfigValues(Device device, Map<String, String> queryResult) {
        String configValues = queryResult.get("DVRGetConfig".toLowerCase());
        if (TextCheckUtils.isBlank(configValues))
            return;
        DeviceParamInfo params = device.params;
        String[] configs = configValues.split("\\$");
        if (configs.length != 23) {
            return;
        }
        this.configValues = configs;
        // Unlike parseDeviceIdentity, model is overwritten on every valid reply, and the device is
        // not saved.
        device.model = configs[MODEL_INDEX];
        SocUtils.prefixUuidWithModel(device, false);
        selectVideoGraphicQc(configs[RESOLUTION_INDEX], params);
        // Option fields store the position of the reply text in the matching options array; text
        // that is not found gives -1, which falls back to index 0.
        int fileDuration = DeviceParamInfo.indexOf(params.recordFileDurationOptions, configs[REC_DURATION_INDEX]);
        params.recordFileDuration = fileDuration == -1 ? 0 : fileDuration;   //default value
        // The camera sends "0" for on, so "0" becomes 1 and anything else becomes 0; every switch
        // below uses the same inversion, and buildConfigValue reverses it.
        params.voiceMicrophone = configs[MIC_INDEX].equals("0") ? 1 : 0;
        //speaker  70以上(大) 40~60中 弱(1~30)
        int speaker = Integer.valueOf(configs[SPEAKER_INDEX]);
        // Level bands: 70 or more gives 0, 40 to 69 gives 1, 1 to 39 gives 2, and 0 or below gives
        // 3; for example 50 maps to 1 and 10 maps to 2.
        if (speaker >= 70)
            params.voiceSpeaker = 0;
        else if (speaker >= 40)
            params.voiceSpeaker = 1;
        else if (speaker > 0)
            params.voiceSpeaker = 2;
        else params.voiceSpeaker = 3;

        fileDuration = DeviceParamInfo.indexOf(params.gSensorOptions, configs[SENSOR_INDEX]);
        params.gSensor = fileDuration == -1 ? 0 : fileDuration;   //default value

        fileDuration = DeviceParamInfo.indexOf(params.parkingSensorOptions, configs[PARKING_SENSOR_INDEX]);
        params.parkingSensor = fileDuration == -1 ? 0 : fileDuration;   //default value

        fileDuration = DeviceParamInfo.indexOf(params.gestureSensorOptions, configs[GESTURE_LEVEL_INDEX]);
        params.gestureSensor = fileDuration == -1 ? 0 : fileDuration;   //default value

        params.ldwsSwitch = configs[LDWS_INDEX].equals("0") ? 1 : 0;
        params.fcwsSwitch = configs[FCWS_INDEX].equals("0") ? 1 : 0;

        //手势拍照语音
        params.snapshotVoiceGestureSwitch = configs[VOICE_GESTURE_INDEX].equals("0") ? 1 : 0;  //0:开启

        //GPS就绪
        params.gpsReadyVoiceSwitch = configs[VOICE_GPS_INDEX].equals("0") ? 1 : 0;

        //感应器拍照语音
        params.snapshotVoiceGsensorSwitch = configs[VOICE_SENSOR_SNAP_INDEX].equals("0") ? 1 : 0;

        //手机拍照语音
        params.snapshotVoicePhoneSwitch = configs[VOICE_PHONE_SNAP_INDEX].equals("0") ? 1 : 0;

        //监控拍照语音
        params.snapshotVoiceMonitorSwitch = configs[VOICE_MONITOR_INDEX].equals("0") ? 1 : 0;

        fileDuration = DeviceParamInfo.indexOf(params.speedUnitOptions, configs[SPEED_UNIT_INDEX]);
        params.speedUnit = fileDuration == -1 ? 0 : fileDuration;   //default value

    }

    @Override
    public void parseSdCardStatus(Device device, Map<String, String> queryResult) {
        // Expects exactly 11 '$'-separated fields: field 4 is the UUID, field 5 the total space
        // and field 6 the remaining space, each size ending in a two-letter unit.
        String sdStatus = queryResult.get("DVRGetStatus".toLowerCase());
        if (TextCheckUtils.isBlank(sdStatus))
            return;
        String[] status = sdStatus.split("\\$");
        if (status.length != 11)
            return;
        device.devUuid = status[4];
        String sdTotalSpace = status[5];
        // A total of "0.00GB" means no card: state 2 is set, and capacity and free space keep
        // their old values.
        if (sdTotalSpace.equalsIgnoreCase("0.00GB")) {
            device.status.sdcardState = 2;  ////没有SD卡
            return;
        }
        device.status.sdcardState = 0;  //SD卡正常
        String sdRemSpace = status[6];
        if (!TextCheckUtils.isBlank(sdTotalSpace) && !TextCheckUtils.isBlank(sdRemSpace)) {
            // The last two characters are cut off and the number is read as gigabytes; for example
            // "32.00GB" gives 32 × 1024³ = 34359738368 bytes.
            device.sdCapacity = (long) (Float.valueOf(sdTotalSpace.substring(0, sdTotalSpace.length() - 2)) * 1024 * 1024 * 1024);
            device.params.sdFree = (long) (Float.valueOf(sdRemSpace.substring(0, sdRemSpace.length() - 2)) * 1024 * 1024 * 1024);
        }
    }

    @Override
    public void selectVideoGraphicQc(String videoGraphicQC, DeviceParamInfo params) {
        // Picks the option whose index equals the numeric reply. With no match, the first option
        // is used only when no option was chosen before; otherwise the earlier choice stays.
        if (params.videoGraphicQCOptions.size() > 0) {
            for (int i = 0; i < params.videoGraphicQCOptions.size(); i++) {
                DeviceParamInfo.RecordResolutionInfo v = params.videoGraphicQCOptions.get(i);
                if (v.index == Integer.valueOf(videoGraphicQC)) {
                    params.videoGraphicQC = v;
                    break;
                }
            }

            if (params.videoGraphicQC == null) {
                params.videoGraphicQC = params.videoGraphicQCOptions.get(0);       //default
            }

        }
    }

    /**
     * Writes v at index and joins all 23 values, each followed by '$', so the result ends with
     * '$'. With no valid config stored, nothing is written and "" is returned; an out-of-range
     * index throws ArrayIndexOutOfBoundsException.
     */
    public final String updateConfigValue(String v, int index) {
        StringBuilder sb = new StringBuilder();
        if (configValues != null && configValues.length == 23) {
            configValues[index] = v;
            for (String cv : configValues) {
                sb.append(cv);
                sb.append('$');
            }
        }
        return sb.toString();
    }

    public String buildConfigValue(AbsApi cmd, Device device) {
        String r = "";
        // Each case converts the current params value back into the camera's text. Switches are
        // inverted, so 1 is sent as "0" and any other value as "1". Option indexes are replaced by
        // their option text, and resolution sends its index number. Commands without a case return
        // "".
        switch (cmd) {
            case Config_Video_RecordResolution:
                r = updateConfigValue(String.valueOf(device.params.videoGraphicQC.index), RESOLUTION_INDEX);
                break;
            case Config_Voice_Microphone:
                r = updateConfigValue(device.params.voiceMicrophone != 1 ? "1" : "0", MIC_INDEX);
                break;
            case Config_Video_FileDuration:
                r = updateConfigValue(device.params.recordFileDurationOptions[device.params.recordFileDuration], REC_DURATION_INDEX);
                break;
            case Config_Voice_SpeakerLevel:
                r = updateConfigValue(device.params.voiceSpeakerOptions[device.params.voiceSpeaker], SPEAKER_INDEX);
                break;
            case Config_Snapshot_SensorLevel:
                r = updateConfigValue(device.params.gSensorOptions[device.params.gSensor], SENSOR_INDEX);
                break;
            case Config_Parking_Sensor:
                r = updateConfigValue(device.params.parkingSensorOptions[device.params.parkingSensor], PARKING_SENSOR_INDEX);
                break;
            case Config_Snapshot_Gesture_level:
                r = updateConfigValue(device.params.gestureSensorOptions[device.params.gestureSensor], GESTURE_LEVEL_INDEX);
                break;
            case Config_ALARM_LDWS:
                r = updateConfigValue(device.params.ldwsSwitch != 1 ? "1" : "0", LDWS_INDEX);
                break;
            case Config_ALARM_FCWS:
                r = updateConfigValue(device.params.fcwsSwitch != 1 ? "1" : "0", FCWS_INDEX);
                break;
            case Config_VOICE_GPS:
                r = updateConfigValue(device.params.gpsReadyVoiceSwitch != 1 ? "1" : "0", VOICE_GPS_INDEX);
                break;
            case Config_VOICE_GESTURE_SNAPSHOT:
                r = updateConfigValue(device.params.snapshotVoiceGestureSwitch != 1 ? "1" : "0", VOICE_GESTURE_INDEX);
                break;
            case Config_VOICE_GSENSOR_SNAPSHOT:
                r = updateConfigValue(device.params.snapshotVoiceGsensorSwitch != 1 ? "1" : "0", VOICE_SENSOR_SNAP_INDEX);
                break;
            case Config_VOICE_PHONE_SNAPSHOT:
                r = updateConfigValue(device.params.snapshotVoicePhoneSwitch != 1 ? "1" : "0", VOICE_PHONE_SNAP_INDEX);
                break;
            case Config_VOICE_MONITOR:
                r = updateConfigValue(device.params.snapshotVoiceMonitorSwitch != 1 ? "1" : "0", VOICE_MONITOR_INDEX);
                break;
            case Config_UNIT_SPEED:
                r = updateConfigValue(device.params.speedUnitOptions[device.params.speedUnit], SPEED_UNIT_INDEX);
                break;
        }
        return r;
    }

}
