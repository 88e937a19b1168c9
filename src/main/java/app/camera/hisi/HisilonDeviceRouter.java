/*
 * Drives cameras through RemoteExecutor commands keyed by AbsApi constants. Connecting logs on and
 * then syncs the work mode and clock. The post-connect step loads the camera count, base info, SD
 * card state, settings and the live RTSP URL. The album path walks each remote folder to build
 * image, video, urgent and parking lists for AlbumService. File downloads use the device's FILE_TP
 * transport layer with paths built as "/" plus remoteUrl. cmdSender, settingRouter, devDao and
 * devMgr come from AbsDeviceRouter, and the constructor replaces settingRouter with a
 * HisiDeviceSettingRouter.
 */
package app.camera.hisi;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.device.parser.FileFolderParser;
import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.model.JsonRspMsg;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.transfer.listener.DownloadListener;
import app.transport.error.ConfigException;
import app.util.TextCheckUtils;
import album.device.router.ThumbnailUtil;
import camera.remote.module.RemoteExecutor;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功 能: 海思设备的路由器
 */
public class HisilonDeviceRouter extends AbsDeviceRouter{

	
	public HisilonDeviceRouter(Context context) {
		super(context);
		settingRouter = new HisiDeviceSettingRouter(context);
	}

	@Override
	public int connectDev(Device device, int loginLevel, boolean autoHide) {
		// initDeviceBaseInfo runs whatever the logon response holds, and the method returns 0 in
		// every case.
		device.loginLevel = loginLevel;
		device.uCode = 0;
		BaseRspMsg rspMsg = cmdSender.logon(device);
        int faultNo = rspMsg.faultNo;
        initDeviceBaseInfo(device);
		return 0;
	}

	@Override
	public boolean deleteRemoteFile(Device device, RemoteFile file) {
		return RemoteExecutor.sendWithParam(
				device,AbsApi.Album_Event_DeleteFile,file).isSuccess();
	}

	@Override
	public boolean downloadFileThumbnail(Device device, RemoteFile file) {
		// A big thumbnail is fetched as the whole remote file into the big-thumbnail path. A
		// result of 3000 bytes or less counts as failed and is deleted so no small file is left
		// behind. Other thumbnails go through HisiUtils.downloadThumbnail.
		if(file.isNeedDownBigThumb){
			String fileUrl = "/" + file.remoteUrl;
			File thumbFile = new File(file.getBigThumbnailLocalPath());
			try {
				device.getTransportLayer(Device.FILE_TP).download(fileUrl, thumbFile, 
						null, true);
				if(thumbFile.exists() && thumbFile.length() > 3000){
					return true;
				}else{
					if(thumbFile.exists()){
						thumbFile.delete();
					}
				}
				return false;
			} catch (ConfigException e) {
				Logger.error("HisilonDeviceRouter", e);
			}
			return false;
		}else{
			return HisiUtils.downloadThumbnail(device, file);
		}
	}

	@Override
	public void downloadImage(Device device, RemoteFile file,
			DownloadListener listener) throws ConfigException {
		String fileUrl = "/" + file.remoteUrl;
		File imageFile = new File(file.getDownloadDestPath());
		
		device.getTransportLayer(Device.FILE_TP).download(fileUrl, imageFile, 
				listener, true);
        // When SocUtils.isStubHidden holds for the device, the image is deleted from the camera
        // once the local file exists.
        if(imageFile.exists() && SocUtils.isStubHidden(device)){
            deleteRemoteFile(device, file);
        }
	}

	@Override
	public void downloadVideo(Device device, RemoteFile file,
			DownloadListener listener) throws ConfigException {
        // The download lands in a "_tmp.mp4" sibling and is renamed to the destination afterwards,
        // so the destination path appears only after the download call returns.
        File videoFile = new File(file.getDownloadDestPath() + "_tmp.mp4");
        String fileUrl = "/" + file.remoteUrl;
        device.getTransportLayer(Device.FILE_TP).download(fileUrl, videoFile, listener, true);
        if(videoFile.exists()){
        	videoFile.renameTo(new File(file.getDownloadDestPath()));
        }
	}

