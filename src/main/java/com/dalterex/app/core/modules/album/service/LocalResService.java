/*
 * Keeps the album's local images and videos consistent across the storage folders, two DAO-backed
 * tables and the in-memory lists dbAllImages, dbAllVideos, warnVideoFiles and pipVideoFiles. init
 * sets thumbnail sizes, creates the DAOs and starts a folder watcher. initDelay then refreshes
 * bundled music, moves folders from older layouts, reconciles each folder with its table, builds
 * thumbnails and installs bundled data templates. Later additions (newFileSave, newFileDownload,
 * newDownloadVideoTransf) and deletions (deleteAlbumFiles, deleteFile, the watcher) update the
 * database, the lists and fileChangDate together, with list changes mostly under fileListLock.
 * Each change is announced as an AlbumEBusMsg on the default EventBus.
 */
package com.dalterex.app.core.modules.album.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.FileObserver;
import android.util.DisplayMetrics;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.db.VImageDaoPlus;
import com.dalterex.app.core.modules.album.db.VVideoDaoPlus;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.DayVTrack;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.greenrobot.eventbus.EventBus;
import lib.kit.app.core.data.codec.CodecSupport;
import app.data.store.AppPrefs;
import app.camera.detect.GpsSupport;
import app.album.remote.parse.RemoteFileListBuilder;
import app.capability.profile.OemUtils;
import app.ai.cardet.parse.CarVideoParser;
import app.map.geo.JpegGpsInfo;
import app.gps.tpl.DataStyleTplMgr;
import app.util.ThreadUtils;
import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The lifecycle hooks init, initDelay and onDestroy override AbsService, and the context field
 * used throughout is supplied through the base constructor.
 */
public class LocalResService extends AbsService {
    public static final String TAG = "LocalResService";
    /**
     * These codes select the query that queryResCount and the two paging queries run. RES_TYPE_PIP
     * is answered only by queryResCount, from the in-memory pip list; the paging queries return
     * null for it.
     */
    public static final int RES_TYPE_IMG = 1;
    public static final int RES_TYPE_VIDEO = 2;
    public static final int RES_TYPE_WARN = 3;
    public static final int RES_TYPE_PIP = 4;
    public static final int RES_TYPE_AUDIO = 5;

    /**
     * Both lists are re-sorted with Collections.sort after every insert, so they follow
     * VBaseFile's natural order. The getters hand out copies rather than these lists.
     */
    public List<VVideo> dbAllVideos = new ArrayList<VVideo>();
    public List<VImage> dbAllImages = new ArrayList<VImage>();
    /**
     * Lower-cased paths of the track files that belong to a known video, filled while videos are
     * checked in doFileExistCheck; cleanTrackFile deletes track files not in this set.
     */
    public HashSet<String> needTrackPath = new HashSet<String>();
    /**
     * Guards the lists during inserts and deletes. scanLocalFiles replaces dbAllImages and
     * dbAllVideos without taking it.
     */
    public final Object fileListLock = new Object();
    public List<VVideo> warnVideoFiles = new ArrayList<VVideo>();
    public List<VVideo> pipVideoFiles = new ArrayList<VVideo>();
    /**
     * Wall-clock milliseconds of the last add or delete; it stays 0 until the first change.
     */
    public long fileChangDate = 0;

    public DisplayMetrics dm;
    public FileObserver fileObserver;
    public VVideoDaoPlus videoDao;
    public VImageDaoPlus imageDao;
    public GpsDataPhraseHandler gpsDataPhraseHandler;

