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
	public int connectDev(Device cameraMsg, int level, boolean isForce) {
		// Nothing is negotiated here. It records the level, resets uCode, sends the date and
		// always returns 0.
		cameraMsg.loginLevel = level;
		cameraMsg.uCode = 0;
		initDeviceBaseInfo(cameraMsg);
		return 0;
	}

	 

	@Override
	public int getDevInfosWhenConnected(Device cameraMsg) {
		cameraMsg.lastAccessDate = System.currentTimeMillis();
		cameraMsg.status.isConnected = true;
		// The same event is posted again at the end, so listeners see the connected state before
		// the queries and the loaded data after them.
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, cameraMsg));
		// GET device information
		cmdSender.getDeviceBaseinfo(cameraMsg); 
		// The SD card query is retried once. The retry's result is not checked.
		BaseRspMsg result = cmdSender.sdcardPresentQuery(cameraMsg);
		if (result.isSuccess() == false) {
			cmdSender.sdcardPresentQuery(cameraMsg);
		}
		// Recording is switched on on every connect.
		cmdSender.setMediaRecordStatus(cameraMsg, true);
		settingRouter.asynLoadingSetting(cameraMsg);
		devDao.save(cameraMsg);
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, cameraMsg));
		return 0;
	}

	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device cameraMsg) {
		// Only the video list result is returned. The event, photo and park list results are
		// discarded.
		BaseRspMsg result = RemoteExecutor.send(cameraMsg, AbsApi.Album_Video_FileList);
		RemoteExecutor.send(cameraMsg, AbsApi.Album_Event_FileList);
		RemoteExecutor.send(cameraMsg, AbsApi.Album_Photo_FileList);
		RemoteExecutor.send(cameraMsg, AbsApi.Album_Park_FileList);
		return result;
	}

 
	@Override
	public String getUploadUrl(Device cameraMsg, int fileCategory) {
		return null;
	}

	@Override
	public BaseRspMsg takePhoto(Device cameraMsg, int cameraIndex) {
		return RemoteExecutor.sendWithParam(cameraMsg, AbsApi.Media_Snapshot_TakePhotoByLive, null);
	}

	@Override
	public BaseRspMsg intoSettingUi(Device cameraMsg, boolean inOut) {
		if (inOut) {
			// Recording is stopped before entering settings. After a successful exit, the status
			// is read back.
			cmdSender.setMediaRecordStatus(cameraMsg, false);
		}
		BaseRspMsg result = RemoteExecutor.sendWithParam(cameraMsg, AbsApi.UI_Into_Setting, inOut);
		if (result.isSuccess() && inOut == false) {
			cmdSender.getMediaRecordStatus(cameraMsg);
		}
		return result;
	}

	@Override
	public String queryPreviewUrl(Device cameraMsg) {
		// camNumIndex 1 selects ch00_1, and any other value selects ch00_0.
		if (cameraMsg.params.camNumIndex == 1) {
			cameraMsg.streamLiveUrl = "rtsp://" + cameraMsg.ipAddrStr + "/live/ch00_1";
		} else {
			cameraMsg.streamLiveUrl = "rtsp://" + cameraMsg.ipAddrStr + "/live/ch00_0";
		}
		return cameraMsg.streamLiveUrl;
	}

	@Override
	public int switchCamera(Device cameraMsg) {
		return 0;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device cameraMsg) {
		return RemoteExecutor.send(cameraMsg, AbsApi.Config_QUERY_Voice_Microphone);
	}

 
	@Override
	public BaseRspMsg restoreFactorySettings(Device cameraMsg) {
		return cmdSender.setDeviceReset(cameraMsg);
	}

	@Override
	public void downloadImage(Device cameraMsg, RemoteFile remoteFile, DownloadListener l) throws ConfigException {
		String remoteUrl = remoteFile.remoteUrl;
		File destFile = new File(remoteFile.getDownloadDestPath());
		cameraMsg.getTransportLayer(Device.FILE_TP).download(remoteUrl, destFile, l, true);
		if (destFile.exists()) {
			// After a download that leaves the file on disk, the image is deleted from the device
			// when SocUtils.isStubHidden is true.
			if (SocUtils.isStubHidden(cameraMsg)) {
				deleteRemoteFile(cameraMsg, remoteFile);
			}
		}
	}

	@Override
	public void downloadVideo(Device cameraMsg, RemoteFile remoteFile, DownloadListener l) throws ConfigException {
		// The video is downloaded to "<dest>_tmp.mp4" and renamed, so the final path appears only
		// after the download call returns with a file.
		File destFile = new File(remoteFile.getDownloadDestPath() + "_tmp.mp4");
		String remoteUrl = remoteFile.remoteUrl;
		cameraMsg.getTransportLayer(Device.FILE_TP).download(remoteUrl, destFile, l, true);
		if (destFile.exists()) {
			File desFile = new File(remoteFile.getDownloadDestPath());
			destFile.renameTo(desFile);
		}
	}

	@Override
	public String getPlayBackFileUrl(Device cameraMsg, HttpConnInfo connInfo, RemoteFile file) {
		// remoteUrl is appended straight after host, so it must begin with '/'. Example: "http" +
		// "://" + host + "/a.mp4".
		return connInfo.scheme + "://" + connInfo.host + file.remoteUrl;
	}

	@Override
	public int initDeviceBaseInfo(Device cameraMsg) {
		cameraMsg.uCode = 0;
		cmdSender.setDeviceDatetime(cameraMsg);
		return 0;
	}

	@Override
	public boolean deleteRemoteFile(Device cameraMsg, RemoteFile remoteFile) {
		// Every file kind is deleted through Album_Event_DeleteFile.
		BaseRspMsg rse = RemoteExecutor.sendWithParam(cameraMsg, AbsApi.Album_Event_DeleteFile, remoteFile);
		return rse.isSuccess();
	}

	@Override
	public boolean downloadFileThumbnail(Device cameraMsg, RemoteFile remoteFile) {
		if (remoteFile.isNeedDownBigThumb) {
			File bigThumbnailFile = new File(remoteFile.getBigThumbnailLocalPath());
			try {
				cameraMsg.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, bigThumbnailFile, null, true);
				// The big thumbnail is fetched from the file's own remoteUrl. Files of 3000 bytes
				// or less are treated as failed and deleted.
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
		// Without the big-thumbnail flag, the small .jpg thumbnail is used instead.
		return HuiYingUtils.downloadThumbnail(cameraMsg, remoteFile);
	}
}
