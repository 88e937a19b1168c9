/*
 * Handles replies to device status queries by passing each successful reply to the device's
 * handler: battery, SD card, eMMC, version, OTA version and live GPS position. buildUrl returns an
 * empty value for every command, since its switch has only a default case.
 */
package app.camera.command.handler2;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class DeviceStatusHandler extends CommandHandlerBase {

    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg){
        String camName = "";
        Device camera = sendMsg.device;
        switch (cmd) {
            default:
                camName = "";
                break;
        }
        return camName;
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }

    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp) {
        // Failed replies, or replies without params, are ignored and no status is parsed.
        if(rsp.faultNo != 0 || rsp.params == null){
            return;
        }
        Map<String, String> dataMap = rsp.params;
        Device camera = rsp.device;

        switch (cmd){

            case DEV_GET_BATTERY_STATUS:
                // Battery status is parsed only while the phone reports a Wi-Fi connection.
                // Otherwise the reply is dropped.
                if(DalterexSDK.getModule(PhoneService.class).netMgr.isWifiConnected()){
                    getHandler(camera).parseBatteryStatus(camera,dataMap);
                }
                break;
            case DEV_SDCARD_STATUS_QUERY:
            // Both SD card query commands share the same parser.
            case DEV_SDCARD_STATUS_QUERY1:
                getHandler(camera).parseSdCardStatus(camera,dataMap);
                break;
            case DEV_EMMC_STATUS_QUERY:
                getHandler(camera).parseEmmcStatus(camera,dataMap);
                break;
            case DEV_GET_VERSION:
                getHandler(camera).parseDeviceInfo(camera,dataMap);
                break;
            case DEV_GET_OTA_VERSION:
                getHandler(camera).parseOtaVersion(camera,dataMap);
                break;
            case DEV_GET_REALTIME_GPS_POS:
                // The GPS parser also receives the whole reply, not just its params map.
                getHandler(camera).parseGpsPosition(camera,dataMap,rsp);
                break;

        }

    }

}
