/*
 * Covers album mail events and album file commands. prepareRequest casts its source to NvtMailMsg
 * and, for a snapshot event, builds a remote image from the message payload; other mail ids do
 * nothing. buildUrl returns the origin url of a RemoteFile for a delete, the parameter as text for
 * a file count, and an empty string for any other api.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.nvt.NvtMailMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.album.remote.parse.RemoteFileListBuilder;
import app.album.remote.parse.RemoteImageCreator;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;

public class AlbumMailHandler extends AbstractCmdHandler {



    /**
     * Builder used here only to turn a RemoteFile into its origin url for delete requests.
     */
    public RemoteFileListBuilder albumFormatter = new RemoteFileListBuilder();






    @Override
    public void prepareRequest(Device device, Object source, Object target) {

        NvtMailMsg mailId = (NvtMailMsg) source;

        switch (mailId) {


            case SNAPSHOT_IMG_EVENT:
                RemoteImageCreator.createRemoteImage((BaseRspMsg) mailId.payload);
                break;
        }


    }


    @Override
    public void onResponse(AbsApi api, BaseRspMsg rspMsg) {

        if (!(rspMsg instanceof XmlRspMsg)) {
            return;
        }
        if (rspMsg.faultNo != 0)
            return;
        XmlRspMsg infoObj = (XmlRspMsg) rspMsg;
        if (infoObj.xml == null) {
            return;
        }


        switch (api) {





            case Album_Event_DeleteFile:
                break;
            case Album_Event_FileCount:

                break;


        }
    }


    @Override
    public String buildUrl(AbsApi api, SendMsg sendMsg) {

        switch (api) {

            case Album_Event_DeleteFile:
                return albumFormatter.getRemoteOrginUrl((RemoteFile) sendMsg.param);
            case Album_Event_FileCount:
                // The file count parameter is returned in its string form, so for example an
                // Integer 20 gives the url text 20.
                return String.valueOf(sendMsg.param);

            default:

                return "";

        }


    }


}
