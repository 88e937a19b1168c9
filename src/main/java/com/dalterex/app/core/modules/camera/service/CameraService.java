/*
 * Keeps the app's list of known camera devices, works out which camera is on the phone's current
 * Wi-Fi, connects to and disconnects from it, and drives its work and live modes. The list is
 * loaded from devDao and kept in memory, and deviceDiscover adds to it or updates it from
 * SocCameraDetector results before persisting the entry. deviceConnect then builds a command
 * sender and a router for that device. On success it stores the device as curConnectedDevice,
 * starts the heartbeat and posts DEVICE_CONNECTED on EventBus. deviceDisconnect tears down that
 * shared state, and the photo, mode and preview methods dereference deviceRouter, cmdSender or
 * curConnectedDevice, so they rely on a completed connect.
 */
package com.dalterex.app.core.modules.camera.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.ICameraSevice;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDaoPlus;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.RecordInfo;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.camera.detect.SocCameraDetector;
import app.camera.detect.SocDetectInfo;
import app.camera.detect.SocUtils;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusManager;
import app.camera.goplus.GoPlusUtils;
import app.camera.device.control.ICatchManager;
import app.camera.config.JieliManager;
import app.player.PlayerController;
import app.ar.camera.ArCameraService;
import app.geo.convert.GpsUtils;
import app.util.NetUtils;
import app.util.StringUtils;
import app.util.TextCheckUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.player.view.AbstractPlayer;
import app.stream.decoder.RtspDecoderPlayer;
import app.net.model.BaseRspMsg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相机连接service
 */
public class CameraService extends AbsService implements ICameraSevice {

    /**
     * Created in init; loads the list in initDelay and saves every discovered, renamed or re-stuck
     * device.
     */
    public DeviceDaoPlus devDao;
    public DeviceCloudDaoPlus devCloudDao;
    /**
     * In-memory mirror of the stored devices, null until initDelay runs; newly found devices are
     * inserted at index 0, and setDeviceStick saves the whole list back.
     */
    public List<Device> deviceList;
    /**
     * isSwitchingMode is true only while swithchWorkMode runs; isPreviewRunning is polled there so
     * a switch waits for the preview to stop.
     */
    public boolean isSwitchingMode = false;
    public boolean isPreviewRunning = false;

    /**
     * Fetched in initDelay; deviceConnect reads the phone's active network through it.
     */
    public PhoneService phoneService;

    //检测
    public SocCameraDetector socCameraDetector;
    /**
     * Type of the last device that connected and passed the version check; stays -1 until then and
     * is not reset on disconnect.
     */
    public static int devType = -1;

    //相机返回支持的指令
    public static Set<String> supportCmdSet = new HashSet<>();

    //连接的相机
    public Device curConnectedDevice;

    //设备的控制接口
    public AbsDeviceRouter deviceRouter = null;
    /**
     * Replaced on every connect attempt by createApiSender; backToPreviewUI and syncTimeFormat
     * send commands through it directly.
     */
    public AbsDevApiSender cmdSender;

    //播放相关
    public AbstractPlayer rtspDemuxer;
    /**
     * Non-null only between openRtspDemuxer and closeRtspDemuxer.
     */
    public PlayerController playCtrlUtils;

    /**
     * May be null; connect and disconnect check it before notifying, and openRtspDemuxer installs
     * it as the player callback.
     */
    public ArCameraService arCameraBinder;
    public boolean isArValid = true;
    /**
     * Owned by this service: recycled when replaced, on disconnect and on destroy.
     */
    public Bitmap cachePriviewBitmap;

    /**
     * curWorkMode holds one of these values, passes it to setMediaWorkMode as the mode index, and
     * resets it to movie mode on disconnect.
     */
    public static final int CAMERA_PHOTO_MODE = 0x000;
    public static final int CAMERA_MOVIE_MODE = 0x001;
    public static final int CAMERA_PLAYBACK_MODE = 0x002;
    public static final int CAMERA_SETTING_MODE = 0x003;
    public int curWorkMode = CAMERA_MOVIE_MODE;

    public HeartbeatMgr heartbeatMgr;
    /**
     * curLiveMode is the raw device mode value last applied (-1 when none); curLiveModeIndex is
     * its position in the snapshot or record option array.
     */
    public int curLiveMode = -1;
    public int curLiveModeIndex = 0;

    /**
     * Has no elements and, with SOURCE retention, exists only at source level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkMode {
    }

    public CameraService(Context context) {
        super(context);
    }

    /**
     * Must run before initDelay, which reads devDao; nothing is loaded from storage here.
     */
    @Override
    public void init() {
        this.devDao = new DeviceDaoPlus();
        this.devCloudDao = new DeviceCloudDaoPlus();
        this.socCameraDetector = new SocCameraDetector();
        this.heartbeatMgr = new HeartbeatMgr(this);
    }

