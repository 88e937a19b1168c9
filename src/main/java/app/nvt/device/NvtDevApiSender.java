/*
 * Sends setting changes to a device through RemoteExecutor and keeps device.params in step with
 * the outcome. Most setters write the new value into params before sending, because the send call
 * takes only the device and an API constant, and they restore the old value when faultNo is
 * nonzero. When NvtUtils.isFinalCamx holds, motion check, parking sensor and timelapse frame rate
 * are kept mutually exclusive: turning one on calls the other setters with 0 or false. Calls that
 * expect XML replies overwrite faultNo with the status that NvtUtils parses from the reply.
 */
package app.nvt.device;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import app.camera.detect.SettingItem;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.threads.Logger;
import camera.remote.module.RemoteExecutor;
import org.greenrobot.eventbus.EventBus;

public class NvtDevApiSender extends AbsDevApiSender{


    @Override
    public BaseRspMsg setAutoPowerOffDuration(Device device, int sleepDuration) {
        // For example, with 60 cached, 120 requested and faultNo 5 returned, params goes back to
        // 60.
        int oldDuration = device.params.autoPowerOffDuration;
        device.params.autoPowerOffDuration = sleepDuration;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_PowerOff_Delay);
        if(rspMsg.faultNo != 0){
            device.params.autoPowerOffDuration = oldDuration;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setMediaPreviewStatus(Device device, boolean enabled) {
        // Answers with an empty response and leaves the device and params untouched.
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoMotionCheck(Device device, boolean enabled) {
        int oldVal = device.params.motionCheck;
        device.params.motionCheck = enabled? 1:0;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Video_MotionCheck);

        // This clearing runs even when the send above failed. The nested calls pass 0, so their
        // own clearing branches are skipped and the recursion stops one level down.
        if(NvtUtils.isFinalCamx(device) && enabled){//motiondect is enable
            if(device.params.parkingSensor > 0){
                setParkingSensorLevel(device, 0);
            }
            if(device.params.timelapseRecFrameRate > 0){
                setTimelapseRecFrameRate(device, 0);
            }
        }
        if(rspMsg.faultNo != 0){
            device.params.motionCheck = oldVal;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setParkingSensorLevel(Device device, int level) {
        int oldLevel = device.params.parkingSensor;
        device.params.parkingSensor = level;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Parking_Sensor);

        // Only a nonzero level clears the other two modes.
        if(NvtUtils.isFinalCamx(device) && level!=0){
            if(device.params.motionCheck > 0){
                setVideoMotionCheck(device, false);
            }
            if(device.params.timelapseRecFrameRate > 0){
                setTimelapseRecFrameRate(device, 0);
            }
        }

        if(rspMsg.faultNo != 0){
            device.params.parkingSensor = oldLevel;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setTimelapseRecFrameRate(Device device, int frameRate) {
        int oldFrameRate = device.params.timelapseRecFrameRate;
        device.params.timelapseRecFrameRate = frameRate;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Parking_RecFrame);

        //需要共用的参数
        if(NvtUtils.isFinalCamx(device)){
            if(frameRate != 0){
                if(device.params.parkingSensor > 0){
                    setParkingSensorLevel(device, 0);
                }
                if(device.params.motionCheck > 0){
                    setVideoMotionCheck(device, false);
                }
            }
        }
        if(rspMsg.faultNo != 0){
            device.params.timelapseRecFrameRate = oldFrameRate;
        }else{
            // Only a successful change on a device whose brand equals "SPT", in any case, fetches
            // all item values again, and that reply is ignored.
            if("SPT".equalsIgnoreCase(device.brand)) {
                RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
            }
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setScreenLight(Device device, int level) {
        int oldLevel = device.params.screenLight;
        device.params.screenLight = level;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Device_ScreenLight);
        if(rspMsg.faultNo != 0){
            device.params.screenLight = oldLevel;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setIntoScreenSaverDuration(Device device, int duration) {
        int oldDuration = device.params.autoScreenSaverDuration;
        device.params.autoScreenSaverDuration = duration;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Device_ScreenSaverDuration);
        if(rspMsg.faultNo != 0){
            device.params.autoScreenSaverDuration = oldDuration;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setLockVideo(Device device) {
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Media_Video_Lock);
        // A non-XML reply would throw ClassCastException here. Otherwise faultNo becomes the
        // parsed status, so callers test it the same way as for the other setters.
        rspMsg.faultNo = (int) NvtUtils.getStatusCode((XmlRspMsg) rspMsg);
        return rspMsg;
    }

    @Override
    public BaseRspMsg setSimpleItemAction(String key,Device device, int index){
        SettingItem item = DalterexSDK.settingTable.items.get(key);
        // par is values[index] when the item has values, and the index itself otherwise; for
        // example, index 2 with null values sends par=2.
        String paramVal = String.format("/?custom=1&cmd=%s&par=%s", key, item.values!=null?item.values[index]:index);
        // Writes into the shared static Config_Simple_Setting, which is then passed to the send
        // below.
        AbsApi.Config_Simple_Setting.url = paramVal;
        AbsApi.Config_Simple_Setting.cmd = key;
        BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_Simple_Setting);
        // On an invalid reply the cached selection keeps its old index.
        if(rspMsg.isDataValid()){
            item.selectedIndex = index;
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setSelectSdCard(Device device, int index) {
        // Non-XML replies keep the faultNo that the parent set.
        BaseRspMsg rspMsg = super.setSelectSdCard(device, index);
        if(rspMsg instanceof XmlRspMsg){
            rspMsg.faultNo = (int) NvtUtils.getStatusCode((XmlRspMsg) rspMsg);
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device device, int index) {
        Logger.w("NvtDevApiSender", "has mutil storage:" + device.params.hasMultiStorage());
        // On single-storage devices, a plug-in check value of 0, or of 1 when params report eMMC,
        // forces index 0. An invalid reply leaves the caller's index unchanged.
        if(!device.params.hasMultiStorage()) {
            BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Album_Emmc_copyto_sdcard_check_plugin);
            if (rspMsg.isDataValid()) {
                long value = NvtUtils.getValue((XmlRspMsg) rspMsg);
                	Logger.w("NvtDevApiSender", "Album_Emmc_copyto_sdcard_check_plugin, value:" + value);
                if(value == 0 ||(value == 1 && device.params.isHasEmmc)){
                    index = 0;
                }
            }
        }
        BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(device, AbsApi.Manage_Sdcard_Format, index);
        rspMsg.faultNo = (int) NvtUtils.getStatusCode((XmlRspMsg) rspMsg);
        if(rspMsg.isSuccess()){
            DeviceParamInfo params = device.params;
            // Cached usage is zeroed first. Storage data then reloads (the card list on
            // multi-storage devices, base info otherwise) before the presence query runs and the
            // 263169 event is posted with the device.
            params.sdUsed = 0;
            if(params.hasMultiStorage()) {
                RemoteExecutor.send(device, AbsApi.Manage_Sdcard_List);
            }else{
                getDeviceBaseinfo(device);
            }
            sdcardPresentQuery(device);
            EventBus.getDefault().post(new CameraEBusMsg<>(263169, device));
        }
        return rspMsg;
    }




}
