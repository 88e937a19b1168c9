/*
 * A singleton that drives one LAN camera session. It initializes from an Application, polls for a
 * device on a Handler, connects with the uid it finds, and then brings up the settings, thumbnail,
 * download and control helpers. Native callbacks arrive through jniCallbackListener and are
 * dispatched by type. Results meant for the app are turned into JSON and sent as "W18RTNMSG"
 * broadcasts. Shared public state (device, its sid, and the searching, checking, netInited and
 * deinitNet flags) decides which calls proceed, and refused calls return negative codes.
 * initWithApplication or initWithActivity must run before the search, command and broadcast
 * methods, since these read config or application.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.lanterel.api.W18DLToolCallbackListener;
import com.lanterel.api.v;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import app.devinfo.DevInfoTool;
import app.download.DownloadManager;
import ixrilin.CameraCommand;
import ixrilin.IxriLinReturnMsg;
import device.DeviceChannelInfo;
import device.LanDeviceInfo;
import device.DeviceSettings;
import app.settings.SettingsManager;
import c.a.a.a.datapool.DataPool;
import app.media.model.MediaFileV3;
import app.media.model.MediaFileV316;
import app.video.player.VideoController;
import app.video.view.VideoViewHelper;

public class DeviceController {

    public static DeviceController instance;

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls build only one controller.
     */
    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController();
        }
        return instance;
    }

    /**
     * Null means no device has been found or kept. A non-null device with sid below zero has been
     * found but is not yet connected.
     */
    public LanDeviceInfo device;
    public DataPool thumbHelper;
    public SettingsManager settingsManager;
    public VideoController ctrlParams;
    public VideoViewHelper videoView;
    public DownloadManager downloadManager;
    /**
     * Set to "<external cache dir>/.<package name>" by initWithApplication and passed to every
     * VideoViewHelper. It stays empty until then.
     */
    public String rootPath = "";

    public Application application;
    public app.thumbnail.DownloadManager thumbnailDownloader;
    public DevInfoTool config;
    /**
     * True while a deinitNet thread is running, so that a second teardown started meanwhile
     * returns without doing anything.
     */
    public boolean deinitNet = false;
    /**
     * Set by checkDevice and cleared by refreshDeviceInfosEnd.
     */
    public boolean checking = false;
    public boolean netInited = false;
    /**
     * Set by handleDeviceInfo so the next search poll on the handler ends the loop.
     */
    public boolean stopSearch = false;
    public boolean searching = false;
    /**
     * Counts search polls since startSearch; the loop stops at 20.
     */
    public int searchRetries = 0;

    /* ================================ JNI call back ==================================  */
    public v.W18JniCallbackListener jniCallbackListener = new v.W18JniCallbackListener() {

        // Wraps each native callback in an IxriLinReturnMsg. Types the app must see are posted to
        // handler as what=1, so broadcasting happens on the handler's thread. Other work runs
        // directly on the calling thread.
        @Override
        public void callbackMsgRtn(int sessionId, byte[] data, int ixriLinType,
                                   byte[] extraData, int isOnline) {
            IxriLinReturnMsg _rtnMsg = new IxriLinReturnMsg(sessionId, data, ixriLinType, extraData, isOnline);
            LogUtil.log("XFToolUtil", "jniCallbackListener rtnMsg:" + _rtnMsg.toString());

            switch (ixriLinType) {
                // This type only resumes the video view and broadcasts nothing.
                case 53264: {
                    VideoViewHelper view = videoView;
                    if (view != null)
                        view.resume();
                    break;
                }
                case 53265: {
                    VideoViewHelper view = videoView;
                    if (view != null)
                        view.pause();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = _rtnMsg;
                    handler.sendMessage(msg);
                    break;
                }
                case 53266: {
                    VideoViewHelper view = videoView;
                    if (view != null)
                        view.release();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = _rtnMsg;
                    handler.sendMessage(msg);
                    break;
                }

                    /* ============ exception handle ============== */
                case 8196: {
                    // The teardown starts on its own thread before the message is queued for
                    // broadcast, so listeners may see it while teardown is still running.
                    deinitNet();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = _rtnMsg;
                    handler.sendMessage(msg);
                    break;
                }
                case 12322: {
                    handleDeviceInfo(_rtnMsg);
                    break;
                }
                case 1842: {
                    handleThumbResponse(_rtnMsg);
                    break;
                }
                case 12289:
                    processConnectResult(_rtnMsg);
                    break;
                case 12290:
                    resetDevice(_rtnMsg);
                    break;
                // Any unlisted type goes to the control helper and is dropped when ctrlParams is
                // null, for example before a connection completes.
                default:
                    if (ctrlParams != null)
                        ctrlParams.configure(_rtnMsg);
                    break;
            }
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the controller. what=1 broadcasts msg.obj,
     * what=2 runs one search poll, and what=3 runs initModules after a connect.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.log("XFToolUtil", "msg.what=0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 1:
                    broadcastRtnMsg((IxriLinReturnMsg) msg.obj);
                    break;
                case 2: {
                    // handleDeviceInfo already took over, so the loop ends without
                    // notifySearchEnd.
                    if (stopSearch) {
                        handler.removeMessages(2);
                        break;
                    }
                    v.sed();
                    searchRetries++;
                    // The first poll runs at once and each later one 500 ms after the previous.
                    // After the 20th call to v.sed, about 19 × 500 = 9500 ms in, the search is
                    // reported as ended.
                    if (searchRetries < 20) {
                        handler.sendEmptyMessageDelayed(2, 500);
                    } else {
                        notifySearchEnd();
                    }
                    break;
                }
                case 3:
                    initModules();
                    break;
            }
        }
    };

    /* ==============================  API call back ===============================  */

    /**
     * 通知init完成之后，开始初始化相应的内部模块
     */
    public final void initModules() {
        // Reached through what=3 after a successful connect. startScanner and startThumbService
        // return -2, and refreshCtrlParams -3, if device was cleared in between.
        LogUtil.log("XFToolUtil");

        startScanner();
        startThumbService();

        if (downloadManager == null)
            downloadManager = new DownloadManager();

        refreshCtrlParams();
    }

    /************************************* 初始化类 apis **********************************/

    public final int startSearch() {
        // Returns -4 if a device is already held, -5 while searching, and 0 once the first poll is
        // queued. config must have been set by initWithApplication.
        LogUtil.log("XFToolUtil");

        if (device != null) {
            LogUtil.log("XFToolUtil", "gDevice not null return!");
            return -4;
        }

        if (searching) {
            LogUtil.log("XFToolUtil", "gIsSearching");
            return -5;
        }

        // v.yt runs only once per network cycle, with 0 for V3 and 1 for V316. deinitNet clears
        // netInited so the next search calls it again. For any other devType the flag is set
        // without calling v.yt.
        if (!netInited) {
            netInited = true;

            if (config.devType.equals("V3")) {
                v.yt(0);
            } else if (config.devType.equals("V316")) {
                v.yt(1);
            }
        }

        // The flags are reset before the first poll is posted, so a stopSearch left over from a
        // previous search cannot end this one at once.
        stopSearch = false;
        searching = true;
        searchRetries = 0;

        handler.sendEmptyMessage(2);
        return 0;
    }

    public final void broadcastRtnMsg(IxriLinReturnMsg rtnMsg) {
        LogUtil.log("XFToolUtil", "rtnMsg = " + rtnMsg);
        // Uses the same "rtnMsg" extra and action as broadcastJson. application must be set, or
        // sendBroadcast fails.
        if (rtnMsg == null) {
            LogUtil.log("XFToolUtil", "rtnMsg = null");
            return;
        }

        String jsonStr = rtnMsg.toJson();
        LogUtil.log("XFToolUtil", jsonStr);

        Intent intent = new Intent();
        intent.putExtra("rtnMsg", jsonStr);
        intent.setAction("W18RTNMSG");
        application.sendBroadcast(intent);
    }

    /**
     * 进行lib的初始化操作，
     * 根据activity获取Application
     */
    public void initWithActivity(Activity activity) {
        LogUtil.log("XFToolUtil");

        // The Application is taken from the activity so the controller never holds the activity
        // itself.
        application = activity.getApplication();
        initWithApplication(application);
    }

    /**
     * 进行lib的初始化操作
     */
    public void initWithApplication(Application application) {
        LogUtil.log("XFToolUtil");

        this.application = application;

        /*
         * Get the external cache directory and make a folder to store the
         * files
         */
        rootPath = application.getExternalCacheDir().getPath() + "/." + application.getPackageName();
        LogUtil.log("XFToolUtil", "gRootPath:" + rootPath);

        // mkdir creates only the last folder level. A failure is only logged, and rootPath is kept
        // either way.
        File docsFolder = new File(rootPath);
        boolean success = true;
        if (!docsFolder.exists()) {
            success = docsFolder.mkdir();
            if (success) {
                LogUtil.log("XFToolUtil", "create success dir:" + rootPath);
            } else {
                LogUtil.log("XFToolUtil", "create fail:" + rootPath);
            }
        } else {
            LogUtil.log("XFToolUtil", "dirs already exist!");
        }

        // 将jniCallbackListener设置进jni
        v.setJniCallbackListener(jniCallbackListener);

        // Registers the application with AppBootstrap so that AppBootstrap.verifyPackage can later
        // check it.
        AppBootstrap.init(application);

        // The null checks let repeated initialization reuse the existing thumbnail downloader and
        // config.
        if (thumbnailDownloader == null)
            thumbnailDownloader = new app.thumbnail.DownloadManager(this);

        if (config == null) {
            config = new DevInfoTool(this);
        }
    }


    /**
     * A null callback is ignored. Creating downloadManager here keeps the listener, because
     * initModules builds a new one only when it is null.
     */
    public void setCallbackListener(W18DLToolCallbackListener callback) {
        if (callback == null)
            return;

        if (downloadManager == null)
            downloadManager = new DownloadManager();

        downloadManager.setListener(callback);
    }

    public int sendFileNameCmd(String fileName) {
        LogUtil.log("XFToolUtil", "fileName:" + fileName);
        // Returns -3 both for a missing device and for a negative sid.
        if (device == null || device.sid < 0) {
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
            return -3;
        }
        // V3 sends type 41004 with a path rebuilt by MediaFileV3. V316 switches to type 1828 and
        // MediaFileV316. Any other devType sends the name unchanged with 41004.
        int ixriLinType = 41004;
        if (config.devType.equals("V3")) {
            fileName = MediaFileV3.buildPath(fileName);
        } else if (config.devType.equals("V316")) {
            ixriLinType = 1828;
            fileName = MediaFileV316.buildPath(fileName);
        }
        // If encoding fails, an empty array is padded and sent.
        byte[] dev_file_path = new byte[0];
        try {
            dev_file_path = fileName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The path is padded by PaddedBuffer256, and its getSize is sent as the length.
        byte[] buffer = PaddedBuffer256.padTo256(dev_file_path);

        CameraCommand ixriLinMsg = new CameraCommand(device.sid, ixriLinType, buffer, PaddedBuffer256.getSize());

        return sendIxriLin(ixriLinMsg);
    }

    /*
     * ===============================video ctrl apis=============================
     */

    /**
     * initVideoView
     */
    public int initVideoViewWithSize(Context context, RelativeLayout layout, int videoWidth, int videoHeight, int landWidth, int landHeight) {

        // Returns -9 while the current view is playing. A stopped view is dropped before the
        // arguments are checked, so invalid arguments leave videoView null and return -7.
        // landWidth and landHeight are not checked.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                return -9;
            }
            videoView = null;
        }

        if (context != null && layout != null && videoHeight > 0 && videoWidth > 0) {
            videoView = new VideoViewHelper(context, this, rootPath, layout, videoWidth, videoHeight, landWidth, landHeight);
        } else {
            return -7;
        }
        return 0;
    }

    /**
     * initVideoView
     */
    public int initVideoView(Context context, RelativeLayout layout, int videoWidth, int videoHeight) {

        // Same rules as initVideoViewWithSize, using the constructor without landscape sizes.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                return -9;
            }
            videoView = null;
        }

        if (context != null && layout != null && videoHeight > 0 && videoWidth > 0) {
            videoView = new VideoViewHelper(context, this, rootPath, layout, videoWidth, videoHeight);
        } else {
            return -7;
        }
        return 0;
    }

    /**
     * startPlayback
     */
    public int startPlayback() {
        LogUtil.log("XFToolUtil");

        int rtn = -1;
        // Returns -3 without a connected device, -8 without a view, -9 if already playing, and
        // otherwise the result of v.ss. The view is marked playing before v.ss runs, whatever v.ss
        // returns.
        if (device != null && device.sid >= 0) {
            if (videoView == null) {
                rtn = -8;
                LogUtil.log("XFToolUtil", "plz initvideoview first!");
            } else {
                if (videoView.isPlaying()) {
                    rtn = -9;
                } else if (!videoView.isPlaying()) {
                    videoView.setPlaying(true);
                    rtn = v.ss(device.sid);
                }
            }
        } else {
            rtn = -3;
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
        }

        LogUtil.log("XFToolUtil", "rtn = " + rtn);
        return rtn;
    }

    /**
     * stopPlayback
     */
    public int stopPlayback() {
        int rtn = 0;
        if (device != null && device.sid >= 0) {
            if (videoView == null) {
                rtn = -8;
                LogUtil.log("XFToolUtil", "plz initvideoview first!");
            } else {
                // A playing view gets requestShotcut and the method returns 0. A stopped view
                // returns -10.
                if (videoView.isPlaying()) {
                    videoView.requestShotcut();
                } else if (!videoView.isPlaying()) {
                    rtn = -10;
                } else {
                    rtn = -1;
                }
            }
        } else {
            rtn = -3;
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
        }
        return rtn;
    }

    /**
     * stopPlaybackNative
     */
    public int stopPlaybackNative() {
        // Returns v.ssm's result only when the view is playing; otherwise -3, -8 or -10. deinitNet
        // calls it from its background thread.
        LogUtil.log("XFToolUtil");
        int result = -1;
        if (device == null || device.sid < 0) {
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
            result = -3;
        } else {
            if (videoView == null) {
                result = -8;
                LogUtil.log("XFToolUtil", "plz initvideoview first!");
            } else {
                if (videoView.isPlaying()) {
                    return v.ssm(device.sid);
                } else if (!videoView.isPlaying()) {
                    result = -10;
                }
            }
        }
        return result;
    }

    public int setVideoSize(int width, int height) {
        // The checks run in order: connection, then size, then view. So a width of 0 with no
        // device returns -3, not -7.
        if (device == null || device.sid < 0) {
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
            return -3;
        } else if (width <= 0 || height <= 0) {
            return -7;
        } else {
            if (videoView == null) {
                LogUtil.log("XFToolUtil", "plz initvideoview first!");
                return -8;
            } else {
                videoView.setAspectRatio(width, height);
                return 0;
            }
        }
    }

    public int setCropRegion(float fx, float fy, float wight, float height) {
        // Needs only a view, not a connection. It returns -1 without a view, or whatever
        // setClearColor returns.
        if (videoView == null) {
            LogUtil.log("XFToolUtil", "plz initvideoview first!");
            return -1;
        } else {
            return videoView.setClearColor(fx, fy, wight, height);
        }
    }

    public int setVideoOffset(int offsetLeft, int offsetTop) {
        int result = 0;
        if (device == null || device.sid < 0) {
            LogUtil.log("XFToolUtil", "gDevice null or sid<0");
            result = -3;
        } else {
            if (videoView == null) {
                LogUtil.log("XFToolUtil", "plz initvideoview first!");
                result = -8;
            } else {
                // The offsets go to setShotcutSize. The result stays 0 on success.
                videoView.setShotcutSize(offsetLeft, offsetTop);
            }
        }
        return result;
    }

    public void requestStreamStart() {
        // Sends nothing to the device. It broadcasts a locally built message of a fixed type with
        // isOnline -1, and does nothing when not connected. requestStreamPause and
        // requestStreamStop work the same way with their own types.
        if (device != null && device.sid >= 0) {
            IxriLinReturnMsg _msg = new IxriLinReturnMsg(device.sid, null, 52995, null, -1);
            broadcastRtnMsg(_msg);
        }
    }

    public void requestStreamPause() {
        if (device != null && device.sid >= 0) {
            IxriLinReturnMsg _msg = new IxriLinReturnMsg(device.sid, null, 52996, null, -1);
            broadcastRtnMsg(_msg);
        }
    }

    public void requestStreamStop() {
        if (device != null && device.sid >= 0) {
            IxriLinReturnMsg _msg = new IxriLinReturnMsg(device.sid, null, 52997, null, -1);
            broadcastRtnMsg(_msg);
        }
    }

    public int getVideoState() {
        if (videoView == null) {
            LogUtil.log("XFToolUtil", "plz initvideoview first!");
            return -1;
        } else {
            // Returns the view's aspect height, while getVideoStatus returns its aspect width.
            // Both return -1 without a view.
            return videoView.getAspectHeight();
        }
    }

    public int getVideoStatus() {
        if (videoView == null) {
            LogUtil.log("XFToolUtil", "plz initvideoview first!");
            return -1;
        } else {
            return videoView.getAspectWidth();
        }
    }

    /**
     * 设备信息刷新结束后，开始搜索设备
     */
    public void refreshDeviceInfosEnd() {
        LogUtil.log("XFToolUtil");

        // Clears checking so that checkDevice can run again.
        checking = false;

        // With no device type known, it broadcasts type 12290 with sid 0 instead of searching. The
        // code from startSearch is ignored.
        if (config.devType.equals("")) {
            LogUtil.log("XFToolUtil", "refreshDeviceInfosEnd() devType empty!!!");

            IxriLinReturnMsg rtnMsg = new IxriLinReturnMsg(0, null, 12290, null, -1);
            broadcastRtnMsg(rtnMsg);
        } else {
            startSearch();
        }
    }

    public boolean isDeviceConnected() {
        if (device == null) {
            LogUtil.log("XFToolUtil", "device = null");
            return false;
        }
        // Connected means only that a device exists and its sid is zero or more.
        if (device.sid < 0) {
            LogUtil.log("XFToolUtil", "device  sid < 0");
            return false;
        }
        return true;
    }

    /* ===================================RtnMsg deal===================================================== */
    public final void handleDeviceInfo(IxriLinReturnMsg _rtnMsg) {
        LogUtil.log("XFToolUtil");

        // Setting stopSearch makes the next queued poll end the loop.
        stopSearch = true;
        searching = false;

        String devUid = "";
        String devIp = "";
        short devPort = -1;

        try {
            // V3 builds DeviceSettings from a LanSearchInfo; V316 builds DeviceChannelInfo from a
            // TutkLanSearchInfo. uid and ip are trimmed of padding. Any other devType leaves
            // devUid empty.
            if (config.devType.equals("V3")) {
                device = new DeviceSettings();
                LanSearchInfo gDevSearchInfo = new LanSearchInfo(_rtnMsg.getData(), 0);

                devUid = new String(gDevSearchInfo.uid, "UTF-8").trim();
                devIp = new String(gDevSearchInfo.ip, "UTF-8").trim();
                devPort = gDevSearchInfo.port;

            } else if (config.devType.equals("V316")) {
                device = new DeviceChannelInfo();

                TutkLanSearchInfo gDevSearchInfo = new TutkLanSearchInfo(_rtnMsg.getData(), 0);
                devUid = new String(gDevSearchInfo.uid, "UTF-8").trim();
                devIp = new String(gDevSearchInfo.ip, "UTF-8").trim();
                devPort = gDevSearchInfo.port;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /* init gDevice */
        if ("".equals(devUid)) {
            LogUtil.log("XFToolUtil", "device uid is empty");
            notifySearchEnd();
        } else {
            // sid -1 marks the device as found but not connected until processConnectResult stores
            // a real sid.
            device.sid = -1;
            device.uid = devUid;
            device.ip = devIp;
            device.port = devPort;

            LogUtil.log("XFToolUtil", "gDevice:" + device.toString());

            requestConnect();
        }
    }

    public final void processConnectResult(IxriLinReturnMsg rtnMsg) {
        LogUtil.log("XFToolUtil");
        // A negative sid is rewritten to type 12290 and handled as a reset, so listeners get the
        // same message type as a device reset.
        if (rtnMsg.getSid() < 0) {
            LogUtil.log("XFToolUtil", "sid < 0 ");
            rtnMsg.setIxriLinType(12290);
            resetDevice(rtnMsg);
        } else {
            device.sid = rtnMsg.getSid();
            LogUtil.log("XFToolUtil", "connect succ gDevice:" + device.toString());

            broadcastRtnMsg(rtnMsg);

            // The sid is stored and the success broadcast sent before what=3 queues initModules,
            // which needs device.sid.
            handler.sendEmptyMessage(3);
        }
    }

    public final void handleThumbResponse(IxriLinReturnMsg _rtnMsg) {
        // head carries the local thumbnail path and tail the device file path. replace changes
        // every occurrence, for example tail "/a/b.thm" becomes "/a/b.jpg". thumbHelper must
        // already exist, which startThumbService ensures.
        DualBlockPacket pair = new DualBlockPacket(_rtnMsg.getData());
        try {
            String thumb_full_local_tmp_path = new String(pair.head, "UTF-8").trim().replace("jpg", "thm");
            String dev_file_path = new String(pair.tail, "UTF-8").trim().replace("thm", "jpg");
            LogUtil.log("XFToolUtil", "handleRecvRtnGetThumb_V5() thumbPath:" + thumb_full_local_tmp_path + " fileName:" + dev_file_path);

            thumbHelper.putThumbUrl(dev_file_path, thumb_full_local_tmp_path);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public final void resetDevice(IxriLinReturnMsg rtnMsg) {
        LogUtil.log("XFToolUtil");

        // device is cleared before the teardown thread starts. The thread therefore sees no
        // device, skips v.ssm and v.dd, and still clears the helpers and the network.
        device = null;

        deinitNet();

        broadcastRtnMsg(rtnMsg);
    }

    /**
     * 请求连接设备
     */
    public final void requestConnect() {
        LogUtil.log("XFToolUtil");

        // Does nothing unless a device with a non-empty uid is held. Otherwise it passes uid and
        // password to v.cd.
        if (device == null || device.uid == null
                || "".equals(device.uid)) {
            LogUtil.log("XFToolUtil", "gDevice == null || gDevice.getUid() == null || \"\".equals(gDevice.getUid())");
            return;
        }

        v.cd(device.uid, device.password);
    }

    /*
     * ===================================Thumb related===================================================
     */
    public int startThumbService() {
        // Returns -2 without a device. Otherwise it reuses or creates the DataPool and returns the
        // result of its reset.
        int rtnVal = 0;
        if (device == null) {
            rtnVal = -2;
        } else {
            if (thumbHelper == null)
                thumbHelper = new DataPool(this);

            rtnVal = thumbHelper.reset();
        }
        return rtnVal;
    }

    public int startScanner() {
        LogUtil.log("XFToolUtil");

        int rtnVal = 0;
        // Returns -2 without a device. Otherwise it reuses or creates the SettingsManager and
        // returns the result of its init.
        if (device == null) {
            rtnVal = -2;
        } else {
            if (settingsManager == null)
                settingsManager = new SettingsManager(this);

            rtnVal = settingsManager.init();
        }
        return rtnVal;
    }

    public final int disconnectDevice() {
        LogUtil.log("XFToolUtil");

        // Returns -2 for no device and -3 for a negative sid. Otherwise it returns v.dd's result,
        // and device is cleared whatever that result is.
        int rtnVal = -1;
        if (device == null) {
            LogUtil.log("XFToolUtil", "device = null");
            rtnVal = -2;
        } else if (device.sid < 0) {
            LogUtil.log("XFToolUtil", "device  sid < 0");
            rtnVal = -3;
        } else {
            rtnVal = v.dd(device.sid);
            device = null;
        }

        return rtnVal;
    }

    public final void notifySearchEnd() {
        LogUtil.log("XFToolUtil");

        // Both flags are cleared so that startSearch can run again once the teardown has finished.
        searching = false;
        stopSearch = false;
        deinitNet();

        // The message uses sid -1 and type 52993. It is posted through handler so the broadcast
        // runs on the handler's thread.
        IxriLinReturnMsg rtnMsg = new IxriLinReturnMsg(-1, null, 52993, null, -1);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = rtnMsg;
        handler.sendMessage(msg);
    }

    /**
     * 在后台线程中停止播放、断开设备并释放网络
     */
    public void deinitNet() {
        LogUtil.log("XFToolUtil");
        // Runs on a new thread: native playback stops, then the device disconnects, then the
        // helpers are dropped. v.dt runs only if the network was initialized, and netInited is
        // reset so the next startSearch initializes it again.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (deinitNet == true) {
                    LogUtil.log("XFToolUtil", "deInitNet gIsDeinitNet is true");
                    return;
                }

                deinitNet = true;

                stopPlaybackNative();
                disconnectDevice();

                ctrlParams = null;
                thumbHelper = null;
                settingsManager = null;
                videoView = null;

                if (netInited) {
                    v.dt();
                    netInited = false;
                }
                // Clearing the flag at the end lets later teardowns run.
                deinitNet = false;
            }
        }).start();
    }

    /*
     * ===================================send cmd===================================================
     */
    public int sendCmd(int cmd, int data) {
        LogUtil.log("XFToolUtil", "0x" + Integer.toHexString(cmd) + "," + data + ")");
        int rtnVal = -1;
        if (device == null) {
            LogUtil.log("XFToolUtil", "device = null");
            rtnVal = -2;
        } else if (device.sid < 0) {
            LogUtil.log("XFToolUtil", " sid < 0 , device not connected");
            rtnVal = -3;
        } else {
            CameraCommand ixriLinMsg = null;
            if (config.devType.equals("V3")) {
                // V3 encodes data with IntBytes4 and V316 with ShortCommand, each sent with its
                // own getSize length.
                byte[] vals = IntBytes4.build(data);
                ixriLinMsg = new CameraCommand(device.sid, cmd, vals, IntBytes4.getSize());
            } else if (config.devType.equals("V316")) {
                byte[] vals = ShortCommand.build(data);
                ixriLinMsg = new CameraCommand(device.sid, cmd, vals, ShortCommand.getSize());
            }
            rtnVal = sendIxriLin(ixriLinMsg);
        }

        return rtnVal;
    }

    public int sendIxriLin(CameraCommand ixriLinMessage) {
        LogUtil.log("XFToolUtil", "ixriLinMessage:" + ixriLinMessage);

        int retval = -1;
        if (device == null) {
            LogUtil.log("XFToolUtil", "device = null");
            retval = -2;
        } else if (device.sid < 0) {
            LogUtil.log("XFToolUtil", " sid < 0 , device not connected");
            retval = -3;
        } else {
            // The sid comes from the message, not from device. device only decides whether sending
            // is allowed: -2 without one, -3 with a negative sid.
            retval = v.sac(ixriLinMessage.getSid(), ixriLinMessage.getCmd(), ixriLinMessage.getData(), ixriLinMessage.getLen());
        }
        return retval;
    }

    /**
     * Returns -4 when a device is held, and -5 while checking or searching. Otherwise it sets
     * checking and starts config's download. checking stays set until refreshDeviceInfosEnd.
     */
    public int checkDevice() {
        LogUtil.log("XFToolUtil", "checkDevice()");
        if (device != null) {
            LogUtil.log("XFToolUtil", "gDevice not null return!");
            return -4;
        }
        if (checking) {
            LogUtil.log("XFToolUtil", "gIsChecking");
            return -5;
        }
        if (searching) {
            LogUtil.log("XFToolUtil", "gIsSearching");
            return -5;
        }

        checking = true;
        config.startDownload();
        return 0;
    }

    public int refreshCtrlParams() {
        LogUtil.log("XFToolUtil");

        int rtnVal = 0;
        // Returns -3 without a device. Otherwise it creates the VideoController once, calls start
        // on every call, and returns 0.
        if (device == null) {
            LogUtil.log("XFToolUtil", "refreshCtrlParams DEV NOT CONNECT");
            rtnVal = -3;
        } else {
            if (ctrlParams == null)
                ctrlParams = new VideoController(this);

            ctrlParams.start();
        }

        return rtnVal;
    }

    public void requestThumb(String dev_file_path) {

        LogUtil.log("XFToolUtil", "sendCmdGetThumb() dev_file_path:" + dev_file_path);
        // device is read once into dev, so the null check and the later sid use see the same
        // object even if another thread clears device meanwhile.
        LanDeviceInfo dev = device;
        if (dev == null) {
            LogUtil.log("XFToolUtil", "device = null");
            return;
        }

        byte[] dev_file_path_bytearray = null;
        try {
            dev_file_path_bytearray = dev_file_path.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        // The path is padded by PaddedBuffer128 and sent as type 1841. sendIxriLin checks the sid,
        // and its result is ignored.
        byte[] buffer128 = PaddedBuffer128.padTo128(dev_file_path_bytearray);
        CameraCommand ixriLinMsg = new CameraCommand(dev.sid, 1841, buffer128, PaddedBuffer128.getSize());

        sendIxriLin(ixriLinMsg);
    }

    public void broadcastJson(String jsonStr) {
        LogUtil.log("XFToolUtil", "jsonStr = " + jsonStr);
        // A null or empty string is ignored. Otherwise it is broadcast unchanged in the same
        // "rtnMsg" extra and "W18RTNMSG" action as broadcastRtnMsg.
        if (jsonStr == null || "".equals(jsonStr)) {
            LogUtil.log("XFToolUtil", "jsonObject = null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rtnMsg", jsonStr);
        intent.setAction("W18RTNMSG");
        application.sendBroadcast(intent);
    }

    public void broadcastJsonObject(JSONObject jsonObject) {
        LogUtil.log("XFToolUtil", "jsonObject = " + jsonObject);
        // Same broadcast as broadcastJson, using the object's toString form. A null object is
        // ignored.
        if (jsonObject == null) {
            LogUtil.log("XFToolUtil", "jsonObject = null");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("rtnMsg", jsonObject.toString());
        intent.setAction("W18RTNMSG");
        application.sendBroadcast(intent);
    }
}