    /**
     * devApiType is copied from devType for every stored device, since connect and mode code
     * branch on devApiType.
     */
    @Override
    public void initDelay() {
        this.phoneService = DalterexSDK.getModule(PhoneService.class);
        this.deviceList = this.devDao.getDevicesOrderByAccessDate();
        for (Device dev : deviceList) {
            dev.devApiType = dev.devType;
        }
    }

    @Override
    public List<Device> getDeviceList() {
        return this.deviceList;
    }

    @Override
    public Device getLastConnectedDev() {
        return this.devDao.getLastAccessedDevice();
    }

    /**
     * Starts only when asked to and the device reports connected; every other case stops, so
     * asking to start on a disconnected device stops its heartbeat.
     */
    @Override
    public void setHearbeatEnable(Device dev, boolean isOpen) {
        Logger.d(TAG, "set heartbeat 2 enable:" + isOpen);
        if (isOpen && dev.isConnected()) {
            this.heartbeatMgr.start(dev);
        } else {
            this.heartbeatMgr.stop(dev);
        }
    }

    /**
     * Does nothing without a current device; unlike the other overload it does not check the
     * connection state before starting.
     */
    @Override
    public void setHearbeatEnable(boolean isOpen) {
        if (null == this.curConnectedDevice) {
            return;
        }
        Logger.d(TAG, "set heartbeat 1 enable:" + isOpen);
        if (isOpen) {
            this.heartbeatMgr.start(this.curConnectedDevice);
        } else {
            this.heartbeatMgr.stop(this.curConnectedDevice);
        }
    }

    /**
     * Linear scan returning the first device with an equal SSID, skipping blank ones; null for a
     * null or empty list or no match.
     */
    private Device getExistDeviceBySsid(String ssid) {
        Device targetDev = null;
        if (deviceList != null && deviceList.size() > 0) {
            for (Device dev : deviceList) {
                if (TextCheckUtils.isBlank(dev.ssid)) {
                    continue;
                }
                if (dev.ssid.equals(ssid)) {
                    targetDev = dev;
                    break;
                }
            }
        }
        return targetDev;
    }
    