	@Override
	public int getDevInfosWhenConnected(Device device) {
        long now = System.currentTimeMillis();
        device.lastAccessDate = now;
        // camNumIndex is reset so that queryPreviewUrl at the end asks for the first camera's
        // channel.
        device.params.camNumIndex = 0;
        RemoteExecutor.send(device,AbsApi.Media_Play_GetCameraNum);
        device.status.isConnected = true;
        // The same event is posted before and after loading, so listeners see the connected state
        // early and again with the loaded data.
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));
        cmdSender.getDeviceBaseinfo(device);
		// The SD card query is retried once on failure, and the result of the retry is not
		// checked.
		if(!cmdSender.sdcardPresentQuery(device).isSuccess()){
            cmdSender.sdcardPresentQuery(device);
        }
        settingRouter.asynLoadingSetting(device);
        devDao.save(device);
        queryPreviewUrl(device);
        EventBus.getDefault().post(new CameraEBusMsg<Device>(4214801, device));
		return 0;
	}

	@Override
	public String getPlayBackFileUrl(Device device, HttpConnInfo connInfo,
			RemoteFile remoteFile) {
        return  connInfo.scheme + "://"+ connInfo.host + ":" + connInfo.port + "/"  + remoteFile.remoteUrl;
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseRspMsg handleDeviceRemoteFileList(Device device)  {
		// faultNo -1 is returned if the folder query fails or no folders are known. Otherwise the
		// method returns the last response from the loop, so the result reflects only the final
		// request made.
		BaseRspMsg rspMsg = new BaseRspMsg();
		rspMsg.faultNo = -1;
		try{
            if(RemoteExecutor.send(device, AbsApi.Album_Playback_FileFolderListQuery).isSuccess()){
                if(device.fileFolderCountMap.size() > 0){
                    FileFolderParser parser = new FileFolderParser();
                    Map<String, List<RemoteFile>> remoteFileMap = new HashMap<String, List<RemoteFile>>();
                    remoteFileMap.put("image", new ArrayList<RemoteFile>());
                    remoteFileMap.put("video", new ArrayList<RemoteFile>());
                    remoteFileMap.put("urgent", new ArrayList<RemoteFile>());

                    // For each folder the total count is fetched and stored back into
                    // fileFolderCountMap, then indices 0..count-1 are fetched in one list request;
                    // for example, count 12 gives start "0" and end 11. A failed list request is
                    // retried once after 500 ms. A non-numeric count throws, which ends the whole
                    // walk in the catch below and skips the AlbumService update.
                    Iterator<Map.Entry<String, Integer>> it = device.fileFolderCountMap.entrySet().iterator();
                    while(it.hasNext()) {
                        Map.Entry<String, Integer> m = it.next();
                        String folder = m.getKey();
                        rspMsg = RemoteExecutor.sendWithParam(
                                device, AbsApi.Album_Playback_FileTotalCount, folder);
                        if(rspMsg.isSuccess()) {
                            int count = Integer.valueOf(((JsonRspMsg) rspMsg).params.get("count"));
                            device.fileFolderCountMap.put(folder, count);
                            if(count > 0){
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("folder", folder);
                                jsonObj.put("start", "0");
                                jsonObj.put("end", count - 1);
                                rspMsg = RemoteExecutor.sendWithParam(device, AbsApi.Album_Playback_FileList, jsonObj);
                                if(rspMsg.isSuccess()) {
                                    parser.parseFileList(device, folder, rspMsg.data, remoteFileMap);
                                    rspMsg.faultNo = 0;
                                }else{
                                    ThreadUtils.sleep(500);
                                    rspMsg = RemoteExecutor.sendWithParam(device,AbsApi.Album_Playback_FileList,jsonObj);
                                    if(rspMsg.isSuccess()) {
                                        parser.parseFileList(device, folder, rspMsg.data, remoteFileMap);
                                        rspMsg.faultNo = 0;
                                    }
                                }
                            }
                        }
                    }
                    List<RemoteFile> videoList = remoteFileMap.get("video") ;
                    List<RemoteFile> parkingList = new ArrayList<RemoteFile>();
                    // Parking videos move from the video list to parkingList only when the
                    // connected device restricts playback. Otherwise parkingList stays empty and
                    // every video is reported as a video.
                    if(devMgr.isCurDevConnected() && SocUtils.isPlaybackRestricted(devMgr.curConnectedDevice)){
                        if(videoList.size() > 0){
                            for(RemoteFile videoFile :videoList){
                                if(ThumbnailUtil.isParkingFile(videoFile.remoteUrl)){
                                    parkingList.add(videoFile);
                                }
                            }
                        }
                        if(parkingList.size() > 0){
                            videoList.removeAll(parkingList);
                        }
                    }
                    AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
                    albumService.remoteResService.remoteFileListChanged(
                            remoteFileMap.get("image"),videoList,
                            remoteFileMap.get("urgent"),parkingList);
                }
            }
		}catch(Exception e){
			Logger.error("HisilonDeviceRouter", e);
		}
		return rspMsg;
	}

	@Override
	public int initDeviceBaseInfo(Device device) {
		// Resets uCode, refreshes the work-mode state, then sends the clock to the camera through
		// cmdSender.
		device.uCode = 0;
        RemoteExecutor.send(device,AbsApi.Media_Work_GetWorkModeState);
		cmdSender.setDeviceDatetime(device);
		return 0;
	}

	@Override
	public BaseRspMsg intoSettingUi(Device device, boolean isIntoSettingUI) {
		// Recording is stopped before entering settings, and the record status is read again after
		// a successful exit.
		if(isIntoSettingUI){
			cmdSender.setMediaRecordStatus(device,false);
		}
		BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(
				device,AbsApi.UI_Into_Setting, isIntoSettingUI);
        if(rspMsg.isSuccess() && !isIntoSettingUI){
            cmdSender.getMediaRecordStatus(device);
        }
		return rspMsg;
	}

	@Override
	public BaseRspMsg queryMicStatus(Device device) {
        return RemoteExecutor.send(device,AbsApi.Config_QUERY_Voice_Microphone);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String queryPreviewUrl(Device device) {
        JsonRspMsg rspMsg = (JsonRspMsg) RemoteExecutor.sendWithParam(
                device,AbsApi.Media_Play_GetCameraChannel,
                String.valueOf(device.params.camNumIndex));
        if(rspMsg.isSuccess()){
            String camChannel = rspMsg.params.get("camchnl");
            if(!TextCheckUtils.isBlank(camChannel)){
                device.streamLiveUrl = "rtsp://" + device.ipAddrStr + ":554/livestream/" + camChannel;
            }
        }
        return device.streamLiveUrl;
	}

	@Override
	public BaseRspMsg restoreFactorySettings(Device device) {
        // The reset response is ignored, and a new BaseRspMsg is returned in every case.
        HisiUtils.sendHisiGetRequest("/reset.cgi?",device.ipAddrStr);
        return new BaseRspMsg();
	}

	@Override
	public BaseRspMsg setMediaWorkMode(Device device, int workMode) {
		BaseRspMsg rspMsg = new BaseRspMsg();
        // Modes 0 and 2 stop recording before anything else happens.
        if(workMode == 0 || workMode == 2){
			cmdSender.setMediaRecordStatus(device,false);
        }
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // For non-negative modes the product is 2 only when switching from 1 to 2 or from 2 to 1,
        // and those pairs return without sending. For example, going from 1 to 2 stops recording
        // and then returns. In other cases the mode command is sent only when
        // HisiUtils.needsDirectDownload holds, followed by a 2000 ms wait.
        int multip = cameraService.curWorkMode * workMode;
        if(multip == 2)
        	return rspMsg;
        if(HisiUtils.needsDirectDownload(device)){
        	rspMsg = RemoteExecutor.sendWithParam(device,AbsApi.Media_Work_SetWorkMode,workMode);
            ThreadUtils.sleep(2000);
        }
		return rspMsg;
	}

	@Override
	public String getUploadUrl(Device device, int fileType) {
		return null;
	}

	@Override
	public int switchCamera(Device device) {
		DeviceParamInfo params = device.params;
		// Cycles the index locally without any device command; with two options it goes 0→1→0. The
		// result is the faultNo of a new BaseRspMsg.
		params.camNumIndex = (params.camNumIndex + 1) % params.camNumOptions.length;
		BaseRspMsg rspMsg = new BaseRspMsg();
		return rspMsg.faultNo;
	}

	@Override
	public BaseRspMsg takePhoto(Device device, int photoResolution) {
        // Sends the live-stream snapshot command with a null parameter and returns its response
        // unchanged.
        BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(
                device,AbsApi.Media_Snapshot_TakePhotoByLive, null);
		int faultNo = rspMsg.faultNo;
		return rspMsg;
	}
	
}
