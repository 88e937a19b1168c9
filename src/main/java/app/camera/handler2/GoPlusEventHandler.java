/*
 * Connects GoPlus command replies to device state. onResponse passes each GpCmdRequest whose
 * faultNo is 0 and that carries a MsgObj to its GoPlusCmdHelper. prepareRequest sets the SD card
 * state to 2 when a successful request arrives with the SD_UNPLUGIN mail event. buildCommand and
 * buildUrl return null.
 */
package app.camera.handler2;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.goplus.model.GoPlusMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;

import app.player.cmd.GpCmdRequest;

import camera.remote.module.RemoteCommand;

import generalplus.com.GPCamLib.MsgObj;

/**
 * GoPlus命令处理过程
 */
public class GoPlusEventHandler implements RemoteCommand {

    /**
     * There is one helper per handler instance, so its record debounce counters are shared by
     * every response this handler receives.
     */
    public GoPlusCmdHelper cmdHelper = new GoPlusCmdHelper();

    @Override
    public void prepareRequest(Device device, Object event, Object data2){
        if( device == null || data2 == null || event == null)
            return;

        if( !(event instanceof GoPlusMailMsg) ||
                !(data2 instanceof GpCmdRequest))
            return;

        GpCmdRequest req = (GpCmdRequest) data2;
        if(req.isSuccess() && req.msgObj != null) {

            GoPlusMailMsg mailMsg = (GoPlusMailMsg) event;

            switch (mailMsg) {
                case SD_UNPLUGIN:
                    // This is the same value updateSdcardStatus stores when the card byte is 0x00.
                    device.status.sdcardState = 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parse the return data.
     * @param api
     * @param rsp
     */
    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if( !(rsp instanceof GpCmdRequest) || rsp.faultNo != 0) return;

        MsgObj msgObj = ((GpCmdRequest) rsp).msgObj;
        if( msgObj == null) return ;
        Device device = rsp.device;
        cmdHelper.handleCommandPacket(device,msgObj);
    }

    @Override
    public String buildCommand(AbsApi api, Device device) {
        return null;
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg data) {
        return null;
    }
}
