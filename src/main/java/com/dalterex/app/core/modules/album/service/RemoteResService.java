/*
 * Keeps per-category caches of the files on the connected camera (recycle/playback, event, warn,
 * park, race and audio lists), fills them from the device router's listings, and gives callers
 * copies taken under remoteListUpdateLocker. Full listings arrive through remoteFileListChanged.
 * It reuses cached RemoteFile objects that share a remoteUrl and links files already saved locally
 * to the local service's database records. It queues missing thumbnails on the DownloadKeeper from
 * a background thread, swaps in the new lists and posts an AlbumEBusMsg. The get...MoreList
 * methods page in extra files the same way and append them. init creates the lists and registers
 * with EventBus; initDelay looks up CameraService and starts the keeper, which most other methods
 * use, so both must run first.
 */
package com.dalterex.app.core.modules.album.service;

import android.content.Context;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.listener.OnFileDeletedListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.service.download.DownloadKeeper;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.camera.config.JieliManager;
import album.device.router.ThumbnailUtil;
import app.camera.device.control.MediaUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 远程文件（设备视频）管理服务
 * 						public_method_list<br>
 * 
 * public List<RemoteFile> getWarnFileList() 		      获取远程紧急录像文件列表<br>
 * public List<RemoteFile> getEventFileList() 		      获取远程加锁事件视频文件列表<br>
 * public List<RemoteFile> getRecyclerVideoList()         获取远程普通视频文件列表<br>
 * public List<RemoteFile> getUnDownloadEventFileList() 	  获取远程未下载的加锁事件视频列表<br>
 * 
 * public List<RemoteFile> getRecyclerVideoMoreList()     获取远程普通视频文件更多列表<br>
 * public List<RemoteFile> getEventFileMoreList()         获取远程加锁事件视频文件更多列表<br>
 * public List<RemoteFile> getWarnFileMoreList()          获取远程紧急录像文件更多列表<br>
 * 
 * public void remoteFileListChanged()                        远程外部设备 通知 远程文件列表变更已经同步本地文件列表管理触发实现<br>
 * public boolean deleteFile(RemoteFile fileInfo, 
								boolean deleteLocal,
								OnFileDeletedListener fileDeletedListener)  删除远程指定视频，可以仅删除远程，也可以同时删除本地<br>
 * public boolean deleteFile(List<RemoteFile> fileInfoList, 
 								boolean deleteLocal, 
 								OnFileDeletedListener fileDeletedListener)   删除远程指定视频列表，可以仅删除远程，也可以同时删除本地<br>
 *  
 */
public class RemoteResService extends AbsService{

	/**
	 * Category codes. They are passed as fileType to remoteFileListChanged and to the router's
	 * handleDeviceRemoteFileMoreList, and as the parameter of RESOURCE_REMOTE_FILE_LIST_CHANGE
	 * posts. PHOTO_FILE selects eventFileList and the local image records; ALL_FILE is only posted
	 * after a full refresh and has no case in the single-list switch.
	 */
	public static final int RECYCLE_FILE     = 0;
	public static final int PHOTO_FILE       = 1;
	public static final int WARN_FILE        = 2;
	public static final int PARK_FILE        = 3;
	public static final int ALL_FILE         = 4;
	public static final int RACE_FILE        = 5;
	
	/**
	 * 缩略图下载任务管理
	 */
	public DownloadKeeper downloadKeeper;
	
	/**
	 * Supplies localResService's dbAllVideos and dbAllImages, used to link remote files to
	 * downloaded copies, and cameraDownloadMgr for full-file downloads.
	 */
	public final AlbumService albumService;
	
	/**
	 * Assigned in initDelay, so it is null until then.
	 */
	public CameraService cameraService;
	
	/**
	 * Guards the six cache lists. Getters copy under it so callers never hold a backing list, and
	 * the refresh methods swap list references under it.
	 */
	public final Object remoteListUpdateLocker = new Object();
	/************以下为远程临时文件对象列表缓存数据*************/
	public List<RemoteFile> playbackFileList;
	/**
	 * These references are replaced wholesale by remoteFileListChanged, so a reference read
	 * outside the lock may already be stale.
	 */
	public List<RemoteFile> eventFileList;
	public List<RemoteFile> warnFileList;
	public List<RemoteFile> parkFileList;
	public List<RemoteFile> raceFileList;
	public List<RemoteFile> audioFileList;
	
	public List<RemoteFile> tmpDownFileList = new ArrayList<RemoteFile>();
	public RemoteFile tmpFile;
	
	/**
	 * The cache lists stay null until init runs.
	 */
	public RemoteResService(Context context, AlbumService albumService) {
		super(context);
		
		this.albumService = albumService;
	}

