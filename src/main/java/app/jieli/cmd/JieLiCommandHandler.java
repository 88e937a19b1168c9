package app.jieli.cmd;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;

import camera.cmd.model.NotifyCmdResult;
import camera.remote.module.RemoteCommand;

/**
 * JieLi (type 4) dispatcher: replies and unsolicited notifications of the DV SDK go to
 * CmdHandlerHelper by topic. Commands go out through JieliManager, not over HTTP.
 */
public class JieLiCommandHandler implements RemoteCommand {

    public CmdHandlerHelper cmdHelper = new CmdHandlerHelper();

    @Override
    public void prepareRequest(Device device, Object topic, Object data) {
        if (device == null || !(topic instanceof String) || !(data instanceof NotifyCmdResult)) {
            return;
        }
        NotifyCmdResult result = (NotifyCmdResult) data;
        if (result.isSuccess() && result.notifyInfo != null) {
            cmdHelper.handleCommand(device, (String) topic, result.notifyInfo.getParams());
        }
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if (!(rsp instanceof NotifyCmdResult) || rsp.faultNo != 0 || rsp.device == null) {
            return;
        }
        NotifyCmdResult result = (NotifyCmdResult) rsp;
        if (result.notifyInfo != null) {
            cmdHelper.handleCommand(rsp.device, result.message, result.notifyInfo.getParams());
        }
    }

    @Override
    public String buildCommand(AbsApi api, Device device) {
        return null;
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        return null;
    }
}
