/*
 * Device setting commands. onResponse passes a successful info object to DeviceParamParser, once
 * for the capability list and once for the current values. buildUrl appends the chosen setting to
 * the API key and stores the text in cmdStr. Most array-backed settings send the option text at
 * the stored index rather than the index itself. The options arrays and indexes in device.params
 * must therefore agree before a command is built.
 */
package app.camera.net.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.device.parse.DeviceParamParser;
import app.net.model.BaseRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.SendMsg;

public class ConfigApiHandler extends BaseApiHandler {
    public DeviceParamParser configParser = new DeviceParamParser();

    public ConfigApiHandler() {
    }

    @Override
    public void prepareRequest(Device device, Object api, Object msg) {
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {
        // Only a fault-free response whose info is neither null nor a String reaches the parser,
        // and info is passed on uncast.
        if (rspMsg.faultNo != 0) {
            return;
        }
        if (rspMsg instanceof NormalJsonRspMsg) {
            Object info = ((NormalJsonRspMsg) rspMsg).info;
            if (info == null || info instanceof String) {
                return;
            }
            Device device = rspMsg.device;
            switch (api) {
                case Config_All_Capability:
                    configParser.parseOptions(device, info);
                    break;
                case Config_All_Items_Value:
                    configParser.parseValues(device, info);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        Device currentDevice = msg.device;
        // params is only dereferenced in the setting cases; the language case reads the app locale
        // instead.
        DeviceParamInfo param = currentDevice.params;
        String prefix = buildCommand(api, currentDevice);
        switch (api) {
            // Unlike the other cases here, the argument is a position in a fixed list, not a
            // stored device value.
            case Basic_Device_SetLanguage:
                // device language index picked from the app locale, defaults to the first entry
                String[] languageOptions = new String[] { "EN", "FR", "ES", "PO", "DE", "IT", "SC", "TC", "RU", "JP" };
                int languageIndex = 0;
                // The language comes from the app's current locale, not from device.params.
                String language = DalterexSDK.configMgr.appInfo.curLocale.getLanguage().toUpperCase();
                // Japanese, Portuguese and Chinese use device codes that differ from their locale
                // codes; Chinese of Taiwan is traditional, other Chinese simplified.
                if ("JA".equals(language)) {
                    language = "JP";
                } else if ("PT".equals(language)) {
                    language = "PO";
                } else if ("ZH".equals(language)) {
                    language = "TW".equals(DalterexSDK.configMgr.appInfo.curLocale.getCountry()) ? "TC" : "SC";
                }
                // The first entry contained in the uppercased code wins, and its position is sent.
                // For example "fr" becomes "FR" and sends 1, and "ko" matches nothing and sends 0.
                for (int i = 0; i < languageOptions.length; i++) {
                    if (language.contains(languageOptions[i])) {
                        languageIndex = i;
                        break;
                    }
                }
                prefix += languageIndex;
                break;
            case Config_Voice_StartUp:
                // Switch-style settings append the stored value's text form directly; if it is the
                // int 1, "1" is added.
                prefix += param.startupVoiceSwitch;
                break;
            case Config_Voice_Microphone:
                prefix += param.voiceMicrophone;
                break;
            case Config_Voice_SpeakerLevel:
                // Option lookups send the text, not the index. With options {"low","mid","high"}
                // and index 2, the command ends in "high". An index outside the array or a missing
                // array throws.
                prefix += param.voiceSpeakerOptions[param.voiceSpeaker];
                break;
            case Config_Voice_Ctrl_Switch:
                prefix += param.voiceCtrlSwitch;
                break;
            case Config_ALARM_ADAS:
                prefix += param.adasSwitch;
                break;
            case Config_Video_Watermark:
                prefix += param.videoOsd;
                break;
            case Config_Video_Horizontal_MIRROR:
                prefix += param.horizontalMirrorMode;
                break;
            case Config_Video_Vertical_FLIP:
                prefix += param.verticalMirrorMode;
                break;
            case Config_Video_RecordResolution:
                // Resolution sends the index field of the quality object rather than an
                // options-array entry.
                prefix += param.videoGraphicQC.index;
                break;
            case Config_Video_FileDuration:
                prefix += param.recordFileDurationOptions[param.recordFileDuration];
                break;
            case Config_Video_ENC:
                prefix += param.videoEncodeOptions[param.videoEncode];
                break;
            case Config_Snapshot_SensorLevel:
                prefix += param.gSensorOptions[param.gSensor];
                break;
            case Config_Parking_RecFrame:
                prefix += param.timelapseRecFrameRateOptions[param.timelapseRecFrameRate];
                break;
            case Config_Parking_DurationLimit:
                prefix += param.timelapseRecDurationOption[param.timelapseRecDuration];
                break;
            case Config_Parking_Mode:
                prefix += param.parkModeOptions[param.parkMode];
                break;
            case Config_PowerOff_Delay:
                prefix += param.autoPowerOffDurationOptions[param.autoPowerOffDuration];
                break;
            case Config_Parking_Sensor:
                prefix += param.parkingSensorOptions[param.parkingSensor];
                break;
            case Config_ANTI_FLICKER:
                prefix += param.antiFlickerOptions[param.antiFlicker];
                break;
            case Config_Device_ScreenSaverDuration:
                prefix += param.autoScreenSaverDurationOptions[param.autoScreenSaverDuration];
                break;
            case Config_Rear_Mirror:
                prefix += param.rearMirror;
                break;
            case Config_Parking_Guard:
                prefix += param.parkProtect;
                break;
            case Config_Volgate_level_items:
                prefix += param.voltageOptions[param.voltageIndex];
                break;
            case Config_Preview_Rear_first:
                prefix += param.rearFirstPreviewSwitch;
                break;
            case Config_Video_WideDynamic:
                prefix += param.wdrSwitch;
                break;
            default:
                break;
        }
        // cmdStr carries the command; the empty return value is the same for every API.
        msg.cmdStr = prefix;
        return "";
    }
}