    public LocalResService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        dm = ThreadUtils.getDisplayMetrics(context);
        // The thumbnail size is doubled when the screen is more than five thumbnails wide or tall.
        // With a thumbnail width of 200, a 1080-pixel-wide screen passes 1000, so both static
        // sizes double. The sizes are static, so every VBaseFile sees the change, and a second
        // init call would double them again.
        if (dm.widthPixels > VBaseFile.THUMB_WIDTH * 5 || dm.heightPixels > VBaseFile.THUMB_HEIGHT * 5) {
            VBaseFile.THUMB_WIDTH *= 2;
            VBaseFile.THUMB_HEIGHT *= 2;
        }
        videoDao = new VVideoDaoPlus();
        imageDao = new VImageDaoPlus();
        // Events arrive with paths relative to USER_PATH_ROOT, which LocalResFileObserver joins
        // back onto that root; onDestroy stops this watcher.
        fileObserver = new LocalResFileObserver(StorageMgr.USER_PATH_ROOT);
        fileObserver.startWatching();
    }

    @Override
    public void initDelay() {
        // The flag is forced to true on the first run, and the value read here has no other
        // effect.
        Object lastVer = AppPrefs.getValue("app_last_version_tagboolean", Boolean.FALSE);
        if (!(Boolean) lastVer) {
            AppPrefs.put("app_last_version_tagboolean", Boolean.TRUE);
        }
        // This must be created before scanLocalFiles, because the video pass of doFileExistCheck
        // parses GPS data through it.
        gpsDataPhraseHandler = new GpsDataPhraseHandler();
        scanMusicFile();
        try {
            // Old folders are moved first, so the scan finds their files in the current folders.
            // If either step throws, the rest of this block is skipped, but templates are still
            // installed below.
            mergeAlbum();
            scanLocalFiles();
        } catch (Exception ex) {
            Logger.warn(TAG, "handle file exp:", ex);
        }
        scanDefaultDataTpl();
    }

    /**
     * 扫描本地文件
     */
    private void scanLocalFiles() {
        // Appended to, not replaced, so this list keeps any entries added before the scan.
        warnVideoFiles.addAll(videoDao.findWarnVideo());
        List<VImage> imgs = imageDao.findAll();
        // The field is replaced before the check on purpose: doFileExistCheck may call
        // newFileSave, which adds to this same field list, and the contains test there keeps the
        // record from being added twice.
        dbAllImages = new ArrayList<>(imgs.size());
        dbAllImages.addAll(imgs);
        dbAllImages = doFileExistCheck(dbAllImages, 1, imageDao);
        Collections.sort(dbAllImages);
        List<VVideo> vds = videoDao.findAll();
        dbAllVideos = new ArrayList<>(vds.size());
        dbAllVideos.addAll(vds);
        dbAllVideos = doFileExistCheck(dbAllVideos, 2, videoDao);
        Collections.sort(dbAllVideos);
        // Runs after the video check because needTrackPath is filled there; with an empty set
        // nothing is deleted.
        cleanTrackFile();
        if (OemUtils.isPapagoAndroid5()) {
            updatePipVideoList();
        }
        //解析数据
        List<VBaseFile> needDeleteList = new ArrayList<VBaseFile>();
        // Despite its name, this collects paths whose thumbnail step succeeded; they are handed to
        // the media scanner in one batch.
        List<String> deleteFilePathList = new ArrayList<String>(dbAllImages.size() + dbAllVideos.size());
        for (VImage vImg : dbAllImages) {
            // An image whose thumbnail cannot be built is treated as broken and removed: file,
            // table row and list entry.
            if (!vImg.makeFileThumbnailAndDuration()) {
                needDeleteList.add(vImg);
            } else {
                deleteFilePathList.add(vImg.getLocalUrl());
            }
        }
        for (VVideo vVideo : dbAllVideos) {
            // dbHas is true only when the table already held a positive duration. A video whose
            // stored duration is 0 and which gets, say, 12 from the thumbnail step is saved again;
            // one stored with 12 is not rewritten.
            boolean dbHas = vVideo.getDuration() <= 0 ? false : true;
            if (vVideo.makeFileThumbnailAndDuration()) {
                deleteFilePathList.add(vVideo.getLocalUrl());
                if (!dbHas && vVideo.getDuration() > 0) {
                    videoDao.save(vVideo);
                }
            } else {
                needDeleteList.add(vVideo);
            }
        }
        if (deleteFilePathList.size() > 0) {
            FileUtils.scanMediaFiles(context, deleteFilePathList.toArray(new String[deleteFilePathList.size()]));
        }
        if (!needDeleteList.isEmpty()) {
            // Called only after both loops have finished, because deleteAlbumFiles removes entries
            // from dbAllImages and dbAllVideos.
            deleteAlbumFiles(needDeleteList);
        }
        // Posted once, after every remaining file has a thumbnail, whether or not anything was
        // deleted.
        EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_ALL_THUMB_CRETED, null));
    }

    /**
     * dirType 1 checks the image folder and 2 the video folder, and dao must be the matching
     * VImageDaoPlus or VVideoDaoPlus because it is cast by dirType. Records are added for unknown
     * large files and dropped for missing files, and the same list object is returned.
     */
    private <T extends VBaseFile> List<T> doFileExistCheck(List<T> files,
                                                           int dirType, Object dao) {
        String path = dirType == 1 ? StorageMgr.USER_IMG_PATH : StorageMgr.USER_VIDEO_PATH;
        File dirFile = new File(path);
        File[] docFiles = dirFile.listFiles();
        // Shortcut: with more than 50 folder entries and exactly as many records, the whole check
        // is skipped, including the track and parsing passes below. Sixty entries with sixty
        // records return at once, while fifty with fifty go through the full check.
        if (docFiles != null && docFiles.length > 50 && docFiles.length == files.size()) {
            return files;
        }

        HashSet<String> dbFileSet = new HashSet<String>();
        for (T vf : files) {
            dbFileSet.add(vf.getLocalUrl());
        }
        if (docFiles != null && docFiles.length > 0) {
            for (int i = 0; i < docFiles.length; i++) {
                File file = docFiles[i];
                // Leftover files ending in "_tmp.mp4" are deleted from either folder before any
                // type test.
                if (file.isFile() && file.getName().endsWith("_tmp.mp4")) {
                    file.delete();
                    continue;
                }
                // Entries whose media type does not match the folder's dirType are ignored, so an
                // image in the video folder is neither saved nor deleted.
                int tmpfileType = CodecSupport.getMediaType(file.getAbsolutePath());
                if (tmpfileType != dirType) {
                    continue;
                }
                // videos: check the paired marker files derived from the video path
                File srcFile = null;
                File newFile = null;
                // Each video has two marker paths derived from its own path. When the source
                // marker exists, it is left as is. When only the new marker exists, it is taken as
                // a pass that stopped before the rename at the end of this loop, and the video and
                // that marker are removed. When neither exists, the new marker is created before
                // the video is saved.
                if (dirType == 2) {
                    srcFile = new File(CodecSupport.getMarkerPath(file.getAbsolutePath(), true));
                    if (!srcFile.exists()) {
                        newFile = new File(CodecSupport.getMarkerPath(file.getAbsolutePath(), false));
                        if (newFile.exists()) {
                            if (file.isFile()) {
                                file.delete();
                            }
                            newFile.delete();
                            continue;
                        } else {
                            try {
                                newFile.createNewFile();
                            } catch (IOException ex) {
                            }
                        }
                    } else {
                        try {
                            // The file already exists here, so createNewFile leaves it untouched;
                            // any IOException is ignored.
                            srcFile.createNewFile();
                        } catch (IOException ex) {
                        }
                    }
                }
                //video文件可能为空的 跳过
                if (file.length() > 1024 * 200 && !dbFileSet.contains(file.getAbsolutePath())) {
                    // newFileSave inserts the table row, adds the record to the service's own
                    // list, sorts it and posts RESOURCE_COUNT_CHANGED. It returns null for types
                    // CodecSupport cannot create.
                    VBaseFile vbFile = newFileSave(file.getAbsolutePath());
                    if (vbFile != null) {
                        // The new record is added only when its type matches the folder being
                        // checked, and once: files is the service's list newFileSave fills.
                        if (((dirType == 1 && vbFile instanceof VImage)
                                || dirType == 2 && vbFile instanceof VVideo) && !files.contains(vbFile)) {
                            files.add((T) vbFile);
                        }
                    }
                }

                // Renaming the new marker to the source marker path marks this video as processed,
                // so the next pass takes the branch that keeps it.
                if (newFile != null) {
                    if (newFile.exists()) {
                        newFile.renameTo(srcFile);
                    }
                }
            }
        }
        // Pruning runs whenever the record count differs from the folder entry count. Because that
        // count includes non-media entries, it can run even when every record is valid. Records
        // whose files are gone lose their table row and list entry, and no delete event is posted
        // for them.
        if (docFiles != null && files.size() != docFiles.length) {
            List<T> needDeleList = new LinkedList<T>();
            for (T vf : files) {
                if (!FileUtils.exists(vf.getLocalUrl())) {
                    if (dirType == 1) {
                        ((VImageDaoPlus) dao).delete(vf.getId());
                    } else {
                        ((VVideoDaoPlus) dao).delete(vf.getId());
                    }
                    needDeleList.add(vf);
                }
            }
            if (needDeleList.size() > 0) {
                files.removeAll(needDeleList);
            }

        }
        //数据库重新统计所有数据的轨迹
        if (dirType == 2 && GpsSupport.supportsGps(null)) {
            VTrack gpsTrack = null;
            for (T file : files) {
                gpsTrack = new VTrack(((VVideo) file).getLocalUrl());
                if (!gpsTrack.exist()) {
                    if (!gpsDataPhraseHandler.phraseLocalVideoFile(null, file.getLocalUrl(), gpsTrack, (int) ((VVideo) file).getDuration())) {
                        DayVTrack dayTrack = new DayVTrack(file.getLocalUrl(),
                                ((VVideo) file).getStartTime(),
                                ((VVideo) file).getEndTime());
                        if (dayTrack.parseVideoGpsFile()) {
                            needTrackPath.add(dayTrack.localDayGpsFilePath.toLowerCase());
                        }
                    } else {
                        needTrackPath.add(gpsTrack.localUrl.toLowerCase());
                    }
                } else {
                    needTrackPath.add(gpsTrack.localUrl.toLowerCase());
                }
            }
        }
        // Parsing runs on its own named thread over a copy, so later changes to the list do not
        // affect the loop; the parser is reset once every video has been handled.
        if (dirType == 2 && OemUtils.isOnrealAppMode()) {
            final List<VBaseFile> allToFile = new ArrayList<>();
            allToFile.addAll(files);
            new NamedRunnable("parse_video_ar") {
                public CarVideoParser detParser = CarVideoParser.getInstance();

                @Override
                public void vrun() {
                    for (VBaseFile file : allToFile) {
                        if (file instanceof VVideo) {
                            VVideo vVideo = (VVideo) file;
                            detParser.parseVideo(vVideo.getLocalUrl());
                        }
                    }
                    detParser.reset();
                }
            }.start();
        }
        return files;
    }

    /**
     * 兼容老的相册合并
     */
    private void mergeAlbum() {
        //老appmode文件转移到新root
        String oldDirPath = Environment
                .getExternalStorageDirectory().getAbsolutePath() + File.separator
                + DalterexSDK.appMode.name() + File.separator;
        // The old root is external storage plus the app mode name. It is used only when it
        // differs, ignoring case, from the current root and exists as a directory. Both the
        // "Track" and "gps" folders merge into USER_TRACK_PATH.
        File oldRootDir = new File(oldDirPath);
        if (!oldDirPath.equalsIgnoreCase(StorageMgr.USER_PATH_ROOT)) {
            if (oldRootDir.exists() && oldRootDir.isDirectory()) {
                FileUtils.moveDir(oldDirPath + "Image", StorageMgr.USER_IMG_PATH);
                FileUtils.moveDir(oldDirPath + "Video", StorageMgr.USER_VIDEO_PATH);
                FileUtils.moveDir(oldDirPath + "Track", StorageMgr.USER_TRACK_PATH);
                FileUtils.moveDir(oldDirPath + "gps", StorageMgr.USER_TRACK_PATH);
                if (!DalterexSDK.appMode.name().equals(DalterexSDK.appMode.folderName)) {
                    // Removed only when the mode's name differs from its folder name, and
                    // File.delete succeeds only if the folder is empty by then.
                    oldRootDir.delete();
                }
                Logger.info(TAG, "move local res to new folder.");
            }
        }
        // From Android R on, files in the older image and video paths are moved into the current
        // ones.
        if (VideoUtils.isAndroidROrLater()) {
            FileUtils.moveDir(StorageMgr.USER_IMG_PATH_OLD, StorageMgr.USER_IMG_PATH);
            FileUtils.moveDir(StorageMgr.USER_VIDEO_PATH_OLD, StorageMgr.USER_VIDEO_PATH);
            Logger.info(TAG, "move local res to android R folder.");
        }
    }

    /**
     * Does nothing unless known tracks were recorded and the track folder lists at least 20
     * entries. Otherwise every file not ending in "_pd" and not in needTrackPath is deleted. With
     * 25 entries, 3 tracked and 2 "_pd", 20 files go.
     */
    private void cleanTrackFile() {
        if (needTrackPath.isEmpty()) {
            return;
        }
        File trackFile = new File(StorageMgr.USER_TRACK_PATH);
        File[] gpsArray = trackFile.listFiles();
        if (gpsArray == null || gpsArray.length < 20) {
            return;
        }
        for (File f : gpsArray) {
            if (!f.getAbsolutePath().endsWith("_pd") && !needTrackPath.contains(f.getAbsolutePath().toLowerCase())) {
                f.delete();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
            fileObserver = null;
        }
    }

    /**
     * Copies every asset under "testimg" into the image folder, or into the video folder when its
     * name ends with "mp4", skipping targets that already exist. A copied name ending in "3.jpg"
     * is also copied to the skin resource path if that file is missing.
     */
    private void prepareTestFile() {
        try {
            InputStream inStream = null;
            String[] lstFile = context.getResources().getAssets().list("testimg");
            if (lstFile.length > 0)
                for (int i = 0; i < lstFile.length; i++) {
                    String path = StorageMgr.USER_IMG_PATH + FileUtils.getFileName(lstFile[i]);
                    if (lstFile[i].toLowerCase().endsWith("mp4")) {
                        path = StorageMgr.USER_VIDEO_PATH + FileUtils.getFileName(lstFile[i]);
                    }
                    if (!new File(path).exists()) {
                        inStream = context.getResources().getAssets().open("testimg" + File.separator + lstFile[i]);
                        FileOutputStream fos = new FileOutputStream(path);
                        byte[] buff = new byte[7 * 1024];
                        int len = -1;
                        while ((len = inStream.read(buff)) > 0) {
                            fos.write(buff, 0, len);
                        }
                        fos.close();
                        inStream.close();
                    }
                    File captureFile = new File(StorageMgr.APP_SKIN_RES_PATH + "3.jpg");
                    if (!captureFile.exists() && (path.endsWith("3.jpg") && path.endsWith("3.jpg"))) {
                        FileUtils.copyFile(path, captureFile.getAbsolutePath());
                    }

                }
        } catch (IOException ex) {
            Logger.error(TAG, ex);
        }
    }


    /**
     * Pairs only neighbours in the sorted dbAllVideos, so pair members must sort next to each
     * other. It is synchronized on the service rather than on fileListLock. For a pair A, B, each
     * gets the other as its pip video. B is appended after A when isRearFile accepts B, and before
     * A otherwise. Only the first add checks contains, which stops a video shared by two
     * overlapping pairs from appearing twice through that add.
     */
    private synchronized void updatePipVideoList() {
        pipVideoFiles.clear();
        for (int i = 0; i < dbAllVideos.size() - 1; i++) {
            VVideo video = dbAllVideos.get(i);
            VVideo nextVideo = dbAllVideos.get(i + 1);
            if (FileUtils.isPipPair(video.getName(), nextVideo.getName())) {
                boolean itemRearIsFile = RemoteFileListBuilder.isRearFile(null,
                        nextVideo.getName(), nextVideo.getLocalUrl());
                video.setPipVideo(nextVideo);
                nextVideo.setPipVideo(video);
                if (itemRearIsFile) {
                    if (!pipVideoFiles.contains(video)) {
                        pipVideoFiles.add(video);
                    }
                    pipVideoFiles.add(nextVideo);
                } else {
                    if (!pipVideoFiles.contains(nextVideo)) {
                        pipVideoFiles.add(nextVideo);
                    }
                    pipVideoFiles.add(video);
                }
            }
        }
    }

    /**
     * 删除用户相册的文件
     */
    public boolean deleteAlbumFiles(List<VBaseFile> delFiles) {
        // Each file gets its own RESOURCE_LOCAL_FILE_DELETED event. A single RESOURCE_COUNT_CHANGED
        // event follows after the lock is released. Videos also lose their GPS track.
        synchronized (fileListLock) {
            // The disk file goes first, then the row by id, so records need their id set. Media
            // types other than image and video only lose the file and get the flag and event.
            for (VBaseFile fo : delFiles) {
                FileUtils.deleteFile(fo.getLocalUrl());
                if (fo.getMediaType() == VBaseFile.MEDIA_TYPE_IMAGE) {
                    imageDao.delete(fo.getId());
                    dbAllImages.remove(fo);
                } else if (fo.getMediaType() == VBaseFile.MEDIA_TYPE_VIDEO) {
                    videoDao.delete(fo.getId());
                    VTrack gpsTrack = new VTrack(fo.getLocalUrl());
                    gpsTrack.delete();
                    dbAllVideos.remove(fo);
                }
                // Records with make type 1 are also held in warnVideoFiles, so they are removed
                // there as well.
                if (fo.getMakeType() == 1) {
                    warnVideoFiles.remove(fo);
                }
                fo.setDeleted(true);
                EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_LOCAL_FILE_DELETED, fo));
            }
        }
        fileChangDate = System.currentTimeMillis();
        EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_COUNT_CHANGED, null));
        return true;
    }

    /**
     * Removes the file, its DB row and the first in-memory entry whose path matches exactly. Type
     * 1 is an image and type 2 a video; any other type only deletes the file and posts
     * RESOURCE_COUNT_CHANGED.
     */
    public boolean deleteFile(String path, int type) {
        // The file is removed before any lookup. For images the row is deleted inside the lock,
        // for videos before it. Only the first list entry with an exactly equal path, case
        // included, is removed.
        FileUtils.deleteFile(path);
        VBaseFile deleteFile = null;
        if (type == 1) {
            synchronized (fileListLock) {
                imageDao.deleteByLocalPath(path);
                for (int i = 0; i < dbAllImages.size(); i++) {
                    VImage curFile = dbAllImages.get(i);
                    if (curFile.getLocalUrl().equals(path)) {
                        deleteFile = dbAllImages.remove(i);
                        break;
                    }
                }
            }
        } else if (type == 2) {
            videoDao.deleteByLocalPath(path);
            synchronized (fileListLock) {
                for (int i = 0; i < dbAllVideos.size(); i++) {
                    VVideo curFile = dbAllVideos.get(i);
                    if (curFile.getLocalUrl().equals(path)) {
                        deleteFile = dbAllVideos.remove(i);
                        if (curFile.getMakeType() == 1) {
                            warnVideoFiles.remove(curFile);
                        }
                        break;
                    }
                }
            }
        }
        // RESOURCE_LOCAL_FILE_DELETED is posted only when a list entry matched, while
        // RESOURCE_COUNT_CHANGED and the timestamp update happen on every call.
        if (deleteFile != null) {
            deleteFile.setDeleted(true);
            EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_LOCAL_FILE_DELETED, deleteFile));
        }
        fileChangDate = System.currentTimeMillis();
        EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_COUNT_CHANGED, null));
        return true;
    }


    /**
     * Returns a copy, so callers can iterate while files are added or removed; the copy itself is
     * taken without fileListLock.
     */
    public List<VImage> getDbAllImages() {
        List<VImage> imgs = new ArrayList<>();
        if (null != dbAllImages) {
            imgs = new ArrayList<>(dbAllImages.size());
            imgs.addAll(dbAllImages);
        }
        return imgs;
    }

    public List<VVideo> getDbAllVideos() {
        List<VVideo> vds = new ArrayList<>();
        if (null != dbAllVideos) {
            vds = new ArrayList<>(dbAllVideos.size());
            vds.addAll(dbAllVideos);
        }
        return vds;
    }

    /**
     * A copy of the warn list, which holds records with make type 1.
     */
    public List<VVideo> getDbAllWarn() {
        List<VVideo> vds = new ArrayList<>(warnVideoFiles.size());
        vds.addAll(warnVideoFiles);
        return vds;
    }

    /**
     * A copy of all videos minus those with make type 1 or 10.
     */
    public List<VVideo> getDbNormalVideos() {
        List<VVideo> vds = new ArrayList<>();
        if (null != dbAllVideos) {
            vds = new ArrayList<>(dbAllVideos.size());
            vds.addAll(dbAllVideos);
            Iterator<VVideo> iterator = vds.iterator();
            while (iterator.hasNext()) {
                VVideo video = iterator.next();
                if (video.getMakeType() == 1 ||
                        video.getMakeType() == 10) {
                    iterator.remove();
                }
            }
        }
        return vds;
    }

    /**
     * Most counts come from the tables; RES_TYPE_PIP counts the in-memory pip list, and unknown
     * codes give 0. RES_TYPE_WARN adds warn images and warn videos.
     */
    public long queryResCount(int albumResType) {
        if (albumResType == RES_TYPE_IMG) {
            return imageDao.count();
        } else if (albumResType == RES_TYPE_VIDEO) {
            return videoDao.findNotWarnVideoCount();
        } else if (albumResType == RES_TYPE_AUDIO) {
            return videoDao.findAudioCount();
        } else if (albumResType == RES_TYPE_WARN) {
            return imageDao.findWarnImageCount() + videoDao.findWarnVideoCount();
        } else if (albumResType == RES_TYPE_PIP) {
            return pipVideoFiles.size();
        }
        return 0;
    }


    /**
     * RES_TYPE_WARN returns only warn videos, sorted by natural order and cut to at most size
     * entries as a subList view. RES_TYPE_PIP and unknown codes return null.
     */
    public List<? extends VBaseFile> queryResTopSizeExist(int size, int albumResType) {
        if (albumResType == RES_TYPE_IMG) {
            return imageDao.findTopCount(size);
        } else if (albumResType == RES_TYPE_VIDEO) {
            return videoDao.findTopCount(size);
        } else if (albumResType == RES_TYPE_AUDIO) {
            return videoDao.findTopAudio(size);
        } else if (albumResType == RES_TYPE_WARN) {
            List<VVideo> warn = new ArrayList<>();
            warn.addAll(videoDao.findTopWarnVideo(size));
            Collections.sort(warn);
            if (warn.size() > size) {
                return warn.subList(0, size);
            }
            return warn;
        }
        return null;
    }

    /**
     * Same dispatch as queryResTopSizeExist, with offset passed to the DAO paging query;
     * RES_TYPE_PIP and unknown codes again return null.
     */
    public List<? extends VBaseFile> queryResMoreSizeExist(int size, int albumResType, long offset) {
        if (albumResType == RES_TYPE_IMG) {
            return imageDao.findMoreCount(size, offset);
        } else if (albumResType == RES_TYPE_VIDEO) {
            return videoDao.findMoreCount(size, offset);
        } else if (albumResType == RES_TYPE_AUDIO) {
            return videoDao.findMoreAudioCount(size, offset);
        } else if (albumResType == RES_TYPE_WARN) {
            List<VVideo> warn = new ArrayList<>();
            warn.addAll(videoDao.findMoreWarnVideoCount(size, offset));
            Collections.sort(warn);
            if (warn.size() > size) {
                return warn.subList(0, size);
            }
            return warn;
        }
        return null;
    }

    /**
     * An existing thumbnail file is returned directly. Otherwise the record is looked up by path
     * (fileType 1 image, 2 video) and its thumbnail built. The result is null when no record
     * exists or building fails.
     */
    public String getFileThumbnail(String path, int fileType) {
        String thumbPath = VBaseFile.getThumbnailPath(path);
        if (new File(thumbPath).exists()) {
            return thumbPath;
        }
        VBaseFile vbFile = null;
        if (fileType == 1) {
            vbFile = imageDao.findByLocalPath(path);
        } else if (fileType == 2) {
            vbFile = videoDao.findByLocalPath(path);
        }
        if (vbFile != null) {
            return getFileThumbnail(vbFile);
        }
        return null;
    }

    /**
     * Watches the service's root folder and removes records for media files deleted there. Android
     * calls onEvent on the observer's own thread, which is why deleteFile takes fileListLock.
     */
    public class LocalResFileObserver extends FileObserver {
        public String rootFolderPath;

        public LocalResFileObserver(String rootFolderPath) {
            super(rootFolderPath);
            this.rootFolderPath = rootFolderPath;
        }

        @Override
        public void onEvent(int event, String path) {
            // Only a bare DELETE event counts. The file must really be gone, and its extension
            // must mark it as an image (1) or a video (2) before deleteFile runs.
            if (event == FileObserver.DELETE) {
                File file = new File(rootFolderPath, path);
                boolean deleteResult = !file.exists();
                String absPath = file.getAbsolutePath();
                int mediaType = FileUtils.isImageFile(path) ? 1 :
                        FileUtils.isVideoFile(path) ? 2 : -1;
                if (deleteResult && mediaType != -1) {
                    Logger.debug(TAG, "file delete/move : " + event + ", absPath = "
                            + absPath);
                    deleteFile(absPath, mediaType);
                }
            }
        }
    }

    /**
     * Same as the two-argument form with no GPS data.
     */
    public VBaseFile newFileSave(String path) {
        return newFileSave(path, null);
    }

    /**
     * 创建一个新的文件入库
     */
    public VBaseFile newFileSave(String path, JpegGpsInfo gpsInfo) {
        // CodecSupport builds the record from the path and returns null for unsupported types, in
        // which case only a notice is logged and null returned. The table insert supplies the id,
        // which is set before the record enters the lists.
        VBaseFile fileInfo = CodecSupport.createFile(path);
        if (fileInfo != null) {
            if (gpsInfo != null) {
                fileInfo.setLatitude(gpsInfo.latitude);
                fileInfo.setLongitude(gpsInfo.longitude);
            }
            synchronized (fileListLock) {
                if (fileInfo.getMediaType() == VBaseFile.MEDIA_TYPE_IMAGE) {
                    fileInfo.setId(imageDao.insert((VImage) fileInfo));
                    dbAllImages.add(0, (VImage) fileInfo);
                    Collections.sort(dbAllImages);
                } else if (fileInfo.getMediaType() == VBaseFile.MEDIA_TYPE_VIDEO) {
                    fileInfo.setId(videoDao.insert((VVideo) fileInfo));
                    dbAllVideos.add(0, (VVideo) fileInfo);
                    Collections.sort(dbAllVideos);
                    if (fileInfo.getMakeType() == 1) {
                        warnVideoFiles.add(0, (VVideo) fileInfo);
                        Collections.sort(warnVideoFiles);
                    }
                    if (OemUtils.isPapagoAndroid5()) {
                        updatePipVideoList();
                    }
                }
            }
            // Unlike delete, this RESOURCE_COUNT_CHANGED event carries the new file.
            EventBus.getDefault().post(new AlbumEBusMsg(AlbumEBusMsg.RESOURCE_COUNT_CHANGED, fileInfo));
            FileUtils.scanMediaFile(context, fileInfo.getLocalUrl());
            fileChangDate = System.currentTimeMillis();
        } else {
            Logger.notice(TAG, "this file type is not support, file path:" + path);
        }
        return fileInfo;
    }


    /**
     * Builds a local record from a finished download. mediaType must be video or image, and video
     * downloads must be RemoteVideo instances for the duration fallback.
     */
    public VBaseFile newFileDownload(RemoteFile fileInfo) {
        VBaseFile dbFile = null;
        if (fileInfo.mediaType == RemoteFile.MEDIA_TYPE_VIDEO) {
            dbFile = new VVideo();
            ((VVideo) dbFile).setCreateTime(fileInfo.createTime);
            dbFile.setFileSize(fileInfo.fileSize);
            dbFile.setName(fileInfo.name);
            dbFile.setMakeType(fileInfo.makeType);
            dbFile.setStatus(2);
            dbFile.setLocalUrl(fileInfo.downloadPath);
            dbFile.setPostion(fileInfo.postion);
            dbFile.makeFileThumbnailAndDuration();
            // The locally read duration is replaced by the remote one when it is not positive or
            // above 600. Thus 0 or 700 take the remote value, while 30 is kept.
            if (((VVideo) dbFile).getDuration() > 600L || ((VVideo) dbFile).getDuration() <= 0L) {
                ((VVideo) dbFile).setDuration(((RemoteVideo) fileInfo).duration);
            }
            // The row is inserted before the lock, then the record enters the sorted lists and,
            // with make type 1, the warn list. The pip list is rebuilt only under the OemUtils
            // check.
            dbFile.setId(videoDao.insert((VVideo) dbFile));
            synchronized (fileListLock) {
                dbAllVideos.add(0, (VVideo) dbFile);
                Collections.sort(dbAllVideos);
                if (dbFile.getMakeType() == 1) {
                    warnVideoFiles.add(0, (VVideo) dbFile);
                    Collections.sort(warnVideoFiles);
                }
                if (OemUtils.isPapagoAndroid5()) {
                    updatePipVideoList();
                }
            }
        } else if (fileInfo.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
            dbFile = new VImage();
            ((VImage) dbFile).setCreateTime(fileInfo.createTime);
            dbFile.setFileSize(fileInfo.fileSize);
            dbFile.setName(fileInfo.name);
            dbFile.setMakeType(fileInfo.makeType);
            dbFile.setStatus(2);
            dbFile.setLocalUrl(fileInfo.downloadPath);
            dbFile.setPostion(fileInfo.postion);
            dbFile.makeFileThumbnailAndDuration();
            dbFile.setId(imageDao.insert((VImage) dbFile));
            synchronized (fileListLock) {
                dbAllImages.add(0, (VImage) dbFile);
            }
            Collections.sort(dbAllImages);
        }
        // Both branches reach here, so the media scan and timestamp update happen for images and
        // videos alike; no EventBus message is posted.
        FileUtils.scanMediaFile(context, dbFile.getLocalUrl());
        fileChangDate = System.currentTimeMillis();
        return dbFile;
    }

    /**
     * Records a video written to fo: size, name and path come from fo, other fields from the
     * remote entry. Non-video entries return null and change nothing.
     */
    public VBaseFile newDownloadVideoTransf(RemoteFile fileInfo, File fo) {
        VVideo videoFile = null;
        if (fileInfo.mediaType == RemoteFile.MEDIA_TYPE_VIDEO) {
            //新建文件入库
            videoFile = new VVideo();
            videoFile.setCreateTime(fileInfo.createTime);
            videoFile.setFileSize(fo.length());
            videoFile.setName(fo.getName());
            videoFile.setMakeType(fileInfo.makeType);
            videoFile.setStatus(2);
            videoFile.setLocalUrl(fo.getAbsolutePath());
            videoFile.setPostion(fileInfo.postion);
            videoFile.makeFileThumbnailAndDuration();
            videoFile.setId(videoDao.insert(videoFile));
            synchronized (fileListLock) {
                dbAllVideos.add(0, videoFile);
                Collections.sort(dbAllVideos);
                if (videoFile.getMakeType() == 1) {
                    warnVideoFiles.add(0, videoFile);
                    Collections.sort(warnVideoFiles);
                }
            }
            FileUtils.scanMediaFile(context, videoFile.getLocalUrl());
            fileChangDate = System.currentTimeMillis();
        }
        return videoFile;
    }

    /**
     * Keeps the music folder equal to the bundled "music" assets. Missing files and files whose
     * length differs from the asset are copied again, and local audio files with no matching asset
     * are deleted. With assets a.mp3 and b.mp3 and a local a.mp3 of the same length, only b.mp3 is
     * copied.
     */
    private void scanMusicFile() {
        Logger.debug(TAG, "scanMusicFile: ");
        try {
            File musicFolder = new File(StorageMgr.APP_MUSIC_THUMB_PATH);
            String[] localMusicIO = musicFolder.list((dir, name) -> FileUtils.isAudioFile(name));
            AssetManager am = context.getAssets();
            String[] appMusicArr = am.list("music");
            for (int i = 0; i < appMusicArr.length; i++) {
                boolean needUpdate = true;
                Logger.debug(TAG, ": " + appMusicArr[i]);
                for (int j = 0; j < localMusicIO.length; j++) {
                    if (appMusicArr[i].equals(localMusicIO[j])) {
                        needUpdate = false;
                        break;
                    }
                }
                if (!needUpdate) {
                    AssetFileDescriptor fd = am.openFd("music/" + appMusicArr[i]);
                    // Only the length is compared, so a changed asset of the same size is not
                    // copied again.
                    needUpdate = new File(StorageMgr.APP_MUSIC_THUMB_PATH + appMusicArr[i]).length() != fd.getLength();
                    fd.close();
                }
                if (needUpdate) {
                    Logger.debug(TAG, "copy: " + appMusicArr[i]);
                    FileUtils.deleteFile(StorageMgr.APP_MUSIC_THUMB_PATH + appMusicArr[i]);
                    InputStream istream = null;
                    FileOutputStream fos = null;

                    try {
                        istream = am.open("music/" + appMusicArr[i]);
                        fos = new FileOutputStream(new File(
                                StorageMgr.APP_MUSIC_THUMB_PATH + appMusicArr[i]));
                        byte[] buffer = new byte[1024];
                        int length;
                        // A failed copy is swallowed and the loop moves on to the next asset; both
                        // streams are closed in every case.
                        while ((length = istream.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                    } catch (Exception ex) {
                    } finally {
                        IoUtils.closeQuietly(istream);
                        IoUtils.closeQuietly(fos);
                    }
                }
            }
            // needDel ends true when the local file still has a matching asset, so only files
            // absent from the assets are deleted.
            for (int i = 0; i < localMusicIO.length; i++) {
                boolean needDel = false;
                for (int j = 0; j < appMusicArr.length; j++) {
                    if (localMusicIO[i].equals(appMusicArr[j])) {
                        needDel = true;
                        break;
                    }
                }
                if (!needDel) {
                    Logger.debug(TAG, "deleteFile: " + localMusicIO[i]);
                    FileUtils.deleteFile(StorageMgr.APP_MUSIC_THUMB_PATH + localMusicIO[i]);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Installs the zipped ".dat" templates bundled under "data_tpl". A template counts as
     * installed when a folder named after its base name holds default_tpl.json. Any other is
     * copied into tplRootPath, unzipped there and its zip deleted. Templates are loaded at the end
     * even if the asset listing fails.
     */
    private void scanDefaultDataTpl() {
        Logger.debug(TAG, "scanDefaultDataTpl: ");
        String tplRootPath = DataStyleTplMgr.getInstance().tplRootPath;
        FileUtils.initDir(tplRootPath, null);
        new File(tplRootPath).mkdirs();
        String[] localTpls = new File(tplRootPath).list();
        try {
            AssetManager am = context.getAssets();
            String[] appTplArr = am.list("data_tpl");
            List<String> needUnzipTpls = new ArrayList<>();
            // With an empty or unreadable template folder, every ".dat" asset is extracted without
            // checking.
            if (localTpls != null && localTpls.length > 0) {
                for (String tplZipName : appTplArr) {
                    if (tplZipName.endsWith(".dat")) {
                        String targetTplName = FileUtils.getBaseName(tplZipName);
                        boolean needUnzip = true;
                        for (String tpl : localTpls) {
                            if (tpl.equals(targetTplName)) {
                                //检查是否存在default_tpl.json
                                if ((new File(tplRootPath + tpl, "default_tpl.json")).exists()) {
                                    needUnzip = false;
                                }
                                break;
                            }
                        }
                        if (needUnzip) {
                            needUnzipTpls.add(tplZipName);
                        }
                    }
                }
            } else {
                for (String tplZipName : appTplArr) {
                    if (tplZipName.endsWith(".dat")) {
                        needUnzipTpls.add(tplZipName);
                    }
                }
            }
            if (needUnzipTpls.size() > 0) {
                for (String tplZipName : needUnzipTpls) {
                    Logger.debug(TAG, "unzip new data tpl:" + tplZipName);
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    File tpl = null;
                    try {
                        inputStream = am.open("data_tpl" + File.separator + tplZipName);
                        tpl = new File(tplRootPath, tplZipName);
                        fos = new FileOutputStream(tpl);
                        byte[] buffer = new byte[100240];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                        IoUtils.closeQuietly(inputStream);
                        IoUtils.closeQuietly(fos);
                    } catch (Exception ex) {
                        IoUtils.closeQuietly(inputStream);
                        IoUtils.closeQuietly(fos);
                        // A failed copy clears tpl, so a partial zip is never unzipped.
                        tpl = null;
                    }
                    if (tpl != null && tpl.exists()) {
                        FileUtils.unzip(tpl.getAbsolutePath(), tplRootPath);
                        tpl.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        DataStyleTplMgr.getInstance().loadTemplates();
    }

    /**
     * makeFileThumbnailAndDuration both builds the thumbnail and reports success; on failure the
     * result is null.
     */
    public String getFileThumbnail(VBaseFile baseFile) {
        if (!baseFile.makeFileThumbnailAndDuration()) {
            return null;
        }
        return baseFile.getThumbnailPath();
    }

}
