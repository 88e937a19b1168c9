package app.player.cmd;

import app.net.model.BaseRspMsg;

import generalplus.com.GPCamLib.MsgObj;

/**
 * No constructor sets the index, name or msgObj fields; they keep Java defaults until assigned.
 */
public class GpCmdRequest extends BaseRspMsg {
    public int startIndex;
    public int endIndex;
    public String fileName;
    public MsgObj msgObj;

    public GpCmdRequest() {
    }

    public GpCmdRequest(int msgId) {
        super(msgId);
    }
}
