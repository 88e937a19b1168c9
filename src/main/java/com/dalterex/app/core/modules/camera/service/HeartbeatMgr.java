/*
 * Keeps the link to one camera device alive. start picks channels by devApiType: a socket handler
 * that reports loss through socketStopped, a 4-second timer that runs checkCmdMail, and for some
 * GPS devices a 1-second GPS polling timer. curDevice and isRunning are shared between callers and
 * the timer threads; start and destroy are synchronized, stop and restart are not. The static
 * isPaused and isGpsPaused flags make timer ticks do nothing without cancelling the timers.
 * socketStopped with exit code -1 stops the timers and reports the disconnect to CameraService.
 */
package com.dalterex.app.core.modules.camera.service;

import androidx.collection.ArrayMap;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.remote.module.RemoteExecutor;
import app.camera.detect.DeviceCheckListener;
import app.camera.detect.GpsSupport;
import app.nvt.device.TcpSocketShakeHandler;
import app.camera.hisi.HisiTcpSocketServerShakeHandler;
import app.allwin.socket.TcpSocketHandler;
import app.camera.net.MailSocketClient;
import app.camera.config.JieliManager;
import app.camera.config.ThumbnailUtils2;
import camera.cmd.model.CmdInfoWrapper;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusUtils;
import album.device.router.ThumbnailUtil;
import app.camera.device.control.ICatchHelper;
import app.camera.command.NelloManager;
import nello.cmd.NelloCmdInfo;
import app.data.store.AppPrefs;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  描述：心跳
 */

public class HeartbeatMgr implements DeviceCheckListener.SocketStopListener {
    public static final String TAG = "HeartbeatMgr";
    public CameraService cameraService;
    public boolean isRunning;
    public Timer httpMailTimer;
    public Timer gpsPosTimer;
    public Device curDevice;
    public static boolean isPaused = false;
    public  DeviceCheckListener socketShakeHandler;
    /**
     * Used as both the first delay and the period. Changing it affects only timers created
     * afterwards.
     */
    public static int MAIL_CHECK_PERIOD = 1000*4;

    /**
     * Starts true, so GpsPosTimerTask skips every tick until this is cleared.
     */
    public static boolean isGpsPaused = true;
    public static int GPS_CHECK_PERIOD = 1000;


    /**
     * Stands in as the reply for types 8 and 11, which send nothing; checkCmdMail reads its
     * faultNo like any real reply.
     */
    public BaseRspMsg successRspMsg = new BaseRspMsg();

    public int gpsErrCount = 0; // gps 连续错误的次数

    /**
     * Counts checkCmdMail calls; the default branch uses it to add extra mailbox queries on every
     * 2nd and 3rd call.
     */
    public int hbCount = 0;//心跳计数

    public HeartbeatMgr(CameraService cameraService){
        this.cameraService = cameraService;
    }

    /**
     * 胎压和电压查询连续失败的次数
     */
    public int tireQueryTireErrCount = 0;

    /**
     * 开始heartbeat
     * @param device
     */
    private void _startHeartbeat(Device device) {
        Logger.w(TAG,"start heartbeat:"+device.deviceName);
        curDevice = device;
        // Must run before any timer starts: the GPS task has zero delay and skips ticks while
        // isRunning is false. It also clears both error counters.
        initParam();
        switch (device.devApiType) {
            case 1:
                // A per-device AppPrefs counter limits socket probing. If supportMailSocket is 0,
                // the first three starts (counter 0, 1, 2) probe and raise it to 3, and the fourth
                // start uses HTTP only. If supportMailSocket is -1, every start probes and the
                // counter keeps growing.
                int socketCheckTime = AppPrefs.getValue(MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY + device.devUuid + "_tagint", 0);
                if (device.supportMailSocket == 1) {
                    socketShakeHandler = new TcpSocketShakeHandler();
                    socketShakeHandler.checkDevice(curDevice,this);

                    startHttpTimer();
                } else if (socketCheckTime >= MAIL_SOCKET_SUPPORT_CHECK_TIME&& device.supportMailSocket != -1){
                    startHttpTimer();
                }else{
                    AppPrefs.put(MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY + device.devUuid + "_tagint", socketCheckTime + 1);
                    startHttpTimer();
                    socketShakeHandler = new TcpSocketShakeHandler();
                    socketShakeHandler.checkDevice(curDevice,this );
                }
                break;
            case 3://Hisisock
                socketShakeHandler = new HisiTcpSocketServerShakeHandler();
                socketShakeHandler.checkDevice(curDevice,this );

                startHttpTimer();
                break;
            case 6://alwink
                // Type 6 is the only branch without the HTTP timer; liveness rests on the socket
                // handler alone.
                socketShakeHandler = new TcpSocketHandler();
                socketShakeHandler.checkDevice(curDevice,this );

                break;
            case 10:
                socketShakeHandler = new MailSocketClient();
                socketShakeHandler.checkDevice(curDevice,this);

                startHttpTimer();
                break;
            default:
                //未知的设备走http
                startHttpTimer();
                break;
        }
    }

