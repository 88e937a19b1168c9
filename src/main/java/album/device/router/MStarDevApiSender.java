/*
 * Sends control and settings commands to a camera by overriding AbsDevApiSender methods, mostly
 * through RemoteExecutor.send or sendWithParam with an AbsApi constant. Radar and alarm settings
 * are written into device.edogRadarParam before sending, because those sends receive only the
 * device and the API constant. The old value is restored when the reply has a nonzero faultNo.
 * Storage selection rewrites command strings in the device's cmdMap in place, and logon and logout
 * resume or pause the router's shared UDP handler before delegating to the base class. Both
 * simple-setting methods pass their parameters through the shared AbsApi.Config_Simple_Setting
 * label, so setting that label and sending must stay adjacent.
 */
package album.device.router;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.main.AppManager;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;
import app.net.udp.UdpSocketHandler;
import app.camera.detect.AbstractItemTable;
import app.camera.detect.SettingItem;
import app.camera.cmd.CommandSpec;
import camera.remote.module.RemoteExecutor;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于给摄像机发送控制指令
 */

public class MStarDevApiSender extends AbsDevApiSender {
    /**
     * Fetched once, when the sender is created. logon and logout read its deviceRouter on each
     * call and treat a null router as nothing to resume or pause.
     */
    public CameraService cameraService = DalterexSDK.getModule(CameraService.class);

    //设置 前后摄像回放路径
    @Override
    public BaseRspMsg setSelectSdCard(Device d, int index) {
        // The CommandSpec objects in this map are edited in place, so the rewritten commands stay
        // in device.cmdMap for every later send that uses these API keys.
        Map<String, CommandSpec> map = d.cmdMap.getItems();
        String firstPath = "sddir";
        String secondPath = "sdrear";
        // The selected index is stored before the list lookup, so an index outside storageList
        // throws after params.sdcard has already changed.
        d.params.sdcard = index;
        // A storage of type "0" switches both prefixes to the emmc pair; every other type keeps
        // the sd pair.
        if(d.params.storageList.get(index).type.equals("0")){
            firstPath = "emmcdir";
            secondPath = "emmcrear";
        }
        // The two arrays are parallel: front-camera and rear-camera file lists for event, photo,
        // video and park, four each, which is why both loops stop at 4.
        String oldKey[] = {AbsApi.Album_Event_FileList.name(),AbsApi.Album_Photo_FileList.name(),AbsApi.Album_Video_FileList.name(),AbsApi.Album_Park_FileList.name() };
        String newKey[] = {AbsApi.Album_Event_Rear_FileList.name(),AbsApi.Album_Photo_Rear_FileList.name(),AbsApi.Album_Video_Rear_FileList.name(),AbsApi.Album_Park_Rear_FileList.name()};

        for(int i = 0; i < 4; i ++){
            CommandSpec c = map.get(oldKey[i]);
            if(c != null && !StringUtils.isEmpty(c.command)){
                // Everything from the first '&' onward is kept and only the prefix is replaced, so
                // "sddir&x=1" becomes "emmcdir&x=1" when eMMC is chosen. Each command must contain
                // '&', because indexOf returns -1 otherwise and substring(-1) throws.
                int idx = c.command.indexOf("&");
                c.command = firstPath + c.command.substring(idx);
            }
        }
        // The rear-camera list commands get the second prefix through the same rewrite; missing or
        // empty commands are skipped.
        for(int i = 0; i < 4; i ++){
            CommandSpec c = map.get(newKey[i]);
            if(c != null && !StringUtils.isEmpty(c.command)){
                int idx = c.command.indexOf("&");
                c.command = secondPath + c.command.substring(idx);
            }
        }

        // Nothing is sent to the device, and the result is a default BaseRspMsg.
        return new BaseRspMsg();
    }

    /**
     * 登录
     */
    @Override
    public BaseRspMsg logon(Device device) {
        AbsDeviceRouter router = cameraService.deviceRouter;
        // If the router or its UDP handler is null, resume is skipped and login still goes ahead
        // through the base class.
        UdpSocketHandler udpHandler = router != null ? router.udpSocketHandler : null;
        if (udpHandler != null) {
            udpHandler.resume();
        }
        return super.logon(device);
    }

