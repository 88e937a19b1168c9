/*
 * Converts a device's stored camera settings into the text value sent with each setting api, and
 * writes the text from each setting or query reply back into the same fields. Most settings are
 * kept as an index into a matching options array on device.params. buildUrl reads options[index],
 * and onResponse turns the reply text back into an index. On/off settings are kept as ints. Query
 * apis are renamed to their setting api before the switch, so both kinds of reply share one set of
 * cases, and battery replies go to a BatteryParser.
 */
package app.camera.command.handler;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.device.parser.BatteryParser;
import app.camera.hisi.HisiUtils;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;
import app.threads.StringUtils;

import java.util.Map;

public class ConfigCommandHandler extends BaseCommandHandler {

    /**
     * Used only for battery-status replies, and only when the app mode reports battery support.
     */
    public BatteryParser configExecutor = new BatteryParser();

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        // Apis without a case here send an empty value.
        String value = "";
        Device device = msg.device;
        switch (api) {

            /*******************************摄像头配置 START*******************************/
            case Config_Video_ENC:
                // Index-based settings follow one pattern: with videoEncode 1 and options
                // {"A","B"}, the value sent is "B". An index below 0 or past the end of the array
                // throws ArrayIndexOutOfBoundsException, so the stored index must be valid before
                // sending.
                int enc = device.params.videoEncode;
                value = device.params.videoEncodeOptions[enc];
                break;
            case Config_Voice_Microphone://麦克风开关
                // Switch settings are sent as their decimal number, so 1 becomes "1".
                value = String.valueOf(device.params.voiceMicrophone);
                break;
            case Config_Voice_Tone://按键提示音开关
                value = String.valueOf(device.params.toneSwitch);
                break;

            //录像原始分辨率
            case Config_Video_RecordResolution:
                DeviceParamInfo.RecordResolutionInfo videoGraphicQC = device.params.videoGraphicQC;
                // The resolution is sent by the name of the stored RecordResolutionInfo, not by
                // its index.
                value = videoGraphicQC.name;
                break;
            //视频存储时长
            case Config_Video_FileDuration:
                value = device.params.recordFileDurationOptions[device.params.recordFileDuration];
                break;

            //设置照片分辨率
            case Config_Snapshot_ImageSize:
                int resolution = device.params.captureResolution;
                value = device.params.captureResolutionOptions[resolution];
                break;
            case Config_Voice_Ctrl_Switch://语音识别开关
                value = String.valueOf(device.params.voiceCtrlSwitch);
                break;
            case Config_Parking_TimeLapseSwitch:
                // For this one sp value the device gets ON or OFF text: mode 1 gives ON and any
                // other value gives OFF. Every other device gets the number itself, and onResponse
                // reads the reply with the same split.
                if ("JUNTAIDA".equalsIgnoreCase(device.sp)) {
                    value = device.params.timelapseRecMode == 1 ? "ON" : "OFF";
                } else {
                    value = String.valueOf(device.params.timelapseRecMode);
                }
                break;
            case Config_Parking_DurationLimit:
            case Config_Parking_DurationLimit_1:
                // Under these two app modes, or when the device soc matches GK, the duration is
                // sent as its label from timelapseRecDurationLabels; otherwise the raw number is
                // sent. onResponse accepts either form back.
                if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam
                        || "GK".equalsIgnoreCase(device.soc)) {
                    value = device.params.timelapseRecDurationLabels[device.params.timelapseRecDuration];
                    break;
                }
                value = String.valueOf(device.params.timelapseRecDuration);
                break;
            case Config_Parking_Sensor:
                value = device.params.parkingSensorOptions[device.params.parkingSensor];
                break;
            case Config_Parking_RecFrame:
                value = device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate];
                break;
            case Config_Snapshot_SensorLevel:
                value = device.params.gSensorOptions[device.params.gSensor];
                break;
            case Config_Video_Watermark:
                value = String.valueOf(device.params.videoOsd);
                break;
            case Config_Video_Watermark_Items:
                value = device.params.videoOsdItemOptions[device.params.videoOsdItem];
                break;
            case Config_Video_Horizontal_MIRROR:
                // Only 1 maps to ON. Both 0 and the -1 that onResponse stores for an unrecognised
                // reply go out as OFF.
                value = device.params.horizontalMirrorMode == 1 ? "ON" : "OFF";
                break;
            case Config_Voice_StartUp:
                value = String.valueOf(device.params.startupVoiceSwitch);
                break;
            case Config_Video_WideDynamic:
                value = device.params.wdrSwitchOptions[device.params.wdrSwitch];
                break;
            case Config_Video_Vertical_FLIP:
                value = device.params.verticalMirrorMode == 1 ? "ON" : "OFF";
                break;

            case Config_Parking_Mode:
                value = device.params.parkModeOptions[device.params.parkMode];
                break;
            case Config_ANTI_FLICKER:
                value = device.params.antiFlickerOptions[device.params.antiFlicker];
                break;
            //后视镜关/开
            case Config_Rear_Mirror:
                value = device.params.rearMirror == 1 ? "ON" : "OFF";
                break;
            case Config_Volgate_level_items:
                value = device.params.voltageOptions[device.params.voltageIndex];
                break;

            case Config_Voice_SpeakerLevel://喇叭音量设置
                // Unlike the other cases, this one uses the index passed in msg.param rather than
                // the stored voiceSpeaker, and returns at once. The param must be a boxed Integer
                // or the cast throws.
                int levelIndex = (int) msg.param;
                return device.params.voiceSpeakerOptions[levelIndex];
            case Config_Device_ScreenLight:
                value = device.params.screenLightOptions[device.params.screenLight];
                break;
            /*******************************摄像头配置 END*******************************/
        }
        return value;
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Failed, non-JSON and param-less replies leave device.params untouched.
        if (rsp instanceof JsonRspMsg
                && rsp.faultNo == 0) {
            Map<String, String> params = ((JsonRspMsg) rsp).params;
            if (params == null) {
                return;
            }
            Device device = rsp.device;
            // the settings are read with their query apis (HisiDeviceSettingRouter), whose reply
            // carries the value under the same name as the setting's own reply
            String setting = api.name().replaceFirst("^Config_(QUERY|Query)_", "Config_");
            // The scan runs over every constant without stopping early. If no constant has the
            // rewritten name, api keeps its original value.
            for (AbsApi a : AbsApi.values()) {
                if (a.name().equals(setting)) {
                    api = a;
                }
            }
            switch (api) {
                case Config_Video_ENC:
                    // The reply text is looked up in the same options array that buildUrl reads,
                    // and the result is stored as the new index.
                    device.params.videoEncode = HisiUtils.indexOfString(device.params.videoEncodeOptions, params.get("value"));
                    break;
                case Config_Voice_SpeakerLevel:
                    device.params.voiceSpeaker = HisiUtils.indexOfString(device.params.voiceSpeakerOptions, params.get("value"));
                    break;
                case Config_Voice_Microphone://麦克风开关
                    // parseInt throws NumberFormatException when value is missing or not numeric,
                    // and the exception leaves onResponse; the same holds for every other parseInt
                    // case below.
                    device.params.voiceMicrophone = Integer.parseInt(params.get("value"));
                    break;
                case Config_Voice_Tone://按键提示音开关
                    // Only the exact text 1 turns the tone on; any other text, or no value, stores
                    // 0.
                    device.params.toneSwitch = "1".equals(params.get("value")) ? 1 : 0;
                    break;
                //录像原始分辨率
                case Config_Video_RecordResolution:
                    // A new RecordResolutionInfo named from the reply replaces the stored one. Its
                    // index is then set to the position of the first option with the same name, so
                    // a reply matching the third option gives index 2. If nothing matches, index
                    // keeps the new object's initial value.
                    DeviceParamInfo.RecordResolutionInfo recordValue = new DeviceParamInfo.RecordResolutionInfo();
                    recordValue.name = params.get("value");
                    device.params.videoGraphicQC = recordValue;

                    for (int i = 0; i < device.params.videoGraphicQCOptions.size(); i++) {
                        if (device.params.videoGraphicQCOptions.get(i).name.equals(recordValue.name)) {
                            device.params.videoGraphicQC.index = i;
                            break;
                        }
                    }
                    break;
                //视频存储时长
                case Config_Video_FileDuration:
                    int videoRecordTime = HisiUtils.indexOfString(device.params.recordFileDurationOptions,
                            params.get("value"));
                    device.params.recordFileDuration = videoRecordTime;
                    break;
                //设置照片分辨率
                case Config_Snapshot_ImageSize:
                    int ss = HisiUtils.indexOfString(device.params.captureResolutionOptions,
                            params.get("value"));
                    device.params.captureResolution = ss;
                    break;
                case Config_Voice_Ctrl_Switch://语音识别开关
                    device.params.voiceCtrlSwitch = Integer.parseInt(params.get("value"));
                    break;
                case Config_Parking_TimeLapseSwitch:
                    if ("JUNTAIDA".equalsIgnoreCase(device.sp)) {
                        // Mirrors buildUrl: this sp value reports ON or OFF, stored as 1 for ON
                        // and 0 otherwise, while every other device reports a number that is
                        // stored directly.
                        device.params.timelapseRecMode = "ON".equals(params.get("value")) ? 1 : 0;
                    } else {
                        device.params.timelapseRecMode = Integer.parseInt(params.get("value"));
                    }
                    break;
                case Config_Parking_DurationLimit_1:
                case Config_Parking_DurationLimit:
                    String value = params.get("value");
                    // A numeric reply is stored as the duration itself, so 30 stores 30. A label
                    // is stored as its index in timelapseRecDurationLabels, matching the label
                    // form buildUrl can send.
                    if (StringUtils.isNumeric(value)) {
                        device.params.timelapseRecDuration = Integer.parseInt(params.get("value"));
                    } else {
                        int duration = HisiUtils.indexOfString(device.params.timelapseRecDurationLabels, value);
                        device.params.timelapseRecDuration = duration;
                    }
                    break;
                case Config_Parking_Sensor:
                    int parkingSensorlevel = HisiUtils.indexOfString(device.params.parkingSensorOptions,
                            params.get("value"));
                    device.params.parkingSensor = parkingSensorlevel;
                    break;
                case Config_Snapshot_SensorLevel:
                    int sens = HisiUtils.indexOfString(device.params.gSensorOptions,
                            params.get("value"));
                    device.params.gSensor = sens;
                    break;
                case Config_Video_Watermark:
                    device.params.videoOsd = Integer.parseInt(params.get("value"));
                    break;
                case Config_Video_Watermark_Items:
                    int watermarkLevel = HisiUtils.indexOfString(device.params.videoOsdItemOptions,
                            params.get("value"));
                    device.params.videoOsdItem = watermarkLevel;
                    break;
                case Config_Video_Horizontal_MIRROR:
                    // There are three outcomes: ON stores 1, OFF stores 0, and any other text or
                    // no value stores -1.
                    int horizontalMirror = -1;
                    if ("ON".equals(params.get("value"))) {
                        horizontalMirror = 1;
                    } else if ("OFF".equals(params.get("value"))) {
                        horizontalMirror = 0;
                    }
                    device.params.horizontalMirrorMode = horizontalMirror;
                    break;
                case Config_Voice_StartUp:
                    device.params.startupVoiceSwitch = "1".equals(params.get("value")) ? 1 : 0;
                    break;
                case Config_Video_WideDynamic:
                    // Stored as 1 for ON and 0 for anything else; buildUrl then sends the
                    // wdrSwitchOptions entry at that number.
                    device.params.wdrSwitch = "ON".equals(params.get("value")) ? 1 : 0;
                    break;
                case Config_Video_Vertical_FLIP:
                    int verticalMirror = -1;
                    if ("ON".equals(params.get("value"))) {
                        verticalMirror = 1;
                    } else if ("OFF".equals(params.get("value"))) {
                        verticalMirror = 0;
                    }
                    device.params.verticalMirrorMode = verticalMirror;
                    break;
                //设置停车监控模式
                case Config_Parking_Mode:
                    int parkMode = HisiUtils.indexOfString(device.params.parkModeOptions,
                            params.get("value"));
                    device.params.parkMode = parkMode;
                    break;
                //设置防闪烁频率
                case Config_ANTI_FLICKER:
                    int powerFrequency = HisiUtils.indexOfString(device.params.antiFlickerOptions,
                            params.get("value"));
                    device.params.antiFlicker = powerFrequency;
                    break;
                //后视镜关/开
                case Config_Rear_Mirror:
                    // The rear mirror reply is read as 1 or 0; any other text stores -1, which
                    // buildUrl sends as OFF.
                    String rearMirrorValue = params.get("value");
                    int rearMirror = -1;
                    if ("1".equals(rearMirrorValue)) {
                        rearMirror = 1;
                    } else if ("0".equals(rearMirrorValue)) {
                        rearMirror = 0;
                    }
                    device.params.rearMirror = rearMirror;
                    break;
                //电压预警设置
                case Config_Volgate_level_items:
                    int watermarkVoltage = HisiUtils.indexOfString(device.params.voltageOptions,
                            params.get("value"));
                    device.params.voltageIndex = watermarkVoltage;
                    break;
                case DEV_GET_BATTERY_STATUS:
                    // Battery values are applied only when the app mode supports a battery;
                    // DeviceEventHandler also handles this api and reads only workmode.
                    if (DalterexSDK.appMode.batterySupport == 1) {
                        configExecutor.applyBattery(device, params);
                    }
                    break;
                case Config_Device_ScreenLight:
                    int screenLight = HisiUtils.indexOfString(device.params.screenLightOptions,
                            params.get("value"));
                    device.params.screenLight = screenLight;
                    break;
                case Config_Parking_RecFrame:
                    int recordFps = HisiUtils.indexOfString(device.params.timelapseRecFrameRateOptions,
                            params.get("value"));
                    device.params.timelapseRecFrameRate = recordFps;
                    break;
                // Apart from the cases above, only the single api at that ordinal is handled here;
                // any other unmatched api is ignored.
                default:
                    // power supply mode reply, matched by its position in AbsApi
                    if (api.ordinal() == 122) {
                        device.params.powerSupplyMode = Integer.parseInt(params.get("value"));
                    }
                    break;
            }
        }
    }

}