    private void initParam() {
        isRunning = true;
        tireQueryTireErrCount = 0;
        gpsErrCount = 0;
    }

    public static final int MAIL_SOCKET_SUPPORT_CHECK_TIME = 3;
    public static final String MAIL_SOCKET_SUPPORT_CHECK_TIME_KEY = "MAIL_SOCKET_SUPPORT_CHECK_TIME";

    private void startHttpTimer() {
        // The null checks stop repeated calls from stacking timers. The GPS timer also needs GPS
        // support plus one of the four device checks.
        if (httpMailTimer == null) {
            httpMailTimer = new Timer(TAG);
            httpMailTimer.schedule(new CmdMailTimerTask(), MAIL_CHECK_PERIOD, MAIL_CHECK_PERIOD);
        }
        if (gpsPosTimer == null && GpsSupport.supportsGps(curDevice)){
            if (ThumbnailUtil.isSpecialAppModeCamera(curDevice) || ThumbnailUtils2.isJieliDevice(curDevice)
                    || ICatchHelper.needsSpecialHandling(curDevice)
                    || GoPlusUtils.isLegacyDevice(curDevice)){
                gpsPosTimer = new Timer("HttpGpsPosition");
                gpsPosTimer.schedule(new GpsPosTimerTask(),0,GPS_CHECK_PERIOD);
            }
        }

    }

    private void stopHttpTimer() {
        if (httpMailTimer != null) {
            // Each timer is nulled after cancel so a later start can create a fresh one.
            httpMailTimer.cancel();
            httpMailTimer = null;
        }
        if (gpsPosTimer != null){
            gpsPosTimer.cancel();
            gpsPosTimer = null;
        }
    }

    public synchronized void destroy() {
        // With no device ever started, this only logs.
        if (curDevice != null) {
            stop(curDevice);
        }
        Logger.w(TAG,"destroy heartbeat.");
    }

    public void restart(Device device) {
        Logger.w(TAG,"restart heartbeat.");
        // Passing curDevice passes stop's identity check. The later start sees isRunning false, so
        // it restarts even for the same device.
        stop(curDevice);
        start(device);
    }

    @Override
    public void socketStopped(int exitCode) {
        // Only -1 counts as a lost link; other exit codes are ignored, and socketShakeHandler
        // stays set.
        if (exitCode == -1) {
            stopHttpTimer();
            isRunning = false;
            cameraService.deviceDisconnect(curDevice);
        }
    }

