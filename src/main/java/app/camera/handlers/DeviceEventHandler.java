/*
 * Turns camera traffic into state on the shared Device and into CameraEBusMsg posts on the default
 * EventBus. onResponse reads successful XML replies to device queries and writes the parsed values
 * into the Device and its status. It covers version, battery, card, update, GPS and stream URL
 * replies, and it posts nothing. prepareRequest takes NvtMailMsg notices pushed by the camera,
 * some of which carry a JSONObject. It updates the same Device fields and the CameraService mode
 * state, then posts an event code with the change. GPS notices also share lastGpsFix across calls,
 * so each new fix is built against the last one that counted as a move.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.nvt.NvtMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import com.dalterex.app.core.modules.base.service.PhoneService;
import app.map.geo.GnrmcData;
import app.geo.convert.GpsUtils;
import app.nvt.device.NvtUtils;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;
import app.util.TextCheckUtils;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

/**
 * 设备返回信令
 */
public class DeviceEventHandler  extends AbstractCmdHandler {

    /**
     * Last GNRMC fix that counted as a significant move. It is passed into each new GnrmcData and
     * replaced only when GpsUtils.checkLivePoint accepts a newer fix. It stays null until the
     * first such fix.
     */
    public GnrmcData lastGpsFix = null;

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Only successful XML replies are parsed. Any other response type, a nonzero faultNo or a
        // missing document leaves the Device untouched.
        if (rsp instanceof XmlRspMsg && rsp.faultNo == 0){
            XmlRspMsg xmlRspMsg = (XmlRspMsg)rsp;
            if (xmlRspMsg.xml == null) {
                return;
            }
            Device device = rsp.device;
            DeviceParamInfo params = device.params;
            switch (api) {

                case DEV_GET_VERSION: {
                    device.version = NvtUtils.getString(xmlRspMsg);
                }
                break;
                case DEV_GET_OTA_VERSION: {
                    device.setInnerVersion(NvtUtils.getString(xmlRspMsg));
                }
                break;
                case DEV_GET_BATTERY_STATUS:{
                    // Battery readings are stored only while the phone reports a Wi-Fi connection
                    // and the reply's status code is 0. Otherwise the earlier value stays.
                    if(DalterexSDK.getModule(PhoneService.class).netMgr.isWifiConnected()) {
                        int status = (int) NvtUtils.getStatusCode(xmlRspMsg);
                        if (status == 0) {
                            long batteryStatus = NvtUtils.getValue(xmlRspMsg);
                            device.status.setBatteryStatus((int) batteryStatus);
                        }
                    }
                }
                break;
                case DEV_GET_BATTERY_VALUE:{
                    // Same Wi-Fi and status-code gate as the battery status reply, here applied to
                    // the capacity value.
                    if(DalterexSDK.getModule(PhoneService.class).netMgr.isWifiConnected()) {
                        int status = (int) NvtUtils.getStatusCode(xmlRspMsg);
                        if (status == 0) {
                            long batteryCap = NvtUtils.getValue(xmlRspMsg);
                            device.status.setBatteryCapactiy((int) batteryCap);
                        }
                    }
                }
                break;
                case DEV_SDCARD_STATUS_QUERY: {
                    // The value packs two fields: the low four bits hold the card state and the
                    // bits above them the filesystem type. A value of exactly 1 is checked first
                    // and maps to state 0 before any split.
                    int param = (int)NvtUtils.getValue(xmlRspMsg);
                    if (param == 1) {
                        device.status.sdcardState = 0;
                    }else {
                        // Example: 0x21 (33) gives cardState 1 and fsType 2, so sdcardState
                        // becomes 9. 0x11 (17) gives 1 and 1, so it becomes 11.
                        int cardState = param & 0xF;
                        // The shift keeps every higher bit, not just the next nibble, so fsType is
                        // 1 or 2 only for values from 16 to 47.
                        int fsType = param >> 4;
                        if (cardState == 0){
                            // 没有插卡
                            device.status.sdcardState = 2;
                        }
                        else if (cardState == 2){
                            device.status.sdcardState = 10;
                        }
                        else if (cardState == 1){
                            // A card state of 1 with any fsType other than 1 or 2 assigns nothing,
                            // so sdcardState keeps its earlier value.
                            if (fsType == 1){
                                device.status.sdcardState = 11;
                            }
                            else if (fsType == 2){
                                device.status.sdcardState = 9;
                            }
                        }
                        else {
                            // Any other card state, such as 3 or 15, falls here.
                            device.status.sdcardState = 99;
                        }
                    }
                }
                break;
                case DEV_QUERY_UPDATE_SOURCE: {

                    device.status.updateSourceUrl = NvtUtils.getString(xmlRspMsg);
                }
                break;
                case DEV_QUERY_UPDATE_UPLOAD_URL: {

                    device.updateUrlAction = NvtUtils.getString(xmlRspMsg);
                }
                break;
                case DEV_QUERY_GPS_PLUGIN_STATUS: {
                    // Only the value 1 counts as plugged in; 0 or any other value is treated as
                    // unplugged. The GNRMC branch in prepareRequest tests for the -99 sentinel, so
                    // keep these sentinels apart from satellite counts.
                    long gpsPlugin = NvtUtils.getValue(xmlRspMsg);
                    // 1 表示 GPS 已插入
                    if (gpsPlugin == 1){
                        device.status.gpsStatus = -999;
                    }
                    else {
                        device.status.gpsStatus = -99;
                    }
                }
                break;
                case Media_Video_GetStreamUrl:{
                    // Both preview URLs are assigned on every reply, replacing earlier values. The
                    // transport is replaced only when Over is non-blank, and it is stored in lower
                    // case, so "TCP" becomes "tcp".
                    String livePreviewUrl = NvtUtils.getStringElement(xmlRspMsg, "MovieLiveViewLink");
                    String photoPreviewUrl = NvtUtils.getStringElement(xmlRspMsg, "PhotoLiveViewLink");
                    String over = NvtUtils.getStringElement(xmlRspMsg, "Over");
                    device.streamLiveUrl = livePreviewUrl;
                    device.photoLiveUrl = photoPreviewUrl;
                    if (!TextCheckUtils.isBlank(over)){
                        device.streamTransport = over.toLowerCase();
                    }


                }
                break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg request) {

        // Returns an empty action for every api, because the switch holds only a default branch.
        String action = "";

        switch (api) {
            default: {
                action = "";
            }
            break;
        }

        return action;
    }


    /**
     * Handles notices the camera pushes rather than building requests. command must be an
     * NvtMailMsg; any other type throws ClassCastException at the cast. attachedMsg is read as a
     * JSONObject only by the GPS and battery cases that need it.
     */
    @Override
    public void prepareRequest(Device device, Object command, Object attachedMsg) {
        NvtMailMsg nvtMailMsg = (NvtMailMsg) command;
        switch (nvtMailMsg) {
            // These three notices change no Device field; each only posts the device under its own
            // code.
            case WIFIAPP_RET_MOVIE_FULL:
                EventBus.getDefault().post(new CameraEBusMsg(
                        589827,
                        device ));

                break;

            case WIFIAPP_RET_MOVIE_WR_ERROR:
                EventBus.getDefault().post(new CameraEBusMsg(589828, device));

                break;
            // 帧率太低提示
            case WIFIAPP_RET_MOVIE_SLOW:
                EventBus.getDefault().post(new CameraEBusMsg<Device>(589829, device ));

                break;
            //开始循环录制
            case REC_STARTED:
                // Ignored while recordInfo.isOperating is true. Otherwise the record state flips,
                // and code 589834 is posted with true for both start and stop.
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }

                break;
            //停止循环录制
            case REC_STOPPED:

                if (!device.recordInfo.isOperating) {
                    device.recordInfo.stoped();
                    EventBus.getDefault().post(new CameraEBusMsg(589834,true));

                }
                break;
            //开启事件录制
            case SENSOR_REC_STARTED:
                // Event recording has its own flag, separate from loop recording, and no
                // isOperating gate applies. The event carries the new flag value.
                device.recordInfo.isSensorRecOn = true;
                EventBus.getDefault().post(new CameraEBusMsg(264450,true));
                break;
            //关闭事件录制
            case SENSOR_REC_STOPPED:
                device.recordInfo.isSensorRecOn = false;
                EventBus.getDefault().post(new CameraEBusMsg(264450,false));
                break;
            case WIFIAPP_RET_MIC_ON:
                // The microphone setting is stored as 1 or 0, while the event carries the matching
                // boolean.
                device.params.voiceMicrophone = 1;
                EventBus.getDefault().post(new CameraEBusMsg(589830,true));
                break;
            case WIFIAPP_RET_MIC_OFF:
                device.params.voiceMicrophone = 0;
                EventBus.getDefault().post(new CameraEBusMsg(589830,false));
                break;

            //此账号在别处登录
            case OTHER_USER_LOGIN:
                EventBus.getDefault().post(new CameraEBusMsg<Device>(264193, device));
                break;
            //电量不足
            case WIFIAPP_RET_BATTERY_LOW:
                // A low-battery notice is ignored without Wi-Fi. Otherwise the battery status is
                // forced to 4 and the device is posted.
                if (!DalterexSDK.getModule(PhoneService.class).netMgr.isWifiConnected())break;
                device.status.setBatteryStatus(4);
                EventBus.getDefault().post(new CameraEBusMsg<Device>(264452, device ));
                break;
            // 关机
            case WIFIAPP_RET_POWER_OFF:
                EventBus.getDefault().post(new CameraEBusMsg<Device>(262145,device));
                break;

            // gps插拔，固件回调
            case WIFIAPP_GPS_PLUGIN_STATUS: {
                // attachedMsg must be a JSONObject here. A missing status key yields -1 and so
                // counts as unplugged, the same mapping as the query reply in onResponse.
                JSONObject json = (JSONObject) attachedMsg;
                long gpsPlugIn = json.optLong("status",-1);
                if (gpsPlugIn == 1){
                    device.status.gpsStatus = -999;
                }
                else {
                    device.status.gpsStatus = -99;
                }
                EventBus.getDefault().post(new CameraEBusMsg(589831, device.status.gpsStatus));

            }
            break;

            // GPS信息，固件回调
            case WIFIAPP_GPS_GNRMC: {
                JSONObject json = (JSONObject) attachedMsg;
                String gps_info = json.optString("gnrmc");
                // lastGpsFix is handed in so the new fix is built against the last accepted move.
                // It is null before the first one.
                GnrmcData gnrmcData = new GnrmcData(gps_info,lastGpsFix);

                if (gnrmcData.isValid()){
                    // From the unplugged sentinel -99, the satellite count is posted under 589831
                    // like a plug change. From any other value, including the plugged sentinel
                    // -999, a changed count posts the whole fix under 265731. Example: status -999
                    // with 7 satellites takes the second branch, sets 7 and posts the fix; a later
                    // fix with 7 again posts nothing here.
                    if (device.status.gpsStatus == -99){
                        device.status.gpsStatus = gnrmcData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg(589831, device.status.gpsStatus));
                    }
                    else if (device.status.gpsStatus != gnrmcData.satelliteCount){
                        device.status.gpsStatus = gnrmcData.satelliteCount;
                        EventBus.getDefault().post(new CameraEBusMsg<GnrmcData>(265731,gnrmcData ));
                    }
                    //位置变化明显时，记录并再发送一次
                    if(GpsUtils.checkLivePoint(gnrmcData)){
                        lastGpsFix = gnrmcData;
                        EventBus.getDefault().post(new CameraEBusMsg<GnrmcData>(265729,gnrmcData));
                    }

                }

            }
            break;
            case WIFIAPP_BATTERY_STATUS:{
                if(attachedMsg != null) {
                    // optInt returns -1 when status is absent, and -1 is ignored. A value equal to
                    // the current status is also ignored, so repeats post nothing.
                    int status = ((JSONObject) attachedMsg).optInt("status",-1);

                    if(status != -1&& device.status.getBatteryStatus()!= status){
                        device.status.setBatteryStatus(status);
                        EventBus.getDefault().post(new CameraEBusMsg(264453,device.status.getBatteryStatus()));
                    }

                }
            }
            break;
            case WIFIAPP_BATTERY_STATUS_PLUGIN:{
                // Plugging in sets status 5 once; repeated plug notices while the status is
                // already 5 post nothing.
                if(device.status.getBatteryStatus()!= 5){
                    device.status.setBatteryStatus(5);
                    EventBus.getDefault().post(new CameraEBusMsg(264453,device.status.getBatteryStatus()));
                }
            }
            break;
            case WIFIAPP_BATTERY_VALUE:{

                    if (attachedMsg != null) {

                        // A missing status reaches the setter as -1. An event is posted only when
                        // setBatteryCapactiy returns true, and it carries the stored capacity
                        // rather than the raw value.
                        int batteryCap = ((JSONObject) attachedMsg).optInt("status", -1);
                        if (device.status.setBatteryCapactiy(batteryCap)) {
                            EventBus.getDefault().post(new CameraEBusMsg(264454, device.status.batteryCapactiy));
                        }
                    }
            }
            break;
            case MODE_TO_PHOTO:
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                // Nothing changes while CameraService is mid-switch or already in work mode 0.
                // Otherwise the mode drops to 0, uiHistoryStatus resets to -1 and the live URL is
                // rebuilt from the device IP on port 8192.
                if (cameraService.isSwitchingMode) {
                break;
                }
                if (cameraService.curWorkMode == 0){
                break;
                }
                cameraService.curWorkMode = 0;
                device.recordInfo.uiHistoryStatus = -1;
                device.streamLiveUrl = "http://" + device.ipAddrStr + ":8192";
                EventBus.getDefault().post(new CameraEBusMsg(589835,true));
                break;
            case MOVIE_TIMELAPSE_START:
                // The five start notices share one shape. Each skips while switching, sets work
                // mode 1 and passes a per-mode number (3, 5, 6, 7, 8) to
                // updateAppLiveModeFromSwitchRst. It then marks recording started unless
                // isOperating is set.
                CameraService cameraService2 = DalterexSDK.getModule(CameraService.class);
                if (cameraService2.isSwitchingMode) {
                break;
                }
                cameraService2.curWorkMode = 1;
                cameraService2.updateAppLiveModeFromSwitchRst(device,3);
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }
                break;
            case MOVIE_CARMODE_START:
                // cameraService2 was declared in the previous case. A local declared in a switch
                // block stays in scope for later cases, but each case must assign it before use
                // because control can jump straight here.
                cameraService2 = DalterexSDK.getModule(CameraService.class);
                if (cameraService2.isSwitchingMode) {
                break;
                }
                cameraService2.curWorkMode = 1;
                cameraService2.updateAppLiveModeFromSwitchRst(device,5);
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }
                break;

            case VSCREEN_START:
                cameraService2 = DalterexSDK.getModule(CameraService.class);
                if (cameraService2.isSwitchingMode) {
                    break;
                }
                cameraService2.curWorkMode = 1;
                cameraService2.updateAppLiveModeFromSwitchRst(device,6);
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }
                break;

            case MOVIE_GOLF_START:
                cameraService2 = DalterexSDK.getModule(CameraService.class);
                if (cameraService2.isSwitchingMode) {
                break;
                }
                cameraService2.curWorkMode = 1;
                cameraService2.updateAppLiveModeFromSwitchRst(device,7);
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }
                break;
            case MOVIE_MOVIEPHOTO_START:
                cameraService2 = DalterexSDK.getModule(CameraService.class);
                if (cameraService2.isSwitchingMode) {
                break;
                }
                cameraService2.curWorkMode = 1;
                cameraService2.updateAppLiveModeFromSwitchRst(device,8);
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.started();
                    EventBus.getDefault().post(new CameraEBusMsg(589834, true));
                }
                break;
            case MOVIE_TIMELAPSE_STOP:
            case MOVIE_CARMODE_STOP:
            case VSCREEN_STOP:
            case MOVIE_GOLF_STOP:
            case MOVIE_MOVIEPHOTO_STOP:
                // All five stop notices share this branch. Unlike the starts, they leave
                // curWorkMode as it is and only mark recording stopped.
                CameraService cameraService3 = DalterexSDK.getModule(CameraService.class);
                if (cameraService3.isSwitchingMode) {
                break;
                }
                if (!device.recordInfo.isOperating) {
                    device.recordInfo.stoped();
                    EventBus.getDefault().post(new CameraEBusMsg(589834,true));
                }
                break;

            //镜头插入后，提供多镜头选项
            case SENSOR_NUM_CHANGED_1_PLUGIN:
                // On plug the options get a fresh array, and on unplug they are cleared to null.
                // The posted event carries no payload.
                device.params.camNumOptions = new String[]{"0","1","2"};
                EventBus.getDefault().post(new CameraEBusMsg(589833,null));
                break;
            //如果拔出后，多镜头就没有了
            case SENSOR_NUM_CHANGED_1_UNPLUGIN:
                device.params.camNumOptions = null;
                EventBus.getDefault().post(new CameraEBusMsg(589833,null));
                break;
            case TF_UNPLUGED:
                // 拔出来后状态为不在线状态
                device.status.sdcardState = 2;
                EventBus.getDefault().post(new CameraEBusMsg(589832,device.status.sdcardState));
                break;
            case TF_PLUGED:
                // State 0 is set and posted at once, before any reply arrives. The follow-up query
                // is sent only when the CameraService module and its cmdSender both exist.
                device.status.sdcardState = 0;
                CameraService cameraService4 = DalterexSDK.getModule(CameraService.class);
                if(cameraService4 != null && cameraService4.cmdSender != null)
                    cameraService4.cmdSender.sdcardPresentQuery(device);
                EventBus.getDefault().post(new CameraEBusMsg(589832,device.status.sdcardState));

                break;

        }
    }
}
