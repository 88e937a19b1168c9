/*
 * Reacts to messages the camera pushes on its own and to sdcard and battery replies. It updates
 * the device's record info and status and posts CameraEBusMsg events on the default EventBus.
 * prepareRequest switches on the pushed message: recording start and stop, sensor-triggered
 * recording, card mount and unplug, and live GPS data. GPS data is parsed against the last
 * accepted fix kept in lastGpsInfo. buildUrl adds no value for any api.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.device.parser.SdCardParser;
import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class DeviceEventHandler extends BaseCommandHandler {

    public SdCardParser deviceExecutor = new SdCardParser();

    /**
     * Holds the last GPS fix that passed checkLivePoint, and stays null until then. Each new fix
     * is built with it as its predecessor, so it carries over between GPS messages handled by this
     * instance.
     */
    public GnrmcData lastGpsInfo = null;

    @Override
    public void prepareRequest(Device targetDevice, Object eventObj, Object e) {
        // eventObj must be a HisiMailMsg. e carries the message payload and is read only for GPS
        // data, where it must be a JSONObject.
        HisiMailMsg mailMsg = (HisiMailMsg) eventObj;
        switch (mailMsg) {
            case STATEMNG_START:
                RecordInfo recordInfo = targetDevice.recordInfo;
                // Recording state is changed only while recordInfo.isOperating is false.
                if (!recordInfo.isOperating) {
                    recordInfo.started();
                }
                break;
            case STATEMNG_STOP:
                if (!targetDevice.recordInfo.isOperating) {
                    targetDevice.recordInfo.stoped();
                }
                break;
            case STATEMNG_EMR_BEGIN:
                // Marks recording started only when it is neither started nor mid-operation. It
                // still always flags sensor recording on and posts the event with true.
                if (!targetDevice.recordInfo.isStarted && !targetDevice.recordInfo.isOperating) {
                    targetDevice.recordInfo.started();
                }
                targetDevice.recordInfo.isSensorRecOn = true;
                EventBus.getDefault().post(new CameraEBusMsg(264450, true));
                break;
            case STATEMNG_EMR_END:
                targetDevice.recordInfo.isSensorRecOn = false;
                EventBus.getDefault().post(new CameraEBusMsg(264450, false));
                break;
            case STORAGEMNG_MOUNTED:
                // With no camera module registered nothing happens. Otherwise card presence and
                // record status are queried again, and a recording already marked started is
                // announced.
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService != null) {
                    cameraService.cmdSender.sdcardPresentQuery(targetDevice);
                    cameraService.cmdSender.getMediaRecordStatus(targetDevice);
                    if (targetDevice.recordInfo.isStarted) {
                        EventBus.getDefault().post(new CameraEBusMsg(264449, true));
                    }
                }
                break;
            case GPS_RTDATA: // GPS数据主动上传
                JSONObject jsonObject = (JSONObject) e;
                String gpsInfo = jsonObject.optString("info");
                GnrmcData gnrmc = new GnrmcData(gpsInfo, lastGpsInfo);
                if (gnrmc.isValid()) {
                    // Suppose gpsStatus is -99 and a fix has 7 satellites: the first block stores
                    // 7 and posts one event, and the second block then sees equal counts and posts
                    // nothing. A later fix with 9 satellites posts the other event, carrying the
                    // fix.
                    if (targetDevice.status.gpsStatus == -99) {
                        targetDevice.status.gpsStatus = gnrmc.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg(589831, targetDevice.status.gpsStatus));
                    }
                    if (targetDevice.status.gpsStatus != gnrmc.satelliteCount) {
                        targetDevice.status.gpsStatus = gnrmc.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg(265731, gnrmc));
                    }
                    // Only fixes that pass checkLivePoint become lastGpsInfo and are published;
                    // invalid or rejected fixes leave the previous one in place.
                    if (GpsUtils.checkLivePoint(gnrmc)) {
                        lastGpsInfo = gnrmc;
                        EventBus.getDefault().post(new CameraEBusMsg(265729, gnrmc));
                    }
                }
                break;
            case STORAGEMNG_DEV_UNPLUGED:
                // The card state becomes 2. A running recording is stopped; otherwise an event
                // with false is posted instead.
                targetDevice.status.sdcardState = 2;
                if (targetDevice.recordInfo.isStarted) {
                    targetDevice.recordInfo.stoped();
                } else {
                    EventBus.getDefault().post(new CameraEBusMsg(589832, false));
                }
                break;
        }
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if (rsp instanceof JsonRspMsg
                && rsp.faultNo == 0) {
            JsonRspMsg jsonRspMsg = (JsonRspMsg) rsp;
            Map<String, String> params = jsonRspMsg.params;
            if (params == null) {
                return;
            }
            Device device = rsp.device;
            switch (api) {
                case DEV_SDCARD_STATUS_QUERY:
                    deviceExecutor.applySdCard(device, params);
                    break;
                case DEV_GET_BATTERY_STATUS:
                    // Reads only workmode; ConfigCommandHandler applies the rest of the battery
                    // reply for the same api.
                    device.status.workMode = jsonRspMsg.params.get("workmode");
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        // Every api yields an empty string.
        String value = "";
        switch (api) {
            default:
                break;
        }
        return value;
    }

}
