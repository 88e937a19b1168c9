/*
 * Turns configuration replies into device settings and settings back into commands. onResponse
 * passes successful XML replies to a shared NvtConfigHelper, which loads current values, menu
 * options or recording resolutions into the device params. buildUrl appends each setting in one of
 * two forms: a switch or plain field as its stored number, or an index into a matching options
 * array whose element is appended. As in the basic handler, the result goes into sendMsg.cmdStr
 * and the method returns an empty string.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.album.remote.parse.NvtConfigHelper;
import app.capability.profile.NeoMeCapabilities;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;

public class ConfigCmdHandler extends AbstractCmdHandler {

    /**
     * The helper is handed both the device and device.params, so what it parses lands in the same
     * DeviceParamInfo that buildUrl later reads.
     */
    public NvtConfigHelper configHandler = new NvtConfigHelper();




    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {

        // Replies that are not XML, carry a nonzero faultNo or have no parsed xml leave the params
        // untouched.
        if (!(rspMsg instanceof XmlRspMsg)) {
            return;
        }
        if (rspMsg.faultNo != 0)
            return;
        XmlRspMsg infoObj = (XmlRspMsg) rspMsg;

        Device device = rspMsg.device;
        DeviceParamInfo params = device.params;

        if (infoObj.xml == null) {
            return;
        }

        switch (api) {


            case Config_All_Items_Value:
                // This is the only case that also hands the helper the whole reply object, not
                // just its xml.
                configHandler.applyCmdValues(device, params, infoObj.xml,infoObj);
                break;


            case Config_All_Capability:
                configHandler.loadMenuOptions(device, params, infoObj.xml);

                break;

            case Config_Video_RecordResolution_Capability:
                configHandler.parseRecordResolutions(device, params, infoObj.xml);

                break;

            default:
                break;
        }
    }


    @Override
    public String buildUrl(AbsApi api, SendMsg sendMsg) {


        // sendMsg.device must be set, since every case reads its setting from device.params.
        Device device = sendMsg.device;
        DeviceParamInfo params = device.params;

        // Options-based cases index an array in params with the stored selection, so that array
        // must exist and the index lie within it; otherwise a NullPointerException or
        // ArrayIndexOutOfBoundsException ends the call before cmdStr is set.
        String cmd = buildCommand(api, device);
        switch (api) {




            case Config_Video_FileDuration:

                // Example: if recordFileDurationOptions holds "3" at position 1 and
                // recordFileDuration is 1, the text 3 is appended to the base command.
                cmd += device.params.recordFileDurationOptions[device.params.recordFileDuration];
                break;

            case Config_Video_WideDynamic:

                // NeoMe devices take the switch value inverted
                if (NeoMeCapabilities.isNeoMe) {
                    int item = 0;
                    // Only wdrSwitch 1 sends 0; 0 and any other value send 1, so 0 and 1 are
                    // swapped and anything else maps to 1.
                    if (device.params.wdrSwitch != 1) {
                        item = 1;
                    }
                    cmd += item;
                } else {
                    // Other devices get the stored wdrSwitch number unchanged.
                    cmd += device.params.wdrSwitch;
                }

                break;

            case Config_Video_MotionCheck:

                cmd += device.params.motionCheck;
                // Plain switch and field cases like this one append the stored number itself, for
                // example motionCheck 0 sends 0.
                break;

            case Config_Video_AutoRecord:

                cmd += device.params.autoRecord;

                break;



            case Config_Video_DisplayMode:

                cmd += device.params.displayModeOptions[device.params.displayMode];

                break;
            case Config_Video_Watermark:

                cmd += device.params.videoOsd;
                break;
            case Config_Video_Watermark_Items:

                cmd += device.params.videoOsdItemOptions[device.params.videoOsdItem];

                break;

            case Config_Voice_Speaker_Switch:

                cmd += device.params.voiceSpeakerSwitch;
                break;
            case Config_Voice_Ctrl_Switch:

                cmd += device.params.voiceCtrlSwitch;

                break;
            case Config_Voice_Microphone:

                cmd += device.params.voiceMicrophone;
                break;
            case Config_Voice_Tone:

                // NeoMe devices take the switch value inverted
                if (NeoMeCapabilities.isNeoMe) {
                    int item = 0;
                    // Same mapping as the wide dynamic switch: toneSwitch 1 sends 0 and every
                    // other value sends 1.
                    if (device.params.toneSwitch != 1) {
                        item = 1;
                    }
                    cmd += item;
                } else {
                    cmd += device.params.toneSwitch;

                }

                break;

            case Config_Snapshot_ImageSize:

                // Snapshot size, quality and sensor level each index their own options array with
                // the matching stored selection.
                cmd += device.params.captureResolutionOptions[device.params.captureResolution];
                break;
            case Config_Snapshot_ImageQuality:

                cmd += device.params.captureQualityOptions[device.params.captureQuality];
                break;

            case Config_Snapshot_SensorLevel:
                cmd += device.params.gSensorOptions[device.params.gSensor];
                break;
            case Config_Parking_Sensor:


                cmd += device.params.parkingSensorOptions[device.params.parkingSensor];
                break;
            case Config_Video_Exposure:

                cmd += device.params.movieExposureOptions[device.params.movieExposure];

                break;
            case Config_Parking_Guard:
                // Parking guard, vibration recording, logo, pre-record and delay-record switches
                // all go out as their stored numbers.
                cmd += device.params.parkProtect;
                break;

            case Config_Parking_Vibration_Rec:
                cmd += device.params.vibrationRecSwitch;
                break;

            case Config_Video_Watermark_LOGO:
                cmd += device.params.logoOSDSwitch;
                break;
            case Config_Video_Pre_Rec:
                cmd += device.params.preRecSwitch;
                break;

            case Config_Video_Delay_Rec:
                cmd += device.params.delayRecSwitch;

                break;
            case Config_Video_RecordResolution:
                // The recording resolution sends the index held by videoGraphicQC rather than text
                // from an options array.
                cmd += device.params.videoGraphicQC.index;
                break;

            case Config_Parking_Mode:
                cmd += device.params.parkModeOptions[device.params.parkMode];
                break;
            case Config_Parking_DurationLimit:
                cmd += device.params.timelapseRecDurationOption[device.params.timelapseRecDuration];
                break;
            case Config_Parking_RecFrame:

                cmd += device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate];
                break;

            case Config_Volgate_level:
                // Voltage is multiplied by ten and cast to int, so anything below a tenth is
                // dropped; a voltage of 11.8 sends 118.
                int value = (int) (device.params.voltage * 10);
                cmd += value;
                break;
            case Config_format_type:
                cmd += device.params.formateTypeOptions[device.params.formateType];
                break;
            case Config_format_time_duration:

                cmd += device.params.formateTimeDurationOptions[device.params.formateTimeDuration];
                break;
            case Config_Video_Horizontal_MIRROR:

                cmd += device.params.horizontalMirrorMode;
                break;
            case Config_Video_Vertical_FLIP:

                cmd += device.params.verticalMirrorMode;
                break;
            case Config_Video_ALL_MIRROR:

                cmd += device.params.allMirrorMode;
                break;
            case Config_Rear_Mirror:
                // rearMirror is sent through rearMirrorOptions when that array exists and as its
                // raw number otherwise, so a device without those options still gets a value.
                if(device.params.rearMirrorOptions!=null){
                    cmd += device.params.rearMirrorOptions[device.params.rearMirror];
                }else{
                    cmd += device.params.rearMirror;
                }

                break;
            case Config_Tilt_Snapshoot:

                cmd += device.params.tiltSnapshootSwitch;
                break;
            case Config_Video_AntiProtect:

                cmd += device.params.antiProtect;
                break;
            case Config_Dev_WorkMode:

                // The work mode is sent as option text; a missing devWorkModeOptions array or an
                // out-of-range devWorkMode fails the whole call before cmdStr is set.
                cmd += device.params.devWorkModeOptions[device.params.devWorkMode];

                break;
            case Config_Power_save:
                cmd += device.params.powerSaveSwitch;

                break;


            case Config_Microphone_Record_Sentivity:

                cmd += device.params.micSensitivityOptions[device.params.micSensitivity];
                break;
            case Config_Video_OSD_Speed:
                cmd += device.params.osdSpeed;

                break;
            case Config_Video_Super_night:
                cmd += device.params.videoSuperNight;

                break;

            case Config_Video_LER:
                cmd += device.params.videoLER;

                break;
            case Config_VOICE_EMOTION_TIP:
                cmd += device.params.emotionTip;

                break;


            case Config_Voice_StartUp:
                cmd += device.params.startupVoiceSwitch;

                break;
            case Config_Video_ENC:

                cmd += device.params.videoEncodeOptions[device.params.videoEncode];

                break;

            case Config_Video_FILE_FORMAT:

                cmd += device.params.videoFileFormatOptions[device.params.videoFileFormat];
                break;

            case Config_Device_ScreenLight:

                cmd += device.params.screenLightOptions[device.params.screenLight];

                break;

            case Config_Device_ScreenSaverDuration:

                cmd += device.params.autoScreenSaverDurationOptions[device.params.autoScreenSaverDuration];

                break;

            case Config_ALARM_ADAS:

                cmd += device.params.adasSwitch;
                break;

            case Config_ALARM_ADAS_ITEMS:
                cmd += device.params.adasItemOptions[device.params.adasItem];

                break;

            case Config_Voice_SpeakerLevel:

                cmd += device.params.voiceSpeakerOptions[device.params.voiceSpeaker];
                break;


            case Config_PowerOff_Delay:

                cmd += device.params.autoPowerOffDurationOptions[device.params.autoPowerOffDuration];

                break;
            case Config_Volgate_level_items:
                // voltageOptions is indexed by voltageIndex, a field separate from the numeric
                // voltage that Config_Volgate_level sends.
                cmd += device.params.voltageOptions[device.params.voltageIndex];

                break;



            // The language setting can also be built here, in the same form as in BasicCmdHandler.
            case Basic_Device_SetLanguage:
                cmd += device.params.languageOptions[device.params.language];
                break;

            case Config_UNIT_SPEED:
                cmd += device.params.speedUnitOptions[device.params.speedUnit];
                break;
            case Config_Motion_Detect:
                cmd += device.params.motionDetectOptions[device.params.motionDetect];
                break;

            case Config_Video_Play_SlowMotion:
                cmd += device.params.slowMotionPlayOptions[device.params.slowMotionPlay];
                break;
            case Config_Driving_Fatigue:
                cmd += device.params.drivingFatigueDurationOptions[device.params.drivingFatigueDuration];
                break;


            case Config_ANTI_FLICKER:
                cmd += device.params.antiFlickerOptions[device.params.antiFlicker];
                break;

            case Config_Video_color:
                cmd += device.params.videoColorOptions[device.params.videoColor];
                break;

            case Config_Video_bitRate:
                cmd += device.params.bitRateOptions[device.params.bitRate];
                break;


            case Config_BSD_Item:
                // BSD item, BSD voice mode and HUD mode send option text, while the BSD voice and
                // back-car signal switches below send numbers.
                cmd += device.params.bsdOptions[device.params.bsd];
                break;
            case Config_BSD_Voice_Mode:
                cmd += device.params.bsdVoiceModeOptions[device.params.bsdVoiceMode];
                break;
            case Config_HUD_Mode:
                cmd += device.params.hudModeOptions[device.params.hudMode];
                break;


            case Config_BSD_Voice_Switch:
                cmd += device.params.bsdVoiceSwitch;
                break;
            case Config_BackCar_Signal_Switch:
                cmd += device.params.backCarSignalSwitch;
                break;


        }

        // Apis with no case here send the base command from buildCommand with nothing appended.
        sendMsg.cmdStr = cmd;
        return "";
    }
}
