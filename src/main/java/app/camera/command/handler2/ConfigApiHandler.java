/*
 * Produces the value string for device configuration set commands and routes configuration query
 * replies into the device model. In onreal app mode, buildUrl hands value building to the
 * DeviceConfigParser obtained from getHandler for the device. In every other mode it maps fields
 * of camera.params itself. onResponse acts only on successful replies with params. Most cases are
 * delegated to the device's handler, but the microphone query is handled inline: it updates
 * camera.params and posts an EventBus event when the value changes.
 */
package app.camera.command.handler2;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import app.camera.cmd.CommandSpec;
import app.camera.config.parser.DeviceConfigParser;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.util.TextCheckUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class ConfigApiHandler  extends CommandHandlerBase {

    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg) {
        Device camera = sendMsg.device;
        // Under onreal the whole switch below is skipped. Both modes return only the value part of
        // the command.
        if(DalterexSDK.appMode == AppMode.onreal){
            // The object getHandler returns for this device must be a DeviceConfigParser, or this
            // cast throws ClassCastException.
            DeviceConfigParser rawParser = (DeviceConfigParser) getHandler(camera);
            return rawParser.buildConfigValue(cmd,camera);
        }else {
            // Remains "" for any command that falls to the default case.
            String setValue = "";
            switch (cmd) {

                case Config_Voice_Tone:
                    // ON/OFF switches: only a stored 1 gives "ON". Any other value gives "OFF".
                    // The same rule holds for every ON/OFF case below.
                    setValue = camera.params.toneSwitch == 1 ? "ON" : "OFF";
                    break;

                case Config_Voice_StartUp:
                    setValue = camera.params.startupVoiceSwitch == 1 ? "ON" : "OFF";
                    break;


                case Config_Voice_Ctrl_Switch:
                    setValue = camera.params.voiceCtrlSwitch == 1 ? "ON" : "OFF";
                    break;

                case Config_Voice_SpeakerLevel:
                    // List settings are stored as an index into a parallel options array. The
                    // index must be in range, or an ArrayIndexOutOfBoundsException is thrown. For
                    // example, voiceSpeaker 2 sends voiceSpeakerOptions[2].
                    setValue = camera.params.voiceSpeakerOptions[camera.params.voiceSpeaker];
                    break;

                case Config_ANTI_FLICKER:
                    setValue = camera.params.antiFlickerOptions[camera.params.antiFlicker];
                    break;
                case Config_Motion_Detect:
                    setValue = camera.params.motionDetectOptions[camera.params.motionDetect];
                    break;
                case Config_Cycle_Rec_Switch:
                    setValue = camera.params.cycleRecSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_Video_MotionCheck:
                    setValue = camera.params.motionCheck == 1 ? "ON" : "OFF";
                    break;
                case Config_Voice_Microphone:
                    setValue = camera.params.voiceMicrophone == 1 ? "ON" : "OFF";

                    break;
                case Config_Microphone_Record_Sentivity:
                    setValue = camera.params.micSensitivityOptions[camera.params.micSensitivity];
                    break;
                case Config_ALARM_SpeedCam:
                    setValue = camera.params.speedSnapshotSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_UNIT_SPEED:
                    setValue = camera.params.speedUnitOptions[camera.params.speedUnit];
                    break;
                case Config_Video_Watermark:
                // Both watermark commands share one rule. A videoOsdItem of -1 means no item index
                // is set, so the plain videoOsd switch is sent instead. For example, videoOsdItem
                // 0 sends videoOsdItemOptions[0], while -1 with videoOsd 1 sends "ON".
                case Config_Video_Watermark_Items:
                    if(camera.params.videoOsdItem != -1) {
                        setValue = camera.params.videoOsdItemOptions[camera.params.videoOsdItem];
                    }else{
                        setValue = camera.params.videoOsd == 1 ? "ON" : "OFF";
                    }

                    break;
                case Config_Video_FileDuration:
                    setValue = camera.params.recordFileDurationOptions[camera.params.recordFileDuration];
                    break;
                case Config_Video_Exposure:
                    setValue = camera.params.movieExposureOptions[camera.params.movieExposure];
                    break;
                case Config_Video_WideDynamic:
                    setValue = camera.params.wdrSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_Video_Emr_Rec_Lock:
                    setValue = camera.params.emrRecLockSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_Device_ScreenLight:
                    setValue =  camera.params.screenLightOptions[camera.params.screenLight];
                    break;
                case Config_Device_ScreenSaverDuration:
                    setValue = camera.params.autoScreenSaverDurationOptions[camera.params.autoScreenSaverDuration];
                    break;
                case Config_Status_Led_Switch:
                    setValue = camera.params.statusLedSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_HeadLight_Alert:
                    setValue = camera.params.headLightAlert== 1 ? "ON" : "OFF";
                    break;
                case Config_Rear_Mirror:
                    // This setting uses codes rather than ON/OFF: a stored 1 sends "01" and
                    // anything else sends "11". The horizontal mirror case uses the same codes.
                    setValue = camera.params.rearMirror== 1 ? "01" : "11";
                    break;
                case Config_PowerOff_Delay:
                    setValue = camera.params.autoPowerOffDurationOptions[camera.params.autoPowerOffDuration];
                    break;
                case Config_format_type:
                    setValue = camera.params.formateTypeOptions[camera.params.formateType];
                    break;
                case Config_Format_Alert:
                    setValue = camera.params.formatAlert== 1 ? "ON" : "OFF";
                    break;
                case Config_Driving_Fatigue:
                    setValue = camera.params.drivingFatigueDurationOptions[camera.params.drivingFatigueDuration];
                    break;
                case Config_Time_Zone:
                    setValue = camera.params.timeZoneOptions[camera.params.timeZone];
                    break;
                case Config_PHONE_SYNC_DATE:
                    setValue = camera.params.phoneSyncDateSwitch== 1 ? "ON" : "OFF";
                    break;
                case Config_Enable_external_storage:
                    setValue = camera.params.externalRecSwitch== 1 ? "ON" : "OFF";
                    break;
                case Config_Video_ALL_MIRROR:
                    setValue = camera.params.allMirrorMode== 1 ? "ON" : "OFF";
                    break;
                case Config_Video_Vertical_FLIP:
                    setValue = camera.params.verticalMirrorMode== 1 ? "ON" : "OFF";
                    break;
                case Config_Video_Horizontal_MIRROR:
                    setValue = camera.params.horizontalMirrorMode== 1 ? "01" : "11";
                    break;
                case Config_Volgate_level_items:
                    setValue = camera.params.voltageOptions[camera.params.voltageIndex];
                    break;
                case Config_EDOG_SWITCH:
                    setValue = camera.params.edogSwitch == 1 ? "ON" : "OFF";
                    break;
                case Config_Video_DisplayMode:
                    setValue =  camera.params.displayModeOptions[camera.params.displayMode];
                    break;
                case Config_Video_ENC:
                    setValue = camera.params.videoEncodeOptions[camera.params.videoEncode];;
                    break;
                case Config_Parking_Mode:
                    setValue = camera.params.parkModeOptions[camera.params.parkMode];
                    break;
                case Config_Parking_Guard:
                    // Parking guard is stored as parkProtect but sent as an ON/OFF switch like the
                    // others.
                    setValue = camera.params.parkProtect == 1 ? "ON" : "OFF";;
                    break;
                case Config_Parking_RecFrame:
                    setValue = camera.params.timelapseRecFrameRateOptions[camera.params.timelapseRecFrameRate];
                    break;
                case Config_Parking_DurationLimit:
                    setValue = camera.params.timelapseRecDurationOption[camera.params.timelapseRecDuration];
                    break;
                case Config_Parking_Sensor:
                    setValue = camera.params.parkingSensorOptions[camera.params.parkingSensor];
                    break;

                case Config_Video_RecordResolution:
                    // The record resolution is sent by the name of the videoGraphicQC object, not
                    // by an index. If videoGraphicQC is null, this throws NullPointerException.
                    setValue =  camera.params.videoGraphicQC.name;
                    break;

                case Config_Snapshot_ImageSize:
                    setValue = camera.params.captureResolutionOptions[camera.params.captureResolution];
                    break;
                case Config_Snapshot_SensorLevel:
                    setValue = camera.params.gSensorOptions[camera.params.gSensor];
                    break;
                // Commands with no case here return an empty value.
                default:

                    break;

            }
            return setValue;
        }
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }

    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp) {
        // A failed reply or one without params leaves the device model unchanged.
        if(rsp.faultNo == 0 && rsp.params != null){
            Map<String, String> dataMap = rsp.params;
            Device camera = rsp.device;
            String msgValue, propertyName;
            switch (cmd){
                case Tire_info_front:
                    // The boolean argument selects the tire position: true for the front reply,
                    // false for the rear.
                    getHandler(camera).parseTiredInfo(cmd,camera,dataMap,true);
                    break;
                case Tire_info_rear:
                    getHandler(camera).parseTiredInfo(cmd,camera,dataMap,false);
                    break;
                case Config_Volgate_level:
                    getHandler(camera).parseVoltageInfo(camera,dataMap);
                    break;
                case Config_QUERY_Voice_Microphone:
                    // The response key is the command spec's propertyName, lowercased the same way
                    // the record status lookup does. The spec must exist for this command, or spec
                    // is null and this throws.
                    Map<String, CommandSpec> map = camera.cmdMap.getItems();
                    CommandSpec spec = map.get(cmd.name());
                    // The old value is read first so that the event below fires only on a real
                    // change.
                    int mic = camera.params.voiceMicrophone;
                    propertyName = spec.propertyName.toLowerCase();
                    // A missing or blank value skips the update, and the current setting stays as
                    // it is.
                    msgValue = dataMap.get(propertyName);
                    if(!TextCheckUtils.isBlank(msgValue)){
                        // Only "ON", in any letter case, counts as on. Any other non-blank text,
                        // such as "OFF" or "1", counts as off and gives 0.
                        int val = msgValue.equalsIgnoreCase("ON") ? 1 : 0 ;
                        if(mic != val) {
                            // camera.params is updated before the event is posted, so subscribers
                            // reading params see the new value. The event carries the new state as
                            // a boolean.
                            camera.params.voiceMicrophone = val;
                            EventBus.getDefault().post(new CameraEBusMsg<>(589830, val==1));
                        }
                    }
                    break;

                case Config_Video_RecordResolution_Capability:
                    // The capability reply lists the resolutions the device offers, and is parsed
                    // separately from the current resolution value.
                    getHandler(camera).parseRecordResolutionOptions(camera, dataMap);
                    break;
                case Config_All_Items_Value:
                    // The all-items reply carries every configuration value in one map and is
                    // parsed in a single call.
                    getHandler(camera).parseConfigValues(camera,dataMap);
                    break;

            }
        }
    }


}