    /**
     * 登出
     */
    @Override
    public BaseRspMsg logout(Device device) {
        AbsDeviceRouter router = cameraService.deviceRouter;
        if(router != null){
            // This is the mirror of logon: the UDP handler is paused before the base logout, and a
            // null router or handler skips the pause.
            UdpSocketHandler udpHandler = router.udpSocketHandler;
            if (udpHandler != null)
                udpHandler.pause();
        }

        return super.logout(device);
    }

    /**
     * sdcard状态
     */
    @Override
    public BaseRspMsg sdcardPresentQuery(Device device) {
        // Only the first query's reply is returned; the replies to the second SD query and the
        // eMMC query are discarded here. setDeviceSdcardFormat calls this repeatedly while polling
        // device.status.
        BaseRspMsg res = RemoteExecutor.sendWithParam(device, AbsApi.DEV_SDCARD_STATUS_QUERY, null);
        RemoteExecutor.sendWithParam(device, AbsApi.DEV_SDCARD_STATUS_QUERY1, null);
        RemoteExecutor.sendWithParam(device, AbsApi.DEV_EMMC_STATUS_QUERY, null);

        return res;
    }

    /**
     * 录像设置
     */
    @Override
    public BaseRspMsg setMediaRecordStatus(Device device, boolean start) {
        // If the device handler reports the device unavailable, nothing is sent and a default
        // message is returned.
        if (!AppManager.getInstance().moduleManager.getDeviceHandler(device).isAvailable()) {
            return new BaseRspMsg();
        }

        // The record status is queried first, and its reply is then replaced in both branches. The
        // comparison below reads device.recordInfo.isStarted after this query.
        BaseRspMsg msg = getMediaRecordStatus(device);
        if (start != device.recordInfo.isStarted) {
            msg = super.setMediaRecordStatus(device, start);
            // After a real start or stop, the method waits 1.5 s before returning to the caller.
            ThreadUtils.sleep(1500);
        } else {
            // The requested state already matches, so no command is sent.
            msg = new BaseRspMsg();
        }

        return msg;
    }

