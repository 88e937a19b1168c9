package app.player.cmd;

import app.net.model.BaseRspMsg;

import generalplus.com.GPCamLib.MsgObj;

/**
 * No constructor sets the mode, command, name or msgObj fields; they keep Java defaults until assigned.
 */
public class GpCmdRequest extends BaseRspMsg {
    public int modeId;
    public int cmdId;
    public String cmdName;
    public MsgObj msgObj;

    public GpCmdRequest() {
    }

    public GpCmdRequest(int msgId) {
        super(msgId);
    }
}
