/*
 * Handles album requests for paged file lists, deletes and copying from eMMC to the SD card.
 * Before sending, buildUrl reads msg.param, which is a ListPageParams for list APIs or a
 * RemoteFile for delete and copy. After a successful reply, onResponse turns the copy reply text
 * into an error code on rsp.faultNo. prepareRequest does nothing.
 */
package app.camera.command.handler2;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;
import album.device.router.MStarDeviceRouter.ListPageParams;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.ErrCode;
import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Album handler: file lists, deletes and copying to the SD card.
 *
 */
public class AlbumCommandHandler extends CommandHandlerBase {


    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Runs only when no fault was reported and the reply has params or is XML; otherwise
        // faultNo stays as received.
        if (rsp.faultNo == 0 && (rsp.params != null || rsp instanceof XmlRspMsg)) {
            Device device = rsp.device;
            switch (api) {
                case Album_Emmc_copyto_sdcard:
                    // Blank data, or text matching none of the three phrases, leaves faultNo at 0,
                    // so the copy counts as a success.
                    if (TextCheckUtils.isNotBlank(rsp.data)) {
                        if (rsp.data.contains("SD card normal")) {
                            rsp.faultNo = 0;
                        } else if (rsp.data.contains("No SD card")) {
                            rsp.faultNo = ErrCode.DEV_COPY_TFCARD_UNPLUGIN;
                        } else if (rsp.data.contains("SD card full")) {
                            rsp.faultNo = ErrCode.DEV_COPY_TFCARD_FULL;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        Device device = msg.device;
        switch (api) {
            case Album_Event_FileList:
            case Album_Photo_FileList:
            case Album_Video_FileList:
            case Album_Park_FileList:
            case Album_Event_Rear_FileList:
            case Album_Photo_Rear_FileList:
            case Album_Video_Rear_FileList:
            case Album_Park_Rear_FileList:
            case Album_Event_Mid_FileList:
            case Album_Photo_Mid_FileList:
            case Album_Video_Mid_FileList:
            case Album_Park_Mid_FileList:
                // For example, pageCount 20 and startIndex 40 give "&backward=1&count=20&from=40";
                // with no param the suffix is "0".
                if (msg.param != null) {
                    ListPageParams param = (ListPageParams) msg.param;
                    return String.format("&backward=1&count=%s&from=%s", param.pageCount, param.startIndex);
                }
                return "0";
            case Album_Event_DeleteFile:
            case Album_Emmc_copyto_sdcard:
                // msg.param must be a RemoteFile here; each slash becomes "$", so "/a/b.mp4" is
                // sent as "$a$b.mp4".
                return (((RemoteFile) msg.param).remoteUrl).replace("/", "$");
            // Other album APIs add no suffix.
            default:
                return "";
        }
    }


    /**
     * No setup is needed before sending.
     */
    @Override
    public void prepareRequest(Device device, Object remoteMsg, Object addr) {
    }

}