    private boolean checkCmdMail(final Device curDevice) {
        BaseRspMsg baseRspMsg = null;
        hbCount++;
        long ts = System.currentTimeMillis();
        // The switch reads the field, while requests use the parameter; CmdMailTimerTask passes
        // the field, so both are the same device.
        switch (this.curDevice.devApiType){
            case 4:
                baseRspMsg = JieliManager.getInstance().sendCommand(CmdInfoWrapper.createSetCmd("CTP_KEEP_ALIVE",new ArrayMap<>()));
                break;
            case 7:
                baseRspMsg = GoPlusCmd.getStatus(true);
                break;
            case 8:
            case 11:
                // Types 8 and 11 send no keep-alive and always count as answered through
                // successRspMsg.
                baseRspMsg = successRspMsg;
                break;
            case 5:
                baseRspMsg = NelloManager.getInstance().sendCommand(NelloCmdInfo.ofCmd(286331153));
                break;
            case 10:
                baseRspMsg = RemoteExecutor.sendWithParam(curDevice, AbsApi.Basic_Msg_MailBox, null);
                break;
            default:
                baseRspMsg = RemoteExecutor.sendWithParam(curDevice, AbsApi.Basic_Msg_MailBox, null);

                // Example: at hbCount 6 both apply, giving mailbox, 1 s wait, mailbox 2, 1 s wait,
                // then mailbox 3, whose reply becomes the result. The waits block the timer
                // thread, and the timer's fixed-delay schedule pushes later ticks back.
                if (hbCount % 2 == 0) {
                    ThreadUtils.sleep(1000);
                    RemoteExecutor.sendWithParam(curDevice, AbsApi.Basic_Msg_MailBox_2, null);
                }
                if (hbCount % 3 == 0) {
                    ThreadUtils.sleep(1000);
                    baseRspMsg = RemoteExecutor.sendWithParam(curDevice, AbsApi.Basic_Msg_MailBox_3, null);
                }

                // Only for type 2: it also queries SD card status, and the microphone reply
                // replaces the result.
                if(this.curDevice.devApiType == 2){
                    ThreadUtils.sleep(1000);
                    RemoteExecutor.sendWithParam(curDevice, AbsApi.DEV_SDCARD_STATUS_QUERY, null);

                    baseRspMsg = RemoteExecutor.sendWithParam(curDevice, AbsApi.Config_QUERY_Voice_Microphone, null);

                    if (DalterexSDK.appMode == AppMode.xbhk) {
                        // After two ticks in a row where both the front tire and voltage replies
                        // are invalid, the counter reaches 2. Tire and voltage queries then stop
                        // until initParam resets it. The rear reply is never checked.
                        if(tireQueryTireErrCount < 2){
                            BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(curDevice, AbsApi.Tire_info_front, null);
                            RemoteExecutor.sendWithParam(curDevice, AbsApi.Tire_info_rear, null);

                            BaseRspMsg curVolt = RemoteExecutor.sendWithParam(curDevice, AbsApi.Config_Volgate_level, null);
                            if(!rspMsg.isDataValid() && !curVolt.isDataValid()){
                                tireQueryTireErrCount++;
                            }else {
                                tireQueryTireErrCount = 0;
                            }
                        }
                    }
                }
                break;
        }

        // The device counts as alive only when faultNo is 0.
        boolean isErr =  baseRspMsg.faultNo!= 0;
        return !isErr;
    }

    public synchronized void start(Device device) {
        if (curDevice != null) {
            // The same device (by equals) that is already running is a no-op; any other device
            // stops the current one first.
            if (curDevice.equals(device) && isRunning) {
                return;
            }
            stop(curDevice);
        }
        _startHeartbeat(device);
    }

    public void stop(Device device) {
        if (curDevice != null) {
            // Compares by reference, unlike start, and ignores requests for any other device
            // object. curDevice is left set, so destroy and restart can still use it.
            if (curDevice != device) {
                return;
            }
        }
        Logger.w(TAG,"stop heartbeat,isRunning:"+isRunning);
        if (isRunning) {
            if (socketShakeHandler != null) {
                socketShakeHandler.reset();
                socketShakeHandler = null;
            }
            stopHttpTimer();
            isRunning = false;
        }
    }

    public class CmdMailTimerTask extends TimerTask {
        private CmdMailTimerTask() {
        }

        @Override
        public void run() {
            // While paused the timer keeps firing, but each tick returns without contacting the
            // device.
            if (isRunning && !isPaused) {
                checkCmdMail(curDevice);
            }
        }
    }

    public  class GpsPosTimerTask extends TimerTask{
        private GpsPosTimerTask() {
        }

        @Override
        public void run() {
            if (isRunning && !isGpsPaused){
                BaseRspMsg baseRspMsg = cameraService.cmdSender.queryRtsGpsInfo(curDevice);
                if (!baseRspMsg.isDataValid()){
                    // A valid reply resets the count. Invalid replies raise it from 0 up to 11,
                    // and the 12th invalid reply in a row cancels the GPS timer until the next
                    // start.
                    if (gpsErrCount > 10){//相连10次出现错误
                        if (gpsPosTimer != null){
                            gpsPosTimer.cancel();
                            gpsPosTimer = null;
                        }

                        Logger.log(TAG,"this device is not support preview gps ,timer canceled.");
                    }else{
                        gpsErrCount++;
                    }
                }else {
                    gpsErrCount = 0;
                }
            }
        }
    }

}