    /**
     * Identifies the camera behind the phone's current Wi-Fi. If a device was passed and the phone
     * SSID matches a stored device, detection runs against that device; otherwise the type is
     * guessed from the Wi-Fi host IP. The matched or new entry is filled in, saved, stuck and
     * returned.
     */
    @Override
    public Device deviceDiscover(Device dev) {
        String ssid = ((PhoneService) DalterexSDK.getModule(DalterexConstant.MODULE_PHONE)).netMgr.getValidConnectedSsid();
        Logger.d(TAG, "SSID from phone:" + ssid);
        SocDetectInfo socDetectInfo;
        if (null != dev && !TextCheckUtils.isBlank(ssid)) {
            Device existDev = this.getExistDeviceBySsid(ssid);
            if (existDev != null) {
                socDetectInfo = this.socCameraDetector.detect(existDev);
            } else {
                String wifiIp = SocUtils.getWifiHostIp(this.context);
                int devType = this.socCameraDetector.getTypeByIp(wifiIp);
                socDetectInfo = this.socCameraDetector.detectType(devType);
            }
        } else {
            String wifiIp = SocUtils.getWifiHostIp(this.context);
            int devType = this.socCameraDetector.getTypeByIp(wifiIp);
            socDetectInfo = this.socCameraDetector.detectType(devType);
        }
        // devType -1 means no camera was recognised, so every connected device in the list is
        // disconnected and null is returned.
        if (socDetectInfo.devType == -1) {
            for (Device existDevice : this.deviceList) {
                if (existDevice.isConnected()) {
                    this.deviceDisconnect(existDevice);
                }
            }
            return null;
        }
        // The phone SSID replaces the detected one when that is blank or either contains the
        // other; detected "CAM" with phone "CAM_5G" gives "CAM_5G", while an unrelated detected
        // SSID is kept.
        if (!TextCheckUtils.isBlank(ssid)) {
            if (TextCheckUtils.isBlank(socDetectInfo.ssid)
                    || ssid.contains(socDetectInfo.ssid)
                    || socDetectInfo.ssid.contains(ssid)) {
                socDetectInfo.ssid = ssid;
            }
        }
        // When the caller's device has a different SSID than the detected one, the stored device
        // for the detected SSID is returned as is, without updating or saving it.
        String curDeviceSsid = (null == dev ? null : dev.getSsid());
        if (!TextCheckUtils.isBlank(curDeviceSsid) && !curDeviceSsid.equals(socDetectInfo.ssid)) {
            Device devByDetectedType = this.getExistDeviceBySsid(socDetectInfo.ssid);
            if (null != devByDetectedType) {
                return devByDetectedType;
            }
        }
        // A match needs the same type and SSID; for type 8, any two SSIDs both starting with "IC_"
        // count as the same device.
        Device existDeviceInList = null;
        for (Device existDevice : this.deviceList) {
            if (socDetectInfo.devType == existDevice.devType) {
                if (existDevice.ssid.equals(socDetectInfo.ssid)
                        || (socDetectInfo.devType == 8
                        && existDevice.ssid.startsWith("IC_")
                        && socDetectInfo.ssid.startsWith("IC_"))) {
                    existDeviceInList = existDevice;
                    break;
                }
            }
        }
        // A new entry goes to the front of the list with the detected uuid, model, brand and sp;
        // it is saved further down.
        if (null == existDeviceInList) {
            existDeviceInList = new Device();
            existDeviceInList.devUuid = socDetectInfo.uuid;
            existDeviceInList.model = socDetectInfo.model;
            existDeviceInList.brand = socDetectInfo.brand;
            existDeviceInList.sp = socDetectInfo.sp;
            this.deviceList.add(0, existDeviceInList);
        } else {
            // For api type 4 with this fixed uuid, uuid and bssid are cleared so they are rebuilt
            // below, and model, brand and sp are overwritten even if blank.
            if (existDeviceInList.devApiType == 4 && "f2dd3cd7-b026-40aa-aaf4-f6ea07376490".equalsIgnoreCase(existDeviceInList.devUuid)) {
                existDeviceInList.devUuid = "";
                existDeviceInList.bssid = "";
                existDeviceInList.model = socDetectInfo.model;
                existDeviceInList.brand = socDetectInfo.brand;
                existDeviceInList.sp = socDetectInfo.sp;
            } else {
                // Otherwise only non-blank detected values overwrite what was stored.
                if (!TextCheckUtils.isBlank(socDetectInfo.model)) {
                    existDeviceInList.model = socDetectInfo.model;
                    existDeviceInList.brand = socDetectInfo.brand;
                }
                if (!TextCheckUtils.isBlank(socDetectInfo.sp)) {
                    existDeviceInList.sp = socDetectInfo.sp;
                }
            }
        }
        if (!TextCheckUtils.isBlank(socDetectInfo.firmwareVersion)) {
            existDeviceInList.setVersion(socDetectInfo.firmwareVersion);
        }
        int ipPort = this.socCameraDetector.getPortByType(socDetectInfo.devType);
        String ipAddr = this.socCameraDetector.getDetectIp(socDetectInfo.devType);
        // A blank uuid is resolved from the list, SSID and IP; when detection gave no SSID, that
        // uuid stands in for it in the name and ssid set below.
        if (TextCheckUtils.isBlank(existDeviceInList.devUuid)) {
            existDeviceInList.devUuid = SocUtils.resolveDeviceId(this.deviceList, socDetectInfo.ssid, ipAddr);
        }
        if (TextCheckUtils.isBlank(socDetectInfo.ssid)) {
            socDetectInfo.ssid = existDeviceInList.devUuid;
        }
        // Runs before the bssid fallback, so a blank bssid copies the uuid as it is after this
        // call.
        SocUtils.prefixUuidWithModel(existDeviceInList, false);

        if (TextCheckUtils.isBlank(existDeviceInList.bssid)) {
            existDeviceInList.bssid = existDeviceInList.devUuid;
        }
        if (TextCheckUtils.isNotBlank(socDetectInfo.extra)) {
            existDeviceInList.soc = socDetectInfo.extra;
        }
        // The name is the SSID shortened to 22 characters; lastAccessDate set to now keeps it
        // first when the list is next loaded by access date.
        existDeviceInList.deviceName = StringUtils.ellipsize(socDetectInfo.ssid, 22);
        existDeviceInList.ssid = socDetectInfo.ssid;
        existDeviceInList.wifiPwd = socDetectInfo.password;
        existDeviceInList.devType = socDetectInfo.devType;
        existDeviceInList.devApiType = existDeviceInList.devType;
        existDeviceInList.mailSocketPort = ipPort;
        existDeviceInList.ipAddrStr = ipAddr;
        existDeviceInList.appIp = NetUtils.getLocalIp(this.context);
        existDeviceInList.lastAccessDate = System.currentTimeMillis();
        this.devDao.save(existDeviceInList);
        this.setDeviceStick(existDeviceInList);
        return existDeviceInList;
    }

    /**
     * The result is reported through dev.uCode (0 on success) and dev.status.isConnected, not a
     * return value; connectDev is called synchronously. A different current device is disconnected
     * first.
     */
    @Override
    public void deviceConnect(Device dev) {
        dev.devApiType = dev.devType;
        if (dev != this.curConnectedDevice) {
            this.deviceDisconnect(curConnectedDevice);
        }
        Logger.d(TAG, "-deviceConnect-" + dev.ssid);

        // On API 23+ an already connected device also needs an active network to skip
        // reconnecting; below that, the connected flag alone suffices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dev.network = this.phoneService.netMgr.netConnMgr.getActiveNetwork();
            if (dev.isConnected() && dev.network != null) {
                dev.uCode = 0;
                return;
            }
        } else {
            if (dev.isConnected()) {
                dev.uCode = 0;
                return;
            }
        }

