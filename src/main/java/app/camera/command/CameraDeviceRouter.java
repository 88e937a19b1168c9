/*
 * Adapts the generic device router to a camera driven through NelloManager commands,
 * RemoteExecutor API calls and a file transport layer. On connection, connectDev opens the link
 * and then calls initDeviceBaseInfo to push the clock. getDevInfosWhenConnected then refreshes
 * SD-card and setting state and announces the device on the EventBus. Low-level commands go
 * through the DeviceCommandSender held in sender, which the constructor takes from the base
 * class's cmdSender. Operations this camera lacks return a default BaseRspMsg or null.
 */
package app.camera.command;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocUtils;
import nello.cmd.NelloCmdInfo;
import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class CameraDeviceRouter extends AbsDeviceRouter {

    /**
     * Same object as the inherited cmdSender, cast once in the constructor so the camera-specific
     * methods can be called.
     */
    public DeviceCommandSender sender;

    @Override
    public int getDevInfosWhenConnected(Device dev) {
        // Marks the device connected and stamps last access before anything is posted, so
        // listeners of the first event already see it connected.
        dev.lastAccessDate = System.currentTimeMillis();
        dev.status.isConnected = true;
        EventBus.getDefault().post(new CameraEBusMsg<>(4214801, dev));
        // The SD-card query is sent a second time when the first reply is not a success; the
        // result of the second attempt is not checked.
        if (!sender.sdcardPresentQuery(dev).isSuccess()) {
            sender.sdcardPresentQuery(dev);
        }
        settingRouter.asynLoadingSetting(dev);
        devDao.updateLastLoginByBssid(dev);
        // Posted again after the SD-card query, setting load and last-login update, so listeners
        // also see the refreshed state.
        EventBus.getDefault().post(new CameraEBusMsg<>(4214801, dev));

        return 0;
    }

    @Override
    public BaseRspMsg handleDeviceRemoteFileList(Device dev) {
        // Requests the event, video and photo lists in that order; only the photo list reply is
        // returned to the caller.
        RemoteExecutor.send(dev, AbsApi.Album_Event_FileList);
        RemoteExecutor.send(dev, AbsApi.Album_Video_FileList);
        return RemoteExecutor.send(dev, AbsApi.Album_Photo_FileList);
    }

    @Override
    public boolean deleteRemoteFile(Device dev, RemoteFile file) {
        int cmd = -1;
        // Image files take precedence; otherwise makeType 5 selects its own delete command and
        // anything else is treated as a video.
        if (file.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
            cmd = 0x8001; // image
        } else if (file.makeType == 5) {
            cmd = 0x8005; // force
        } else {
            cmd = 0x8003; // video
        }
        if (cmd != -1) {
            return NelloManager.getInstance().sendCommand(NelloCmdInfo.ofStringValue(cmd, file.name, 0)).isSuccess();
        }
        return false;
    }

    @Override
    public boolean downloadFileThumbnail(Device dev, RemoteFile file) {
        return NelloUtils.downloadThumbnail(dev, file);
    }

    @Override
    public void downloadImage(Device dev, RemoteFile file, DownloadListener listener) throws ConfigException {
        File dest = new File(file.getDownloadDestPath());
        dev.getTransportLayer(Device.FILE_TP).download(file.remoteUrl, dest, listener, true);
        // When the local file exists after the download call and SocUtils.isStubHidden holds for
        // the device, the copy on the camera is deleted.
        if (dest.exists()) {
            if (SocUtils.isStubHidden(dev)) {
                deleteRemoteFile(dev, file);
            }
        }
    }

    @Override
    public void downloadVideo(Device dev, RemoteFile file, DownloadListener listener) throws ConfigException {
        // Downloads under a "_tmp.mp4" suffix and renames to the final path only when that file
        // exists, so the destination name is used only once the download call has left a file
        // behind.
        File dest = new File(file.getDownloadDestPath() + "_tmp.mp4");
        dev.getTransportLayer(Device.FILE_TP).download(file.remoteUrl, dest, listener, true);
        if (dest.exists()) {
            dest.renameTo(new File(file.getDownloadDestPath()));
        }
    }

    @Override
    public String getPlayBackFileUrl(Device dev, HttpConnInfo connInfo, RemoteFile rf) {
        return connInfo.scheme + "://" + connInfo.host + rf.remoteUrl;
    }

    @Override
    public int initDeviceBaseInfo(Device dev) {
        sender.setDeviceDatetime(dev);
        // -1 means no camera index has been chosen; it falls back to 0, the index parseStreamType
        // also uses for the front camera.
        if (dev.params.camNumIndex == -1) {
            dev.params.camNumIndex = 0;
        }
        return 0;
    }

    @Override
    public BaseRspMsg intoSettingUi(Device dev, boolean into) {
        return RemoteExecutor.sendWithParam(dev, AbsApi.UI_Into_Setting, into);
    }

    @Override
    public BaseRspMsg takePhoto(Device dev, int cmdAction) {
        // Recording is started first when it is not running, and only then is the photo command
        // sent.
        if (!dev.recordInfo.isStarted)
            sender.setMediaRecordStatus(dev, true);
        return NelloManager.getInstance().sendCommand(NelloCmdInfo.ofCmd(0x4003));
    }

    @Override
    public int connectDev(Device dev, int timeout, boolean autoNeg) {
        // initDeviceBaseInfo runs right after connect so the device clock is set as soon as the
        // link is up; the returned 0 does not depend on either call.
        NelloManager.getInstance().connect(dev);
        initDeviceBaseInfo(dev);
        return 0;
    }

    @Override
    public int switchCamera(Device dev) {
        return new BaseRspMsg().faultNo;
    }

    @Override
    public BaseRspMsg restoreFactorySettings(Device dev) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg queryMicStatus(Device dev) {
        return new BaseRspMsg();
    }

    @Override
    public String queryPreviewUrl(Device dev) {
        // Fixed substream path on the device's IP address.
        return "http://" + dev.ipAddrStr + "/livesubstream.h264";
    }

    @Override
    public String getUploadUrl(Device dev, int needHttp) {
        return null;
    }

    public CameraDeviceRouter(Context context) {
        super(context);
        // The cast requires the base class to have created a DeviceCommandSender; any other sender
        // type throws ClassCastException here.
        sender = (DeviceCommandSender) cmdSender;
        settingRouter = new NelloSettingRouter(context);
    }

}