	@Override
	public void init() {
		playbackFileList = new ArrayList<RemoteFile>();
		eventFileList = new ArrayList<RemoteFile>();
		warnFileList = new ArrayList<RemoteFile>();
		
		parkFileList = new ArrayList<RemoteFile>();
		raceFileList = new ArrayList<RemoteFile>();
		audioFileList = new ArrayList<RemoteFile>();
		// Registration is what delivers CameraEBusMsg posts to onCameraMsg; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initDelay() {
		// Throws IllegalStateException when CameraService is not registered with DalterexSDK, so
		// this service cannot start without it.
		cameraService = DalterexSDK.getModule(CameraService.class);
		if(cameraService==null){
			throw new IllegalStateException("inject cameraService can't be null!");
		}
		// The keeper is created with CameraService because thumbnail jobs are fetched from the
		// connected device; destroyed again in onDestroy.
		downloadKeeper = new DownloadKeeper(cameraService);
		downloadKeeper.start();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		downloadKeeper.destory();
	}
	
	/**
	 * 添加远程新增文件
	 * @param remoteFile
	 */
	public void newRemoteFile(RemoteFile remoteFile) {
		// The thumbnail job is queued before the file is cached. The type tests run in the order
		// event, warn, recycle, park, so the first match wins; a file matching none is still
		// queued and announced but stays out of every list.
		Logger.w(TAG, "new remote file path: "+remoteFile.name);
		
		downloadKeeper.addJob(remoteFile);//单条加入下载缩略图
		
		synchronized (remoteListUpdateLocker) {
			if (VBaseFile.isEventFile(remoteFile.makeType)) {
				eventFileList.add(remoteFile);
			} else if (VBaseFile.isWarnFile(remoteFile.makeType)) {
				warnFileList.add(remoteFile);
			} else if (VBaseFile.isRecycleFile(remoteFile.makeType)) {
				playbackFileList.add(remoteFile);
			} else if (VBaseFile.isParkFile(remoteFile.makeType)) {
				parkFileList.add(remoteFile);
			}
		}
		
		// The message carries the single new file, not a list.
		EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_HAS_NEW_REMOTE_FILE,remoteFile));
	}
	
	@Subscribe
	public void onCameraMsg(CameraEBusMsg<Device> msg) {
		// Both messages clear the four main caches and pending thumbnail jobs. Race and audio
		// lists are kept. DEVICE_SDCARD_FORMAT_SUCCESS also sets uiHistoryStatus to 1 on the device when one is
		// attached.
		if(msg.msgId == CameraEBusMsg.DEVICE_DISCONNECTED) {
			synchronized (remoteListUpdateLocker) {
				playbackFileList.clear();
				eventFileList.clear();
				warnFileList.clear();
				parkFileList.clear();
				downloadKeeper.clearJobs();
			}		
		}else if(msg.msgId == CameraEBusMsg.DEVICE_SDCARD_FORMAT_SUCCESS){
			if(msg.param != null){
				((Device) msg.param).recordInfo.uiHistoryStatus = 1;
			}
			synchronized (remoteListUpdateLocker) {
				playbackFileList.clear();
				eventFileList.clear();
				warnFileList.clear();
				parkFileList.clear();
				downloadKeeper.clearJobs();
			}		
		}
	}
	
	/************对外提供的接口**********************/
	public List<RemoteFile> getRaceFileList() {
		// Each getter returns a fresh ArrayList snapshot; the RemoteFile objects inside are
		// shared, so later changes to downStatus or localFile still show through the copy.
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(raceFileList.size());
			list.addAll(raceFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程音频文件列表
	 * @return
	 */
	public List<RemoteFile> getAudioFileList() {
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(audioFileList.size());
			list.addAll(audioFileList);
			return list;
		}
	}
	
	/**
	 * Always empty; audio entries reach the cache only through the six-list remoteFileListChanged.
	 */
	public List<RemoteFile> getAudioFileMoreList() {
		return Collections.emptyList();
	}
	
	public List<RemoteFile> getParkFileList() {
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(parkFileList.size());
			list.addAll(parkFileList);
			return list;
		}
	}

	/**
	 * 获取远程紧急录像列表
	 * @return
	 */
	public List<RemoteFile> getWarnFileList() {
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(warnFileList.size());
			list.addAll(warnFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程加锁事件视频列表
	 * @return
	 */
	public List<RemoteFile> getEventFileList() {
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(eventFileList.size());
			list.addAll(eventFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程未下载的加锁事件视频列表
	 * @return
	 */
	public List<RemoteFile> getUnDownloadEventFileList() {
		// Works on a copy, dropping entries whose isDownloaded is true; eventFileList itself is
		// left unchanged. Example: five cached events with two downloaded gives a list of three.
		List<RemoteFile> list = new ArrayList<RemoteFile>(eventFileList.size());
		list.addAll(eventFileList);
		
		Iterator<RemoteFile> it = list.iterator();
		while(it.hasNext()){
			RemoteFile f = it.next();
			if(f.isDownloaded()){
				it.remove();
			}
		}
		
		return list;
	}
	
	/**
	 * 获取远程普通视频列表
	 * @return
	 */
	public List<RemoteFile> getRecyclerVideoList() {
		synchronized (remoteListUpdateLocker) {
			List<RemoteFile> list = new ArrayList<RemoteFile>(playbackFileList.size());
			list.addAll(playbackFileList);
			return list;
		}
	}

	/**
	 * 获取远程普通视频列表更多数据
	 * @return
	 */
	public List<RemoteFile> getRecyclerVideoMoreList() {
		// Asks the router for the next page of RECYCLE_FILE entries. A null or empty page is
		// returned as is, so the caller can tell nothing more came, and no caches change.
		CameraService cs = cameraService;
		Device curDevice = cs.curConnectedDevice;
		
		List<RemoteFile> playbackFileListMore = cs.deviceRouter.handleDeviceRemoteFileMoreList(
				curDevice, RECYCLE_FILE);
		if(playbackFileListMore==null||playbackFileListMore.isEmpty()){
			return playbackFileListMore;
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : playbackFileListMore) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			// Snapshot of the local video records that this file's saved paths are matched
			// against.
			ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllVideos.size());
			allfiles.addAll(albumService.localResService.dbAllVideos);
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			// Linking only happens when a file exists at the saved or converted path and the entry
			// has no localFile yet. The loop does not break, so the last matching record wins and
			// downStatus becomes DOWN_STATUS_DONE.
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		// Thumbnail jobs are added on a separate named thread so this call does not wait on the
		// keeper.
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				downloadKeeper.addJobs(allNeedDownThumbnails, false);
			}
		}.start();
		
		Device curConnectedDevice = cameraService.curConnectedDevice;
		if(curConnectedDevice != null) {
			// For devType 2 when SocUtils.isNotSargoMode holds, files whose remoteUrl
			// ThumbnailUtil.isParkingFile accepts are moved out of the page into parkFileList.
			// That list is re-sorted by RemoteFile's natural order and a PARK_FILE change is
			// posted.
			if(curConnectedDevice.devType == 2 && SocUtils.isNotSargoMode(curConnectedDevice)) {
				// 将停车文件从普通视频列表中分离到停车列表
				List<RemoteFile> parkFiles = new LinkedList<RemoteFile>();
				Iterator<RemoteFile> it = playbackFileListMore.iterator();
				while(it.hasNext()) {
					RemoteFile f = it.next();
					if(ThumbnailUtil.isParkingFile(f.remoteUrl)) {
						parkFiles.add(f);
						it.remove();
					}
				}
				if(!parkFiles.isEmpty()) {
					parkFileList.addAll(parkFiles);
					Collections.sort(parkFileList);
					EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE,PARK_FILE));
				}
			}else if(cameraService.curConnectedDevice.devType == 8) {
				// 将紧急录像从普通视频列表中分离到紧急录像列表
				List<RemoteFile> warnFiles = new LinkedList<RemoteFile>();
				// For devType 8, files accepted by MediaUtils.isEmrOrEvent get makeType 1 and move
				// to warnFileList, which is re-sorted and announced as WARN_FILE.
				Iterator<RemoteFile> it = playbackFileListMore.iterator();
				while(it.hasNext()) {
					RemoteFile f = it.next();
					if(MediaUtils.isEmrOrEvent(f.remoteUrl)) {
						f.makeType = 1;
						warnFiles.add(f);
						it.remove();
					}
				}
				if(!warnFiles.isEmpty()) {
					warnFileList.addAll(warnFiles);
					Collections.sort(warnFileList);
					EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE,WARN_FILE));
				}
			}
		}
		
		// What is left of the page is appended and the whole list is copied out, so the result is
		// the full cache, not just the page. Example: 20 cached, a page of 10 with 3 parking files
		// on devType 2 gives parkFileList 3 more entries and a returned list of 27.
		synchronized (remoteListUpdateLocker) {
			playbackFileList.addAll(playbackFileListMore);
			List<RemoteFile> list = new ArrayList<RemoteFile>(playbackFileList.size());
			list.addAll(playbackFileList);
			return list;
		}
	}

	/**
	 * 获取远程加锁事件视频文件更多列表
	 * @return
	 */
	public List<RemoteFile> getEventFileMoreList() {
		CameraService cs = cameraService;
		Device curDevice = cs.curConnectedDevice;
		// devType 8 has no separate event listing here; it gets an empty list without asking the
		// router.
		if(curDevice.devType==8) {
			return new ArrayList<RemoteFile>();
		}
		
		// Uses PHOTO_FILE and matches saved paths against dbAllImages instead of videos; otherwise
		// the same steps as the recycle page.
		List<RemoteFile> eventFileListMore = cs.deviceRouter.handleDeviceRemoteFileMoreList(
				curDevice, PHOTO_FILE);
		if(eventFileListMore==null||eventFileListMore.isEmpty()){
			return eventFileListMore;
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : eventFileListMore) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllImages.size());
			allfiles.addAll(albumService.localResService.dbAllImages);
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				downloadKeeper.addJobs(allNeedDownThumbnails, false);
			}
		}.start();
		
		synchronized (remoteListUpdateLocker) {
			eventFileList.addAll(eventFileListMore);
			List<RemoteFile> list = new ArrayList<RemoteFile>(eventFileList.size());
			list.addAll(eventFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程停车监控视频文件更多列表
	 * @return
	 */
	public List<RemoteFile> getParkFileMoreList() {
		CameraService cs = cameraService;
		Device curDevice = cs.curConnectedDevice;
		
		// Same page, link and queue steps as the recycle page, appended to parkFileList; no
		// entries are split out.
		List<RemoteFile> parkFileListMore = cs.deviceRouter.handleDeviceRemoteFileMoreList(
				curDevice, PARK_FILE);
		if(parkFileListMore==null||parkFileListMore.isEmpty()){
			return parkFileListMore;
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : parkFileListMore) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllVideos.size());
			allfiles.addAll(albumService.localResService.dbAllVideos);
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				downloadKeeper.addJobs(allNeedDownThumbnails, false);
			}
		}.start();
		
		synchronized (remoteListUpdateLocker) {
			parkFileList.addAll(parkFileListMore);
			List<RemoteFile> list = new ArrayList<RemoteFile>(parkFileList.size());
			list.addAll(parkFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程赛车监控视频文件更多列表
	 * @return
	 */
	public List<RemoteFile> getRaceFileMoreList() {
		CameraService cs = cameraService;
		Device curDevice = cs.curConnectedDevice;
		
		// Same steps for RACE_FILE, appended to raceFileList and matched against local videos.
		List<RemoteFile> raceFileListMore = cs.deviceRouter.handleDeviceRemoteFileMoreList(
				curDevice, RACE_FILE);
		if(raceFileListMore==null||raceFileListMore.isEmpty()){
			return raceFileListMore;
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : raceFileListMore) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllVideos.size());
			allfiles.addAll(albumService.localResService.dbAllVideos);
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				downloadKeeper.addJobs(allNeedDownThumbnails, false);
			}
		}.start();
		
		synchronized (remoteListUpdateLocker) {
			raceFileList.addAll(raceFileListMore);
			List<RemoteFile> list = new ArrayList<RemoteFile>(raceFileList.size());
			list.addAll(raceFileList);
			return list;
		}
	}
	
	/**
	 * 获取远程紧急录像视频文件更多列表
	 * @return
	 */
	public List<RemoteFile> getWarnFileMoreList() {
		CameraService cs = cameraService;
		Device curDevice = cs.curConnectedDevice;
		// On devType 8, warn files are split out of the recycle listing, so this loads a recycle
		// page, which may move warn entries into warnFileList. It then returns warnFileList itself
		// when the page had entries, or the null or empty page otherwise.
		if(curDevice.devType==8) {
			List<RemoteFile> recyMore = getRecyclerVideoMoreList();
			if(recyMore != null && recyMore.size()>0) {
				return warnFileList;
			}else {
				return recyMore;
			}
		}
		
		// For other devices, the warn page is fetched directly and handled like the recycle page.
		List<RemoteFile> warnFileListMore = cs.deviceRouter.handleDeviceRemoteFileMoreList(
				curDevice, WARN_FILE);
		if(warnFileListMore==null||warnFileListMore.isEmpty()){
			return warnFileListMore;
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : warnFileListMore) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllVideos.size());
			allfiles.addAll(albumService.localResService.dbAllVideos);
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				downloadKeeper.addJobs(allNeedDownThumbnails, false);
			}
		}.start();
		
		synchronized (remoteListUpdateLocker) {
			warnFileList.addAll(warnFileListMore);
			List<RemoteFile> list = new ArrayList<RemoteFile>(warnFileList.size());
			list.addAll(warnFileList);
			return list;
		}
	}
	
	/**
	 * 删除远程指定视频文件
	 * * @param deleteLocal 是否删除本地，true删除远程本地一起删除，false仅删除远程
	 * @param fileInfo 远程删除文件
	 * @param fileDeletedListener 远程文件删除结果状态接口反馈，需要更新ui请在主线程执行
	 * @return
	 */
	public boolean deleteFile(RemoteFile fileInfo, boolean deleteLocal,
			OnFileDeletedListener fileDeletedListener) {
		// Wraps the file in a one-element mutable list, because the list overload sorts it in
		// place.
		List<RemoteFile> fileInfoList=new ArrayList<>(1);
		fileInfoList.add(fileInfo);
		return deleteFile(fileInfoList, deleteLocal, fileDeletedListener);
	}

	/**
	 * 删除远程指定视频文件列表* @param fileInfoList 远程文件
	 * * @param deleteLocal 是否删除本地，true删除远程本地一起删除，false仅删除远程
	 * @param fileDeletedListener 远程文件删除结果状态监听，需要更新ui请在主线程执行
	 * @return
	 */
	public boolean deleteFile(List<RemoteFile> fileInfoList, final boolean deleteLocal,
			OnFileDeletedListener fileDeletedListener) {
		// With no connected device this returns false before looking at the list; a null or empty
		// list returns true with no listener calls and no post.
		if(!cameraService.isCurDevConnected()){
			return false;
		}
		
		if (fileInfoList == null || fileInfoList.isEmpty()) {
			return true;
		}
		
		boolean success=true;
		
		// devType 7 sorts the caller's list by index descending, others by natural order; either
		// way the caller's list is reordered. Example: indices 3, 9, 5 become 9, 5, 3 on devType
		// 7.
		if(cameraService.curConnectedDevice.devType==7) {
			Collections.sort(fileInfoList, (f1, f2) -> {
				if(f1.index > f2.index) {
					return -1;
				}else if(f1.index == f2.index) {
					return 0;
				}else {
					return 1;
				}
			});
		}else {
			Collections.sort(fileInfoList);
		}
		
		Logger.w(TAG, "delete camera file size:"+fileInfoList.size());
		AbsDeviceRouter deviceRouter = cameraService.deviceRouter;
		for (RemoteFile fileInfo : fileInfoList) {
			// Files are deleted on the device one at a time, and a failure does not stop the loop.
			boolean ret = deviceRouter.deleteRemoteFile(cameraService.curConnectedDevice, fileInfo);
			Logger.w(TAG, "remote del:"+fileInfo.remoteUrl+",ret:"+ret);
			// With deleteLocal, the local copy is only touched when localFile is set and exists.
			// The && means it is deleted only after a remote success; a remote failure keeps it
			// and leaves ret false. With no local copy, ret stays the remote result.
			if (deleteLocal) {
				if(fileInfo.localFile!=null&&fileInfo.localFile.exists()){
					if(ret&&fileInfo.localFile.delete()){
						ret=true;
					}else{
						ret=false;
					}
				}
			}
			
			// One failed file makes the overall result false.
			success = success && ret;
			if (fileDeletedListener != null) {
				if(ret){
					fileDeletedListener.deleteSuccessed(fileInfo);
				}else{
					fileDeletedListener.deleteFailed(fileInfo);
					success = false;
				}
			}
		}
		
		// Every passed file is removed from the four main caches whatever its result; race and
		// audio lists are not touched. Example: three files with one failure give two
		// deleteSuccessed calls, one deleteFailed, a false return, and all three gone from the
		// caches.
		synchronized (remoteListUpdateLocker) {
			playbackFileList.removeAll(fileInfoList);
			eventFileList.removeAll(fileInfoList);
			warnFileList.removeAll(fileInfoList);
			parkFileList.removeAll(fileInfoList);
		}
		
		// Pending thumbnail jobs for the files are dropped, and the deleted message carries the
		// whole sorted list.
		downloadKeeper.removeJobs(fileInfoList);
		EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_DELETED,fileInfoList));
		
		
		return success;
	}
	
	/**
	 * 指定类型的远程文件列表发生变化，通知更新并处理
	 * @param remoteFileList 新的远程文件列表
	 * @param fileType 文件类型
	 */
	public void remoteFileListChanged(List<RemoteFile> remoteFileList, int fileType) {
		// Chooses the cached list to reuse objects from and the local records to link against;
		// WARN_FILE matches both local videos and images.
		ArrayList<VBaseFile> allfiles = new ArrayList<VBaseFile>();
		List<RemoteFile> oldFileList;
		switch (fileType) {
		case RECYCLE_FILE:
			oldFileList = playbackFileList;
			allfiles.addAll(albumService.localResService.dbAllVideos);
			break;
		case PHOTO_FILE:
			oldFileList = eventFileList;
			allfiles.addAll(albumService.localResService.dbAllImages);
			break;
		case WARN_FILE:
			oldFileList = warnFileList;
			allfiles.addAll(albumService.localResService.dbAllVideos);
			allfiles.addAll(albumService.localResService.dbAllImages);
			break;
		case PARK_FILE:
			oldFileList = parkFileList;
			allfiles.addAll(albumService.localResService.dbAllVideos);
			break;
		case RACE_FILE:
			oldFileList = raceFileList;
			allfiles.addAll(albumService.localResService.dbAllVideos);
			break;
		default:
			oldFileList = null;
			break;
		}
		
		// 用已有的文件对象替换新列表中相同远程路径的文件
		synchronized (remoteListUpdateLocker) {
			// Each cached object replaces the first new entry with the same remoteUrl, in the same
			// position, so download state and localFile carry over. remoteFileList must be
			// mutable. Unlike swapNewFileData, the new entry's index is not copied. Example:
			// cached A (url x), new [B (url y), C (url x)] becomes [B, A].
			for (RemoteFile localFileInfo : oldFileList) {
				for (int index = 0; index < remoteFileList.size(); index++) {
					RemoteFile f = remoteFileList.get(index);
					if (f.remoteUrl.equals(localFileInfo.remoteUrl)) {
						remoteFileList.remove(f);
						remoteFileList.add(index, localFileInfo);
						break;
					}
				}
			}
		}
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : remoteFileList) {
			if(!remoteFile.isThumbnailExists()){
				allNeedDownThumbnails.add(remoteFile);
			}
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}
		
		new NamedRunnable("add_thumb_jobs") {
			@Override
			public void vrun() {
				// Uses the one-argument addJobs, unlike the more-list methods.
				downloadKeeper.addJobs(allNeedDownThumbnails);
			}
		}.start();
		
		// The caller's list object itself becomes the cache, so later changes the caller makes to
		// it change the cache.
		synchronized (remoteListUpdateLocker) {
			switch (fileType) {
			case RECYCLE_FILE:
				playbackFileList = remoteFileList;
				break;
			case PHOTO_FILE:
				eventFileList = remoteFileList;
				break;
			case WARN_FILE:
				warnFileList = remoteFileList;
				break;
			case PARK_FILE:
				parkFileList = remoteFileList;
				break;
			case RACE_FILE:
				raceFileList = remoteFileList;
				break;
			default:
				break;
			}
		}
		
		// Posted after the swap, so listeners reading the getters see the new list.
		EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE,fileType));
	}
	
	/**
	 * 远程文件列表发生变化，通知更新并处理
	 * @param remoteEventResourceFileList
	 * @param remoteVideoResourceFileList
	 * @param remoteWarnResourceFileList
	 * @param parkFileList
	 */
	public void remoteFileListChanged(List<RemoteFile> remoteEventResourceFileList,
			List<RemoteFile> remoteVideoResourceFileList,
			List<RemoteFile> remoteWarnResourceFileList,List<RemoteFile> parkFileList) {
		// Passes empty race and audio lists, which replace the cached race and audio lists when
		// the six-list overload swaps them in.
		remoteFileListChanged(remoteEventResourceFileList, remoteVideoResourceFileList, remoteWarnResourceFileList, parkFileList, new ArrayList<>(), new ArrayList<>());
	}
	
	/**
	 * 远程文件列表发生变化，通知更新并处理
	 * @param remoteEventResourceFileList
	 * @param remoteVideoResourceFileList
	 * @param remoteWarnResourceFileList
	 * @param remoteParkFileList
	 * @param remoteRaceFileList
	 * @param remoteAudioFileList
	 */
	public void remoteFileListChanged(List<RemoteFile> remoteEventResourceFileList,
			List<RemoteFile> remoteVideoResourceFileList,
			List<RemoteFile> remoteWarnResourceFileList,
			List<RemoteFile> remoteParkFileList,
			List<RemoteFile> remoteRaceFileList,
			List<RemoteFile> remoteAudioFileList) {
		// Start time for the cost log below.
		long st = System.currentTimeMillis();
		// When nothing is cached yet, the first new video is cached alone and its thumbnail
		// queued, unless the isJieli condition holds. ALL_FILE is posted with that one entry, then
		// the thread pauses 50 ms before the rest is processed.
		if(playbackFileList.isEmpty() && !remoteVideoResourceFileList.isEmpty()){
			synchronized (remoteListUpdateLocker) {
				playbackFileList.add(remoteVideoResourceFileList.get(0));
			}

			boolean isJieli = cameraService.curConnectedDevice != null && cameraService.curConnectedDevice.devApiType == 4
						&& JieliManager.getInstance().connectState == 0;

			if (!isJieli){
				downloadKeeper.addJob(playbackFileList.get(0));
			}
			
			EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE,ALL_FILE));
			ThreadUtils.sleep(50L);
		}
		
		// Puts cached objects in place of new entries with matching remoteUrl in each of the six
		// lists, keeping the device's new index.
		synchronized (remoteListUpdateLocker) {
			for (RemoteFile localFileInfo : playbackFileList) {
				swapNewFileData(remoteVideoResourceFileList, localFileInfo);
			}
			for (RemoteFile localFileInfo : eventFileList) {
				swapNewFileData(remoteEventResourceFileList, localFileInfo);
			}
			for (RemoteFile localFileInfo : warnFileList) {
				swapNewFileData(remoteWarnResourceFileList, localFileInfo);
			}
			for (RemoteFile localFileInfo : parkFileList) {
				swapNewFileData(remoteParkFileList, localFileInfo);
			}
			for (RemoteFile localFileInfo : raceFileList) {
				swapNewFileData(remoteRaceFileList, localFileInfo);
			}
			for (RemoteFile localFileInfo : audioFileList) {
				swapNewFileData(remoteAudioFileList, localFileInfo);
			}
		}

		// One combined pass handles thumbnails and local links for every category.
		List<RemoteFile> allFiles = new ArrayList<RemoteFile>();
		allFiles.addAll(remoteEventResourceFileList);
		allFiles.addAll(remoteVideoResourceFileList);
		allFiles.addAll(remoteWarnResourceFileList);
		allFiles.addAll(remoteParkFileList);
		allFiles.addAll(remoteRaceFileList);
		allFiles.addAll(remoteAudioFileList);

		// Local images and videos are matched together here, unlike the single-list path.
		ArrayList<VBaseFile> allfiles=new ArrayList<VBaseFile>(albumService.localResService.dbAllImages.size()+albumService.localResService.dbAllVideos.size());
		allfiles.addAll(albumService.localResService.dbAllImages);
		allfiles.addAll(albumService.localResService.dbAllVideos);

		boolean autoDownImage = SocUtils.shouldAutoDownloadImage();
		
		final List<RemoteFile> allNeedDownThumbnails = new LinkedList<RemoteFile>();
		for (RemoteFile remoteFile : allFiles) {
			// No thumbnail is requested for makeType 10, nor for images when
			// SocUtils.shouldAutoDownloadImage is true; local linking still runs for them.
			if(remoteFile.makeType != 10
					&& !(autoDownImage && remoteFile.mediaType == RemoteFile.MEDIA_TYPE_IMAGE)) {
				if(!remoteFile.isThumbnailExists()){
					allNeedDownThumbnails.add(remoteFile);
				}
			}
			
			String savedPath = remoteFile.getSavedPath();
			String convertedSavedPath = remoteFile.getConvertSavedPath();
			if((new File(savedPath).exists() || new File(convertedSavedPath).exists()) && remoteFile.localFile == null) {
				for (VBaseFile localF : allfiles) {
					if(localF.getLocalUrl().equals(savedPath) || localF.getLocalUrl().equals(convertedSavedPath)) {
						remoteFile.localFile = localF;
						remoteFile.downStatus = RemoteFile.DOWN_STATUS_DONE;
					}
				}
			}
		}

		// The thread only starts when there is work. With devApiType 4 and connectState 0,
		// thumbnails are requested through cmdSender.requestVideoThumbs instead of the keeper.
		if(!allNeedDownThumbnails.isEmpty()){
			new NamedRunnable("add_thumb_jobs") {
				@Override
				public void vrun() {
					if (cameraService.curConnectedDevice != null && cameraService.curConnectedDevice.devApiType == 4 && JieliManager.getInstance().connectState == 0) {
						cameraService.cmdSender.requestVideoThumbs(allNeedDownThumbnails);
					} else {
						downloadKeeper.addJobs(allNeedDownThumbnails);
					}
				}
			}.start();
		}

		// All six caches are replaced together under one lock, so a getter never sees a mix of old
		// and new categories.
		synchronized (remoteListUpdateLocker) {
			warnFileList = remoteWarnResourceFileList;
			playbackFileList = remoteVideoResourceFileList;
			eventFileList = remoteEventResourceFileList;
			parkFileList = remoteParkFileList;
			raceFileList = remoteRaceFileList;
			audioFileList = remoteAudioFileList;
		}
		
		// Logs the milliseconds the whole refresh took, including the 50 ms pause when it ran.
		Logger.w(TAG, "cost time:"+ (System.currentTimeMillis() - st));

		//通知更新全部文件列表
		EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_REMOTE_FILE_LIST_CHANGE,ALL_FILE));
	}
	
	/**
	 * Finds the first entry in remoteFiles with the cached file's remoteUrl and puts the cached
	 * object at that position, copying the new index onto it. Example: [P (url a, index 4), Q (url
	 * b, index 7)] with cached R (url b, index 2) becomes [P, R] with R.index 7. With no match the
	 * list is unchanged.
	 */
	private void swapNewFileData(List<RemoteFile> remoteFiles, RemoteFile remoteFile) {
        RemoteFile oriFile = null;
        int oriPosition = 0;
        for(int index=0;index<remoteFiles.size();index++) {
            RemoteFile f = remoteFiles.get(index);
            if(f.remoteUrl.equals(remoteFile.remoteUrl)) {
                oriPosition = index;
                oriFile = f;
                break;
            }
        }

        if(oriFile!=null){
            remoteFiles.remove(oriFile);
            remoteFile.index = oriFile.index;
            remoteFiles.add(oriPosition, remoteFile);
        }
    }
	
	/**
	 * The neighbour at idx counts as the same recording when its name matches checkFile's up to
	 * one character before the last dot, or when createTime is equal. Example: for "ABC_0001F.MP4"
	 * the dot is at 9, posi is 8, and the prefix compared is "ABC_0001". A name without a dot or a
	 * shorter neighbour name throws inside the try; that is logged and only the createTime test
	 * decides. A match is added to dstFiles once.
	 */
	private <T extends RemoteFile, R extends RemoteFile> void judgeAndAddDelFile(List<T> allFiles, List<R> dstFiles, RemoteFile checkFile, int idx) {
		RemoteFile midf = allFiles.get(idx);
		if(midf != null) {
			
			boolean isSame = false;
			try {
				int posi = checkFile.name.lastIndexOf(".")- 1;
				
				String checkPrefix = checkFile.name.substring(0, posi);
				String neighbourPrefix = midf.name.substring(0, posi);
				
				if(checkPrefix.equals(neighbourPrefix)) {
					isSame = true;
				}
			}catch(Exception e) {
				Logger.logException(TAG,e);
			}
			if(midf.createTime == checkFile.createTime) {
				isSame = true;
			}

			if(isSame) {
				if(!dstFiles.contains(midf)) {
					dstFiles.add((R)midf);
				} 
			}
		}
	}
	
	/**
	 * 双录设备删除文件时，将与待删除文件相邻、文件名前缀相同或创建时间相同的文件一并加入删除列表
	 * 
	 * @param allFiles
	 * @param dstFiles
	 */
	public <T extends RemoteFile, R extends RemoteFile> void dealDoubleCamDelFile(List<T> allFiles, List<R> dstFiles) {
		// Only runs for a multi-camera device with devApiType 2 whose sp equals the constant
		// string.
		Device device = cameraService.curConnectedDevice;	//判断双录设备
		if(device != null) {
			
			if(device.isMultiCam() && device.devApiType == 2 && "OULI".equals(device.sp)) {
				
				// Iterates a snapshot, so neighbours added during the loop are not expanded again;
				// each original file checks only its immediate neighbours in allFiles.
				List<R> dstFiles_old = new ArrayList<>(dstFiles.size());
				dstFiles_old.addAll(dstFiles);
				
				for(RemoteFile f: dstFiles_old) {	//每个需要删除的文件
					// A file missing from allFiles gives -1, so only index 0 is checked as its
					// next neighbour.
					int posi = allFiles.indexOf(f);
					
					int idx_pre = posi - 1;
					if(idx_pre >= 0) {
						judgeAndAddDelFile(allFiles, dstFiles, f, idx_pre);
					}
					
					int idx_next = posi + 1;
					if(idx_next <= allFiles.size()-1) {
						judgeAndAddDelFile(allFiles, dstFiles, f, idx_next);
					}
				}
				
				dstFiles_old.clear();
			}
		}
	}
	
	/**
	 * 下载优先下载文件 
	 * @param fileInfo
	 * @param fileDonwloadListener
	 */
	public void downloadFile(RemoteFile fileInfo,FileDonwloadListener fileDonwloadListener){
		// The listener hears this file's download and is removed when it finishes, stops or fails.
		albumService.cameraDownloadMgr.registerFileDonwloadListener(new FileDonwloadListener() {
			// Each callback is forwarded only for the same object instance (==); an equal but
			// different RemoteFile is ignored.
			public void onStart(RemoteFile info, long startPos) {
				if (info == fileInfo) fileDonwloadListener.onStart(info, startPos);
			}
			public void onDownloadSize(RemoteFile info, long totalSize) {
				if (info == fileInfo) fileDonwloadListener.onDownloadSize(info, totalSize);
			}
			// Reports false for other files, so this wrapper never interrupts their downloads.
			public boolean isInterrupt(RemoteFile info) {
				return info == fileInfo && fileDonwloadListener.isInterrupt(info);
			}
			public void onStopped(RemoteFile info) {
				if (info != fileInfo) return;
				// The wrapper unregisters itself on stop, finish or error, before forwarding the
				// event.
				albumService.cameraDownloadMgr.unRegisterFileDonwloadListener(this);
				fileDonwloadListener.onStopped(info);
			}
			public void onFinish(RemoteFile info) {
				if (info != fileInfo) return;
				albumService.cameraDownloadMgr.unRegisterFileDonwloadListener(this);
				fileDonwloadListener.onFinish(info);
			}
			public void onDownError(RemoteFile info, app.transport.error.TransportException e) {
				if (info != fileInfo) return;
				albumService.cameraDownloadMgr.unRegisterFileDonwloadListener(this);
				fileDonwloadListener.onDownError(info, e);
			}
		});
		// The listener is registered before the download starts, so its first callbacks are heard.
		albumService.cameraDownloadMgr.downloadFilePrior(fileInfo);
	}
	
	/**
	 * 下载某个文件的缩略图
	 * @param fileinfo
	 */
	public void downloadThumbnailsPrior(RemoteFile fileinfo){
		// Logs the remote path before queueing the thumbnail job.
		Logger.w(TAG, "downloadKeeper prior:"+fileinfo.remoteUrl);
		downloadKeeper.addJob(fileinfo, true);
	}
	
	/**
	 * 停止全部下载
	 */
	public synchronized void stopAllDownload(){
		// Synchronized on the service instance. Thumbnail work is paused with a wait and queued
		// jobs dropped before the full-file download is stopped, also with a wait, so the call
		// blocks on both.
		downloadKeeper.pauseAndWait();
		downloadKeeper.clearJobs();
				
		albumService.cameraDownloadMgr.stopDownloadAndWait();
	}
	
	/**
	 * refreshFileLock serializes refreshes; lastUpdateListTime holds the millisecond time of the
	 * last listing request.
	 */
	public final Object refreshFileLock = new Object();
	public long lastUpdateListTime = 0;
	/**
	 * 将设备切换到回放模式并刷新设备文件列表
	 * force为true时距上次刷新超过2秒才刷新，否则超过60秒才刷新；未刷新时返回true
	 */
	public boolean refreshCameraFileListAndChangModeToPlayback(boolean force){
		// Returns false with no device; returns true when the switch to work mode 2 fails or the
		// throttle skips the listing, and otherwise returns the listing's isSuccess.
		if (!cameraService.isCurDevConnected()) {
			return false;
		}
		
		synchronized (refreshFileLock) {
			if(cameraService.swithchWorkMode(cameraService.curConnectedDevice, 2)) {
				// Example: a refresh 10 s ago lists again with force but is skipped without it;
				// after 61 s it lists either way.
				if((force&&System.currentTimeMillis()-lastUpdateListTime>2*1000)||(System.currentTimeMillis()-lastUpdateListTime>60*1000)){
					// The time is stored before the request, so a failed listing still starts the
					// throttle window.
					lastUpdateListTime = System.currentTimeMillis();
					
					return cameraService.deviceRouter.handleDeviceRemoteFileList(cameraService.curConnectedDevice).isSuccess();
				}
			}
			
			return true;
		}
	}
}