        // Created before the router check, so the previous sender is replaced even when no router
        // can be built.
        this.cmdSender = this.socCameraDetector.createApiSender(dev);

        //设置控制接口
        AbsDeviceRouter tempDeviceRouter = this.socCameraDetector.createRouter(this.context, dev);
        if (tempDeviceRouter != null) {
            Logger.d(TAG, "-deviceConnect router-" + tempDeviceRouter.getClass().getName());
            //连接设备
            if (dev.devApiType == 4) {
                JieliManager.getInstance().updateDevice(dev);
            } else if (dev.devApiType == 7) {
                GoPlusManager.getInstance().updateDevice(dev);
            } else if (dev.devApiType == 8) {
                ICatchManager.getInstance().updateDevice(dev);
            }

            tempDeviceRouter.connectDev(dev, 0, true);

            if (dev.uCode == 0) {//连接成功
                this.deviceRouter = tempDeviceRouter;
                // The network is cleared on every listed device so only the newly connected one
                // carries the active network.
                for (Device device : deviceList) {
                    device.network = null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dev.network = phoneService.netMgr.netConnMgr.getActiveNetwork();
                }
                // Makes the device current and starts its heartbeat before its info is read.
                this.setCurConnectDev(dev);
                tempDeviceRouter.getDevInfosWhenConnected(dev);

                // A device failing the version check is marked disconnected and no
                // DEVICE_CONNECTED is posted, while curConnectedDevice, deviceRouter and the
                // heartbeat set above remain.
                if (!SocUtils.isSupportedVersion(dev)) {
                    Logger.i(TAG, "not allow to use this app:" + DalterexSDK.appMode.name());
                    dev.status.isConnected = false;
                    return;
                }

                //记录该设备类型
                devType = dev.devType;
                //notify to view.
                if (null != this.arCameraBinder) {
                    this.arCameraBinder.onDeviceConnected(dev);
                }
                EventBus.getDefault().post(new CameraEBusMsg<Device>(CameraEBusMsg.DEVICE_CONNECTED, dev));
            } else {
                Logger.i(TAG, "device.uCode：" + dev.uCode);
                dev.status.isConnected = false;
            }
        } else {
            // Without a router only the network is cleared; uCode keeps whatever value it had.
            dev.network = null;
        }
    }

    /**
     * Synchronized and a no-op for null or already disconnected devices, so the event handler,
     * discovery and deletion can all call it. It resets curConnectedDevice, the work mode and the
     * cached bitmap whichever device is passed.
     */
    @Override
    public synchronized void deviceDisconnect(Device dev) {
        if (null == dev) {
            return;
        }
        if (!dev.status.isConnected) {
            return;
        }
        if (null != this.deviceRouter && this.deviceRouter.udpSocketHandler != null) {
            this.deviceRouter.udpSocketHandler.close();
        }
        // Downloads are paused, waiting for them, and the heartbeat stopped before the status is
        // cleared and DEVICE_DISCONNECTED is posted.
        AlbumService albumService = (AlbumService) DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM);
        albumService.remoteResService.downloadKeeper.pauseAndWait();
        this.heartbeatMgr.stop(dev);

        if (null != this.arCameraBinder) {
            this.arCameraBinder.onDeviceDisconnected(dev);
        }
        dev.clearStatus();
        this.deviceRouter = null;
        EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_DISCONNECTED, dev));
        Logger.d(TAG, "device is disconnected:" + dev.ssid);
        // Command support, the live GPS point list and the setting table belong to the connected
        // device, so they are emptied here.
        supportCmdSet.clear();
        GpsUtils.liveCheckGpsPointList.clear();
        this.curConnectedDevice = null;
        this.curWorkMode = CAMERA_MOVIE_MODE;
        if (null != DalterexSDK.settingTable) {
            DalterexSDK.settingTable.clearAll();
        }
        if (cachePriviewBitmap != null && !cachePriviewBitmap.isRecycled()) {
            cachePriviewBitmap.recycle();
        }
        this.cachePriviewBitmap = null;
    }

    /**
     * Removes the device from memory, the device table and the cloud table. If it was stuck
     * (weight above 0), the new first device becomes stuck and is saved.
     */
    @Override
    public void deviceDelete(Device dev) {
        if (dev.isConnected()) {
            this.deviceDisconnect(dev);
        }
        this.deviceList.remove(dev);
        this.devDao.delete(dev.id);
        this.devCloudDao.deleteDeviceCloudByUuid(dev.devUuid);
        if (dev.weight > 0 && !this.deviceList.isEmpty()) {
            this.deviceList.get(0).weight = 1;
            this.devDao.save(this.deviceList.get(0));
        }
        EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_LIST_DATA_CHANGE, dev));
    }

    /**
     * Posts one DEVICE_LIST_DATA_CHANGE with a null param; an empty list causes no deletes and no
     * event.
     */
    public void deviceDeleteAll() {
        if (!this.deviceList.isEmpty()) {
            for (Device dev : this.deviceList) {
                if (dev.isConnected()) {
                    this.deviceDisconnect(dev);
                }
                this.devDao.delete(dev.id);
                this.devCloudDao.deleteDeviceCloudByUuid(dev.devUuid);
            }
            this.deviceList.clear();
            EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_LIST_DATA_CHANGE, null));
        }
    }

    /**
     * Android reports the SSID in quotes, so they are removed before an exact, case-sensitive
     * comparison.
     */
    @Override
    public boolean isDeviceNetworkConnected(String ssid) {
        if (TextCheckUtils.isBlank(ssid)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo || TextCheckUtils.isBlank(wifiInfo.getSSID())) {
            return false;
        }
        String curPhoneSsid = TextCheckUtils.removeQuotes(wifiInfo.getSSID());
        if (curPhoneSsid.equals(ssid)) {
            return true;
        }
        return false;
    }

    /**
     * Stops the heartbeat manager and frees the bitmap; the connected device is not disconnected
     * here.
     */
    @Override
    public void onDestroy() {
        this.heartbeatMgr.destroy();
        if (null != this.cachePriviewBitmap) {
            if (!this.cachePriviewBitmap.isRecycled()) {
                this.cachePriviewBitmap.recycle();
            }
            this.cachePriviewBitmap = null;
        }
    }

    /**
     * Must run before openRtspDemuxer, which dereferences rtspDemuxer; layout mode 0 with scaling
     * disabled.
     */
    public void initRtspDemuxer(Context activity) {
        this.rtspDemuxer = new RtspDecoderPlayer(null, activity);
        this.rtspDemuxer.layoutMode = 0;
        this.rtspDemuxer.setScaleEnabled(false);
    }

    /**
     * Returns true in every case; it blocks until the preview stops, then tells the AR binder the
     * camera closed.
     */
    public boolean closeRtspDemuxer() {
        if (null != this.playCtrlUtils) {
            this.playCtrlUtils.stopPreviewAndWait();
            this.playCtrlUtils = null;
            this.arCameraBinder.notifyCameraClosed();
        }
        return true;
    }

    /**
     * An already playing demuxer returns true without a new controller. Otherwise it starts
     * preview of curConnectedDevice and blocks until that returns.
     */
    public boolean openRtspDemuxer() {
        if (this.rtspDemuxer.isPlaying()) {
            return true;
        }

        this.rtspDemuxer.setCallback(this.arCameraBinder);
        this.playCtrlUtils = new PlayerController(this.rtspDemuxer, this);

        this.playCtrlUtils.startPreviewAndWait(this.curConnectedDevice);
        return true;
    }

    /**
     * Null for an empty list, no Wi-Fi info, a blank SSID or no device with that exact SSID.
     */
    public Device getDeviceOfCurWiFi() {
        if (null == this.deviceList || this.deviceList.isEmpty()) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null == wifiInfo || TextCheckUtils.isBlank(wifiInfo.getSSID())) {
            return null;
        }

        String curPhoneSsid = TextCheckUtils.removeQuotes(wifiInfo.getSSID());
        if (TextCheckUtils.isBlank(curPhoneSsid)) {
            return null;
        }

        for (Device dev : this.deviceList) {
            if (curPhoneSsid.equals(dev.ssid)) {
                Logger.d(TAG, "find cur device:" + dev.deviceName + ", for phone connected wifi:" + curPhoneSsid);
                return dev;
            }
        }
        return null;
    }

    public int switchCamera(Device dev) {
        return this.deviceRouter.switchCamera(dev);
    }

    /**
     * @param dev 拍照设备
     * @return 拍照结果
     */
    public BaseRspMsg takePhoto(Device dev) {
        // Blocks the caller after the shot: 500 ms for type 4 and 1500 ms for other types.
        BaseRspMsg rspMsg = this.deviceRouter.takePhoto(dev, this.curWorkMode);
        ThreadUtils.sleep((dev.devType == 4) ? 500L : 1500L);
        return rspMsg;
    }

    /**
     * modeIndex selects from the snapshot options in photo mode and the record options in movie
     * mode; other work modes return false. With record options ["3","5"] and index 1 the value is
     * 5, and if curLiveMode is already 5 nothing is sent. A non-numeric entry throws
     * NumberFormatException.
     */
    public boolean switchLiveMode(Device dev, int modeIndex) {
        int tempMode = -1;
        if (this.curWorkMode == CAMERA_PHOTO_MODE) {
            tempMode = Integer.parseInt(dev.params.liveModeSnapshotOptions[modeIndex]);
        } else if (this.curWorkMode == CAMERA_MOVIE_MODE) {
            tempMode = Integer.parseInt(dev.params.liveModeRecOptions[modeIndex]);
        } else {
            return false;
        }

        if (tempMode != this.curLiveMode) {
            // Settings are reloaded even when the device reports a fault; live mode state changes
            // only on faultNo 0.
            BaseRspMsg rspMsg = this.deviceRouter.setMediaWorkMode(dev, tempMode);
            ThreadUtils.sleep(500L);
            this.deviceRouter.settingRouter.asynLoadingSetting(dev);
            if (rspMsg.faultNo != 0) {
                return false;
            } else {
                this.curLiveMode = tempMode;
                this.curLiveModeIndex = modeIndex;
            }
        }
        return true;
    }

    /**
     * A fault returns false with no state change; otherwise it waits 500 ms and maps the value
     * back into app state.
     */
    public boolean switchLiveModeFromValue(Device dev, int modeValue) {
        BaseRspMsg rspMsg = this.deviceRouter.setMediaWorkMode(dev, modeValue);
        if (rspMsg.faultNo != 0) {
            return false;
        }
        ThreadUtils.sleep(500L);
        return this.updateAppLiveModeFromSwitchRst(dev, modeValue);
    }

    /**
     * curWorkMode changes only on faultNo 0. Special devices entering photo or movie mode reload
     * settings and reset the live mode index to 0, and DEVICE_WORKMODE_CHANGED carries the new
     * mode.
     */
    private boolean _swithchWorkMode(Device dev, int modeIndex) {
        boolean isOk = false;
        BaseRspMsg rspMsg = this.deviceRouter.setMediaWorkMode(dev, modeIndex);
        if (rspMsg.faultNo == 0) {
            this.curWorkMode = modeIndex;
            if (OemUtils.isSpecialDevice(dev)
                    && (this.curWorkMode == CAMERA_PHOTO_MODE || this.curWorkMode == CAMERA_MOVIE_MODE)) {
                this.deviceRouter.settingRouter.asynLoadingSetting(dev);
                this.curLiveModeIndex = 0;
            }
            EventBus.getDefault().post(new CameraEBusMsg<Integer>(CameraEBusMsg.DEVICE_WORKMODE_CHANGED, this.curWorkMode));
            isOk = true;
        }
        return isOk;
    }

    /**
     * Always returns true. The snapshot options are searched first, so a value in both arrays
     * means photo mode; a value in neither still triggers a settings reload but leaves the modes
     * unchanged.
     */
    public boolean updateAppLiveModeFromSwitchRst(Device dev, int curRealMode) {
        if (curRealMode == this.curLiveMode) {
            return true;
        }
        this.deviceRouter.settingRouter.asynLoadingSetting(dev);
        int index = -1;
        if ((index = DeviceParamInfo.indexOf(dev.params.liveModeSnapshotOptions, curRealMode)) >= 0) {
            this.curWorkMode = CAMERA_PHOTO_MODE;
            this.curLiveMode = curRealMode;
            this.curLiveModeIndex = index;
        } else if ((index = DeviceParamInfo.indexOf(dev.params.liveModeRecOptions, curRealMode)) >= 0) {
            this.curWorkMode = CAMERA_MOVIE_MODE;
            this.curLiveMode = curRealMode;
            this.curLiveModeIndex = index;
        }
        return true;
    }

    public boolean isDevTypeConnected(int devTypeE) {
        return isCurDevConnected() && this.curConnectedDevice.devType == devTypeE;
    }

    public boolean isCurDevConnected() {
        return (null != this.curConnectedDevice && this.curConnectedDevice.isConnected()) ? true : false;
    }

    /**
     * Locks on this service. The same mode returns true without a command, and api type 1 with
     * unusable storage returns false.
     */
    public boolean swithchWorkMode(Device dev, int modeIndex) {
        synchronized (this) {
            boolean isSwitchOk = false;
            if (modeIndex == this.curWorkMode) {
                Logger.d(TAG, "the same mode:" + this.curWorkMode);
                return true;
            } else if (dev.devApiType == 1 && !dev.status.isStorageCanWork()) {
                Logger.d(TAG, "sd card can't work.");
                return false;
            }

            this.isSwitchingMode = true;
            int timeout = 0;
            final int DELAY_TIME = 300;
            // Polls every 300 ms while preview runs on a non-storage device; after 34 polls the
            // timeout reaches 10200 ms, and isPreviewRunning is then forced false.
            while (timeout < 10000 && this.isPreviewRunning && SocUtils.isNotStorageDevice(dev)) {
                ThreadUtils.sleep(DELAY_TIME);
                timeout += DELAY_TIME;
                Logger.d(TAG, "wait player task pool: " + timeout);
            }
            if (timeout >= 10000) {
                this.isPreviewRunning = false;
                Logger.e(TAG, "wait player task pool timeout !");
            }

            // Entering movie mode first pauses remote downloads and stops camera downloads,
            // waiting for both.
            if (modeIndex == CAMERA_MOVIE_MODE) {
                AlbumService albumService = (AlbumService) DalterexSDK.getModule(DalterexConstant.MODULE_ALBUM);
                albumService.remoteResService.downloadKeeper.pauseAndWait();
                albumService.cameraDownloadMgr.stopDownloadAndWait();
            }
            Logger.d(TAG, "[start] to switch mode to " + modeIndex + ",current mode is:" + this.curWorkMode);
            isSwitchOk = this._swithchWorkMode(dev, modeIndex);
            Logger.d(TAG, "[end] to switch mode to " + modeIndex + ", is success:" + isSwitchOk);
            this.isSwitchingMode = false;
            return isSwitchOk;
        }
    }

    /**
     * A null bitmap is ignored and the old one kept; otherwise the old one is recycled and the
     * service owns the new one.
     */
    public void updatePreviewCachedBitmap(Bitmap bitmap) {
        synchronized (this) {
            if (null != bitmap) {
                if (null != this.cachePriviewBitmap && !this.cachePriviewBitmap.isRecycled()) {
                    this.cachePriviewBitmap.recycle();
                }
                this.cachePriviewBitmap = bitmap;
            }
        }
    }

    /**
     * Also publishes the device through AppManager.device and starts its heartbeat.
     */
    private void setCurConnectDev(Device dev) {
        Logger.d(TAG, "setCurConnectDev dev = " + ((dev != null) ? dev.deviceName : "null"));
        this.curConnectedDevice = dev;
        AppManager.device = dev;
        this.heartbeatMgr.start(dev);
    }

    /**
     * Runs on an EventBus background thread. Power-off, session timeout and Wi-Fi loss disconnect
     * the device carried in the message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(CameraEBusMsg msg) {
        switch (msg.msgId) {
            case CameraEBusMsg.DEVICE_POWEROFF_MSG:
            case CameraEBusMsg.DEVICE_SESSION_TIMEOUT:
            case CameraEBusMsg.DEVICE_WIFI_DISCONNECTED:
                this.deviceDisconnect((Device) msg.param);
                break;
            case CameraEBusMsg.DEVICE_GPS_PLUGIN_STATUS_CHANGED: {
                // Marks the connected device's partType as 1 and saves it once a GPS status has
                // been reported; later messages skip this because partType is then 1.
                if (this.isCurDevConnected() && 1 != curConnectedDevice.partType) {
                    // -99: gps status not reported yet
                    if (-99 != curConnectedDevice.status.gpsStatus) {
                        curConnectedDevice.partType = 1;
                        this.devDao.save(curConnectedDevice);
                    }
                }
            }
        }
    }

    // back to preview ui.
    public void backToPreviewUI() {
        boolean isNoNeedSwitchMode = false;
        Device curDevice = this.curConnectedDevice;
        if (OemUtils.isSpecialDevice(curDevice)) {
            if (this.curWorkMode == CAMERA_PHOTO_MODE || this.curWorkMode == CAMERA_MOVIE_MODE) {
                isNoNeedSwitchMode = true;
            }
        }
        Logger.d(TAG, "back to preview ui ,isNoNeedSwitchMode:" + isNoNeedSwitchMode + ",dev.devApiType:" + curDevice.devApiType);

        if (!isNoNeedSwitchMode) {
            // Type 7 switches to the GoPlus mode from flipState and waits 300 ms; special devices
            // re-send curLiveMode; others go to movie mode, with an extra 2 s for brand WJC model
            // 3970.
            if (curDevice.devApiType == 7) {
                this.swithchWorkMode(curDevice, GoPlusUtils.flipState(GoPlusCmd.curCaptureOrRecordMode, false));
                ThreadUtils.sleep(300);
            } else if (OemUtils.isSpecialDevice(curDevice)) {
                this.switchLiveModeFromValue(curDevice, this.curLiveMode);
            } else {
                this.swithchWorkMode(curDevice, CAMERA_MOVIE_MODE);
                if (!TextCheckUtils.isBlank(curDevice.brand) && curDevice.brand.equals("WJC")
                        && !TextCheckUtils.isBlank(curDevice.model) && curDevice.model.equals("3970")) {
                    ThreadUtils.sleep(2000L);
                }
            }
        }
        this.cmdSender.getMediaRecordStatus(curDevice);
        // uiHistoryStatus: -1 none, 0 stopped, 1 recording
        if (curDevice.recordInfo.uiHistoryStatus != RecordInfo.REC_UI_HISTORY_STATUS_INIT) {
            int curStatus = (curDevice.recordInfo.isStarted ? 1 : 0);
            if (curDevice.recordInfo.uiHistoryStatus != curStatus) {
                if (OemUtils.isNotDsj(curDevice)) {
                    Logger.i(TAG, "player resume rec status 1");
                    BaseRspMsg rspMsg = this.cmdSender.setMediaRecordStatus(curDevice, curDevice.recordInfo.uiHistoryStatus == 1);
                    if (!rspMsg.isSuccess()) {
                        ThreadUtils.sleep(300);
                        rspMsg = this.cmdSender.setMediaRecordStatus(curDevice, curDevice.recordInfo.uiHistoryStatus == 1);
                    }
                    if (rspMsg.isSuccess()) {
                        EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_RECORD_STATUS_CHANGE, curDevice.recordInfo.isStarted));
                    }
                }
            }
        }
        // Reset in every case, so a remembered status is applied at most once.
        curDevice.recordInfo.uiHistoryStatus = RecordInfo.REC_UI_HISTORY_STATUS_INIT;
        Logger.i(TAG, "player resume rec status 2");
    }

    /**
     * Each device's toString followed by a blank line; an empty list gives an empty string.
     */
    public String getCamerasInfo() {
        List<Device> deviceInfos = this.getDeviceList();
        StringBuilder builder = new StringBuilder();
        for (Device device : deviceInfos) {
            builder.append(device.toString());
            builder.append("\n\n");
        }
        return builder.toString();
    }

    public BaseRspMsg syncTimeFormat(int timeFormat) {
        return this.cmdSender.setDevTimeFormat(this.curConnectedDevice, timeFormat);
    }

    /**
     * Already stuck (weight 1) returns at once. Otherwise every device gets weight 0 and this one
     * 1, and the list is saved, so the new weight is stored only if the device is in deviceList.
     */
    public synchronized void setDeviceStick(Device device) {
        if (device.weight == 1) {
            return;
        }
        for (Device dev : this.deviceList) {
            dev.weight = 0;
        }
        device.weight = 1;
        this.devDao.save(this.deviceList);
        EventBus.getDefault().post(new CameraEBusMsg<Device>(CameraEBusMsg.DEVICE_LIST_DATA_CHANGE, device));
    }

    /**
     * Returns the first device with the highest weight; when all weights are 0, the device at
     * index 0 wins. Null for a null or empty list.
     */
    public Device getStickDevice() {
        if (null == this.deviceList || this.deviceList.isEmpty()) {
            return null;
        }
        Device defaultDevice = this.deviceList.get(0);
        for (Device device : this.deviceList) {
            if (device.weight > defaultDevice.weight) {
                defaultDevice = device;
            }
        }
        return defaultDevice;
    }

    /**
     * The BLE MAC address is matched against bssid; when no device matches, nothing is renamed or
     * saved.
     */
    public void deviceBleUpdateName(BleDevice bleDevice, String newDevName) {
        String devTag = bleDevice.getMac();
        if (TextCheckUtils.isBlank(devTag)) {
            return;
        }

        Device existBleDevice = null;
        if (null != this.deviceList && this.deviceList.size() > 0) {
            for (Device dev : this.deviceList) {
                if (devTag.equals(dev.bssid)) {
                    existBleDevice = dev;
                    break;
                }
            }
            if (null != existBleDevice) {
                existBleDevice.setDeviceName(newDevName);
                this.devDao.save(existBleDevice);
            }
        }
    }

    /**
     * Returns null only for a blank MAC. An unknown MAC becomes a new device with use type 2, the
     * BLE name and the MAC as bssid, placed first. Every found device gets version "v1.0" and the
     * current access time, then is saved and stuck.
     */
    public Device deviceBleDiscover(BleDevice bleDevice) {
        String devTag = bleDevice.getMac();
        Logger.d(TAG, "dev bssid:" + devTag + ",name:" + bleDevice.getName());
        if (TextCheckUtils.isBlank(devTag)) {
            return null;
        }

        Device existBleDevice = null;
        if (null != this.deviceList && !this.deviceList.isEmpty()) {
            for (Device dev : this.deviceList) {
                if (devTag.equals(dev.getBssid())) {
                    existBleDevice = dev;
                    break;
                }
            }
        }

        if (null == existBleDevice) {
            existBleDevice = new Device();
            existBleDevice.setUseType(2);
            existBleDevice.setDeviceName(bleDevice.getName());
            existBleDevice.setBssid(devTag);
            this.deviceList.add(0, existBleDevice);
        }
        existBleDevice.setVersion("v1.0");
        existBleDevice.setLastAccessDate(System.currentTimeMillis());
        this.devDao.save(existBleDevice);
        setDeviceStick(existBleDevice);
        return existBleDevice;
    }

}
