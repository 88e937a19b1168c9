/*
 * Adapts the generic device router to a camera reached over HTTP on port 8082 and through the
 * W18DVToolApi control library. Connecting only runs initDeviceBaseInfo, which switches the
 * controller mode through TutkMgr's dvCtrl and fills the device version through the shared
 * W18ApiSender. getDevInfosWhenConnected then reads SD card sizes, marks the device connected and
 * posts event-bus messages. The album list is built by downloading the camera's SQLite media
 * database, reading every row of MediaFile100 and handing sorted image and video lists to the
 * album service, while most settings calls return the shared result object untouched.
 */
package app.camera.tutk.device;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.lanterel.api.W18DVToolApi;

import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.transfer.listener.DownloadListener;
import http.download.HttpDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import app.transport.error.TransportException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TutkDeviceRouter extends AbsDeviceRouter {

    public static int ALBUM_CNT_PRE_PAGE=500;

    /**
     * One instance is returned by every stub method, so all callers receive the same object.
     */
    public BaseRspMsg result = new BaseRspMsg();

    /**
     * Evaluated while the router is constructed; a cmdSender of any other type makes the cast
     * throw ClassCastException.
     */
    public W18ApiSender sender = (W18ApiSender) devMgr.cmdSender;

    /**
     * Shared by downloadVideo and downloadImage; handleDeviceRemoteFileList uses its own instance.
     */
    public HttpDownloader downloader = new HttpDownloader();

    public TutkDeviceRouter(Context context) {
        super(context);
    }

    @Override
    public int initDeviceBaseInfo(Device d) {
        d.uCode = 0;
        // dvCtrl is only assigned in TutkMgr.init, so init must have run before this line.
        TutkMgr.getInstance().dvCtrl.changeMode(0);
        // Fills d.version from the device info JSON; the returned message is ignored.
        sender.getDeviceBaseinfo(d);
        return 0;
    }
    @Override
    public int getDevInfosWhenConnected(Device d) {
        d.lastAccessDate=System.currentTimeMillis();
        // Fills d.sdCapacity and d.params.sdFree from the TF card sizes before the connected flag
        // is set.
        sender.sdcardPresentQuery(d);
        d.status.isConnected=true;

        // The event carries the updated Device so subscribers can read its new connection and SD
        // card fields.
        CameraEBusMsg<Device> msg = new CameraEBusMsg<>(4214801,d);
        EventBus.getDefault().post(msg);

        msg = new CameraEBusMsg<>(4214801,d);
        EventBus.getDefault().post(msg);
        return 0;
    }

    @Override
    public int connectDev(Device d, final int timeoutSec, boolean run_async) {
        // timeoutSec and run_async are not used, and the result is 0 whatever the base-info call
        // did.
        initDeviceBaseInfo(d);
        return 0;
    }

    @Override
    public BaseRspMsg restoreFactorySettings(Device d) {
        return result;
    }

    @Override
    public BaseRspMsg setMediaWorkMode(Device d, int workMode) {
        return result;
    }

    @Override
    public boolean deleteRemoteFile(Device p, RemoteFile f) {
        // Deletion is by bare file name, with the directory part of remoteUrl dropped; ret is only
        // logged.
        int ret = W18DVToolApi.deleteDevFile(FileUtils.getFileName(f.remoteUrl));
        Logger.logInfo("TutkDeviceRouter", "delete:" + f.remoteUrl + ",ret:" + ret);
        return true;
    }

    @Override
    public boolean downloadFileThumbnail(Device p, RemoteFile f) throws IOException {
        return TutkThumbnailUtils.downloadThumbnail(p, f);
    }

    @Override
    public String getUploadUrl(Device p, int fileType) {
        return null;
    }

    @Override
    public String queryPreviewUrl(Device d) {
        return "";
    }

    @Override
    public String getPlayBackFileUrl(Device d, HttpConnInfo hci, RemoteFile f) {
        return hci.scheme+"://"+hci.host+":8082/"+f.remoteUrl;
    }

    @Override
    public void downloadVideo(Device p, RemoteFile f, DownloadListener l) {
        String url = "http://" + p.ipAddrStr + ":8082" + f.remoteUrl;

        // Writes to a "_tmp.mp4" sibling so the final path only appears once the file is renamed.
        File destFile = new File(f.getDownloadDestPath()+"_tmp.mp4");
        try {
            downloader.download(url, destFile, l, true);
        } catch (IOException e) {
            // Failures go to the listener instead of being thrown, wrapped in TransportException
            // with the temp path.
            l.onDownError(new TransportException(e), destFile.getAbsolutePath());
        }
        // The temp file is moved to the final path whenever it exists after the download call
        // returns.
        if (destFile.exists()) {
            destFile.renameTo(new File(f.getDownloadDestPath()));
        }
    }

    @Override
    public void downloadImage(Device p, RemoteFile f, DownloadListener l) {
        String url = "http://" + p.ipAddrStr + ":8082" + f.remoteUrl;
        // Unlike videos, images are written straight to their final path with no temp file.
        File destFile = new File(f.getDownloadDestPath());
        try {
            downloader.download(url, destFile, l, true);
        } catch (IOException e) {
            l.onDownError(new TransportException(e), destFile.getAbsolutePath());
        }
    }

    @Override
    public int switchCamera(Device d) {
        return 0;
    }

    @Override
    public BaseRspMsg takePhoto(Device d, int count) {
        return result;
    }

    @Override
    public BaseRspMsg queryMicStatus(Device d) {
        return result;
    }

    @Override
    public void interruptDownload(Device p, RemoteFile f, DownloadListener l) {
    }

    @Override
    public BaseRspMsg intoSettingUi(Device d, boolean into) {
        return result;
    }

    /**
     * Downloads the device's media database and builds the remote file list from it.
     */
    @Override
    public synchronized BaseRspMsg handleDeviceRemoteFileList(Device d) {
        // Stays -1 unless the query ran and the lists were delivered. Because the method is
        // synchronized, concurrent calls cannot delete or overwrite the shared cache file while
        // another call reads it.
        BaseRspMsg msg = new BaseRspMsg();
        msg.faultNo = -1;
        HttpDownloader downloader = new HttpDownloader();
        String url = "http://" + d.ipAddrStr + ":8082/tmp/data/.data/sqlite/sunxi.db";
        File dest = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getFileName(url));
        // Removes any earlier copy so that dest.exists() below reflects only this download.
        if(dest.exists() && dest.isFile()) {
            dest.delete();
        }

        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            downloader.download(url, dest, null, false);
            if(dest.exists()) {
                db = SQLiteDatabase.openOrCreateDatabase(dest, null);
                // Reads every row; only the file, createtime, type and size columns are used.
                c = db.rawQuery("select * from MediaFile100", new String[] { });
                if(c != null) {
                    // sdf parses the stored colon-separated timestamps, and sdf2 renders them as
                    // 14 compact digits for display names.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");

                    List<RemoteVideo> videos = new LinkedList<>();
                    List<RemoteImage> photos = new LinkedList<>();

                    while(c.moveToNext()) {
                        String remotePath = c.getString(c.getColumnIndex("file"));
                        String name = FileUtils.getFileName(remotePath);
                        // parseTime yields -1 on a parse failure, and that value is still
                        // formatted into the name.
                        long createTime = parseTime(c.getString(c.getColumnIndex("createtime")), sdf);
                        String createTimeStr;
                        createTimeStr = sdf2.format(createTime);
                        int type = c.getInt(c.getColumnIndex("type"));
                        long fileSize = c.getLong(c.getColumnIndex("size"));

                        Logger.logInfo("TutkDeviceRouter", "FILE INFO:remotePath:" + remotePath + ",c:" + createTime + ",type:" + type + ",fileSize:" + fileSize);

                        // Classification goes by FileUtils.isVideo on the path, since the type
                        // column is only logged; anything not a video becomes an image.
                        if(FileUtils.isVideo(remotePath)) {
                            RemoteVideo video = new RemoteVideo();
                            video.createTime = createTime;
                            video.fileSize = fileSize;
                            // Name is "V_", the 14-digit time, "_" and the file name, so entries
                            // differ by prefix and time, not only by name.
                            video.name =  "V_" + createTimeStr + "_" + name;
                            video.remoteUrl = remotePath;
                            video.startTime = createTime;
                            videos.add(video);
                        } else {
                            RemoteImage image = new RemoteImage();
                            image.createTime = createTime;
                            image.fileSize = fileSize;
                            image.name = "I_" + createTimeStr + "_" + name;
                            image.remoteUrl = remotePath;
                            photos.add(image);
                        }
                    }
                    c.close();

                    // Ordering comes from the model classes' own Comparable implementation.
                    Collections.sort(photos);
                    Collections.sort(videos);

                    AlbumService service = DalterexSDK.getModule(AlbumService.class);
                    // Raw casts let the typed lists pass as generic lists; the last two arguments
                    // are empty lists.
                    service.remoteResService.remoteFileListChanged((List) photos, (List) videos, new ArrayList(), new ArrayList());
                    msg.faultNo = 0;
                }
            }
        } catch(IOException ex) {
            // Only IOException is caught here. SQLite errors are runtime exceptions and propagate,
            // but the finally block still closes the cursor and the database.
            Logger.logError("TutkDeviceRouter", ex);
        } finally {
            IoUtils.closeCursor(c);
            IoUtils.closeDatabase(db);
        }
        return msg;
    }

    /**
     * Returns epoch milliseconds, or -1 when the text does not match the pattern.
     */
    public final long parseTime(String timeStr, SimpleDateFormat sdf) {
        long c = -1;
        try {
            c = sdf.parse(timeStr).getTime();
        } catch(ParseException e) {
            Logger.logError("TutkDeviceRouter", e);
        }
        return c;
    }

    @Override
    public synchronized List<RemoteFile> handleDeviceRemoteFileMoreList(Device device, int page) {
        return new LinkedList<>();
    }
}
