/*
 * Carries out camera operations for one device family: login, post-connect setup, remote file
 * listing, downloads, live preview and camera switching. Device commands go out through cmdSender
 * and RemoteExecutor, and settings work is handed to AllWinSettingRouter. connectDev logs on and,
 * on success, runs initDeviceBaseInfo. getDevInfosWhenConnected then fills in camera count, base
 * info, SD card and record status, saves the device and posts event 4214801. The file list comes
 * either from a device command or from a SQLite database fetched over HTTP on port 8082, whose
 * rows are sorted into four lists for the album service. device.params.camNumIndex is shared by
 * getDevInfosWhenConnected, switchCamera and queryPreviewUrl.
 */
package app.allwin.socket;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.camera.detect.SocUtils;
import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;
import app.util.TextCheckUtils;
import http.download.HttpDownloader;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AllWinDeviceRouter extends AbsDeviceRouter {

	public AllWinDeviceRouter(Context context) {
		super(context);
		// Setting calls made through the base router reach the AllWin-specific loader and retry
		// logic.
		settingRouter = new AllWinSettingRouter(context);
	}

	/**
	 * Parking is decided by either field: a type ending in "_PARK", or a lowercased name
	 * containing "_t". For example, name "A_T.MP4" with type "F" gives true.
	 */
	public static boolean isParkingVideo(String name, String type) {
		if (type.endsWith("_PARK")) {
			return true;
		}
		String lowerCase = name.toLowerCase();
		if (lowerCase.contains("_t")) {
			return true;
		}
		return false;
	}

	/**
	 * Underscores are removed and the first 14 characters are parsed with sdf, which is expected
	 * to hold the yyyyMMddHHmmss pattern. Only a ParseException is turned into -1, and callers
	 * treat -1 as "name holds no time".
	 */
	public final long parseFileTime(String fileName, SimpleDateFormat sdf) {
		fileName = fileName.replace("_", "");
		fileName = fileName.substring(0, 14);
		try {
			return sdf.parse(fileName).getTime();
		} catch (ParseException e) {
			Logger.error("AllWinDeviceRouter", e);
			return -1;
		}
	}

	/**
	 * Only type is read. Lowercased, it must contain "b_" or "_b", so type "F_B" gives true and
	 * "F" gives false.
	 */
	public final boolean isBackCamera(String type, String name) {
		String lowerCase = type.toLowerCase();
		return lowerCase.contains("b_") || lowerCase.contains("_b");
	}

	@Override
	public int connectDev(Device device, int level, boolean async) {

		// Level and a cleared uCode are set before logon, so the sender and any later failure
		// check see fresh values.
		device.loginLevel = level;
		device.uCode = 0;
		BaseRspMsg responseMsg = cmdSender.logon(device);
		int errCode = responseMsg.faultNo;
		if (errCode == 0) {
			// 认证通过之后，会有些设备相关联的信息需要获取
			initDeviceBaseInfo(device);
		} else {

			// 认证失败
			Logger.info("AllWinDeviceRouter", "auth falied.");
			// A failed login leaves uCode 131332 on the device and posts event 262148 so listeners
			// can react. The raw faultNo is still returned to the caller.
			device.uCode = 131332;
			EventBus.getDefault().post(new CameraEBusMsg<Device>(262148, device));
		}

		return errCode;
	}

	@Override
	public boolean deleteRemoteFile(Device device, RemoteFile file) {
		BaseRspMsg msg = RemoteExecutor.sendWithParam(device,
				AbsApi.Album_Event_DeleteFile,file);
		return msg.isSuccess();
	}

	@Override
	public boolean downloadFileThumbnail(Device device, RemoteFile remoteFile)
			throws IOException {
		// Only flagged media of type 1 take this branch, which downloads remoteUrl into the
		// big-thumbnail path.
		if (remoteFile.isNeedDownBigThumb
				&& remoteFile.mediaType == 1) {
			File file = new File(remoteFile.getBigThumbnailLocalPath());
			try {
				device.getTransportLayer(
						Device.FILE_TP).download(remoteFile.remoteUrl, file,
						null, true);
				// A file of 3000 bytes or less is not accepted as a thumbnail and is deleted, so
				// no short file stays on disk.
				if (file.exists() && file.length() > 3000) {
					return true;
				}

				if (file.exists()) {
					file.delete();
				}
			} catch (ConfigException e) {
				Logger.error("AllWinDeviceRouter", e);
			}
			return false;
		} else {
			// Every other case uses the shared thumbnail downloader.
			return ThumbnailDownloader.downloadThumbnail(device, remoteFile);
		}

	}

	@Override
	public void downloadImage(Device device, RemoteFile file,
			DownloadListener downloadListener) throws ConfigException {
		String remoteUrl = file.remoteUrl;
		File destFile = new File(file.getDownloadDestPath());
		device.getTransportLayer(Device.FILE_TP).download(remoteUrl, destFile,
				downloadListener, true);
		// 下载完成后按设备要求删除远端文件
		if (destFile.exists() && SocUtils.isStubHidden(device)) {
			deleteRemoteFile(device, file);
		}
	}

	@Override
	public boolean downloadTrack(Device device, RemoteVideo video, VTrack track) {
		// gyroPath must be set before the base download so the track request uses this device's
		// file-name scheme.
		video.gyroPath = FileUtils.getBaseName(video.remoteUrl) + "_gyro.txt";
		return super.downloadTrack(device, video, track);
	}

	@Override
	public void downloadVideo(Device device, RemoteFile file,
			DownloadListener downloadListener) throws ConfigException {
		// The video is written to the destination path plus "_tmp.mp4". The track is fetched only
		// when the file then reports itself as downloaded.
		File destFile = new File(file.getDownloadDestPath() + "_tmp.mp4");
		device.getTransportLayer(Device.FILE_TP).download(file.remoteUrl,
				destFile, downloadListener, true);
		if (file.isDownloaded()) {
			VTrack vTrack = new VTrack(file.remoteUrl);
			// The cast requires that video files reaching this method are RemoteVideo instances.
			downloadTrack(device, (RemoteVideo) file, vTrack);
		}
	}

	@Override
	public int getDevInfosWhenConnected(Device device) {
		device.lastAccessDate = System.currentTimeMillis();
		// 获取设备的基本信息
		RemoteExecutor.send(device, AbsApi.Media_Play_GetCameraNum);
		DeviceParamInfo params = device.params;
		// Devices with more than one camera start on index 1, others on 0. The history index is
		// kept equal so a later restore finds the same camera.
		params.camNumIndex = params.getCamCount(device) > 1 ? 1 : 0;
		params.camNumHistoryIndex = params.camNumIndex;

		device.status.isConnected = true;

		// The event is posted once as soon as the device is marked connected, and again at the end
		// after all info is saved.
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));

		cmdSender.getDeviceBaseinfo(device);

		// The SD card query is sent a second time if the first reply is not a success; the second
		// reply is not checked.
		if (!cmdSender.sdcardPresentQuery(device).isSuccess()) {
			cmdSender.sdcardPresentQuery(device);
		}

		cmdSender.getMediaRecordStatus(device);

		// 获取设置项
		settingRouter.asynLoadingSetting(device);

		// 信息都准备好了, 派发消息
		devDao.save(device);
		EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));

		// Always returns 0, whatever the individual queries replied.
		return 0;
	}

	@Override
	public String getPlayBackFileUrl(Device device, HttpConnInfo connectInfo,
			RemoteFile file) {
		// The playback URL uses the connection's scheme and host with the fixed port 8082,
		// matching getHttpPort.
		return connectInfo.scheme + "://" + connectInfo.host + ":8082/" + file.remoteUrl;
	}

	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device device) {
		BaseRspMsg response = new BaseRspMsg();
		// The database branch always returns this -1 response, even when the list was delivered.
		// Results reach the app only through remoteFileListChanged.
		response.faultNo = -1;
		// Type 1 asks the device for the list by command; every other value reads the device's
		// SQLite database.
		if (device.params.allWinFileListType == 1) {
			return RemoteExecutor.send(device, AbsApi.Album_Event_FileList);
		} else {
			HttpDownloader downloader = new HttpDownloader();
			String url = "http://" + device.ipAddrStr + ":8082/tmp/sqlite/sunxi.db";
			// 数据库文件下载路径
			File dbFile = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getFileName(url));
			// An old copy is removed first, so the exists check below reflects only this download.
			if (dbFile.exists() && dbFile.isFile()) {
				dbFile.delete();
			}

			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				downloader.download(url, dbFile, null, false);
				if (dbFile.exists()) {
					// 数据库链接
					db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
					cursor = db.rawQuery("select * from MediaFile",new String[]{});
					if (cursor != null) {
						String file;
						long createTime;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						List<RemoteFile> fList = new LinkedList<>();
						List<RemoteFile> iList = new LinkedList<>();
						List<RemoteFile> vList = new LinkedList<>();
						List<RemoteFile> pList = new LinkedList<>();

						// Once a single name fails to parse, all later rows use the time column
						// instead of the name.
						boolean isBaseonName = true;
						while (cursor.moveToNext()) {
							file = cursor.getString(cursor.getColumnIndex("file"));
							String fileName = FileUtils.getFileName(file);
							if (isBaseonName) {
								createTime = parseFileTime(fileName, sdf);
								if (-1l == createTime) {
									// 以名字为准获取时间失败以后，改为用数据库的字段
									isBaseonName = false;
									// The time column is multiplied by 1000 to give milliseconds;
									// a stored 100 becomes 100000.
									createTime = cursor.getLong(cursor.getColumnIndex("time")) * 1000;
								}
							} else {
								createTime = cursor.getLong(cursor.getColumnIndex("time")) * 1000;
							}

							String fileType = cursor.getString(cursor.getColumnIndex("type"));

							int len = cursor.getInt(cursor.getColumnIndex("size"));

							String gpsPath = null;
							// A GPSPATH column wins when present, with blank values turned into
							// null. Without that column, only devices whose sp is "HYT" get a path
							// built from the file's base name.
							int gpsColumnIndex = cursor.getColumnIndex("GPSPATH");
							if (gpsColumnIndex > -1) {
								gpsPath = cursor.getString(gpsColumnIndex);
								if (!TextCheckUtils.isNotBlank(gpsPath)) {
									gpsPath = null;
								}
							} else if (("HYT".equalsIgnoreCase(device.sp))) {
								gpsPath = "/mnt/extsd/GPSdata/" + FileUtils.getBaseName(fileName) + ".TXT";
							}
							Logger.debug("AllWinDeviceRouter","FILE INFO:" + "remotePath:" + file + ",c:"
										+ createTime + ",type:" + fileType
										+ ",fileSize:" + len + ",gpsPath:" + gpsPath);
							if (FileUtils.isVideoFile(file)) {
								RemoteVideo map = new RemoteVideo();
								map.createTime = createTime;
								map.fileSize = len;
								map.name = fileName;
								map.remoteUrl = file;
								map.startTime = map.createTime;
								map.gpsPath = gpsPath;
								// On multi-camera devices, position 2 marks a back-camera file and
								// 1 a front one. Single-camera files keep the default.
								if (device.isMultiCam()) {
									map.postion = isBackCamera(fileType,
											map.remoteUrl) ? 2
											: 1;
								}
								// The parking test comes before the SOS test, so a file matching
								// both goes to pList with makeType 8.
								if (isParkingVideo(map.name,
										fileType)) {
									pList.add(map);
									map.makeType = 8;
								} else if (fileType
										.endsWith("_SOS")) {
									vList.add(map);
									map.makeType = 1;
								} else {
									// Ordinary videos keep their default makeType.
									fList.add(map);
								}
							} else {
								RemoteFile map = new RemoteImage();
								map.createTime = createTime;
								map.fileSize = len;
								map.name = fileName;
								map.remoteUrl = file;

								if (device.isMultiCam()) {
									map.postion = isBackCamera(fileType,
											map.remoteUrl) ? 2
											: 1;
								}
								iList.add(map);
							}
						}

						cursor.close();
						// Each list is sorted with RemoteFile's natural ordering before being
						// handed over.
						Collections.sort(iList);
						Collections.sort(fList);
						Collections.sort(vList);
						Collections.sort(pList);

						DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(iList, fList, vList, pList);
					}
				}
			} catch (IOException e) {
				Logger.error("AllWinDeviceRouter", e);
			} finally {
				// The cursor and database are closed here on every path, including an IOException
				// from the download.
				IoUtils.closeCursor(cursor);
				IoUtils.closeDatabase(db);
			}

			return response;
		}
	}

	@Override
	public int initDeviceBaseInfo(Device device) {
		// Clears uCode, syncs the device clock, then requests capabilities; always returns 0.
		device.uCode = 0;
		cmdSender.setDeviceDatetime(device);
		RemoteExecutor.send(device, AbsApi.Basic_Device_GetCapability);
		return 0;
	}

	@Override
	public BaseRspMsg intoSettingUi(Device device, boolean enter) {
		if (enter) { // 进入设置时暂停录像
			cmdSender.setMediaRecordStatus(device, false);
		}

		BaseRspMsg msg = RemoteExecutor.sendWithParam(device,AbsApi.UI_Into_Setting, enter);
		if (msg.isSuccess()) {
			if (!enter) {
				// 退出设置后重新查询录像状态
				cmdSender.getMediaRecordStatus(device);
			}
		}

		return msg;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device device) {
		BaseRspMsg rsp = RemoteExecutor.send(device,
				AbsApi.Config_QUERY_Voice_Microphone);
		return rsp;
	}

	@Override
	public String queryPreviewUrl(Device device) {
		// Index 1 selects the ch13 stream and any other index ch01, both on RTSP port 8554. The
		// URL is also stored on the device.
		if (device.params.camNumIndex == 1) {
			device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":8554/ch13";
		} else {
			device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":8554/ch01";
		}
		return device.streamLiveUrl;
	}

	@Override
	public BaseRspMsg restoreFactorySettings(Device device) {
		return cmdSender.setDeviceReset(device);
	}

	@Override
	public int switchCamera(Device device) {
		DeviceParamInfo deviceParamInfo = device.params;
		if (deviceParamInfo.camNumOptions != null) {
			// The index cycles through the options: with two options it goes 0→1→0. With no
			// options array it is reset to 0.
			deviceParamInfo.camNumIndex = (deviceParamInfo.camNumIndex + 1) % deviceParamInfo.camNumOptions.length;
		} else {
			deviceParamInfo.camNumIndex = 0;
		}

		deviceParamInfo.camNumHistoryIndex = deviceParamInfo.camNumIndex;

		// Returns the faultNo of a new BaseRspMsg; no command is sent to the device.
		return new BaseRspMsg().faultNo;
	}

	@Override
	public BaseRspMsg takePhoto(Device device, int position) {
		// Sends the snapshot command with a null parameter; position is not passed to the device.
		return RemoteExecutor.sendWithParam(device, AbsApi.Media_Snapshot_TakePhotoByLive, null);
	}

	@Override
	public int getHttpPort() {
		return 8082;
	}

	@Override
	public String getUploadUrl(Device device, int type) {
		return null;
	}
}
