/*
 * Holds what a connected camera reports it can do, together with its current stream settings:
 * support flags, stream and audio parameters, front and rear video formats, and Wi-Fi and network
 * modes. Fields are public and set from outside. The helpers read wifiInfoModify and canLockVideo,
 * and lock support falls back to the device handler that AppManager returns for the device.
 */
package com.dalterex.app.core.modules.camera.model;

import app.main.AppManager;

public class DeviceCap {
    public static final int NA = 0;
    public static final int FRAME_30 = 30;
    public static final int FRAME_15 = 15;
    public static final int FRAME_7 = 7;

    public static final int  GPS_UNKNOW = -1;
    public static final int  GPS_UNSUPPORT = 0;
    public static final int  GPS_LOCAL = 1;
    public static final int  GPS_LOCAL_REMOTE = 2;
    public static final int  GPS_LOCAL_REMOTE_PREVIEW = 3;

    //停车相册是否支持
    public int cameraParkAlbum = -1;
    /**
     * Only the value 1 counts as support in isSupportLockVideo; the default -1 and any other value
     * defer to the device handler.
     */
    public int canLockVideo = -1;
    public int cannotDeleteLockVideo = -1;//锁定文件不能删除
    public int snapScreen = -1;

    public boolean isSupportThumb = false;
    //是否支持小流
    public boolean isSuportSmallStream = false;


    //resolutionRatio,bitRate,frameRate,SoundTrack,encryData
    public String resolutionRatio;
    public int bitRate;
    public int frameRate = 30;
    public int audioSampleRate;
    public String audioType;
    //streamType 分大小流(0),非分大小流(1)
    //liveMode 分直播(0),延迟(1)
    //分大小流
    public static final  int B_STREAM = 0;
    //非分大小流
    public static final int S_STREAM = 1;

    public static final int PLAYBACK_RTSP = 1;

    public int curStreamType = S_STREAM;
    public int curFrameRate = 30;
    //直播(0),延迟(1), -1表示无效
    public int curLiveMode = -1;

    /**
     * Takes the SETTING_TRANSLATE values. 0 (NA) allows editing both Wi-Fi name and password,
     * SETTING_TRANSLATE_USE_DEV (1) allows only the password, SETTING_TRANSLATE_USE_APP (2) allows
     * only the name, and any other value allows neither.
     */
    public int wifiInfoModify = 0;
    public boolean isNeedStopRecWhenMicSwitch = true;

    //wifi 是否分为ap sta模式, 1 为sta模式
    public static final int WIFIMODE_STA = 1;
    public static final int WIFIMODE_APANDSTA = 2;
    public int wifiMode = 0;

    //网络模式
    public static final int NETWOR_MODE_UNDIRECT = 1;
    public static final int NETWOR_MODE_DIRECT = 2;
    public int networkMode = 0;

    public static final int NETWOR_TYPE_2G = 2;
    public static final int NETWOR_TYPE_3G = 3;
    public static final int NETWOR_TYPE_4G = 4;
    public int networkType = 0;


    /**
     * Starts at -1, equal to GPS_UNKNOW, and is compared against the GPS_ constants.
     */
    public int gps = -1;

    //diff video param : front and rear
    public int mediaFormat = -1;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int videoFps = 30;
    public int audioSample = -1;

    //back param:只有双镜头的才存在后镜头的参数调节
    public int mediaRearFormat = -1;
    public int videoRearWidth = -1;
    public int videoRearHeight = -1;
    public int videoRearFps = 30;
    public int audioRearSample = -1;


    //是否支持设置是设备界面 ( 1 )  还是 app界面 ( 2 )
    public static final int SETTING_TRANSLATE_USE_DEV = 1;
    public static final int SETTING_TRANSLATE_USE_APP = 2;
    public int settingTranslate = -1;

    public String devCapabilityStr = null;

    public boolean isSupportModifyWifiName(){
        return wifiInfoModify == NA || wifiInfoModify == SETTING_TRANSLATE_USE_APP;
    }

    public boolean isSupportModifyWifiPwd(){
        return wifiInfoModify == NA || wifiInfoModify == SETTING_TRANSLATE_USE_DEV;
    }

    /**
     * canLockVideo == 1 answers without a lookup; otherwise the result is the lockVideoFlag of the
     * handler that AppManager's moduleManager returns for dev.
     */
    public boolean isSupportLockVideo(Device dev){
        return canLockVideo == 1 || AppManager.getInstance().moduleManager.getDeviceHandler(dev).lockVideoFlag;
    }

    //回放的方式, PLAYBACK_RTSP 表示 rtsp
    public int playbackType = 0;

    //拍照方式 0: 老的方式 (默认值) 1:快照
    public int snapshot = 0;

    @Override
    public String toString() {
        // Summarizes stream and network settings only; support flags, GPS and the per-lens video
        // fields are left out.
        return  "resolutionRatio:" + resolutionRatio + "," +
                "bitRate:" + bitRate +"," +
                "frameRate:" + frameRate +"," +
                "sampleRate:" + audioSampleRate + "," +
                "audioType:" + audioType + "| " +
                "curStreamType:" + curStreamType + "," +
                "curFrameRate:" + curFrameRate +
                "curLiveMode: " + curLiveMode + "," +
                "wifiMode:" + wifiMode +"," +
                "networkType:" + networkType + "," +
                "networkMode:" + networkMode;
    }
}
