// Stand-in for generalplus.com.GPCamLib.MsgObj of the GeneralPlus GPCam SDK (not published in any
// registry): one reply as handed to CamWrapper.GoPlusMsgListener.statusCallBack.
package generalplus.com.GPCamLib;

public class MsgObj {
    public int i32CMDIndex;
    public int i32Type;
    public int i32Mode;
    public int i32CMDID;
    public int i32DataSize;
    public byte[] pbyData;

    public MsgObj(int cmdIndex, int type, int mode, int cmdId, int dataSize, byte[] data) {
        i32CMDIndex = cmdIndex;
        i32Type = type;
        i32Mode = mode;
        i32CMDID = cmdId;
        i32DataSize = dataSize;
        pbyData = data;
    }
}
