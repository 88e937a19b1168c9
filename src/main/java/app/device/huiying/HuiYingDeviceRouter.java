/*
 * Routes connection, album, preview and download requests for this camera family through
 * cmdSender, settingRouter, devDao and RemoteExecutor. Connecting only records the login level and
 * sets the device clock. The full refresh runs in getDevInfosWhenConnected, which posts a
 * CameraEBusMsg both before and after loading base info, SD card state, record status and
 * settings. Downloads go through the device's FILE_TP transport layer.
 */
package app.device.huiying;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocUtils;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.Logger;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;
import camera.remote.module.RemoteExecutor;
import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class HuiYingDeviceRouter extends AbsDeviceRouter {

	public HuiYingDeviceRouter(Context appContext) {
		super(appContext);
		this.settingRouter = new HuiYingSettingRouter(appContext);
	}

	@Override
	public int connectDev(Device device, int level, boolean isForce) {
		device.loginLevel = level;
		device.uCode = 0;
		initDeviceBaseInfo(device);
		return 0;
	}

	 

	@Override
	public int getDevInfosWhenConnected(Device device) {
		device.lastAccessDate = System.currentTimeMillis();
		device.status.isConnected = true;
		// Announces the connected state before the queries below run; the same event is posted
		// again at the end with the updated device.
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));
		// GET device information
		cmdSender.getDeviceBaseinfo(device); 
		BaseRspMsg result = cmdSender.sdcardPresentQuery(device);
		// One retry after a failed SD card query; the second result is not checked.
		if (result.isSuccess() == false) {
			cmdSender.sdcardPresentQuery(device);
		}
		cmdSender.setMediaRecordStatus(device, true);
		settingRouter.asynLoadingSetting(device);
		devDao.save(device);
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));
		return 0;
	}

	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device device) {
		// Four album lists are requested in turn, but only the video list's result is returned, so
		// failures of the other three are not reported.
		BaseRspMsg result = RemoteExecutor.send(device, AbsApi.Album_Video_FileList);
		RemoteExecutor.send(device, AbsApi.Album_Event_FileList);
		RemoteExecutor.send(device, AbsApi.Album_Photo_FileList);
		RemoteExecutor.send(device, AbsApi.Album_Park_FileList);
		return result;
	}

 
	@Override
	public String getUploadUrl(Device device, int fileCategory) {
		return null;
	}

	@Override
	public BaseRspMsg takePhoto(Device device, int cameraIndex) {
		return RemoteExecutor.sendWithParam(device, AbsApi.Media_Snapshot_TakePhotoByLive, null);
	}

	@Override
	public BaseRspMsg intoSettingUi(Device device, boolean inOut) {
		// Recording is stopped before entering settings, and the record status is re-read only
		// after a successful exit.
		if (inOut) {
			cmdSender.setMediaRecordStatus(device, false);
		}
		BaseRspMsg result = RemoteExecutor.sendWithParam(device, AbsApi.UI_Into_Setting, inOut);
		if (result.isSuccess() && inOut == false) {
			cmdSender.getMediaRecordStatus(device);
		}
		return result;
	}

	@Override
	public String queryPreviewUrl(Device device) {
		if (device.params.camNumIndex == 1) {
			device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/live/ch00_1";
		} else {
			device.streamLiveUrl = "rtsp://" + device.ipAddrStr + "/live/ch00_0";
		}
		return device.streamLiveUrl;
	}

	@Override
	public int switchCamera(Device device) {
		return 0;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device device) {
		return RemoteExecutor.send(device, AbsApi.Config_QUERY_Voice_Microphone);
	}

 
	@Override
	public BaseRspMsg restoreFactorySettings(Device device) {
		return cmdSender.setDeviceReset(device);
	}

	@Override
	public void downloadImage(Device device, RemoteFile remoteFile, DownloadListener l) throws ConfigException {
		String remoteUrl = remoteFile.remoteUrl;
		File destFile = new File(remoteFile.getDownloadDestPath());
		device.getTransportLayer(Device.FILE_TP).download(remoteUrl, destFile, l, true);
		// When a file arrived and SocUtils.isStubHidden reports true for the device, the camera's
		// copy is deleted.
		if (destFile.exists()) {
			if (SocUtils.isStubHidden(device)) {
				deleteRemoteFile(device, remoteFile);
			}
		}
	}

	@Override
	public void downloadVideo(Device device, RemoteFile remoteFile, DownloadListener l) throws ConfigException {
		// The transfer writes to a _tmp.mp4 name and is renamed only if that file exists
		// afterwards; the renameTo result is not checked.
		File destFile = new File(remoteFile.getDownloadDestPath() + "_tmp.mp4");
		String remoteUrl = remoteFile.remoteUrl;
		device.getTransportLayer(Device.FILE_TP).download(remoteUrl, destFile, l, true);
		if (destFile.exists()) {
			File desFile = new File(remoteFile.getDownloadDestPath());
			destFile.renameTo(desFile);
		}
	}

	@Override
	public String getPlayBackFileUrl(Device device, HttpConnInfo connInfo, RemoteFile file) {
		return connInfo.scheme + "://" + connInfo.host + file.remoteUrl;
	}

	@Override
	public int initDeviceBaseInfo(Device device) {
		device.uCode = 0;
		cmdSender.setDeviceDatetime(device);
		return 0;
	}

	@Override
	public boolean deleteRemoteFile(Device device, RemoteFile remoteFile) {
		BaseRspMsg rse = RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_DeleteFile, remoteFile);
		return rse.isSuccess();
	}

	@Override
	public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile) {
		// Big thumbnails are fetched from remoteUrl itself over the file transport, and a result
		// of 3000 bytes or less counts as failed and is removed; other files use the sibling .jpg
		// through HuiYingUtils.
		if (remoteFile.isNeedDownBigThumb) {
			File bigThumbnailFile = new File(remoteFile.getBigThumbnailLocalPath());
			try {
				device.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, bigThumbnailFile, null, true);
				if (bigThumbnailFile.exists() && bigThumbnailFile.length() > 3000) {
					return true;
				} else {
					if (bigThumbnailFile.exists()) {
						bigThumbnailFile.delete();
					}
				}
			} catch (ConfigException e) {
				Logger.error("HuiYingDeviceRouter", e);
			}
			return false;
		}
		return HuiYingUtils.downloadThumbnail(device, remoteFile);
	}
}
