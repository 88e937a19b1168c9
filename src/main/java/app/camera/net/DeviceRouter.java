/*
 * Routes camera operations for a connected Device, mostly by sending AbsApi commands through
 * RemoteExecutor: connection setup, base info, file lists, downloads, playback URLs and UI mode
 * switches. Remote file lists come in pages of 100 per category (loop, park, event, emr, race),
 * each with its own offset field. loadAllRemoteFiles resets those offsets and
 * handleDeviceRemoteFileMoreList advances them, so a later "more" request carries on from the last
 * page read. Command helpers go to the CameraApiSender taken from the inherited cmdSender, and
 * settings go to a DeviceSettingRouter.
 */
package app.camera.net;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import album.device.router.MStarDeviceRouter;
import app.camera.detect.SocUtils;
import app.camera.device.parse.RemoteFileParser;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.model.NormalJsonRspMsg;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;
import app.util.TextCheckUtils;
import camera.remote.module.RemoteExecutor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceRouter extends AbsDeviceRouter {
	/**
	 * Each offset is the next start index for its category; it grows by 100 after a non-empty page
	 * and is set back to 0 by loadAllRemoteFiles.
	 */
	public int loopOffset = 0;
	public int eventOffset = 0;
	public int emrOffset = 0;
	public int parkOffset = 0;
	public int raceOffset = 0;

	/**
	 * One query object is shared by every list request, and its filter and start are overwritten
	 * before each send, so requests must not interleave; both list handlers are synchronized on
	 * this router.
	 */
	public MStarDeviceRouter.ListPageParams fileListQuery = new MStarDeviceRouter.ListPageParams();
	public CameraApiSender apiSender;

	public DeviceRouter(Context context) {
		super(context);
		// settingRouter is replaced with a DeviceSettingRouter, and apiSender keeps a typed
		// reference to the inherited cmdSender.
		settingRouter = new DeviceSettingRouter(context);
		// The cast requires cmdSender to be a CameraApiSender; any other type throws
		// ClassCastException here.
		this.apiSender = ((CameraApiSender) cmdSender);
	}

	/**
	 * Fetches the categories in a fixed order, loop, park, event, emr and race, and passes each
	 * list to dispatchSortedFiles with a type number. Each offset ends at the start of the first
	 * page not yet read.
	 */
	public final void loadAllRemoteFiles(Device device) {
		loopOffset = 0;
		eventOffset = 0;
		emrOffset = 0;
		parkOffset = 0;
		raceOffset = 0;
		// Non-EasyTech devices page until a page comes back empty. For example, 250 loop files
		// take requests at 0, 100 and 200, then an empty one at 300, leaving loopOffset at 300.
		// EasyTech devices make one request per category.
		boolean loadAll = !SocUtils.isEasyTechDevice(device);

		// pageCount matches the 100-step offset used by every category.
		fileListQuery.pageCount = 100;
		List<RemoteFile> files = new ArrayList<RemoteFile>();
		List<RemoteFile> loopFiles;
		do {
			fileListQuery.setFilterAndStart("loop", loopOffset);
			loopFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			if (loopFiles.size() > 0) {
				files.addAll(loopFiles);
				loopOffset += 100;
				ThreadUtils.sleep(100);
			}
		} while (loadAll && loopFiles.size() > 0);

		List<RemoteFile> parkFiles = new ArrayList<RemoteFile>();
		List<RemoteFile> parkPageFiles;
		do {
			fileListQuery.setFilterAndStart("park", parkOffset);
			parkPageFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			if (parkPageFiles.size() > 0) {
				parkFiles.addAll(parkPageFiles);
				parkOffset += 100;
				ThreadUtils.sleep(100);
			}
		} while (loadAll && parkPageFiles.size() > 0);

		// Restricted devices keep loop and park apart as types 0 and 3; otherwise park files are
		// merged into the loop list and dispatched together as type 0.
		boolean devRestrictions = SocUtils.isPlaybackRestricted(device);
		if (devRestrictions) {
			RemoteFileParser.dispatchSortedFiles(files, 0, device);
			RemoteFileParser.dispatchSortedFiles(parkFiles, 3, device);
		} else {
			files.addAll(parkFiles);
			RemoteFileParser.dispatchSortedFiles(files, 0, device);
		}

		// 加载event数据
		List<RemoteFile> eventFiles = new ArrayList<RemoteFile>();
		List<RemoteFile> parseRemoteFiles;
		do {
			fileListQuery.setFilterAndStart("event", eventOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			if (parseRemoteFiles.size() > 0) {
				eventFiles.addAll(parseRemoteFiles);
				eventOffset += 100;
				ThreadUtils.sleep(100);
			}
		} while (loadAll && parseRemoteFiles.size() > 0);
		RemoteFileParser.dispatchSortedFiles(eventFiles, 1, device);

		// 加载EMR数据
		List<RemoteFile> emrFiles = new ArrayList<RemoteFile>();
		do {
			fileListQuery.setFilterAndStart("emr", emrOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			if (parseRemoteFiles.size() > 0) {
				emrFiles.addAll(parseRemoteFiles);
				emrOffset += 100;
				ThreadUtils.sleep(100);
			}
		} while (loadAll && parseRemoteFiles.size() > 0);
		RemoteFileParser.dispatchSortedFiles(emrFiles, 2, device);

		// 加载race数据
		List<RemoteFile> raceFiles = new ArrayList<RemoteFile>();
		do {
			fileListQuery.setFilterAndStart("race", raceOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			if (parseRemoteFiles.size() > 0) {
				raceFiles.addAll(parseRemoteFiles);
				raceOffset += 100;
				ThreadUtils.sleep(100);
			}
		} while (loadAll && parseRemoteFiles.size() > 0);
		// Race files go out as type 5; no dispatch here uses type 4.
		RemoteFileParser.dispatchSortedFiles(raceFiles, 5, device);
	}

	/**
	 * The base-info fault number is the return value. Loading settings, querying the preview URL,
	 * the optional battery query and the event post all run whatever that result is.
	 */
	@Override
	public int connectDev(Device device, int level, boolean lanConnection) {
		device.loginLevel = level;
		device.uCode = 0;

		int ret = this.initDeviceBaseInfo(device);
		settingRouter.asynLoadingSetting(device);
		queryPreviewUrl(device);
		if (DalterexSDK.appMode.batterySupport == 1) {
			RemoteExecutor.send(device, AbsApi.DEV_GET_BATTERY_STATUS);
		}
		EventBus.getDefault().post(new CameraEBusMsg<>(262148, device));
		return ret;
	}

	@Override
	public boolean deleteRemoteFile(Device device, RemoteFile file) {
		BaseRspMsg rsp = RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_DeleteFile, file);
		// Success here means faultNo 0 rather than isSuccess().
		return rsp.faultNo == 0;
	}

	@Override
	public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile) {
		// Big thumbnails are downloaded over the file transport to the big-thumbnail path; all
		// other thumbnails go through DalterexUtils.downloadThumbnail.
		if (remoteFile.isNeedDownBigThumb) {
			String fileName = remoteFile.remoteUrl;
			// A leading slash is added when missing, so a/b.jpg becomes /a/b.jpg.
			fileName = !fileName.startsWith("/") ? "/" + fileName : fileName;
			File thumFile = new File(remoteFile.getBigThumbnailLocalPath());
			try {
				device.getTransportLayer(Device.FILE_TP).download(fileName, thumFile, null, true);
				// A file of 3000 bytes or less counts as a failure and is deleted. A
				// ConfigException is logged, and both cases return false.
				if (thumFile.exists() && thumFile.length() > 3000L) {
					return true;
				} else if (thumFile.exists()) {
					thumFile.delete();
				}
			} catch (ConfigException e) {
				Logger.error("ViiDeviceRouter", e);
			}
			return false;
		} else {
			return DalterexUtils.downloadThumbnail(device, remoteFile);
		}
	}

	@Override
	public void downloadImage(Device device, RemoteFile remoteFile, DownloadListener listener) throws ConfigException {
		File dest = new File(remoteFile.getDownloadDestPath());
		String fileName = remoteFile.remoteUrl;
		fileName = !fileName.startsWith("/") ? "/" + fileName : fileName;
		device.getTransportLayer(Device.FILE_TP).download(fileName, dest, listener, true);
		// When isStubHidden holds, the remote file is deleted once the local copy exists.
		if (dest.exists() && SocUtils.isStubHidden(device)) {
			deleteRemoteFile(device, remoteFile);
		}
	}

	@Override
	public boolean downloadTrack(Device device, RemoteVideo video, VTrack vTrack) {
		return super.downloadTrack(device, video, vTrack);
	}

	@Override
	public void downloadVideo(Device device, RemoteFile remoteFile, DownloadListener listener) throws ConfigException {
		// The video is written to the destination path plus _tmp.mp4, and this method leaves it
		// under that name.
		File dest = new File(remoteFile.getDownloadDestPath() + "_tmp.mp4");
		String fileName = remoteFile.remoteUrl;
		fileName = !fileName.startsWith("/") ? "/" + fileName : fileName;
		device.getTransportLayer(Device.FILE_TP).download(fileName, dest, listener, true);
	}

	/**
	 * Marks the device connected at the current time and always returns 0, whatever the queries
	 * report.
	 */
	@Override
	public int getDevInfosWhenConnected(Device device) {
		device.lastAccessDate = System.currentTimeMillis();
		device.status.isConnected = true;
		EventBus.getDefault().post(new CameraEBusMsg<>(4214801, device));
		// The SD-card query is retried once on a nonzero fault number, and the second result is
		// not checked.
		BaseRspMsg msg = apiSender.sdcardPresentQuery(device);
		if (msg.faultNo != 0) {
			apiSender.sdcardPresentQuery(device);// 获取sdcard信息
		}
		devDao.save(device);

		apiSender.getMediaRecordStatus(device);
		// Posted a second time so listeners see the state after the SD-card and record-status
		// queries.
		EventBus.getDefault().post(new CameraEBusMsg<>(4214801, device));
		return 0;
	}

	/**
	 * 获取远程某个文件的路径
	 */
	@Override
	public String getPlayBackFileUrl(Device device, HttpConnInfo netManager, RemoteFile remoteFile) {
		String fileName = remoteFile.remoteUrl;
		fileName = !fileName.startsWith("/") ? File.separator + fileName : fileName;
		String ubpUri = device.capacity.playbackType == 1 ?
				"rtsp://" + netManager.host + fileName : netManager.scheme + "://" + netManager.host + ":" + netManager.port + fileName;
		Logger.w("ViiDeviceRouter", "playback path:" + ubpUri);
		return ubpUri;
	}

	@Override
	public synchronized BaseRspMsg handleDeviceRemoteFileList(Device device) {
		// EasyTech devices by this check are listed by category paging. Others get one unpaged
		// request, whose JSON info is dispatched only when the reply data is valid. Either way a
		// new empty BaseRspMsg is returned, not the device reply.
		if (DalterexUtils.isEeasytech(device)) {
			loadAllRemoteFiles(device);
		} else {
			final BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Album_Event_FileList);
			if (rspMsg.isDataValid()) {
				RemoteFileParser.dispatchFileList(device, ((NormalJsonRspMsg) rspMsg).info);
			}
		}
		return new BaseRspMsg();
	}

	@Override
	public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device device, int videoType) {
		List<RemoteFile> remoteFiles = new ArrayList<RemoteFile>();
		List<RemoteFile> parseRemoteFiles;
		// videoType picks the category: 0 is loop, plus park when not restricted; 1 is event, 2
		// emr, 3 park and 5 race. Any other value returns the empty list.
		if (videoType == 0) {
			fileListQuery.setFilterAndStart("loop", loopOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			remoteFiles = parseRemoteFiles;
			if (parseRemoteFiles != null && parseRemoteFiles.size() > 0) {
				loopOffset += 100;
			}
			boolean devRestrictions = SocUtils.isPlaybackRestricted(device);
			// Unrestricted devices get the park page added to type 0, matching the merge in
			// loadAllRemoteFiles; restricted devices page park through type 3.
			if (!devRestrictions) {
				fileListQuery.setFilterAndStart("park", parkOffset);
				List<RemoteFile> parkFiles = RemoteFileParser.parseFileList(device,
						RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
				if (parkFiles != null && parkFiles.size() > 0) {
					parkOffset += 100;
					if (remoteFiles != null) {
						remoteFiles.addAll(parkFiles);
					}
				}
			}
		} else if (videoType == 1) {
			fileListQuery.setFilterAndStart("event", eventOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			remoteFiles = parseRemoteFiles;
			if (parseRemoteFiles != null && parseRemoteFiles.size() > 0) {
				eventOffset += 100;
			}
		} else if (videoType == 2) {
			fileListQuery.setFilterAndStart("emr", emrOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			remoteFiles = parseRemoteFiles;
			if (parseRemoteFiles != null && parseRemoteFiles.size() > 0) {
				emrOffset += 100;
			}
		} else if (videoType == 3) {
			fileListQuery.setFilterAndStart("park", parkOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			remoteFiles = parseRemoteFiles;
			if (parseRemoteFiles != null && parseRemoteFiles.size() > 0) {
				parkOffset += 100;
			}
		} else if (videoType == 5) {
			fileListQuery.setFilterAndStart("race", raceOffset);
			parseRemoteFiles = RemoteFileParser.parseFileList(device,
					RemoteExecutor.sendWithParam(device, AbsApi.Album_Event_FileList, fileListQuery));
			remoteFiles = parseRemoteFiles;
			if (parseRemoteFiles != null && parseRemoteFiles.size() > 0) {
				raceOffset += 100;
			}
		}

		// Uses RemoteFile's natural ordering, so merged loop and park pages come back as one
		// sorted list.
		Collections.sort(remoteFiles);
		return remoteFiles;
	}

	/**
	 * 连接成功之后开始初始化设备信息
	 */
	@Override
	public int initDeviceBaseInfo(Device device) {
		device.uCode = 0;
		int faultNo = 0;
		// Capability and model replies are not checked; only the base-info fault number decides
		// the result.
		RemoteExecutor.send(device, AbsApi.Basic_Device_GetCapability);
		RemoteExecutor.send(device, AbsApi.Basic_GetModel);

		BaseRspMsg baseinfoMsg = RemoteExecutor.send(device, AbsApi.Basic_Device_GetBaseinfo);
		if (baseinfoMsg.faultNo != 0) {
			Logger.debug("ViiDeviceRouter", "get device:" + device.deviceName + " base info failed.");
			// On failure uCode becomes 131331 and the fault number is returned. Date and time are
			// sent only after a successful base-info reply.
			device.uCode = 131331;
			faultNo = baseinfoMsg.faultNo;
		} else {
			apiSender.setDeviceDatetime(device);
		}

		return faultNo;
	}

	@Override
	public BaseRspMsg intoPlaybackUi(Device device, boolean into) {
		return RemoteExecutor.sendWithParam(device, AbsApi.UI_Into_Playback, into);
	}

	@Override
	public BaseRspMsg intoSettingUi(Device device, boolean into) {
		// Entering settings stops recording first. Leaving settings refreshes the record status
		// only when the device accepts the command.
		if (into) {
			apiSender.setMediaRecordStatus(device, false);
		}
		BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(device, AbsApi.UI_Into_Setting, into);
		if (rspMsg.isSuccess() && !into) {
			apiSender.getMediaRecordStatus(device);
		}
		return rspMsg;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device device) {
		// Mic status is read from the full config-values reply.
		return RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
	}

	@Override
	public String queryPreviewUrl(Device device) {
		RemoteExecutor.send(device, AbsApi.Media_Video_GetStreamUrl);
		// The URL is taken from device.streamLiveUrl after the query. When that is blank it falls
		// back to rtsp on port 554 of the device IP.
		return TextCheckUtils.isBlank(device.streamLiveUrl) ?
				"rtsp://" + device.ipAddrStr + ":554" : device.streamLiveUrl;
	}

	@Override
	public BaseRspMsg restoreFactorySettings(Device device) {
		// The reset command's reply is dropped and a new empty BaseRspMsg is returned.
		apiSender.setDeviceReset(device);
		return new BaseRspMsg();
	}

	@Override
	public int switchCamera(Device device) {
		int camNum = device.params.camNumIndex;
		camNum++;
		// The index wraps round the options, so with 3 options and index 2 the next is 3 % 3 = 0.
		// camNumOptions must be non-empty, or the modulo throws ArithmeticException. camNumIndex
		// changes only on faultNo 0.
		int usefulIndex = camNum % device.params.camNumOptions.length;
		BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(device, AbsApi.Media_Play_SwitchCamera, device.params.camNumOptions[usefulIndex]);
		if (rspMsg.faultNo == 0) {
			device.params.camNumIndex = usefulIndex;
		}
		return rspMsg.faultNo;
	}

	@Override
	public BaseRspMsg takePhoto(Device device, int capNum) {
		// No photo command is sent when storage cannot work, and null is returned instead.
		if (!device.status.isStorageCanWork()) {
			return null;
		} else {
			return RemoteExecutor.send(device, AbsApi.Media_Snapshot_TakePhotoByLive);
		}
	}

	@Override
	public String getUploadUrl(Device device, int camNum) {
		// Always empty; camNum is ignored.
		return "";
	}
}
