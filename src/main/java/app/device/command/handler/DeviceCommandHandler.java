/*
 * Turns AbsApi requests into device command strings and applies the device's JSON replies to the
 * Device model. buildUrl starts from the base command that buildCommand looks up in device.cmdMap
 * by api name. It appends a value taken from device.params or from sendMsg.param, and leaves the
 * result in sendMsg.cmdStr. onResponse drops non-JSON replies and replies with a nonzero faultNo.
 * It then hands the JSON to DeviceResponseParser or writes single fields directly. The one parser
 * instance serves both directions, since buildUrl also uses it to format delete targets.
 */
package app.device.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.allwin.AllWinMailMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.cmd.CommandSpec;
import camera.remote.module.RemoteCommand;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DeviceCommandHandler implements RemoteCommand {
    public DeviceResponseParser parser = new DeviceResponseParser();
    public DeviceCommandHandler() {

    }

    @Override
    public void prepareRequest(Device device, Object req, Object responseTag) {
        // Both casts throw ClassCastException unless responseTag is a JSONObject and req is an
        // AllWinMailMsg; optInt gives -1 when "status" is absent or not numeric.
        JSONObject jobj = (JSONObject) responseTag;
        int curIndex = jobj.optInt("status", -1);
        AllWinMailMsg curMsg = (AllWinMailMsg) req;
        switch (curMsg.ordinal()) {
        }
    }


    @Override
    public void onResponse(AbsApi absApi, BaseRspMsg msg) {

        // Only JSON replies with faultNo 0 reach the dispatch below; any other reply leaves the
        // device model untouched.
        if (!(msg instanceof JsonRspMsg) || msg.faultNo != 0)
            return;

        JSONObject json = ((JsonRspMsg)msg).json;
        if (null == json)
            return;
        Device device = msg.device;

        switch (absApi) {
            case Basic_Device_GetBaseinfo:{
                 parser.parseVersion(device,json);
            }
            break;
            case Config_All_Capability:{
                parser.parseSettings(device,device.params,json);
            }
            break;
            case Config_QUERY_Voice_Microphone:{
                // The raw value is stored, so a reply without "value" sets voiceMicrophone to -1,
                // and buildUrl later sends "on" only for 1.
                int value = json.optInt("value", -1);
                device.params.voiceMicrophone = value;
            }
            break;
            case Media_Video_GetRecordStatus:
            case Basic_Msg_MailBox:{
                // Both APIs share this case: value 0 marks recording as started, and any other
                // value, including -1 for a missing one, marks it stopped.
                int value = json.optInt("value", -1);
                device.recordInfo.isStarted = value == 0;
            }
            break;
            case Album_Video_FileList:
            case Album_Photo_FileList:
            case Album_Event_FileList:
            case Album_Park_FileList:{
                // absApi is passed on because the parser derives from it the album folder the
                // files are published under.
                parser.parseFileList(device,json, absApi);
            }
            break;

            case DEV_SDCARD_STATUS_QUERY:{
                parser.parseSdcardStatus(device, json);
            }
        }

    }

    @Override
    public String buildCommand(AbsApi api, Device device) {
        // Stays empty when the device, its cmdMap or the entry for api.name() is missing, and
        // buildUrl then appends its value to nothing.
        String url = "";
        CommandSpec spec = null;
        if(null != device && null != device.cmdMap){
            spec = (CommandSpec)device.cmdMap.getItems().get(api.name());
            if (null != spec){
                url = spec.command;
            }
        }
        return url;
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg sendMsg) {
        // Unlike buildCommand, this dereferences device and device.params, so sendMsg.device must
        // be non-null.
        Device device = sendMsg.device;
        DeviceParamInfo mDeviceParamInfo = device.params;
        String strCurl = buildCommand(api,device);

        switch (api) {
            case Basic_Device_SetDate: {
                // Appends the current local time, with a '$' between date and time, after the
                // "306&param=" base from CommandTable.
                String strDate = strCurl + new SimpleDateFormat("yyyy-MM-dd$HH:mm:ss").format(new Date());
                strCurl = strDate;
            }
            break;
            case Config_Snapshot_ImageSize: {
                // Option settings append the string at the stored index, e.g. captureResolution 1
                // with options {"a","b"} appends "b"; the index must lie inside the array
                // parseSettings filled, or this throws.
                strCurl += mDeviceParamInfo.captureResolutionOptions[mDeviceParamInfo.captureResolution];
            }
            break;
            case Config_Snapshot_SensorLevel: {
                strCurl += mDeviceParamInfo.gSensorOptions[mDeviceParamInfo.gSensor];
            }
            break;
            case Config_Video_RecordResolution: {
                strCurl += device.params.videoGraphicQC.name;
            }
            break;
            case Config_Video_ALL_MIRROR: {
                // Switches are stored as 1, 0 or -1 and only 1 maps to "on", so -1 is sent as
                // "off"; allMirrorMode 1 gives "301&param=upsidedown&value=on".
                strCurl += device.params.allMirrorMode == 1 ? "on" : "off";
            }
            break;
            case Config_Video_Exposure: {
                strCurl += mDeviceParamInfo.movieExposureOptions[mDeviceParamInfo.movieExposure];
            }
            break;
            case Config_Parking_Sensor: {
                strCurl += mDeviceParamInfo.parkingSensorOptions[mDeviceParamInfo.parkingSensor];
            }
            break;
            case Config_Video_WideDynamic: {
                strCurl += device.params.wdrSwitch == 1 ? "on" : "off";
            }
            break;
            case Config_ANTI_FLICKER: {
                strCurl += mDeviceParamInfo.antiFlickerOptions[mDeviceParamInfo.antiFlicker];
            }
            break;
            case Config_Video_Watermark: {
                strCurl += device.params.videoOsd == 1 ? "on" : "off";
            }
            break;
            case Config_Voice_Microphone: {
                strCurl += device.params.voiceMicrophone == 1 ? "on" : "off";
            }
            break;
            case Config_Voice_SpeakerLevel: {
                strCurl += mDeviceParamInfo.voiceSpeakerOptions[mDeviceParamInfo.voiceSpeaker];
            }
            break;
            case Config_Volgate_level_items: {
                strCurl += mDeviceParamInfo.voltageOptions[mDeviceParamInfo.voltageIndex];
            }
            break;
            case Config_Parking_RecFrame: {
                strCurl += mDeviceParamInfo.timelapseRecFrameRateOptions[mDeviceParamInfo.timelapseRecFrameRate];
            }
            break;
            case Config_Video_FileDuration: {
                strCurl += mDeviceParamInfo.recordFileDurationOptions[mDeviceParamInfo.recordFileDuration];
            }
            break;
            case Media_Video_SetRecordStatus: {
                // param must be an Integer; 1 appends "1" and every other value appends "2".
                strCurl = strCurl + ((Integer)sendMsg.param==1 ? "1" : "2");
            }
            break;
            case Manage_Wifi_Name_And_Password: {
                JSONObject jb = (JSONObject)sendMsg.param;
                // optString turns missing keys into empty strings, so a param without "password"
                // yields "name:".
                strCurl += jb.optString("username")+":"+jb.optString("password")  ;
            }
            break;
            case Album_Event_DeleteFile: {
                strCurl += parser.formatFileUrl((RemoteFile)sendMsg.param);
            }
            break;
        }
        // The command leaves through sendMsg.cmdStr, and the return value is always empty. APIs
        // with no case above keep their base command unchanged, e.g. Basic_Device_GetBaseinfo
        // sends "305".
        sendMsg.cmdStr = strCurl;
        return "";
    }


}
