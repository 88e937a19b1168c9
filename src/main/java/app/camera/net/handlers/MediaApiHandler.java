/*
 * Recording, media and GPS state for the device. prepareRequest applies pushed mail messages to
 * device.recordInfo, device.params and device.status and posts CameraEBusMsg events. onResponse
 * hands successful JSON replies to DeviceStatusUpdater by API, and buildUrl appends msg.param to
 * the API key in cmdStr. GPS messages build on lastGpsData, so each fix is parsed along with the
 * last accepted one.
 */
package app.camera.net.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.device.parse.DeviceStatusUpdater;
import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.net.model.BaseRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.SendMsg;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MediaApiHandler extends BaseApiHandler {
    public DeviceStatusUpdater infoParser = new DeviceStatusUpdater();
    /**
     * Holds the last fix that GpsUtils.checkLivePoint accepted. It is passed into each new
     * GnrmcData.
     */
    public GnrmcData lastGpsData = null;

    @Override
    public void prepareRequest(Device device, Object api, Object msg) {
        // msg must be a JSONObject holding an "info" object, and api a ViiMailMsg. Anything else
        // is dropped or fails the cast.
        if (msg == null) {
            return;
        }
        JSONObject json = (JSONObject) msg;
        if (msg == null) {
            return;
        }
        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            return;
        }

        switch ((ViiMailMsg)api) {
            case REC_STATUS: {
                // optInt gives 0 when "value" is missing or not a number, so such a message counts
                // as a stop. Other values change nothing.
                int val = info.optInt("value");
                if (val == 1) {
                    device.recordInfo.started();
                } else if (val == 0){
                    device.recordInfo.stoped();
                }
                break;
            }
            case MIC_STATUS: {
                // The -1 default marks a missing value, which is skipped; any number other than 1
                // posts false.
                int val = info.optInt("value",-1);
                if (val != -1) {
                    device.params.voiceMicrophone = val;
                    EventBus.getDefault().post(new CameraEBusMsg<>(589830,val == 1));
                }
                break;
            }
            case SDCARD_STATUS: {
                infoParser.onMessageUpdateSdcardState(device, info);
                break;
            }
            case BATTERY_STATUS: {
                infoParser.onMessageUpdateBattery(device, info);
                break;
            }
            case GPS_RT_DATA: {
                GnrmcData newGpsData = new GnrmcData(info.optString("value"),lastGpsData);
                if (newGpsData.isValid()) {
                    // -99 marks that no count has been recorded yet. Example: with -99 and a fix
                    // of 7 satellites, the count becomes 7 and event 589831 is posted. The next
                    // check then sees 7 equal to 7 and posts nothing. A later fix of 9 posts event
                    // 265731 with the fix.
                    if (device.status.gpsStatus == -99) {
                        device.status.gpsStatus = newGpsData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg<>(589831,device.status.gpsStatus));
                    }
                    if (device.status.gpsStatus != newGpsData.satelliteCount) {
                        device.status.gpsStatus = newGpsData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265731,newGpsData));
                    }
                    // The position event and the lastGpsData update are gated by checkLivePoint
                    // alone, separately from the count checks.
                    if (GpsUtils.checkLivePoint(newGpsData)) {
                        // Only accepted fixes replace lastGpsData, so a rejected fix is never used
                        // as the previous one for the next message.
                        lastGpsData = newGpsData;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265729,newGpsData));
                    }
                }
                break;
            }
            case GPS_SATELLITE_SIGNAL: {
                String signal = info.optString("value");
                // "30,28,0" yields three entries, while an empty or missing value yields one empty
                // entry. The raw string is posted, not the array.
                device.status.gpsSignalArray = signal.split(",");
                EventBus.getDefault().post(new CameraEBusMsg<>(265732,signal));
                break;
            }
            case SENSOR_REC_STATE: {
                int val = info.optInt("value",-1);
                if (val != -1) {
                    // Any number other than 1 and -1 turns sensor recording off.
                    device.recordInfo.isSensorRecOn = val == 1;
                    EventBus.getDefault().post(new CameraEBusMsg<>(264450,device.recordInfo.isSensorRecOn));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {
        if (rspMsg.faultNo != 0) {
            return;
        }
        if (rspMsg instanceof NormalJsonRspMsg) {
            Object info = ((NormalJsonRspMsg) rspMsg).info;
            if (info == null || info instanceof String) {
                return;
            }
            JSONObject json = (JSONObject) info;
            Device device = rspMsg.device;
            switch (api) {
                case Media_Video_GetStreamUrl:
                    infoParser.onMessageUpdateStream(device, json);
                    break;
                case DEV_SDCARD_STATUS_QUERY:
                    infoParser.onMessageUpdateSdCard(device, json);
                    break;
                case DEV_GET_BATTERY_STATUS:
                    infoParser.onMessageUpdateBattery(device, json);
                    break;
                case Media_Video_GetRecordStatus:
                    infoParser.onMessageUpdateRecordState(device, json);
                    break;
                case Media_Video_GetRecordDuration:
                    infoParser.onMessageUpdateRecordDuration(device, json);
                    break;
                case Media_Play_GetCameraPresentInfo:
                    infoParser.handleIgnored(device, json);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        Device currentDevice = msg.device;
        String prefix = buildCommand(api, currentDevice);
        switch (api) {
            case Media_Video_SetRecordStatus:
                // param is appended in its text form; an Integer 1 adds "1".
                prefix += msg.param;
                break;
            case Media_Play_SwitchCamera:
                prefix += msg.param;
                break;
            default:
                break;
        }
        msg.cmdStr = prefix;
        return "";
    }
}
