/*
 * Keeps one process-wide GoPlus session over the CamWrapper library. connect opens the command
 * link by polling the library status, then starts a "handle_cmd_notify" thread that drains
 * msgQueue, which statusCallBack fills from library callbacks. sendCommand is blocking: it stores
 * pendingRequest and spins until handleDeviceNotify, on the notify thread, publishes a
 * currentResult with the same mode and command id, or builds a timeout result itself. Error
 * notifications can count lost connections and end the session through destroy. destroy stops the
 * thread, clears the queue and state, and sets destroyed so the next connect starts over.
 */
package app.camera.goplus;

import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.gp.capability.ParamIds;
import app.player.cmd.GpCmdInfo;
import app.player.cmd.GpCmdRequest;
import camera.remote.module.ModuleRouter;
import camera.remote.module.RemoteCommand;
import app.threads.Logger;
import app.threads.ThreadUtils;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;
import generalplus.com.GPCamLib.MsgObj;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * GoPlus camera session manager. Handles the connection lifecycle
 * and routes device notifications to the response handler.
 */
public class GoPlusManager implements CamWrapper.GoPlusMsgListener {
    public final static String TAG = "GoPlusMgr";
    public static GoPlusManager instance;
    /**
     * Created in connect and set to null in destroy or on a failed connect; statusCallBack adds to
     * it and the notify thread takes from it.
     */
    public LinkedBlockingQueue<MsgObj> msgQueue;
    public int connectState = 1;                  // 0-connected, 1-disconnected, 2-connecting
    public int cmdSeq = 0;                        // auto-increment
    public ArrayList<GPXMLParse.GPXMLCategory> xmlCategories;  // parsed xml setting categories

    /**
     * The one command sendCommand is waiting on, null when idle; only its modeId and cmdId are
     * compared against notifications.
     */
    public GpCmdInfo pendingRequest;
    /** Set by message thread when a response is received for a request */
    public GpCmdRequest currentResult;
    /**
     * May be null; handleDeviceNotify then neither forwards messages to responseHandler nor acts
     * on error codes.
     */
    public Device device;
    /** Indicates the notify thread has fully exited */
    public boolean notifyThreadExited = true;
    public Thread notifyThread;
    /** Number of lost-connection errors reported by the sdk */
    public int lostConnectionCount = 0;
    /**
     * Loop flag for the notify thread, set true by destroy and destroyFromNotifyThread; connect
     * clears it before starting a new thread.
     */
    public boolean notifyStopped = false;
    /**
     * Starts true so the first connect goes ahead; connect returns early while it is false.
     */
    public boolean destroyed = true;
    /**
     * Fetched lazily in connect and not cleared by destroy, so later sessions reuse it.
     */
    public RemoteCommand responseHandler;
    /**
     * Written by GoPlusSpDetector.parseProfile, read by GoPlusDeviceRouter.initDeviceBaseInfo,
     * cleared by destroy.
     */
    public String productId;
    /**
     * Also written by parseProfile, but destroy does not clear it, so a value can outlive its
     * session.
     */
    public String settingTranslateValue;

    public static final boolean IS_RSP_CMD_DEBUG = true;
    public static final boolean isUseNativePlayer = true;

