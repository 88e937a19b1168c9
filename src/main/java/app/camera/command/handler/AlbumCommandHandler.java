/*
 * Builds the request values for album apis and applies album replies to the device model. buildUrl
 * turns each request's param into a query fragment or a plain value. onResponse passes successful
 * JSON replies to one shared FileFolderParser, which records file info or folder capability, or
 * clears the file list on the reply's device.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.device.parser.FileFolderParser;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;

import java.util.Map;

import org.json.JSONObject;

public class AlbumCommandHandler extends BaseCommandHandler {

    /**
     * A single parser instance handles all three reply kinds below.
     */
    public FileFolderParser albumExecutor = new FileFolderParser();

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        // Replies that fail (faultNo other than 0), are not JSON, or carry no params change
        // nothing.
        if (rsp instanceof JsonRspMsg
                && rsp.faultNo == 0) {
            Map<String, String> params = ((JsonRspMsg) rsp).params;
            if (params == null) {
                return;
            }
            Device device = rsp.device;
            switch (api) {
                case Album_Playback_FileInfoQuery:
                    albumExecutor.parseExtras(device, params);
                    break;
                case Album_Playback_FileFolderListQuery:
                    albumExecutor.parseCapability(device, params);
                    break;
                // A successful delete-all reply clears the device's file list without reading
                // params, although params must still be non-null to get here.
                case Album_Playback_FileDeleteAll:
                    albumExecutor.resetFileList(device);
                    break;
            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        // Apis without a case below yield an empty string.
        String value = "";
        switch (api) {
            case Album_Playback_FileTotalCount:
                value = (String) msg.param;
                break;
            case Album_Playback_FileList:
                // Missing keys fall back to defaults: {"folder":"norm","start":"5"} becomes
                // &-dir=norm&-start=5&-end=10000, and an empty object gives
                // &-dir=&-start=0&-end=10000.
                JSONObject json = (JSONObject) msg.param;
                String folderName = json.optString("folder", "");
                String start = json.optString("start", "0");
                String stop = json.optString("end", "10000");
                value = String.format("&-dir=%s&-start=%s&-end=%s", folderName, start, stop);
                break;
            case Album_Playback_FileInfoQuery:
                value = (String) msg.param;
                break;
            case Album_Event_DeleteFile:
                // A param that is not a RemoteFile throws ClassCastException; the file's remoteUrl
                // is sent unchanged.
                RemoteFile remoteFile = (RemoteFile) msg.param;
                value = remoteFile.remoteUrl;
                break;
        }
        return value;
    }
}
