/*
 * Extends BaseRspMsg with a notification's type, text (empty by default) and NotifyInfo.
 */
package camera.cmd.model;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

import app.net.model.BaseRspMsg;

public class NotifyCmdResult extends BaseRspMsg {
    public int msgType;
    public String message = "";
    public NotifyInfo notifyInfo;
}