    public static GoPlusManager getInstance() {
        // Double-checked creation: the class lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (GoPlusManager.class) {
                if (instance == null) {
                    instance = new GoPlusManager();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        CamWrapper.getComWrapperInstance().setGoPlusMsgListener(this);
    }

    /**
     * Connects to device and starts the notify handle thread. Sets device reference,
     * registers for callbacks, fetches initial device status.
     */
    public synchronized boolean connect(String paramString) {
        if (destroyed) {
            destroy(false);
        } else {
            Logger.w(TAG, "has already connected.");
            return true;
        }
        // Binds the SDK's current device only when it reports connected; otherwise device is left
        // as it was.
        Device curDev = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        // reuse the currently connected device
        if (curDev != null && curDev.isConnected()) {
            this.device = curDev;
        }
        // Created before this manager is registered as listener below, since statusCallBack adds
        // to it without a null check.
        msgQueue = new LinkedBlockingQueue<MsgObj>();

        // Fixed command port 8081. On failure device and queue are rolled back and destroyed stays
        // true, so connect can be retried.
        boolean connSuccess = connectToDevice(paramString, 8081);
        if (!connSuccess) {
            this.device = null;
            msgQueue = null;
            return false;
        }

        CamWrapper.getComWrapperInstance().setGoPlusMsgListener(this);
        CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(StorageMgr.TEMP_CACHE_FILE_PATH);
        // 取得目前的狀態
        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        if (responseHandler == null) {
            responseHandler = ModuleRouter.getInstance().getOrCreateCommand(7, 7);
        }
        notifyStopped = false;
        // The 100 ms poll timeout lets the loop notice notifyStopped within about that time even
        // when no message arrives; an exception from one message is logged and the loop carries
        // on.
        notifyThread = new Thread(() -> {
            Logger.w(TAG, "notifyHandleThread start...");
            notifyThreadExited = false;
            while (!notifyStopped) {
                try {
                    MsgObj obj = msgQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (obj != null) {
                        handleDeviceNotify(obj);
                    }
                } catch (Exception e) {
                    Logger.i(TAG, e.getMessage(), e);
                }
            }
            notifyThreadExited = true;
            Logger.w(TAG, "notifyHandleThread exist");
        }, "handle_cmd_notify");
        notifyThread.start();
        // Cleared last, once the notify thread is running.
        destroyed = false;
        return true;
    }

    /**
     * Connects to the device's command port. Polls until connected or exhausted retries.
     */
    public final boolean connectToDevice(String dstAddr, int dstPort) {
        CamWrapper.getComWrapperInstance().GPCamConnectToDevice(dstAddr, dstPort);
        // Only statuses 3 and 10 use up this count: ten of them, 200 ms apart, end the wait after
        // about 2 seconds. Statuses 0 and 1 mark the state connecting and keep polling with no
        // limit, as do unlisted values.
        int timeout = 10;
        boolean keepWaiting = true;
        boolean isOk = false;
        while (keepWaiting) {
            ThreadUtils.sleep(200);
            int result = CamWrapper.getComWrapperInstance().GPCamGetStatus();
            Logger.w(TAG, "connectToDevice connectState:" + result);
            switch (result) {
                case 0:
                case 1:
                    connectState = 2;
                    isOk = false;
                    break;
                case 2: // 连接上设备
                    connectState = 0;
                    isOk = true;
                    keepWaiting = false;
                    break;
                case 3:
                case 10:
                    timeout--;
                    if (timeout == 0) {
                        connectState = 1;
                        isOk = false;
                        keepWaiting = false;
                    }
                    break;
                default:
                    break;
            }
        }

        return isOk;
    }

    /**
     * Tears down the connection and cleans up all state. No-op if already destroyed.
     * If disconnectDeviceService is true, also disconnects the device service layer.
     */
    public synchronized void destroy(boolean disconnectDeviceService) {
        if (destroyed) {
            Logger.w(TAG, "already destroyed.");
            return;
        }
        Logger.w(TAG, "goplus mgr destroy...");
        CamWrapper.getComWrapperInstance().removeDevMsgListener();
        xmlCategories = null;
        cmdSeq = 0;
        connectState = 1;
        lostConnectionCount = 0;
        currentResult = null;
        pendingRequest = null;
        productId = null;

        // Waits up to 5 seconds, 50 checks of 100 ms, for the notify loop to report it has exited;
        // the thread reference is dropped whether or not it finished.
        if (this.notifyThread != null) {
            notifyStopped = true;
            int waitTime = 5 * 1000;
            while (waitTime > 0 && !notifyThreadExited) {
                ThreadUtils.sleep(100);
                waitTime -= 100;
            }
            this.notifyThread = null;
        }
        if (msgQueue != null) {
            msgQueue.clear();
            msgQueue = null;
        }

        // The flag picks one of two teardowns. false disconnects the library link directly; true
        // asks CameraService to disconnect the device, and only when one is bound and connected.
        if (!disconnectDeviceService) {
            CamWrapper.getComWrapperInstance().GPCamDisconnect();
        }
        if (disconnectDeviceService && device != null && device.isConnected()) {
            DalterexSDK.getModule(CameraService.class).deviceDisconnect(device);
        }
        device = null;
        destroyed = true;
        Logger.w(TAG, "goplus mgr destroy done");
    }

    /**
     * Request for a new global sequence id, range in [0, Integer.MAX_VALUE].
     */
    public final int nextSeq() {
        // The first id of a session is 1, since destroy resets cmdSeq to 0. At Integer.MAX_VALUE
        // the id wraps to 0 instead of overflowing to a negative value.
        if (this.cmdSeq >= Integer.MAX_VALUE) {
            this.cmdSeq = 0;
        } else {
            this.cmdSeq++;
        }
        return this.cmdSeq;
    }

    /**
     * Handles a device notification on the notify thread.
     */
    public final void handleDeviceNotify(MsgObj msg) {
        Logger.w(TAG, "handle Device Notify=i32Mode:" + msg.i32Mode + "/i32CMDID:" + msg.i32CMDID);
        GpCmdRequest obj = new GpCmdRequest();
        obj.modeId = msg.i32Mode;
        obj.cmdId = msg.i32CMDID;
        obj.msgObj = msg;
        obj.device = this.device;
        if (msg.i32Type == 3) {
            // Type 3 carries an error code in the first two data bytes, low byte first: bytes
            // 0x2A, 0x01 give 42 + 256 = 298. Data shorter than two bytes throws here, and the
            // notify loop logs it.
            int retVal = (msg.pbyData[0] & 0xFF) + ((msg.pbyData[1] & 0xFF) << 8);
            Logger.debug(TAG, "sdk rsp error code:" + retVal);
            // A status request goes out on every error, whether or not a device is bound.
            CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
            if (this.device != null) {
                // For mode 3 command 2 the album's remote file lists are replaced with empty
                // lists; for other commands only GoPlusCmd.isNoSdCard is set.
                if (retVal == 65531) {
                    if (msg.i32Mode == 3 && msg.i32CMDID == 2) {
                        Logger.error(TAG, "get file count failed: NoStorage");

                        AlbumService albumSvc = DalterexSDK.getModule(AlbumService.class);
                        albumSvc.remoteResService.remoteFileListChanged(new ArrayList<>(), new ArrayList<>(),
                                new ArrayList<>(), new ArrayList<>());
                    } else {
                        GoPlusCmd.isNoSdCard = true;
                    }
                } else if (retVal == 65473) {// device close socket
                    Logger.error(TAG, "sdk socket is closed :" + retVal);
                    destroyFromNotifyThread();
                } else if (retVal == 65472) {// connection lost
                    // The counter is reset only by destroy, so five such errors during one session
                    // end it even if they are not consecutive.
                    lostConnectionCount++;
                    Logger.error(TAG, "sdk LostConnection :" + retVal + ", count:" + lostConnectionCount);
                    if (lostConnectionCount >= 5) {
                        destroyFromNotifyThread();
                    }
                } else if (retVal == 65535) {
                    Logger.error(TAG, "Error_ServerIsBusy.");
                }
                // also forward this error response to the handler
                if (msg.i32Mode == 3 && msg.i32CMDID == 3) {
                    responseHandler.onResponse(null, obj);
                }
            }
            // faultNo is set even when no device is bound, so a waiting sendCommand still receives
            // the error code.
            obj.faultNo = retVal;
        } else if (obj.device != null) {
            responseHandler.onResponse(null, obj);
        }
        // This match is what ends sendCommand's wait. It compares mode and command id only, so a
        // late notification for an earlier command with the same ids also counts.
        if (this.pendingRequest != null && this.pendingRequest.modeId == obj.modeId
                && this.pendingRequest.cmdId == obj.cmdId) {
            this.currentResult = obj;
        }
    }

    /**
     * Stops the notify loop and runs destroy on another thread, so the notify thread never waits
     * for itself or for the lock.
     */
    private void destroyFromNotifyThread() {
        // notifyStopped is set first so the loop ends and sets notifyThreadExited while the new
        // thread's destroy waits for it.
        notifyStopped = true;
        new Thread(() -> destroy(true), "goplus_destroy").start();
    }

    /**
     * Sends a GoPlus command synchronously and waits for the response.
     * Must be called from a worker thread, not the main thread.
     */
    public synchronized GpCmdRequest sendCommand(GpCmdInfo cmd) {
        // Both thread checks only log and the wait still runs. From the notify thread it cannot
        // succeed, because only that thread sets currentResult, so it would run until the timeout.
        if (app.util.ThreadUtils.isMainThread()) {
            Logger.error(TAG, "ERROR run on main thread" + cmd.toString());
        } else {
            String threadName = Thread.currentThread().getName();
            if (threadName.equals("handle_cmd_notify")) {
                Logger.error(TAG, "ERROR run on msg handle thread" + cmd.toString());
            }
        }
        // wait while the device is still connecting.
        int waitTime = 0;
        // Waits in 300 ms steps while connecting, at most 17 sleeps, about 5.1 s. Any state other
        // than connected then yields faultNo -1 without registering the request.
        while (this.connectState == 2 && waitTime < 5000) {
            ThreadUtils.sleep(300);
            waitTime += 300;
        }
        if (this.connectState != 0) {
            GpCmdRequest errRsp = new GpCmdRequest();
            errRsp.faultNo = -1;
            return errRsp;
        }
        cmd.msgId = nextSeq();
        this.pendingRequest = cmd;
        Logger.debug(TAG, "[SEND CMD]" + cmd.toString());
        int i32Mode = this.pendingRequest.modeId;
        int i32CMDID = this.pendingRequest.cmdId;
        int version = this.pendingRequest.extra;
        int waitCount = 0;
        int maxWait = 5000;
        // The default wait is 5 s, and 10 s for mode 1 or mode 3 with command 0. It is 20 s when
        // extra equals Format_ID_DYN, which overrides the others.
        if ((i32Mode == 1 && i32CMDID == 0) || (i32Mode == 3 && i32CMDID == 0)) {
            maxWait = 10000;
        }
        if (version == ParamIds.Format_ID_DYN) {
            maxWait = 20000;
        }
        // Polls every 10 ms; because the test is <=, a timeout leaves waitCount at maxWait + 10,
        // e.g. 5010 for the default.
        while (waitCount <= maxWait && !isCurrentResponse(cmd)) {
            ThreadUtils.sleep(10);
            waitCount += 10;
        }
        // On timeout the result is built here, carrying the command's name and ids with faultNo
        // 4120.
        if (waitCount > maxWait) {
            currentResult = new GpCmdRequest();
            currentResult.cmdName = cmd.mode;
            currentResult.modeId = cmd.modeId;
            currentResult.cmdId = cmd.cmdId;
            currentResult.faultNo = 4120;
            Logger.error(
                    TAG,
                    "[TIMEOUT] cmd:" + currentResult.cmdName + ",modeId: "
                            + currentResult.modeId + "/cmdId:" + currentResult.cmdId);
        }
        GpCmdRequest result = currentResult;
        Logger.debug(TAG, "[END CMD] name:" + cmd.mode + ",errCode:" + result.faultNo + "," + cmd.toString());
        // Both are cleared so the next call starts with no leftover result. Being synchronized
        // keeps one request in flight, but the lock is held for the whole wait and blocks connect,
        // destroy and updateDevice meanwhile.
        this.pendingRequest = null;
        this.currentResult = null;
        return result;
    }

    /**
     * Binds a device instance to the GoPlus session. Replaces if UUID changed.
     */
    public synchronized void updateDevice(Device dev) {
        if (dev == null) {
            return;
        }
        Logger.w(TAG, "update device :" + dev.deviceName + "，uuid:" + dev.devUuid);
        // A device with the same devUuid is ignored and the bound instance kept; a different UUID
        // replaces it and gets the stored setting categories.
        if (this.device == null || (this.device != null && !this.device.devUuid.equals(dev.devUuid))) {
            this.device = dev;
            this.device.params.xmlGategory = xmlCategories;
        }
    }

    /**
     * Message callback from CamWrapper; queues the message for the notify thread.
     */
    @Override
    public void statusCallBack(int sequenceId, int cmdRsp, int modeId, int cmdId, int dataLen,
                               byte[] data) {
        Logger.w(TAG, "REV Notify [i32CMDIndex]:" + sequenceId + " [i32Type]:" + cmdRsp
                + " [i32Mode]:" + modeId + " [i32CMDID]:" + cmdId);
        // Only enqueues, so the message is handled on the notify thread rather than on the thread
        // CamWrapper calls from.
        msgQueue.add(new MsgObj(sequenceId, cmdRsp, modeId, cmdId, dataLen, data));
    }

    /**
     * Checks if the given command matches the most recently completed response.
     */
    public final boolean isCurrentResponse(GpCmdInfo cmdInfo) {
        return this.currentResult != null
                && this.currentResult.modeId == cmdInfo.modeId
                && this.currentResult.cmdId == cmdInfo.cmdId;
    }

}
