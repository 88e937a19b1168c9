/*
 * Translates camera traffic in both directions for one device protocol. prepareRequest reacts to
 * pushed state frames keyed by AllWinMailMsg: it updates the Device's status, record and parameter
 * fields and posts CameraEBusMsg events on the EventBus. onResponse routes successful JSON replies
 * by AbsApi to a DeviceJsonParser, which fills in the Device. buildCommand looks up the command
 * string for an api, and buildUrl appends the current setting value to it and stores the result on
 * the request. The parser and the last accepted GPS fix are the only state kept between calls.
 */
package app.camera.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.allwin.AllWinMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.cmd.CommandSpec;
import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;
import camera.remote.module.RemoteCommand;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class DeviceEventHandler implements RemoteCommand {
    /**
     * One parser serves both paths: pushed AHD frames and the Media_Play_GetCameraNum reply reach
     * the same applyCamNumOptions.
     */
    public DeviceJsonParser infoParser = new DeviceJsonParser();
    /**
     * Holds the last fix that passed GpsUtils.checkLivePoint and stays null until one does; each
     * new GnrmcData is built with it as the previous fix.
     */
    public GnrmcData lastGpsInfo = null;

    @Override
    public void prepareRequest(Device device, Object key, Object data) {
        // Messages without a case are ignored, and so are frames without an AllWinMailMsg key
        // (the type-5 cameras share this handler and NelloManager hands their frames in keyless).
        if (!(key instanceof AllWinMailMsg)) {
            return;
        }
        // Every handled key casts data to JSONObject, so a frame carrying any other payload type
        // throws ClassCastException.
        switch ((AllWinMailMsg) key) {
            case SD_PLUGIN_STATE:
                JSONObject statusObj = (JSONObject) data;
                // A missing or non-numeric status reads as -1, which takes the else branch and
                // sets sdcardState to 2.
                int status = statusObj.optInt("status", -1);
                // Status 1 sets sdcardState to 0 and asks the camera for card details; the query
                // is skipped without notice if CameraService or its sender is absent.
                if (status == 1) {
                    device.status.sdcardState = 0;
                    CameraService camSer = DalterexSDK.getModule(CameraService.class);
                    if (camSer != null) {
                        AbsDevApiSender camSender = camSer.cmdSender;
                        if (camSender != null) {
                            camSender.sdcardPresentQuery(device);
                        }
                    }
                } else {
                    device.status.sdcardState = 2;
                }
                // Posted in both branches, so listeners see removals as well as insertions.
                EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.sdcardState));
                break;
            case REC_STATUS_STATE:
                statusObj = (JSONObject) data;
                int recStatus = statusObj.optInt("status", -1);
                // Only 1 starts recording; any other value, including -1 for a missing status,
                // stops it.
                if (1 == recStatus) {
                    device.recordInfo.started();
                } else {
                    device.recordInfo.stoped();
                }
                break;
            case AHD_PLUGIN_STATE:
                statusObj = (JSONObject) data;
                int statusValue = statusObj.optInt("status", -1);
                // The raw status, possibly -1, goes to the parser unchanged.
                infoParser.applyCamNumOptions(device, statusValue);
                break;
            case WIFIAPP_GPS_GNRMC:
                statusObj = (JSONObject) data;
                // optString yields an empty string when "info" is missing; the resulting GnrmcData
                // is then filtered by isValid.
                String nmea = statusObj.optString("info");
                GnrmcData gnrmcData = new GnrmcData(nmea, lastGpsInfo);
                if (gnrmcData.isValid()) {
                    // -99 means no satellite count has been stored yet. Example: the first valid
                    // sentence with 7 satellites sets 7 and posts 589831, and the next check sees
                    // 7 == 7 and posts nothing. A later sentence with 9 satellites sets 9 and
                    // posts 265731.
                    if (device.status.gpsStatus == -99) {
                        device.status.gpsStatus = gnrmcData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg<>(589831, device.status.gpsStatus));
                    }
                    if (device.status.gpsStatus != gnrmcData.satelliteCount) {
                        device.status.gpsStatus = gnrmcData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265731, gnrmcData));
                    }
                    // Fixes rejected here are not posted and leave lastGpsInfo as it was, so the
                    // next parse still uses the older accepted fix.
                    if (GpsUtils.checkLivePoint(gnrmcData)) {
                        lastGpsInfo = gnrmcData;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265729, gnrmcData));
                    }
                }
                break;
            case MIC_STATE:
                statusObj = (JSONObject) data;
                int mic = statusObj.optInt("status", -1);
                // Stored as received, -1 when missing; buildUrl later appends this same field for
                // Config_Voice_Microphone.
                device.params.voiceMicrophone = mic;
                EventBus.getDefault().post(new CameraEBusMsg<>(589830, true));
                break;
            case SENSOR_REC_STATE:
                statusObj = (JSONObject) data;
                int sensorStatus = statusObj.optInt("status", -1);
                // Only a status of exactly 1 counts as on.
                device.recordInfo.isSensorRecOn = sensorStatus == 1;
                EventBus.getDefault().post(new CameraEBusMsg<>(264450, device.recordInfo.isSensorRecOn));
                break;
        }
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {
        // Non-JSON replies, replies with a nonzero faultNo and replies with no JSON body are all
        // dropped before any Device is touched.
        if (!(rspMsg instanceof JsonRspMsg)) {
            return;
        }
        if (rspMsg.faultNo != 0) {
            return;
        }
        JSONObject jsonRet = ((JsonRspMsg) rspMsg).json;
        if (jsonRet == null) {
            return;
        }
        // Every case except the default dereferences this device, so replies must carry one.
        Device target_camera = rspMsg.device;
        switch (api) {
            case Config_All_Items_Value:
                infoParser.applyParamStatus(target_camera, target_camera.params, jsonRet);
                break;
            case DEV_SDCARD_STATUS_QUERY:
                infoParser.applySdCardInfo(target_camera, jsonRet);
                break;
            case Basic_Device_GetBaseinfo:
                infoParser.applyDeviceInfo(target_camera, jsonRet);
                break;
            case Basic_Device_GetCapability:
                infoParser.applyDeviceValue(target_camera, jsonRet);
                break;
            case Config_All_Capability:
                infoParser.applyMenuOptions(target_camera, target_camera.params, jsonRet);
                break;
            case Media_Play_GetCameraNum:
                // A missing AHDStatus is treated as 0.
                int integerValue = jsonRet.optInt("AHDStatus", 0);
                infoParser.applyCamNumOptions(target_camera, integerValue);
                break;
            case Media_Video_GetRecordDuration:
                // optInt defaults to 0 when the key is absent, and the value is scaled by 1000;
                // for example 30 becomes 30000.
                int timeValue = jsonRet.optInt("RecodTime");
                target_camera.recordInfo.times = timeValue * 1000;
                break;
            case Album_Event_FileList:
                infoParser.applyFileList(target_camera, jsonRet);
                break;
            case Media_Video_GetRecordStatus:
                infoParser.applyRecordStatus(target_camera, jsonRet);
                break;
            default:
                break;
        }
    }

    @Override
    public String buildCommand(AbsApi api, Device camera) {
        // Config_Simple_Setting skips the cmdMap lookup and uses the api's own label.
        if (api == AbsApi.Config_Simple_Setting) {
            return api.label;
        }
        // Stays empty when the camera, its cmdMap or an entry keyed by api.name() is missing, so
        // buildUrl would then append a value to an empty command.
        String cmd = "";
        if (camera != null && camera.cmdMap != null) {
            CommandSpec command = camera.cmdMap.getItems().get(api.name());
            if (command != null) {
                cmd = command.command;
            }
        }
        return cmd;
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg requestMsg) {
        // camera and camera.params are dereferenced here before buildCommand's null check runs, so
        // both must be non-null.
        Device camera = requestMsg.device;
        DeviceParamInfo params = camera.params;
        String cmd = buildCommand(api, camera);
        switch (api) {
            case Config_Video_Exposure:
                // For option-list settings the stored field is an index into the matching options
                // array; for example, movieExposure 2 appends movieExposureOptions[2]. An index
                // outside the array throws ArrayIndexOutOfBoundsException.
                cmd += params.movieExposureOptions[camera.params.movieExposure];
                break;
            case Config_Snapshot_SensorLevel:
                cmd += params.gSensorOptions[camera.params.gSensor];
                break;
            case Config_Device_ScreenSaverDuration:
                cmd += params.autoScreenSaverDurationOptions[camera.params.autoScreenSaverDuration];
                break;
            case Basic_Device_SetDate:
                // Date and time come from the phone's clock at the moment the command is built,
                // with a new formatter created on each call.
                cmd += new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                break;
            case Basic_Device_SetTime:
                cmd += new SimpleDateFormat("HH:mm:ss").format(new Date());
                break;
            case Config_Device_ScreenLight:
                cmd += params.screenLightOptions[camera.params.screenLight];
                break;
            case Basic_Device_SetLanguage:
                cmd += params.languageOptions[camera.params.language];
                break;
            case Config_Voice_Microphone:
                // Switch-like settings append the field's value directly through string
                // concatenation instead of looking it up in an options array.
                cmd += params.voiceMicrophone;
                break;
            case Config_Voice_SpeakerLevel:
                cmd += params.voiceSpeakerOptions[camera.params.voiceSpeaker];
                break;
            case Config_Parking_Guard:
                cmd += params.parkProtect;
                break;
            case Config_Video_MotionCheck:
                cmd += params.motionCheck;
                break;
            case Config_Video_OSD_Speed:
                cmd += params.osdSpeed;
                break;
            case Config_UNIT_SPEED:
                cmd += params.speedUnitOptions[camera.params.speedUnit];
                break;
            case Config_Video_OSD_GPS:
                cmd += params.osdGps;
                break;
            case Config_Video_RecordResolution:
                cmd += camera.params.videoGraphicQC.index;
                break;
            case Config_Video_FileDuration:
                cmd += params.recordFileDurationOptions[params.recordFileDuration];
                break;
            case Config_Video_ENC:
                cmd += params.videoEncodeOptions[camera.params.videoEncode];
                break;
            case Config_ALARM_ADAS:
                cmd += params.adasSwitch;
                break;
            case Config_ANTI_FLICKER:
                cmd += params.antiFlickerOptions[camera.params.antiFlicker];
                break;
            case Config_Parking_RecFrame:
                cmd += params.timelapseRecFrameRateOptions[camera.params.timelapseRecFrameRate];
                break;
            case Config_Parking_DurationLimit:
                cmd += params.timelapseRecDurationOption[camera.params.timelapseRecDuration];
                break;
            case Album_Event_DeleteFile:
                // The type of requestMsg.param depends on the api: a RemoteFile for delete, a
                // JSONObject for the Wi-Fi name and password, and any object for SetRecordStatus.
                RemoteFile rf = (RemoteFile) requestMsg.param;
                String remoteUrl = infoParser.getRemoteUrl(rf);
                cmd += remoteUrl;
                break;
            case Manage_Wifi_Name:
                JSONObject param = (JSONObject) requestMsg.param;
                // A missing key appends an empty string, leaving the bare command.
                cmd += param.optString("username");
                break;
            case Manage_Wifi_Password:
                param = (JSONObject) requestMsg.param;
                cmd += param.optString("password");
                break;
            case Media_Video_SetRecordStatus:
                // Appended through its string form, so a null param adds "null".
                cmd += requestMsg.param;
                break;
            case Config_Rear_Mirror:
                cmd += params.rearMirror;
                break;
            case Config_BackCar_Signal_Switch:
                cmd += params.backCarSignalSwitch;
                break;
            case Config_BSD_Item:
                cmd += params.bsdOptions[camera.params.bsd];
                break;
            case Config_BSD_Voice_Mode:
                cmd += params.bsdVoiceModeOptions[camera.params.bsdVoiceMode];
                break;
            case Config_HUD_Mode:
                cmd += params.hudModeOptions[camera.params.hudMode];
                break;
            case Config_Parking_Mode:
                cmd += params.parkModeOptions[camera.params.parkMode];
                break;
            case Config_Parking_Sensor:
                cmd += params.parkingSensorOptions[camera.params.parkingSensor];
                break;
        }
        // The finished command travels on requestMsg.cmdStr and the return value is empty. Apis
        // without a case here send the bare command from buildCommand.
        requestMsg.cmdStr = cmd;
        return "";
    }
}