    @Override
    public BaseRspMsg setNormalItemAction(int id, Device device, int value) {
        BaseRspMsg msg = null;
        int old;
        switch (id) {
            case 301:
                old = device.edogRadarParam.radarMode;
                device.edogRadarParam.radarMode = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_RadarMode);
                if (msg.faultNo != 0)
                    device.edogRadarParam.radarMode = old;
                break;
            case 302:
                old = device.edogRadarParam.highwaySpeedLimit;
                device.edogRadarParam.highwaySpeedLimit = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_HighwaySpeedLimit);
                if (msg.faultNo != 0)
                    device.edogRadarParam.highwaySpeedLimit = old;
                break;
            case 303:
                old = device.edogRadarParam.city1SpeedLimit;
                device.edogRadarParam.city1SpeedLimit = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_City1SpeedLimit);
                if (msg.faultNo != 0)
                    device.edogRadarParam.city1SpeedLimit = old;
                break;
            case 304:
                old = device.edogRadarParam.city2SpeedLimit;
                device.edogRadarParam.city2SpeedLimit = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_City2SpeedLimit);
                if (msg.faultNo != 0)
                    device.edogRadarParam.city2SpeedLimit = old;
                break;
            case 305:
                old = device.edogRadarParam.radarSpeedLimit;
                device.edogRadarParam.radarSpeedLimit = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_RadarSpeedLimit);
                if (msg.faultNo != 0)
                    device.edogRadarParam.radarSpeedLimit = old;
                break;
            case 306:
                old = device.edogRadarParam.radarMuteSpeed;
                device.edogRadarParam.radarMuteSpeed = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_RadarMuteSpeed);
                if (msg.faultNo != 0)
                    device.edogRadarParam.radarMuteSpeed = old;
                break;
            case 307:
                old = device.edogRadarParam.radarOffSpeed;
                device.edogRadarParam.radarOffSpeed = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_RadarOffSpeed);
                if (msg.faultNo != 0)
                    device.edogRadarParam.radarOffSpeed = old;
                break;
            case 308:
                old = device.edogRadarParam.area;
                device.edogRadarParam.area = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_AREA);
                if (msg.faultNo != 0)
                    device.edogRadarParam.area = old;
                break;
            case 309:
                old = device.edogRadarParam.overspeedOffset;
                device.edogRadarParam.overspeedOffset = value;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_OverspeedOffset);
                if (msg.faultNo != 0)
                    device.edogRadarParam.overspeedOffset = old;
                break;
            default:
                // Ids other than 301–309 are handled by the base class unchanged.
                msg = super.setNormalItemAction(id, device, value);
                break;
        }
        return msg;
    }

    @Override
    public BaseRspMsg setNormalSwitchAction(int id, Device device, boolean checked) {
        BaseRspMsg msg = null;
        int old;
        switch (id) {
            case 401:
                old = device.edogRadarParam.autoMute;
                device.edogRadarParam.autoMute = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_AutoMute);
                if (msg.faultNo != 0)
                    device.edogRadarParam.autoMute = old;
                break;
            case 402:
                old = device.edogRadarParam.humanVoice;
                device.edogRadarParam.humanVoice = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_HumanVoice);
                if (msg.faultNo != 0)
                    device.edogRadarParam.humanVoice = old;
                break;
            case 403:
                old = device.edogRadarParam.extraMute;
                device.edogRadarParam.extraMute = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_ExtraMute);
                if (msg.faultNo != 0)
                    device.edogRadarParam.extraMute = old;
                break;
            case 404:
                old = device.edogRadarParam.demoMode;
                device.edogRadarParam.demoMode = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_DemoMode);
                if (msg.faultNo != 0)
                    device.edogRadarParam.demoMode = old;
                break;
            case 405:
                old = device.edogRadarParam.speedCam;
                device.edogRadarParam.speedCam = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_SpeedCam);
                if (msg.faultNo != 0)
                    device.edogRadarParam.speedCam = old;
                break;
            case 406:
                old = device.edogRadarParam.gps;
                device.edogRadarParam.gps = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_GPS);
                if (msg.faultNo != 0)
                    device.edogRadarParam.gps = old;
                break;
            case 407:
                old = device.edogRadarParam.xband;
                device.edogRadarParam.xband = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_XBand);
                if (msg.faultNo != 0)
                    device.edogRadarParam.xband = old;
                break;
            case 408:
                old = device.edogRadarParam.kband;
                device.edogRadarParam.kband = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_Kband);
                if (msg.faultNo != 0)
                    device.edogRadarParam.kband = old;
                break;
            case 409:
                old = device.edogRadarParam.laser;
                device.edogRadarParam.laser = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_Laser);
                if (msg.faultNo != 0)
                    device.edogRadarParam.laser = old;
                break;
            case 410:
                old = device.edogRadarParam.kris;
                device.edogRadarParam.kris = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_KRIS);
                if (msg.faultNo != 0)
                    device.edogRadarParam.kris = old;
                break;
            case 412:
                old = device.edogRadarParam.binar;
                device.edogRadarParam.binar = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_BINAR);
                if (msg.faultNo != 0)
                    device.edogRadarParam.binar = old;
                break;
            case 413:
                old = device.edogRadarParam.cordon;
                device.edogRadarParam.cordon = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_CORDON);
                if (msg.faultNo != 0)
                    device.edogRadarParam.cordon = old;
                break;
            case 414:
                old = device.edogRadarParam.krechet;
                device.edogRadarParam.krechet = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_KRECHET);
                if (msg.faultNo != 0)
                    device.edogRadarParam.krechet = old;
                break;
            case 415:
                old = device.edogRadarParam.robot;
                device.edogRadarParam.robot = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_ROBOT);
                if (msg.faultNo != 0)
                    device.edogRadarParam.robot = old;
                break;
            case 416:
                old = device.edogRadarParam.radis;
                device.edogRadarParam.radis = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_RADIS);
                if (msg.faultNo != 0)
                    device.edogRadarParam.radis = old;
                break;
            case 417:
                old = device.edogRadarParam.vizir;
                device.edogRadarParam.vizir = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_VIZIR);
                if (msg.faultNo != 0)
                    device.edogRadarParam.vizir = old;
                break;
            case 418:
                old = device.edogRadarParam.arena;
                device.edogRadarParam.arena = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_ARENA);
                if (msg.faultNo != 0)
                    device.edogRadarParam.arena = old;
                break;
            case 419:
                old = device.edogRadarParam.skat;
                device.edogRadarParam.skat = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_SKAT);
                if (msg.faultNo != 0)
                    device.edogRadarParam.skat = old;
                break;
            case 420:
                old = device.edogRadarParam.oskon;
                device.edogRadarParam.oskon = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_OSKON);
                if (msg.faultNo != 0)
                    device.edogRadarParam.oskon = old;
                break;
            case 421:
                old = device.edogRadarParam.cyclope;
                device.edogRadarParam.cyclope = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_CYCLOPE);
                if (msg.faultNo != 0)
                    device.edogRadarParam.cyclope = old;
                break;
            case 422:
                old = device.edogRadarParam.vocord;
                device.edogRadarParam.vocord = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_VOCORD);
                if (msg.faultNo != 0)
                    device.edogRadarParam.vocord = old;
                break;
            case 423:
                old = device.edogRadarParam.cw;
                device.edogRadarParam.cw = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_CW);
                if (msg.faultNo != 0)
                    device.edogRadarParam.cw = old;
                break;
            case 424:
                old = device.edogRadarParam.sokol;
                device.edogRadarParam.sokol = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_SOKOL);
                if (msg.faultNo != 0)
                    device.edogRadarParam.sokol = old;
                break;
            case 425:
                old = device.edogRadarParam.poliscan;
                device.edogRadarParam.poliscan = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_POLISCAN);
                if (msg.faultNo != 0)
                    device.edogRadarParam.poliscan = old;
                break;
            case 426:
                old = device.edogRadarParam.lisd;
                device.edogRadarParam.lisd = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_LISD);
                if (msg.faultNo != 0)
                    device.edogRadarParam.lisd = old;
                break;
            case 427:
                old = device.edogRadarParam.amata;
                device.edogRadarParam.amata = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_AMATA);
                if (msg.faultNo != 0)
                    device.edogRadarParam.amata = old;
                break;
            case 428:
                old = device.edogRadarParam.strelka;
                device.edogRadarParam.strelka = checked ? 1 : 0;
                msg = RemoteExecutor.send(device, AbsApi.Alarm_Strelka);
                if (msg.faultNo != 0)
                    device.edogRadarParam.strelka = old;
                break;
            default:
                // This branch handles every id without a case above, including 411.
                msg = super.setNormalSwitchAction(id, device, checked);
                break;
        }
        return msg;
    }

    /**
     * 格式化SD卡
     */
    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device device, int storage) {
        // The SD-card format API is the default. The eMMC API is chosen only when the device has
        // several storages and the selected one has type "0".
        AbsApi api = AbsApi.Manage_Sdcard_Format;
        boolean isEmmc = false;
        if (device.params.hasMultiStorage()) {
            if (device.params.storageList.get(storage).type.equals("0")) {
                api = AbsApi.Manage_EMMC_Format;
                isEmmc = true;
            }
        }
        // The storage index is sent as the parameter with whichever format API was chosen.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(device, api, storage);
        // For any device whose sp is not "KAIYI" (ignoring case), faultNo is set to 0, and the
        // returned message carries that 0. The follow-up steps below therefore run whatever that
        // device answered.
        if (!"KAIYI".equalsIgnoreCase(device.sp))
            msg.faultNo = 0;

        if (msg.isSuccess()) {
            // After a 2 s pause, used space is reset to 0 and base info is requested again, before
            // storage status is checked.
            ThreadUtils.sleep(2000);
            device.params.sdUsed = 0;
            getDeviceBaseinfo(device);

            // If the first status query fails, it is retried once after another 2 s.
            BaseRspMsg m = sdcardPresentQuery(device);
            if (!m.isSuccess()) {
                ThreadUtils.sleep(2000);
                m = sdcardPresentQuery(device);
            }

            if (m.isSuccess()) {
                // The polling budget is 15 s in 2 s steps: wait runs 15000, 13000 … 1000, then
                // -1000. That gives at most eight sleeps and queries before the loop gives up.
                int wait = 15 * 1000;
                while (wait > 0) {
                    // 状态为13或99时继续轮询
                    if ((!isEmmc && device.status.sdcardState != 13 && device.status.sdcardState != 99)
                            || (isEmmc && device.status.emmcState != 13 && device.status.emmcState != 99))
                        break;
                    ThreadUtils.sleep(2000);
                    wait -= 2000;
                    sdcardPresentQuery(device);
                }
            }

            // Event 263169 is posted with the device once the format counts as successful, even if
            // polling ran out while the state was still 13 or 99.
            EventBus.getDefault().post(new CameraEBusMsg<>(263169, device));
        }
        return msg;
    }

    /**
     * 简单设置项
     */
    @Override
    public BaseRspMsg setInputSimpleItemAction(SettingItem item, Device device, String value) {
        // The parameter is stored on the shared Config_Simple_Setting constant, so it is set right
        // before the send that uses it. item.description changes only when the device answers OK.
        AbsApi.Config_Simple_Setting.label = String.format("set&property=%s&value=%s", item.key, value);
        // For example, key "TimeLapse" with value "5" sends the label
        // "set&property=TimeLapse&value=5".
        BaseRspMsg msg = RemoteExecutor.send(device, AbsApi.Config_Simple_Setting);
        // Only isOk is checked here, and on any other reply the item's description keeps its old
        // text.
        if (msg.isOk())
            item.description = value;
        return msg;
    }

    /**
     * 简单设置项
     */
    @Override
    public BaseRspMsg setSimpleItemAction(String property, Device device, int index) {
        // The item comes from the global settingTable; a property not in the table gives a null
        // item, which fails at item.type below.
        SettingItem item = DalterexSDK.settingTable.items.get(property);
        AbstractItemTable cmdMap = device.cmdMap;
        if (cmdMap != null) {
            // The item is removed from the device's table before sending and added back only after
            // an OK reply, so after a failed send it stays removed.
            cmdMap.onItemRemoved(item);
        }
        String value;
        // Items of type 1 send the entry from values; all other types send the entry from labels.
        // index must be valid for whichever array is used.
        if (item.type == 1)
            value = item.values[index];
        else
            value = item.labels[index];
        String p = property;
        // The 12-character "Camera.Menu." prefix is stripped, so "Camera.Menu.Brightness" is sent
        // as property "Brightness".
        if (property.startsWith("Camera.Menu."))
            p = property.substring(12);
        // The label is written right before the send that reads it, just as in
        // setInputSimpleItemAction.
        AbsApi.Config_Simple_Setting.label = String.format("set&property=%s&value=%s", p, value);
        BaseRspMsg msg = RemoteExecutor.send(device, AbsApi.Config_Simple_Setting);
        if (msg.isOk()) {
            item.selectedIndex = index;
            // device.cmdMap is read again after the send and null-checked before the item is added
            // back.
            AbstractItemTable currentCmdMap = device.cmdMap;
            if (currentCmdMap != null) {
                currentCmdMap.onItemAdded(item);
            }
        }
        return msg;
    }

    @Override
    public BaseRspMsg getMediaRecordStatus(Device device) {
        // The request is sent as-is; setMediaRecordStatus calls this before comparing record
        // state.
        return RemoteExecutor.send(device, AbsApi.Media_Video_GetRecordStatus);
    }

    @Override
    public BaseRspMsg getUpdateUploadUrl(Device device) {
        // The base implementation is used without change.
        return super.getUpdateUploadUrl(device);
    }

    /**
     * 设置设备用户名，密码
     */
    @Override
    public BaseRspMsg setDeviceAccount(Device device, String account, String pwd, boolean isName) {
        // Username and password go into one payload whichever field is changing; an exception from
        // put is logged and the method continues.
        JSONObject payload = new JSONObject();
        try {
            payload.put("username", account);
            payload.put("password", pwd);
        } catch (Exception e) {
            Logger.w("MStarDevApiSender", e.toString());
        }

        // Only the field being changed must be non-empty. An empty one returns BaseRspMsg(-1)
        // without sending anything.
        if ((isName && StringUtils.isEmpty(account)) || (!isName && StringUtils.isEmpty(pwd)))
            return new BaseRspMsg(-1);
        // isName chooses the Wi-Fi name API or the password API, and the full payload is sent with
        // either one.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(device, isName ? AbsApi.Manage_Wifi_Name : AbsApi.Manage_Wifi_Password, payload);
        if (msg.isSuccess()) {
            // After a successful change, a Wi-Fi reboot is sent. Its reply is ignored, and the
            // caller gets the result of the set command.
            RemoteExecutor.send(device, AbsApi.Manage_Reboot_Wifi);
        }
        return msg;
    }

}
