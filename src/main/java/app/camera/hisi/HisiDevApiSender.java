/*
 * Sends camera commands through RemoteExecutor. Logon is followed by a record-status query, and
 * record toggling checks that status first. Wifi credential changes are validated, sent in one of
 * two forms depending on the app mode, and followed by a wifi reboot if they succeed.
 */
package app.camera.hisi;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import camera.remote.module.RemoteExecutor;

import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.threads.StringUtils;

import org.json.JSONObject;

/**
 * 海思命令
 */
public class HisiDevApiSender extends AbsDevApiSender{

    @SuppressWarnings("unchecked")
    @Override
    public BaseRspMsg getMediaRecordStatus(Device device) {
        return RemoteExecutor.send(device,AbsApi.Media_Work_GetWorkModeState);
    }

    @Override
    public BaseRspMsg logon(Device device) {
        // The logon response is discarded; the caller gets the record-status response instead.
        RemoteExecutor.send(device,AbsApi.Basic_Auth_Logon);
        return getMediaRecordStatus(device);
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRspMsg setDeviceAccount(Device device, String account, String password,boolean isAccount) {
        // A JSON failure is only logged, so the command still goes out with whatever fields were
        // set.
        JSONObject jsonOj = new JSONObject();
        try {
            jsonOj.put("username",account);
            jsonOj.put("password",password);
        } catch (Exception e) {
            Logger.warn("HisiDevApiSender", e.toString());
        }
        BaseRspMsg rspMsg = null;
        // In these two modes the name and password are sent together, so both must be non-blank;
        // otherwise -1 is returned and nothing is sent.
        if(DalterexSDK.appMode == AppMode.pasens || DalterexSDK.appMode == AppMode.carpotato){
            if(StringUtils.isBlank(account) || StringUtils.isBlank(password)){
                return new BaseRspMsg(-1);
            }
            rspMsg = RemoteExecutor.sendWithParam(
                    device, AbsApi.Manage_Wifi_Name_And_Password, jsonOj);
        }else{
            // && binds tighter than ||: isAccount=true checks only account, and false checks only
            // password. The same flag picks the name command or the password command.
            if(isAccount &&  StringUtils.isBlank(account) || !isAccount && StringUtils.isBlank(password)){
                return new BaseRspMsg(-1);
            }
            rspMsg = RemoteExecutor.sendWithParam(
                    device, isAccount ? AbsApi.Manage_Wifi_Name : AbsApi.Manage_Wifi_Password,jsonOj);
        }
        // Wifi restarts only after a successful change, and its response replaces the change
        // response.
        if(rspMsg.isSuccess()){
            rspMsg = RemoteExecutor.send(device,AbsApi.Manage_Reboot_Wifi);
        }
        return rspMsg;
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device device, boolean isStart) {
        // The status query runs first. If isStart already equals device.recordInfo.isStarted, no
        // command is sent and a new BaseRspMsg is returned.
        getMediaRecordStatus(device);
        if(isStart != device.recordInfo.isStarted){
            return super.setMediaRecordStatus(device,isStart);
        }else{
            return new BaseRspMsg();
        }
    }
}
