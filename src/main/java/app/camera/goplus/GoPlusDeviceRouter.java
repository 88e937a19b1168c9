/*
 * Adapts the generic device router to GoPlus cameras. Most operations forward to static GoPlusCmd
 * calls or to the GoPlusDevApiSender taken from the device manager, and several return fixed or
 * empty results. Downloads start a raw-data request and hand the listener to GoPlusPlaybackHandler
 * through a static field. They then block the calling thread, polling file.downStatus, which
 * nothing in these methods changes. Connecting runs initDeviceBaseInfo; getDevInfosWhenConnected
 * then loads setting capability through the GoPlusSettingRouter built in the constructor, resets
 * the camera mode and may start recording.
 */
package app.camera.goplus;

import android.content.Context;
import org.greenrobot.eventbus.EventBus;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.player.cmd.GpCmdRequest;
import app.camera.handler2.GoPlusPlaybackHandler;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.transfer.listener.DownloadListener;
import app.transport.error.TransportException;

import generalplus.com.GPCamLib.CamWrapper;

// Wraps GoPlus camera commands for device connection and file management.
public class GoPlusDeviceRouter extends AbsDeviceRouter {
    public GoPlusDevApiSender commander;

    public GoPlusDeviceRouter(Context context) {
        super(context);
        settingRouter = new GoPlusSettingRouter(context);
        // The cast assumes the device manager's sender is a GoPlusDevApiSender; any other type
        // throws ClassCastException here, during construction.
        commander = (GoPlusDevApiSender) this.devMgr.cmdSender;
    }

    @Override
    public int connectDev(Device dev, int wificonnmethod, boolean isforceconn) {
        initDeviceBaseInfo(dev);
        return 0;
    }

    @Override
    public boolean deleteRemoteFile(Device dev, RemoteFile file) {
        // Blocks the caller for 300 ms before the delete; the result is only the command's success
        // flag.
        ThreadUtils.sleep(300);
        return GoPlusCmd.deleteFile(file).isSuccess();
    }

    @Override
    public String getPlayBackFileUrl(Device dev, HttpConnInfo httpParams, RemoteFile file) {
        // Returns the bare file name rather than a built URL; httpParams is not used.
        return file.name;
    }

    @Override
    public String getUploadUrl(Device dev, int sessionId) {
        return null;
    }

    @Override
    public boolean downloadFileThumbnail(Device dev, RemoteFile file) {
        ThreadUtils.sleep(100);
        return GoPlusCmd.getFileThumb(file).isSuccess();
    }

    @Override
    public void downloadImage(Device dev, RemoteFile file, DownloadListener listener) {
        listener.onStart(file.fileSize);
        // This is a static field, so a second download started meanwhile replaces the first one's
        // listener.
        GoPlusPlaybackHandler.downloadListener = listener;
        GoPlusCmd.requestFileRawData(file);

        // At most five 1-second polls. The loop only reads downStatus, so it ends early only if
        // another thread changes it from 2.
        int waitTime = 5 * 1000;
        while (file.downStatus == 2 && waitTime > 0) {
            ThreadUtils.sleep(1000);
            waitTime -= 1000;
        }
        // Both conditions are checked, so a status change during the last sleep counts as finished
        // rather than as a timeout.
        if (waitTime <= 0 && file.downStatus == 2) {
            listener.onDownError(new TransportException("time out."), "");
        } else {
            // After a finished image download, the remote copy is deleted only when
            // SocUtils.isStubHidden returns true for this device.
            if (SocUtils.isStubHidden(dev)) {
                deleteRemoteFile(dev, file);
            }
        }
    }

    @Override
    public BaseRspMsg handleDeviceRemoteFileList(Device dev) {
        return GoPlusCmd.cancelFileList();
    }

    @Override
    public void downloadVideo(Device dev, RemoteFile file, DownloadListener listener) {
        listener.onStart(file.fileSize);
        GoPlusPlaybackHandler.downloadListener = listener;
        GoPlusCmd.requestFileRawData(file);

        // Budget in milliseconds is fileSize/1000 or 601000, whichever is larger, spent one second
        // per poll. A 2,000,000,000-byte file gives 2,000,000 ms, about 33 minutes; any file under
        // 601,000,000 bytes gets 601 seconds.
        int waitTime = Math.max((int) (file.fileSize / 1000), 601 * 1000);
        while (file.downStatus == 2 && waitTime > 0) {
            ThreadUtils.sleep(1000);
            waitTime -= 1000;
        }
        if (waitTime <= 0 && file.downStatus == 2) {
            listener.onDownError(new TransportException("time out."), "");
        }
    }

