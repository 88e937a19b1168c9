/*
 * Album commands for the device. prepareRequest reacts to pushed mail messages, turning a FILE_DEL
 * message into an AlbumEBusMsg that carries the deleted name. buildUrl starts from the API key,
 * adds list-page or file arguments, and writes the command text into the SendMsg's cmdStr. It
 * always returns an empty string.
 */
package app.camera.net.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import album.device.router.MStarDeviceRouter;
import app.camera.device.parse.RemoteFileParser;
import app.net.model.BaseRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.SendMsg;
import app.util.TextCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AlbumApiHandler extends BaseApiHandler{
    public RemoteFileParser fileFormatter = new RemoteFileParser();

    @Override
    public void prepareRequest(Device device, Object api, Object msg) {
        // A message with no JSONObject "info" is ignored. msg must be a JSONObject and api a
        // ViiMailMsg, or the casts throw.
        if (msg == null) {
            return;
        }
        JSONObject json = (JSONObject) msg;
        if ((json) == null) {
            return;
        }
        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            return;
        }

        switch ((ViiMailMsg)api) {
            case FILE_DEL: {
                String path = info.optString("name");
                // A blank or missing name posts nothing, since optString gives "" for a missing
                // key.
                if (!TextCheckUtils.isBlank(path)) {
                    EventBus.getDefault().post(new AlbumEBusMsg(198915,path));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {
        if (rspMsg.faultNo != 0) {
            return;
        }
        if (rspMsg instanceof NormalJsonRspMsg) {
            Object info = ((NormalJsonRspMsg) rspMsg).info;
            if (info == null || info instanceof String) {
                return;
            }
            Device device = rspMsg.device;
            switch (api) {
                case Album_Event_DeleteFile:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg data) {
        Device currentDevice = data.device;
        String prefix = buildCommand(api, currentDevice);

        switch (api) {
            case Album_Event_FileList:
                Object param = data.param;
                if(param != null) {
                    // param must be a ListPageParams, or the cast throws; a null param leaves the
                    // bare key.
                    MStarDeviceRouter.ListPageParams params = (MStarDeviceRouter.ListPageParams) param;
                    // end is inclusive: startIndex 20 and pageCount 10 give
                    // "?folder=<filter>&start=20&end=29".
                    prefix += String.format("?folder=%s&start=%s&end=%s",params.filter,params.startIndex,params.startIndex + params.pageCount - 1);
                }
                break;
            case Album_Event_DeleteFile:
                // param must be a RemoteFile. Its remote path from fileFormatter is appended
                // directly after the key.
                RemoteFile remoteFile = (RemoteFile)data.param;
                prefix += fileFormatter.getRemoteUrl(remoteFile);
                break;
            default:
                break;
        }

        // Callers read the command from cmdStr; the returned string is always empty.
        data.cmdStr = prefix;
        return "";
    }
}
