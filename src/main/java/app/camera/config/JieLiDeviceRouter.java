/*
 * Routes camera operations for one device family through JieliManager commands and plain HTTP on
 * port 8080 of the device address. connectDev first runs an optional timestamp handshake and then
 * initDeviceBaseInfo. That step downloads the device description, stores it as
 * JieliManager.cmdCallback and shares the capability handler map with cmdSender. Later calls such
 * as queryPreviewUrl read that stored description, so they depend on a connection having been made
 * first. handleDeviceRemoteFileList asks each online camera for a JSON index path, downloads and
 * parses it into sorted lists, and hands them to the album service.
 */
package app.camera.config;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.transport.error.ConfigException;
import http.download.HttpDownloader;
import app.transfer.listener.DownloadListener;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.SingleThreadPool;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.capability.profile.OemUtils;
import app.camera.detect.GpsSupport;
import app.camera.detect.SocUtils;
import app.camera.cmd.CommandSpec;
import camera.cmd.model.CameraSettings;
import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.NotifyCmdResult;
import camera.cmd.model.PreviewInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class JieLiDeviceRouter extends AbsDeviceRouter {
	/**
	 * Shared reply returned by intoPlaybackUi and intoSettingUi when the device's sp is neither
	 * ADSE nor XD, so those calls send nothing.
	 */
	public BaseRspMsg emptyResult;
	/**
	 * Filled in initDeviceBaseInfo from the device capability handlers; the same map is assigned
	 * to cmdSender.itemMap.
	 */
	public Map<String, CommandSpec> transportMap;
	public JieLiDevApiSender cmdSender;
	
	public JieLiDeviceRouter(Context context) {
		super(context);
		this.emptyResult = new BaseRspMsg();
		DalterexSDK.getModule(CameraService.class);
		this.settingRouter = new DeviceSettingRouter(context);
		// devMgr.cmdSender must be a JieLiDevApiSender, or this cast throws ClassCastException.
		this.cmdSender = (JieLiDevApiSender) this.devMgr.cmdSender;
	}

	/**
	 * Derives both handshake codes from the current Unix time in seconds. Digits at even indexes
	 * are summed, and so are digits at odd indexes. Each code is the timestamp text with a
	 * weighted sum appended, using weights 24 (0x18) and 4. For ts "1234": evenSum=1+3=4 and
	 * oddSum=2+4=6, so codes[0]="1234"+(96+24)="1234120" and codes[1]="1234"+(16+144)="1234160".
	 */
	public final String[] buildHandshakeCodes() {
		String[] codes = new String[2];
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		int evenSum = 0;
		int oddSum = 0;
		for (int i = 0; i < ts.length(); i++) {
			// The timestamp text holds only digits, so each single character parses as one digit.
			int value = Integer.valueOf(ts.substring(i, i + 1));
			if (i % 2 == 0) {
				evenSum += value;
			} else {
				oddSum += value;
			}
		}
		// The sum is concatenated as decimal text, not added to the timestamp.
		codes[0] = ts + (evenSum * 0x18 + oddSum * 4);
		codes[1] = ts + (evenSum * 4 + oddSum * 0x18);
		Logger.info("JieLiDeviceRouter", "rsp[0]:" + codes[0] + ", rsp[1]:" + codes[1]);
		return codes;
	}

	@Override
	public int connectDev(Device dev, int timeoutSec, boolean isInitConn) {
		// Cleared first so a failure code from an earlier attempt does not survive a successful
		// connect.
		dev.uCode = 0;
		this.cmdSender.appOpen = true;
		Logger.info("JieLiDeviceRouter", "DalterexSDK.appMode:" + DalterexSDK.appMode.value);
		// The handshake runs only in the helloxd app mode; other modes go straight to
		// initDeviceBaseInfo.
		if (DalterexSDK.appMode == AppMode.helloxd) {
			Logger.info("JieLiDeviceRouter", "shake handle start.");
			String[] rsp = buildHandshakeCodes();
			ArrayMap<String, String> params = new ArrayMap<>();
			// codes[0] is sent, and the device must answer with codes[1] in its "code" parameter.
			params.put("code", rsp[0]);
			NotifyCmdResult result = JieliManager.getInstance().sendCommand(
					CmdInfoWrapper.createSetCmd(
							"APP_HANDSHAKE", params));
			if (!result.isSuccess()) {
				dev.uCode = 131841;
				Logger.error("JieLiDeviceRouter",
						"shake hand falied." + dev.uCode);
				return -1;
			}
			String code = ThumbnailUtils2.getStringOrDefault(result.notifyInfo.getParams(),
					"code", "");
			// A missing, empty or mismatched reply code fails the connection with the same uCode
			// as a failed command.
			if (StringUtils.isEmpty(code) || !code.equalsIgnoreCase(rsp[1])) {
				Logger.info("JieLiDeviceRouter", "shake handle code is not match.");
				dev.uCode = 131841;
				Logger.error("JieLiDeviceRouter",
						"shake hand falied." + dev.uCode);
				return -1;
			}
		}
		// The return value of initDeviceBaseInfo is ignored, so any connection that reaches this
		// point reports 0.
		initDeviceBaseInfo(dev);
		return 0;
	}

	@Override
	public boolean deleteRemoteFile(Device dev, RemoteFile file) {
		ArrayMap<String, String> params = new ArrayMap<>();
		// remoteUrl carries a leading "/" (added when the file list is built), which is dropped
		// here; the same path goes under both keys.
		params.put("file0", file.remoteUrl.substring(1));
		params.put("path_0", file.remoteUrl.substring(1));
		return JieliManager.getInstance()
				.sendCommand(
						CmdInfoWrapper.createSetCmd(
								"FILES_DELETE", params))
				.isSuccess();
	}

	@Override
	public boolean downloadFileThumbnail(Device dev, RemoteFile file)
			throws IOException {
		// The file is stored on the JieliManager singleton before the thumbnail is created.
		JieliManager.getInstance().remoteFile = file;
		return ThumbnailUtils2.createThumbnail(dev, file);
	}

	@Override
	public void downloadImage(Device dev, RemoteFile file, DownloadListener listener)
			throws ConfigException {
		File fileLocal = new File(file.getDownloadDestPath());
		// When the large thumbnail already exists locally, it is copied into place instead of
		// downloading. Without a listener, the file is registered with the local resource service
		// and marked downStatus 4. If the copy fails, nothing is reported.
		if (file.isThumbnailBigExists()) {
			if (FileUtils.copyFile(file.thumbnailBigLocalPath, fileLocal.getAbsolutePath())) {
				if (listener != null)
					listener.onFinish(fileLocal.getAbsolutePath());
				else {
					file.localFile = DalterexSDK.getModule(AlbumService.class).localResService.newFileDownload(file);
					file.downStatus = 4;
				}
			}
		} else
			dev.getTransportLayer(Device.FILE_TP).download(file.remoteUrl, fileLocal, listener, true);
		// Runs after either path: once the local file exists on a device where
		// SocUtils.isStubHidden holds, the camera's copy is deleted.
		if (fileLocal.exists() && SocUtils.isStubHidden(dev))
			deleteRemoteFile(dev, file);
	}

	@Override
	public boolean downloadTrack(Device dev, RemoteVideo file, VTrack track) {
		// A track is fetched only when the device supports GPS and also supports online GPS or GPS
		// for the app.
		if (!GpsSupport.supportsGps(dev)) {
			return false;
		} else if (!GpsSupport.supportsOnlineGps(dev) && !GpsSupport.supportsGpsForApp(dev)) {
			return false;
		} else {
			GpsDataPhraseHandler handler = new GpsDataPhraseHandler();
			String httpUrl = "http://" + dev.ipAddrStr + ":8080";
			// Makes sure exactly one "/" joins the host part and the video path.
			if (!track.associaVideoUrl.startsWith("/")) {
				httpUrl = httpUrl + "/";
			}

			httpUrl = httpUrl + track.associaVideoUrl;
			// Parses the video over HTTP and writes the track data to track.localUrl.
			handler.phaserHttpVideoFile(dev, httpUrl, track.localUrl);
			if (track.exist()) {
				// An invalid GPS text file is deleted, so the final exist check decides the
				// result. Only a valid file posts event 197636.
				if (!GpsDataPhraseHandler.isGpsTxtValid(track.localUrl)) {
					track.delete();
				} else {
					EventBus.getDefault().post(new AlbumEBusMsg(197636, track));
					return true;
				}
			}

			return track.exist();
		}
	}

	@Override
	public void downloadVideo(Device dev, RemoteFile file, DownloadListener listener)
			throws ConfigException {
		// Downloads into a "_tmp.mp4" path and renames it to the destination only if a file exists
		// afterwards; the rename result is not checked.
		String newFilePath = file.getDownloadDestPath() + "_tmp.mp4";
		File fileLocal = new File(newFilePath);
		dev.getTransportLayer(Device.FILE_TP).download(file.remoteUrl, fileLocal, listener, true);
		if (fileLocal.exists())
			fileLocal.renameTo(new File(file.getDownloadDestPath()));
	}

	@Override
	public int getDevInfosWhenConnected(Device device) {
		device.lastAccessDate = System.currentTimeMillis();
		device.status.isConnected = true;
		// Event 4214801 is posted before and again after the recording check and the settings load
		// start.
		EventBus.getDefault().post(
				new CameraEBusMsg<>(4214801, device));
		cmdSender.getMediaRecordStatus(device);
		// Recording is started only if it is not already running and OemUtils.isNotDsj holds for
		// the device.
		if (!device.recordInfo.isStarted && OemUtils.isNotDsj(device)) {
			cmdSender.setMediaRecordStatus(device, true);
		}
		this.settingRouter.asynLoadingSetting(device);
		this.devDao.updateLastLoginByBssid(device);
		EventBus.getDefault().post(
				new CameraEBusMsg<>(4214801, device));
		return 0;
	}

	@Override
	public String getPlayBackFileUrl(Device dev, HttpConnInfo httpConnInfo, RemoteFile file) {
		// Port 8080 is fixed, and httpConnInfo supplies only the scheme and host; remoteUrl
		// already begins with "/".
		return httpConnInfo.scheme + "://" + httpConnInfo.host + ":8080"
				+ file.remoteUrl;
	}

	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device device) {
		SimpleDateFormat format;
		List<String> filePaths = new ArrayList<String>();
		ArrayMap<String, String> params = new ArrayMap<>();
		params.put("type", "1");
		// For the FH/KY/M35B device, the front and rear list commands are swapped, here and for
		// the second query below.
		boolean fuhanDeal = "FH".equalsIgnoreCase(device.getSp()) &&
				"KY".equalsIgnoreCase(device.getBrand()) &&
				"M35B".equalsIgnoreCase(device.getModel());
		NotifyCmdResult result = JieliManager.getInstance().sendCommand(
				CmdInfoWrapper.createSetCmd(fuhanDeal ?
						"BEHIND_MEDIA_FILES_LIST" :
						"FORWARD_MEDIA_FILES_LIST", params));
		if(result.isSuccess()) {
			String path = result.notifyInfo.getParams().get("path");
			if(!StringUtils.isEmpty(path))
				filePaths.add(path);
		}
		// camOnlineOptions[1] and [2] gate the second and third camera queries. A query adds a
		// path only when it succeeds with a non-empty path. The index of a path in filePaths later
		// becomes the F/R/I name prefix and position.
		if(device.params.camOnlineOptions[1]) {
			result = JieliManager.getInstance().sendCommand(
					CmdInfoWrapper.createSetCmd(fuhanDeal ?
							"FORWARD_MEDIA_FILES_LIST" :
							"BEHIND_MEDIA_FILES_LIST", params));
			if(result.isSuccess()) {
				String path = result.notifyInfo.getParams().get("path");
				if(!StringUtils.isEmpty(path))
					filePaths.add(path);
			}
		}
		if(device.params.camOnlineOptions[2]) {
			result = JieliManager.getInstance().sendCommand(
					CmdInfoWrapper.createSetCmd("THIRD_MEDIA_FILES_LIST", params));
			if(result.isSuccess()) {
				String path = result.notifyInfo.getParams().get("path");
				if(!StringUtils.isEmpty(path))
					filePaths.add(path);
			}
		}
		List<RemoteFile> videoList = new LinkedList<>();
		List<RemoteFile> imageList = new LinkedList<>();
		List<RemoteFile> migrageVideoList = new LinkedList<>();
		List<RemoteFile> timeDeviationVideos = new LinkedList<>();
		List<RemoteFile> secretVideoList = new LinkedList<>();
		if (filePaths.size() > 0) {
			int position = 0;
			for (String path : filePaths) {
				HttpDownloader downloader = new HttpDownloader();
				String url = "http://" + device.ipAddrStr + ":8080/" + path;
				// The cache name comes from a hash of the URL. A stale copy is deleted so an old
				// index is not parsed when the download fails.
				File indexFile = new File(
						StorageMgr.TEMP_CACHE_FILE_PATH
								+ FileUtils.hashName(url));
				if (indexFile.exists())
					indexFile.delete();
				try {
					downloader.download(url, indexFile, null, false);
					if (indexFile.exists()) {
						String content = ThumbnailUtils2
								.readTextFile(indexFile.getAbsolutePath());
						Logger.info("JieLiDeviceRouter",
								indexFile.getAbsolutePath() + "\n" + content);
						format = new SimpleDateFormat("yyyyMMddHHmmss");
						JSONObject json = new JSONObject(content);
						// Each entry uses y as type (default "1"), f as the device path, e as
						// epoch seconds, t as the time text, s as size and d as duration.
						JSONArray jsonArray = json.getJSONArray("file_list");
						if (jsonArray.length() > 0) {
							boolean deffer = false;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								String type = obj.optString("y", "1");
								String object = obj.optString("f");
								// A non-numeric e, s or d, or an unparseable t, throws to the
								// catch below. That drops the rest of this index, while entries
								// already added stay.
								long createTime = Long.parseLong(obj.optString("e", "0"));
								String fileDate = obj.optString("t", String.valueOf(createTime));
								long fileSize = Long.parseLong(obj.optString("s", "0"));
								int duration = Integer.parseInt(obj.optString("d", "0"));
								// Entries with no path or with type "0" are skipped.
								if (!StringUtils.isEmpty(object)
										&& !type.equals("0")) {
									long fileTime;
									// 先按文件名中的时间计算，直到某个文件的时间戳与其相差不足一小时，之后都使用时间戳
									if (!deffer && !StringUtils.isEmpty(fileDate)) {
										// t is parsed as yyyyMMddHHmmss to seconds. For example, a
										// t that comes out 1800 s away from e keeps the parsed
										// time. A gap of 3599 s or less switches to e for this
										// entry and every later one in this index, because deffer
										// is reset only per path.
										fileTime = format.parse(fileDate).getTime() / 1000;
										if (Math.abs(fileTime - createTime) < 1 * 60 * 60) {
											deffer = true;
											fileTime = createTime;
										}
									} else {
										fileTime = createTime;
									}
									if (FileUtils.isVideoFile(object)) {
										RemoteVideo remoteFile = new RemoteVideo();
										// createTime is in milliseconds, while startTime and
										// endTime stay in seconds; endTime = start + d.
										remoteFile.createTime = fileTime * 1000;
										remoteFile.fileSize = fileSize;
										// Position 0 gives "F", 1 gives "R" and any later index
										// gives "I". For example, index 1 with t "X" and extension
										// mp4 gives "RC_X.mp4".
										remoteFile.name = (position == 0 ? "F" : (position == 1 ? "R" : "I")) + "C_" + fileDate + "." + FileUtils.getExtension(object);
										remoteFile.remoteOrginUrl = object;
										remoteFile.remoteUrl = "/" + object;
										remoteFile.startTime = fileTime;
										remoteFile.endTime = remoteFile.startTime + (remoteFile.duration = duration);
										// Multi-camera devices map positions 0, 1 and later to
										// postion 1, 2 and 5.
										if (device.isMultiCam())
											remoteFile.postion = position == 0 ? 1 : (position == 1 ? 2 : 5);
										// Type "2" videos go to the migrated list with makeType 1.
										// Videos for which isLegacyModel holds go to the
										// time-deviation list, and the rest go to the normal video
										// list.
										if (type.equals("2")) {
											migrageVideoList.add(remoteFile);
											remoteFile.makeType = 1;
										} else if (ThumbnailUtils2.isLegacyModel(object, type))
											timeDeviationVideos.add(remoteFile);
										else
											videoList.add(remoteFile);
									} else if (FileUtils.isSpecialVideo(object)) {
										// Special videos get makeType 10 and no postion, and go to
										// their own list.
										RemoteVideo remoteFile = new RemoteVideo();
										remoteFile.makeType = 10;
										remoteFile.createTime = fileTime * 1000;
										remoteFile.fileSize = fileSize;
										remoteFile.name = (position == 0 ? "F" : (position == 1 ? "R" : "I")) + "C_" + fileDate + "." + FileUtils.getExtension(object);
										remoteFile.remoteOrginUrl = object;
										remoteFile.remoteUrl = "/" + object;
										remoteFile.startTime = fileTime;
										remoteFile.endTime = remoteFile.startTime + (remoteFile.duration = duration);
										secretVideoList.add(remoteFile);
									} else {
										RemoteFile remoteFile = new RemoteImage();
										remoteFile.createTime = fileTime * 1000;
										remoteFile.fileSize = fileSize;
										remoteFile.name = (position == 0 ? "F" : (position == 1 ? "R" : "I")) + "C_" + fileDate + "." + FileUtils.getExtension(object);
										remoteFile.remoteOrginUrl = object;
										remoteFile.remoteUrl = "/" + object;
										if (device.isMultiCam())
											remoteFile.postion = position == 0 ? 1 : (position == 1 ? 2 : 5);
										imageList.add((RemoteImage) remoteFile);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Logger.printException("JieLiDeviceRouter", e);
				}
				position++;
			}
			if (imageList.size() > 0
					|| videoList.size() > 0
					|| migrageVideoList.size() > 0
					|| timeDeviationVideos.size() > 0
					|| secretVideoList.size() > 0) {
				Collections.sort(imageList);
				Collections.sort(videoList);
				Collections.sort(migrageVideoList);
				Collections.sort(timeDeviationVideos);
				Collections.sort(secretVideoList);
			}
		}
		// Called even when nothing was found, so the album service is handed empty lists. The
		// fifth list is always empty, and the method returns a fresh reply whatever happened.
		DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(
				imageList,
				videoList,
				migrageVideoList,
				timeDeviationVideos,
				new ArrayList<>(),
				secretVideoList);
		return new BaseRspMsg();
	}

	@Override
	public int initDeviceBaseInfo(Device dev) {
		HttpDownloader downloader = new HttpDownloader();
		// The description file has a fixed path on the device's HTTP server.
		String url = "http://" + dev.ipAddrStr + ":8080/mnt/spiflash/res/dev_desc.txt";
		File desFile = new File(
				StorageMgr.TEMP_CACHE_FILE_PATH
						+ FileUtils.hashName(url));
		// A stale cached copy is removed so a failed download does not reuse old settings.
		if (desFile.exists() && desFile.isFile())
			desFile.delete();

		try {
			downloader.download(url, desFile, null, false);
			if (desFile.exists()) {
				String content = ThumbnailUtils2
						.readTextFile(desFile.getAbsolutePath());
				CameraSettings setting = ThumbnailUtils2.parseDeviceDesc(content);
				ThumbnailUtils2.normalizeDescription(dev, setting);
				// queryPreviewUrl later reads this stored description; it is left unchanged if the
				// download or parse yields nothing.
				JieliManager.getInstance().cmdCallback = setting;
			}
		} catch (IOException e) {
			Logger.printException("JieLiDeviceRouter", e);
		}
		// Runs even when the description download failed, because only IOException is caught
		// above.
		this.transportMap = CapabilityFactory.getCapability(dev).handlers;
		this.cmdSender.itemMap = this.transportMap;
		this.cmdSender.setDeviceDatetime(dev);
		// -1 marks an unset camera index, which starts at the first camera.
		if (dev.params.camNumIndex == -1) {
			dev.params.camNumIndex = 0;
			dev.params.camNumHistoryIndex = 0;
		}
		return 0;
	}

	@Override
	public BaseRspMsg intoPlaybackUi(Device dev, boolean intoUi) {
		// The enter or exit command is sent only for sp ADSE or XD.
		if ("ADSE".equalsIgnoreCase(dev.sp) || "XD".equalsIgnoreCase(dev.sp))
			return JieliManager.getInstance().sendCommand(
					CmdInfoWrapper.createSetCmd(intoUi ?
							"CTP_CMD_ENTER_PLAYBACK" :
							"CTP_CMD_EXIT_PLAYBACK", new ArrayMap<>()));
		return emptyResult;
	}

	@Override
	public BaseRspMsg intoSettingUi(Device dev, boolean intoUi) {
		// Entering settings stops recording on every device, before the sp check.
		if (intoUi)
			this.cmdSender.setMediaRecordStatus(dev, false);
		if ("ADSE".equalsIgnoreCase(dev.sp) || "XD".equalsIgnoreCase(dev.sp))
			return JieliManager.getInstance().sendCommand(
					CmdInfoWrapper.createSetCmd(intoUi ?
							"CTP_CMD_ENTER_SETTING" :
							"CTP_CMD_EXIT_SETTING", new ArrayMap<>()));
		return emptyResult;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device dev) {
		return JieliManager.getInstance().sendCommand(
				CmdInfoWrapper.createGetCmd(
						"VIDEO_MIC"));
	}

	@Override
	public String queryPreviewUrl(Device dev) {
		PreviewInfo info = ThumbnailUtils2.createPreviewInfo(dev,
				JieliManager.getInstance().cmdCallback);
		if(info.streamMode == 1)
			return "tcp://127.0.0.1:" + 6789;
		if(info.cameraType == 0) {
			if(info.channelFlag == 2)
				return String.format("rtsp://%s:554/264_pcm_rt/XXX.fhd", dev.ipAddrStr);
			else if(info.channelFlag == 1)
				return String.format("rtsp://%s:554/264_pcm_rt/XXX.hd", dev.ipAddrStr);
			return String.format("rtsp://%s:554/264_pcm_rt/XXX.sd", dev.ipAddrStr);
		}
		if(info.channelFlag == 2)
			return String.format("rtsp://%s:554/264_pcm_rt/rear.fhd", dev.ipAddrStr);
		else if(info.channelFlag == 1)
			return String.format("rtsp://%s:554/264_pcm_rt/rear.hd", dev.ipAddrStr);
		return String.format("rtsp://%s:554/264_pcm_rt/rear.sd", dev.ipAddrStr);
	}

	@Override
	public BaseRspMsg restoreFactorySettings(Device dev) {
		BaseRspMsg msg = this.cmdSender.setDeviceReset(dev);
		// After a successful reset, waits three seconds before returning.
		if (msg.isSuccess())
			ThreadUtils.sleep(3000L);
		return msg;
	}

	@Override
	public int switchCamera(Device device) {
		SingleThreadPool.getInstance();
		// The switch runs on the single-thread pool, and the method returns at once. The result is
		// the default faultNo of a fresh reply, not the switch outcome.
		SingleThreadPool.execute(new NamedRunnable("switchCamera") {

			@Override
			public void vrun() {
				if (device.params.camNumOptions == null)
					return;
				do {
					// Steps cyclically to the next online camera. For example, with three options,
					// index 2 wraps to 0. With online flags [true,false,true], index 0 skips 1 and
					// lands on 2.
					device.params.camNumIndex = (device.params.camNumIndex + 1) % device.params.camNumOptions.length;
				} while (!device.params.camOnlineOptions[device.params.camNumIndex]);
				// The history index follows the newly chosen camera.
				device.params.camNumHistoryIndex = device.params.camNumIndex;
			}

		});
		return new BaseRspMsg().faultNo;
	}

	@Override
	public BaseRspMsg takePhoto(Device dev, int paramInt) {
		// paramInt is not used, and the photo command carries no parameters.
		return JieliManager.getInstance().sendCommand(
				CmdInfoWrapper.createSetCmd(
						"PHOTO_CTRL", new ArrayMap<>()
				));
	}

	@Override
	public String getUploadUrl(Device dev, int paramInt) {
		// No upload URL is provided for these devices; callers receive null.
		return null;
	}
}
