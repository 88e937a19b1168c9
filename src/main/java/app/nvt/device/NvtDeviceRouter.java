/*
 * Drives one camera over its remote command channel: connecting, loading status and settings,
 * taking photos, switching cameras and UI modes, and moving files between camera and phone.
 * connectDev logs on, reads base info and picks a work mode. getDevInfosWhenConnected leads
 * through loadDeviceInfo into loadDeviceSettings, which queries storage, base info, settings, GPS
 * and record state, may start recording, and then resolves the preview and upload URLs.
 * emmcCopy2SdCard and handleDeviceRemoteFileList rewrite a CommandSpec template held in
 * device.cmdMap, send, and put it back, so such calls should not overlap for one device.
 */
package app.nvt.device;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.album.remote.parse.RemoteFileListBuilder;
import app.camera.cmd.CommandSpec;
import app.camera.detect.NetworkConstants;
import app.camera.detect.SocUtils;
import app.capability.profile.NeoMeCapabilities;
import app.capability.profile.OemUtils;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.model.XmlRspMsg;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;
import app.util.TextCheckUtils;
import camera.remote.module.RemoteExecutor;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NvtDeviceRouter extends AbsDeviceRouter {

	public NvtDeviceRouter(Context context) {
		super(context);
		// Settings requests from loadDeviceSettings go through this router via asynLoadingSetting.
		settingRouter = new NvtSettingRouter(context);
	}

	/**
	 * Posts event 4214801 both before and after loading settings, so listeners see the connected
	 * state first and the loaded settings afterwards; the result is always 0.
	 */
	public final int loadDeviceInfo(Device device) {
		device.lastAccessDate = System.currentTimeMillis();
		device.status.isConnected = true;
		EventBus.getDefault().post(new CameraEBusMsg(4214801, device));
		loadDeviceSettings(device);
		devDao.updateLastLoginByBssid(device);
		EventBus.getDefault().post(new CameraEBusMsg(4214801, device));
		return 0;
	}

	/**
	 * Base info is requested again only when the earlier query in loadDeviceSettings failed; the
	 * update upload URL is fetched in every case.
	 */
	public final void refreshDeviceInfo(Device device, boolean bsSuccess) {
		if (!bsSuccess) {
			cmdSender.getDeviceBaseinfo(device);
		}
		cmdSender.getUpdateUploadUrl(device);
	}

	public final void loadDeviceSettings(Device device) {
		// With -1 here, the first switchCamera computes (-1 + 1) % n = 0 and selects the first
		// option.
		device.params.camNumIndex = -1;
		RemoteExecutor.send(device, AbsApi.Manage_Sdcard_List);
		BaseRspMsg status = cmdSender.sdcardPresentQuery(device);
		// A failed SD card query is retried once, and the second result is not checked.
		if (status.faultNo != 0) {
			cmdSender.sdcardPresentQuery(device);
		}
		boolean bsSuccess = false;
		status = cmdSender.getDeviceBaseinfo(device);
		// bsSuccess carries the outcome of this base-info query into refreshDeviceInfo.
		if (status.faultNo == 0) {
			bsSuccess = true;
		}
		RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraNum);
		settingRouter.asynLoadingSetting(device);
		devDao.save(device);
		cmdSender.gpsPresentQuery(device);
		cmdSender.getMediaRecordStatus(device);
		// Recording starts automatically only when it is not running, sdcardState is 0, and
		// sysMode is not 1; configureSupportedCommands sets sysMode to 1 for isNeoMe devices, so
		// those devices never auto-record here.
		if (!device.recordInfo.isStarted) {
			if (device.status.sdcardState == 0) {
				if (DalterexSDK.appMode.sysMode != 1) {
					cmdSender.setMediaRecordStatus(device, true);
				}
			}
		}
		queryPreviewUrl(device);
		refreshDeviceInfo(device, bsSuccess);
	}

	/**
	 * The logon faultNo is the return value, but base info and work-mode setup run even when logon
	 * fails; a logon faultNo of -1 still runs everything and then returns -1.
	 */
	@Override
	public int connectDev(Device device, int loginLevel,
			boolean disableDelLater) {
		device.loginLevel = loginLevel;
		device.uCode = 0;

		RemoteExecutor.send(device, AbsApi.Basic_Device_GetSupportCmd);
		int faultNo = cmdSender.logon(device).faultNo;
		initDeviceBaseInfo(device);

		String sp = device.getSp();
		boolean bsSpSupportReentry = false;
		// Re-entry into work mode 1 is skipped only when sp equals the single listed value,
		// ignoring case; a blank sp leaves it enabled.
		if (!TextCheckUtils.isBlank(sp) && "YOUQING".equalsIgnoreCase(sp)) {
			bsSpSupportReentry = false;
		} else {
			bsSpSupportReentry = true;
		}
		// For special devices the live mode read from the mailbox reply is looked up first in the
		// snapshot options (work mode 0) and then in the recording options (work mode 1). If
		// liveMode is 5 and sits at index 2 of liveModeRecOptions, curWorkMode becomes 1 and
		// curLiveModeIndex 2. If it is in neither list, the CameraService fields keep their old
		// values.
		if (OemUtils.isSpecialDevice(device)) {
			NvtSettingRouter.applyLiveModeOptions(device);
			BaseRspMsg mailBoxRsp = RemoteExecutor.send(device,
					AbsApi.Basic_Msg_MailBox);
			if (mailBoxRsp instanceof XmlRspMsg) {
				XmlRspMsg rspMsg = (XmlRspMsg) mailBoxRsp;
				long liveMode = NvtUtils.getStatusCode(rspMsg);
				CameraService cs = DalterexSDK.getModule(CameraService.class);
				int index = DeviceParamInfo.indexOf(
						device.params.liveModeSnapshotOptions, (int) liveMode);
				if (index >= 0) {
					cs.curWorkMode = 0;
					cs.curLiveMode = (int) liveMode;
					cs.curLiveModeIndex = index;
				} else {
					index = DeviceParamInfo.indexOf(
							device.params.liveModeRecOptions,
							(int) liveMode);
					if (index >= 0) {
						cs.curWorkMode = 1;
						cs.curLiveMode = (int) liveMode;
						cs.curLiveModeIndex = index;
					}
				}
				Logger.log("NvtDeviceRouter", "cur curWorkMode:" + cs.curWorkMode + ",curLiveMode"
						+ ":" + cs.curLiveMode);
			}
		} else if (bsSpSupportReentry) {
			setMediaWorkMode(device, 1);
		}
		return faultNo;
	}

	/**
	 * Returns faultNo -1 when storage cannot work or mode is not 0, so only mode 0 ever sends the
	 * live snapshot command.
	 */
	public BaseRspMsg snapshotIfStorageReady(Device device, int mode) {

		BaseRspMsg ret = null;
		if (!device.status.isStorageCanWork()) {
			ret = new BaseRspMsg();
			ret.faultNo = -1;
		} else {
			if (mode == 0) {
				ret = RemoteExecutor.sendWithParam(device,
						AbsApi.Media_Snapshot_TakePhotoByLive, null);
			} else {
				ret = new BaseRspMsg();
				ret.faultNo = -1;
			}
		}

		return ret;
	}

	@Override
	public boolean deleteRemoteFile(Device device, RemoteFile remoteFile) {
		BaseRspMsg ret = RemoteExecutor.sendWithParam(device,
				AbsApi.Album_Event_DeleteFile, remoteFile);
		return ret.faultNo == 0;
	}

	@Override
	public BaseRspMsg doUpdateAfterSendPackage(final Device device, int mode) {
		return super.doUpdateAfterSendPackage(device, mode);
	}

	@Override
	public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile)
			throws IOException {
		// A big thumbnail counts as downloaded only when its file is over 3000 bytes and the small
		// thumbnail file is also valid. Otherwise the new file is deleted and false is returned,
		// and exceptions are logged and also give false.
		if (remoteFile.isNeedDownBigThumb) {
			String url = remoteFile.remoteUrl;
			// A blank remoteUrl falls back to the image path fragment plus the file name.
			if (TextCheckUtils.isBlank(url)) {
				url = NetworkConstants.NVT_IMG_PATH_FRAGMENT + remoteFile.name;
			}
			try {
				File bigThumbFile = new File(remoteFile.getBigThumbnailLocalPath());
				device.getTransportLayer(Device.FILE_TP).download(url,
						bigThumbFile, null, true);
				if (bigThumbFile.exists() && bigThumbFile.length() > 3000
						&& FileUtils.isValidFile(remoteFile
								.getThumbnailLocalPath())) {
					return true;
				}
				if (bigThumbFile.exists()) {
					bigThumbFile.delete();
				}
			} catch (Exception e) {
				Logger.logException("NvtDeviceRouter", e);
				return false;
			}
			return false;
		}
		return NvtUtils.downloadThumbnail(device, remoteFile);
	}

	@Override
	public void downloadImage(Device device, RemoteFile remoteFile,
			DownloadListener listener) throws ConfigException {
		String url = remoteFile.remoteUrl;
		if (TextCheckUtils.isBlank(url)) {
			url = NetworkConstants.NVT_IMG_PATH_FRAGMENT + remoteFile.name;
		}
		File desFile = new File(remoteFile.getDownloadDestPath());
		device.getTransportLayer(Device.FILE_TP).download(url,
				desFile, listener, true);
		// Without a listener the download is treated as finished on return, so the file is
		// registered locally and downStatus is set to 4.
		if (listener == null) {
			remoteFile.localFile = DalterexSDK.getModule(AlbumService.class)
					.localResService.newFileDownload(remoteFile);
			remoteFile.downStatus = 4;
		}
		// Remove the file from the camera after downloading when the device asks for it
		if (SocUtils.isStubHidden(device)) {
			deleteRemoteFile(device, remoteFile);
		}
	}

	@Override
	public boolean downloadTrack(Device device, RemoteVideo remote,
			VTrack track) {
		return super.downloadTrack(device, remote, track);
	}

	@Override
	public void downloadVideo(Device device, RemoteFile remoteFile,
			DownloadListener listener) throws ConfigException {
		// A blank remoteUrl falls back to the video path fragment plus the file name; the track
		// download below still receives remoteFile.remoteUrl itself.
		String url = remoteFile.remoteUrl;
		if (TextCheckUtils.isBlank(url)) {
			url = NetworkConstants.NVT_VIDEO_PATH_FRAGMENT + remoteFile.name;
		}
		// remoteFile must be a RemoteVideo, or this cast throws ClassCastException.
		downloadTrack(device, (RemoteVideo) remoteFile, new VTrack(
				remoteFile.remoteUrl));
		//下载文件
		File desFile = new File(remoteFile.getDownloadDestPath() + "_tmp.mp4");
		// The data goes to a "_tmp.mp4" sibling, which is renamed to the final path only if it
		// exists once download returns.
		device.getTransportLayer(Device.FILE_TP).download(url,
				desFile, listener, true);
		if (desFile.exists()) {
			desFile.renameTo(new File(remoteFile.getDownloadDestPath()));
		}
	}

	@Override
	public int emmcCopy2SdCard(final Device device, final RemoteFile remoteFile,
			final AbsDeviceRouter.ICopyTfFileListener listener) {

		// A valid plugin check whose value is 0 ends the call with copyStatus 6 and no copy
		// command sent.
		BaseRspMsg ret = RemoteExecutor.send(device,
				AbsApi.Album_Emmc_copyto_sdcard_check_plugin);
		if (ret.isDataValid()) {
			XmlRspMsg rmsg = (XmlRspMsg) ret;
			long value = NvtUtils.getValue(rmsg);
			if (value == 0) {
				remoteFile.copyStatus = 6;
				return remoteFile.copyStatus;
			}
		}
		CommandSpec spec = (CommandSpec) device.cmdMap.getItems().get(
				AbsApi.Album_Emmc_copyto_sdcard.name());
		String tmpCmd = spec.command;
		// The shared template is formatted with remoteUrl for this single send and restored right
		// after, so later calls see the unformatted template.
		spec.command = String.format(tmpCmd, remoteFile.remoteUrl);

		ret = RemoteExecutor.sendWithParam(device,
				AbsApi.Album_Emmc_copyto_sdcard, remoteFile);

		spec.command = tmpCmd;

		if (ret.isDataValid()) {
			// Polls about once a second while copyStatus stays 2 and the listener is not
			// interrupted; if copyStatus is not 2 on entry, no poll happens. Starting at 120000,
			// timeout reaches 0 after 120 polls, one more poll runs, and at -1000 the loop ends
			// and status 7 is set.
			int timeout = 1000 * 120;
			while (timeout >= 0
					&& remoteFile.copyStatus == 2
					&& !listener.isInterrupt()) {
				// 2m超时
				ThreadUtils.sleep(1000);
				timeout -= 1000;
				ret = RemoteExecutor.send(device,
						AbsApi.Album_Emmc_copyto_sdcard_progress);
				if (ret.isDataValid()) {
					long value = NvtUtils.getValue((XmlRspMsg) ret);

					Logger.log("NvtDeviceRouter", "@@@@ progress:" + value + ",timeOut:"+timeout);

					// Values from 0 to 100 are a percentage: for fileSize 5000 and value 40,
					// copySize is 2000, and 100 sets status 4. Value 9952 gives status 5 and every
					// other value gives status 7.
					if (value >= 0 && value <= 100) {
						remoteFile.copySize = remoteFile.fileSize * value / 100;
						listener.copySize(remoteFile, remoteFile.copySize);
						if (value == 100) {
							remoteFile.copyStatus = 4;
						}
					} else {
						if (value == 9952) {
							remoteFile.copyStatus = 5;
						} else if (value == 9951) {
							remoteFile.copyStatus = 7;
						} else {
							remoteFile.copyStatus = 7;
						}
					}
				}
			}
			if (timeout < 0) {
				Logger.logError("NvtDeviceRouter", "copy timeout.");
				remoteFile.copyStatus = 7;
			}
		} else {
			// An invalid reply to the copy command returns -1, not a copyStatus value.
			return -1;
		}
		return remoteFile.copyStatus;
	}

	@Override
	public int getDevInfosWhenConnected(Device device) {
		return loadDeviceInfo(device);
	}

	@Override
	public String getPlayBackFileUrl(Device device, HttpConnInfo connInfo,
			RemoteFile remoteFile) {
		String url = remoteFile.remoteUrl;
		if (TextCheckUtils.isBlank(url)) {
			url = NetworkConstants.NVT_VIDEO_PATH_FRAGMENT + remoteFile.name;
		}
		return connInfo.scheme + "://" + connInfo.host + ":" + connInfo.port
				+ url;
	}

	@Override
	public String getUploadFilename(Device device, int mode) {
		// Returns the last path name of updateUrlAction only when it contains a dot; a blank
		// action or a name without an extension gives null.
		if (!TextCheckUtils.isBlank(device.updateUrlAction)) {
			String name = FileUtils.getFileName(device.updateUrlAction);
			if (name.contains(".")) {
				return name;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public String getUploadUrl(Device device, int mode) {
		return device.updateUrlAction;
	}

	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device device) {
		List<BaseRspMsg> rspList = new ArrayList<BaseRspMsg>();
		// For isNeoMe devices each listed type (only 0) is counted first, and the list command is
		// formatted with type and count and sent only when the count is above 0. The template is
		// restored, the replies are parsed, and a new empty BaseRspMsg is returned instead of a
		// list reply.
		if (NeoMeCapabilities.isNeoMe) {
			CommandSpec spec = (CommandSpec) device.cmdMap.getItems().get(
					AbsApi.Album_Event_FileList.name());
			String tmpCmd = spec.command;
			int[] types = new int[] { 0 };
			for (int i = 0; i < types.length; i++) {
				BaseRspMsg countRsp = RemoteExecutor.sendWithParam(device,
						AbsApi.Album_Event_FileCount, types[i]);
				if (countRsp.isDataValid() && countRsp instanceof XmlRspMsg) {
					long fileCount = NvtUtils.getValue((XmlRspMsg) countRsp);
					if (fileCount > 0) {
						spec.command = String.format(tmpCmd, types[i], fileCount);
						BaseRspMsg lastRsp = RemoteExecutor.send(device,
								AbsApi.Album_Event_FileList);
						rspList.add(lastRsp);
					}
				}
			}
			spec.command = tmpCmd;
			RemoteFileListBuilder.parseRemoteFiles(rspList);
			return new BaseRspMsg();
		}
		// Other devices refresh base info, send the list command once with its stored template,
		// and return that reply after parsing it.
		cmdSender.getDeviceBaseinfo(device);
		BaseRspMsg lastRsp = RemoteExecutor.send(device,
				AbsApi.Album_Event_FileList);
		rspList.add(lastRsp);
		RemoteFileListBuilder.parseRemoteFiles(rspList);
		return lastRsp;
	}

	@Override
	public int initDeviceBaseInfo(Device device) {
		// Sends the info queries in a fixed order and ends by setting the device clock; the result
		// is always 0.
		device.uCode = 0;
		RemoteExecutor.send(device, AbsApi.Basic_Device_GetCapability);
		cmdSender.logout(device);
		RemoteExecutor.send(device, AbsApi.Basic_GetModel);
		RemoteExecutor.send(device, AbsApi.Basic_Device_GetMac);
		RemoteExecutor.send(device, AbsApi.DEV_GET_VERSION);
		RemoteExecutor.send(device, AbsApi.DEV_GET_OTA_VERSION);
		RemoteExecutor.send(device, AbsApi.DEV_GET_BATTERY_STATUS);
		RemoteExecutor.send(device, AbsApi.DEV_GET_BATTERY_VALUE);
		cmdSender.setDeviceDatetime(device);
		return 0;
	}

	@Override
	public BaseRspMsg intoPlaybackUi(Device device, boolean intoPlayback) {
		BaseRspMsg retMsg = null;
		// Entering stops live view (param 0) before switching the UI, and leaving switches the UI
		// back before restarting live view (param 1); the UI reply is returned either way.
		if (intoPlayback) {
			RemoteExecutor.sendWithParam(device, AbsApi.Media_Start_Live, 0);
			retMsg = RemoteExecutor.sendWithParam(device,
					AbsApi.UI_Into_Setting, Boolean.TRUE);
		} else {
			retMsg = RemoteExecutor.sendWithParam(device, AbsApi.UI_Into_Setting,
					Boolean.FALSE);
			RemoteExecutor.sendWithParam(device,
					AbsApi.Media_Start_Live, 1);
		}
		return retMsg;
	}

	@Override
	public BaseRspMsg intoSettingUi(Device device, boolean intoSetting) {
		BaseRspMsg retMsg = null;
		// Entering returns the stop-recording reply, and leaving returns the save-all reply, which
		// replaces the live-start reply.
		if (intoSetting) {
			// Stop recording before entering the settings
			retMsg = cmdSender.setMediaRecordStatus(device, false);
			RemoteExecutor.sendWithParam(device,
					AbsApi.Media_Start_Live, 0);
			cmdSender.getDeviceBaseinfo(device);
		} else {
			retMsg = RemoteExecutor.sendWithParam(device,
					AbsApi.Media_Start_Live, 1);
			retMsg = RemoteExecutor.send(device, AbsApi.Config_All_Save_Value);
		}
		return retMsg;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device device) {
		return RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
	}

	@Override
	public String queryPreviewUrl(Device device) {
		// The device is asked for a stream URL only when none is cached; if it still has none, a
		// fixed rtsp path on the device IP is returned without being stored.
		if (TextCheckUtils.isBlank(device.streamLiveUrl)) {
			RemoteExecutor.send(device, AbsApi.Media_Video_GetStreamUrl);
			if (TextCheckUtils.isBlank(device.streamLiveUrl)) {
				return "rtsp://"
						+ device.ipAddrStr + "/xxxx.mov";
			}
		}
		return device.streamLiveUrl;
	}

	@Override
	public BaseRspMsg restoreFactorySettings(Device device) {
		return cmdSender.setDeviceReset(device);
	}

	@Override
	public BaseRspMsg setMediaWorkMode(Device device, int workMode) {
		// Mode 0 stops recording before the switch. A valid reply gets its faultNo replaced by the
		// status code parsed from it, and the call then waits one second.
		if (workMode == 0) {
			cmdSender.setMediaRecordStatus(device, false);
		}
		BaseRspMsg ret = RemoteExecutor.sendWithParam(device,
				AbsApi.Media_Work_SetWorkMode, String.valueOf(workMode));
		if (ret.isDataValid()) {
			ret.faultNo = (int) NvtUtils.getStatusCode((XmlRspMsg) ret);
		}
		ThreadUtils.sleep(1000);
		// For isNeoMe devices with a valid reply, mode 0 sets an http stream on port 8192 and mode
		// 1 an rtsp path; other modes leave streamLiveUrl unchanged.
		if (NeoMeCapabilities.isNeoMe && ret.isDataValid()) {
			String port = "8192";
			if (workMode == 0) {
				device.streamLiveUrl = "http://" + device.ipAddrStr + ":"
						+ port;
			} else if (workMode == 1) {
				device.streamLiveUrl = "rtsp://" + device.ipAddrStr
						+ "/xxxx.mov";
			}
		}
		return ret;
	}

	@Override
	public int switchCamera(Device device) {
		// Cycles through camNumOptions; with two options and index 1, (1 + 1) % 2 gives 0. The
		// stored index moves only when faultNo is 0, and an empty options array makes the modulo
		// throw ArithmeticException.
		int camNumIndex = (device.params.camNumIndex + 1)
				% (device.params.camNumOptions.length);
		BaseRspMsg ret = RemoteExecutor.sendWithParam(device,
				AbsApi.Media_Play_SwitchCamera,
				device.params.camNumOptions[camNumIndex]);
		if (ret.faultNo == 0) {
			device.params.camNumIndex = camNumIndex;
		}
		return ret.faultNo;
	}

	@Override
	public BaseRspMsg takePhoto(final Device device, int workMode) {
		BaseRspMsg retMsg = null;
		// Returns null without sending anything when storage cannot work.
		if (!device.status.isStorageCanWork()) {
			return retMsg;
		}
		boolean bsAutoEndRec = false;
		// 确定最终需要调用的cmd
		if (NvtUtils.isNeoOrSupported(device)) {
			retMsg = snapshotIfStorageReady(device, workMode);
		} else if (NeoMeCapabilities.isNeoMe) {
			retMsg = snapshotIfStorageReady(device, workMode);
		} else if ("Goke"
				.equalsIgnoreCase(device.sp)) {
			retMsg = RemoteExecutor.send(device,
					AbsApi.Media_Snapshot_TakePhotoByLiveSimple);
		} else {
			// When not recording, recording is started and given 2.5 seconds before the shot; if
			// starting fails the result is null.
			if (!device.recordInfo.isStarted) {
				retMsg = cmdSender.setMediaRecordStatus(device, true);
				if (retMsg.faultNo != 0) {
					return null;
				}
				bsAutoEndRec = true;
				ThreadUtils.sleep(2500);
			}
			retMsg = RemoteExecutor.send(device,
					AbsApi.Media_Snapshot_TakePhotoByLiveSimple);
			// When recording was already running and the shot fails with -13, recording is stopped
			// and restarted with one-second pauses before one retry; any other failure gets a
			// single retry after one second.
			if (!bsAutoEndRec && retMsg.faultNo == -13) {
				//stop rec--start rec--take photos
				cmdSender.setMediaRecordStatus(device, false);
				ThreadUtils.sleep(1000);
				cmdSender.setMediaRecordStatus(device, true);
				ThreadUtils.sleep(1000);
				retMsg = RemoteExecutor.send(device,
						AbsApi.Media_Snapshot_TakePhotoByLiveSimple);
			} else if (!retMsg.isSuccess()) {
				ThreadUtils.sleep(1000);
				retMsg = RemoteExecutor.send(device,
						AbsApi.Media_Snapshot_TakePhotoByLiveSimple);
			}
			// Recording that this call started is stopped after one second if still running, and a
			// successful stop posts event 264449 with false.
			if (bsAutoEndRec) {
				ThreadUtils.sleep(1000);
				if (device.recordInfo.isStarted) {
					BaseRspMsg tmpMsg = cmdSender.setMediaRecordStatus(device, false);
					if (tmpMsg.isSuccess()) {
						EventBus.getDefault().post(
								new CameraEBusMsg(264449,
										false));
					}
				}
			}
		}
		return retMsg;
	}
}
