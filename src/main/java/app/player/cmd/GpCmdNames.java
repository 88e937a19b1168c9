/*
 * Turns a numeric mode and command pair into a readable command name, as used by
 * GpCmdInfo.toString; when the pair is not listed, it returns an empty string instead of failing.
 */
package app.player.cmd;

public class GpCmdNames {
    public static String commandName(int modeId, int commandId) {

        // Mode 3 selects the playback names and mode 4 the menu names; every other mode, negative
        // ones included, falls through to the general names below.
        if (modeId == 3) {
            switch (commandId) {
                case 0:
                    return "GPSOCK_Playback_CMD_Start";
                case 1:
                    return "GPSOCK_Playback_CMD_Pause";
                case 2:
                    return "GPSOCK_Playback_CMD_GetFileCount";
                case 3:
                    return "GPSOCK_Playback_CMD_GetNameList";
                case 4:
                    return "GPSOCK_Playback_CMD_GetThumbnail";
                case 5:
                    return "GPSOCK_Playback_CMD_GetRawData";
                case 6:
                    return "GPSOCK_Playback_CMD_Stop";
                case 7:
                    return "GPSOCK_Playback_CMD_GetSpecficName";
                case 8:
                    return "GPSOCK_Playback_CMD_DeleteFile";
                default:
                    return "";
            }
        } else if (modeId == 4) {
            switch (commandId) {
                case 0:
                    return "GPSOCK_Menu_CMD_GetParameter";

                case 1:
                    return "GPSOCK_Menu_CMD_SetParameter";

                default:
                    return "";
            }
        } else {
            // Ids 0 to 5 and 7 are named here, while 6, negatives and anything above 7 give an
            // empty string, as does any id outside 0 to 8 for playback or 0 to 1 for menu.
            switch (commandId) {
                case 0:
                    return "GPSOCK_General_CMD_SetMode";
                case 1:
                    return "GPSOCK_General_CMD_GetDeviceStatus";
                case 2:
                    return "GPSOCK_General_CMD_GetParameterFile";
                case 3:
                    return "GPSOCK_General_CMD_Poweroff";
                case 4:
                    return "GPSOCK_General_CMD_RestartStreaming";
                case 5:
                    return "GPSOCK_General_CMD_AuthDevice";
                case 7:
                    return "GPSOCK_General_CMD_CheckMapping";
                default:
                    return "";
            }
        }

    }
}