    @Override
    public int initDeviceBaseInfo(Device dev) {
        // The clock is set and base info fetched before applySnapScreen, which reads the productId
        // stored on GoPlusManager.
        commander.setDeviceDatetime(dev);
        commander.getDeviceBaseinfo(dev);
        GoPlusUtils.applySnapScreen(dev, GoPlusManager.getInstance().productId);
        // Applies only for sp "HUAXIN" in any case with a non-blank value from
        // GoPlusSpDetector.parseProfile. A non-numeric value makes Integer.valueOf throw, which is
        // swallowed and leaves settingTranslate unchanged.
        if ("HUAXIN".equalsIgnoreCase(dev.sp)
                && !StringUtils.isBlank(GoPlusManager.getInstance().settingTranslateValue)) {
            try {
                dev.capacity.settingTranslate = Integer
                        .valueOf(GoPlusManager.getInstance().settingTranslateValue);
                Logger.w("GoPlusDeviceRouter", "settingTranslate:" + dev.capacity.settingTranslate);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Override
    public void interruptDownload(Device dev, RemoteFile remoteFile, DownloadListener listener) {
        // Does nothing when either argument is null; listener is not checked and is told stopped
        // with a null first argument.
        if (dev != null && remoteFile != null) {
            GoPlusCmd.abortFileRawData(remoteFile);
            listener.onStopped(null, remoteFile.getDownloadDestPath());
        }
    }

    @Override
    public BaseRspMsg intoPlaybackUi(Device dev, boolean fullPmtMode) {
        return new GpCmdRequest();
    }

    @Override
    public BaseRspMsg intoSettingUi(Device dev, boolean fullPmtMode) {
        BaseRspMsg rsp = new BaseRspMsg();
        // Outside full mode nothing is sent; an empty BaseRspMsg is returned either way.
        if (fullPmtMode) {
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            cameraService.swithchWorkMode(dev, GoPlusUtils.flipState(3, false));
            settingRouter.loadingSettingItems(dev);
        }
        return rsp;
    }

    @Override
    public int switchCamera(Device dev) {
        DeviceParamInfo param = dev.params;
        if (param.camNumOptions != null && param.camNumOptions.length > 0) {
            // Cycles through the options; with 3 options, index 2 becomes 0. The PIP call below is
            // the same on every call, and the new index is only logged.
            param.camNumIndex = (param.camNumIndex + 1) % param.camNumOptions.length;
            Logger.w("GoPlusDeviceRouter",
                    "switchCamera：" + Integer.valueOf(param.camNumOptions[param.camNumIndex]));
            CamWrapper.getComWrapperInstance().GPCamSendGetSetPIP(1);
            return 0;
        } else {
            Logger.w("GoPlusDeviceRouter", "the camNumOptions is null.");
            return -1;
        }
    }

    @Override
    public BaseRspMsg takePhoto(Device dev, int adasType) {
        // needsSnapScreen picks between the checked and unchecked capture commands.
        if (GoPlusUtils.needsSnapScreen(dev)) {
            return GoPlusCmd.capturePicture();
        }
        return GoPlusCmd.capturePictureNoCheck();
    }

    @Override
    public BaseRspMsg setMediaWorkMode(Device dev, int realMode) {
        return GoPlusCmd.setMode(dev, GoPlusUtils.flipState(realMode, true));
    }

    @Override
    public String queryPreviewUrl(Device dev) {
        // Base info is fetched only when no live URL is stored; if the fetch leaves it blank, the
        // blank value is returned.
        if (StringUtils.isBlank(dev.streamLiveUrl)) {
            commander.getDeviceBaseinfo(dev);
        }
        return dev.streamLiveUrl;
    }

    @Override
    public BaseRspMsg queryMicStatus(Device dev) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg restoreFactorySettings(Device dev) {
        return commander.setDeviceReset(dev);
    }

    /**
     * Called once the device is connected. Loads the setting capability
     * and starts recording if needed.
     */
    @Override
    public int getDevInfosWhenConnected(Device dev) {
        GoPlusCmd.isCheckRecStatus = true;
        dev.lastAccessDate = System.currentTimeMillis();  // mark connection time
        dev.status.isConnected = true;
        // Posted as soon as the device is marked connected, before setting capability loads.
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, dev));
        settingRouter.loadingSettingCapability(dev);
        devDao.updateLastLoginByBssid(dev);
        // Puts the camera in mode 0 and mirrors that in GoPlusCmd.curMode so the cached mode
        // matches the device.
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(0);
        GoPlusCmd.curMode = 0;
        // Recording starts only if it is not already running and appMode.type is not 2, after a
        // 500 ms pause.
        if (!dev.recordInfo.isStarted && DalterexSDK.appMode.type != 2) {
            ThreadUtils.sleep(500);
            GoPlusCmd.setRecording(dev, true);             // start recording
        }

        // Posted again so listeners see the device after capability loading, the mode reset and
        // any recording start.
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, dev));
        return 0;
    }
}
