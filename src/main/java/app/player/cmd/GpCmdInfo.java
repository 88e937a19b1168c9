/*
 * Holds one camera command: a mode label, numeric mode and command ids, a message id and an extra
 * value; the factories fill all but msgId, which stays 0 until assigned.
 */
package app.player.cmd;

public class GpCmdInfo {
    public String mode;
    public int modeId;
    public int cmdId;
    public int msgId;
    public int extra = 0;

    public GpCmdInfo(String mode, int modeId, int cmdId) {
        this.mode = mode;
        this.modeId = modeId;
        this.cmdId = cmdId;
    }

    public static GpCmdInfo create(String mode, int modeId, int cmdId) {
        return new GpCmdInfo(mode, modeId, cmdId);
    }

    public static GpCmdInfo createWithExtra(String mode, int modeId, int cmdId, int extra) {
        GpCmdInfo cmdInfo = new GpCmdInfo(mode, modeId, cmdId);
        cmdInfo.extra = extra;
        return cmdInfo;
    }

    @Override
    public String toString() {
        // The extra value is left out of the text, and an unmapped mode and command pair prints an
        // empty name.
        return "GoPlusCmdInfo{" +
                "mode=" + mode +
                ",cmd:" + GpCmdNames.commandName(modeId, cmdId) +
                ",modeId=" + modeId +
                ", cmdId=" + cmdId +
                ", msgId=" + msgId +
                '}';
    }
}
