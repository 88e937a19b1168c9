/*
 * Sends setting and control commands to a connected Device through RemoteExecutor and keeps the
 * app's mirror of the device state in dev.params in step with what the device accepted. Most
 * setters follow one pattern: save the current params field, write the new value, send the
 * command, and restore the saved value if the reply's faultNo is nonzero, then return the reply. A
 * few add follow-up calls on success, such as a full settings refresh for one brand, saving a
 * value into the app config, or posting an EventBus message. Several methods return a fresh
 * BaseRspMsg without contacting the device, and as none of the setters are final, subclasses can
 * replace any of them. Each call returns the device's reply, so callers wait for that reply, and
 * setMediaRecordStatus can add a further 3 second pause.
 */
package com.dalterex.app.core.modules.camera.service;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.main.AppManager;
import camera.remote.module.RemoteExecutor;
import app.threads.StringUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;
import app.toast.ToastCompat;
import app.camera.detect.SettingItem;

import java.util.List;

import org.json.JSONObject;

public abstract class AbsDevApiSender {

    /**
     * Log tag passed to Logger by this class; it is an instance field, not a static one.
     */
    public final String TAG = "AbsDevApiSender";

    /**
     * Group ids for settings categories, in the 9000 range, apart from the per-setting action ids
     * below.
     */
    public static final int ACTION_GROUP_VIDEO = 9000;
    public static final int ACTION_GROUP_IMAGE = 9001;
    public static final int ACTION_GROUP_ADVANCE = 9002;
    public static final int ACTION_GROUP_PARKING = 9003;
    public static final int ACTION_GROUP_MGR = 9004;

    /**
     * Action ids for operations that are confirmed before they run; they are kept apart from the
     * group, management and setting ids.
     */
    public static final int ACTION_CONFIRM_FORMAT_SDCARD = 101;
    public static final int ACTION_CONFIRM_RESET_CONFIG = 102;
    public static final int ACTION_CONFIRM_TILT_DETECTION = 103;

    /**
     * Action ids for management entries, in the 8000 range.
     */
    public static final int ACTION_MGR_WIFI_NAME = 8000;
    public static final int ACTION_MGR_WIFI_PWD = 8001;
    public static final int ACTION_MGR_FW_VERSION = 8002;
    public static final int ACTION_MGR_QR_CODE = 8003;
    public static final int ACTION_MGR_GPS_SIGNAL = 8004;

    /**
     * Display and power action ids in the 216 to 251 range; none of them is a case label in the
     * switches of this class.
     */
    public static final int ACTION_INTO_SCREEN_SAVER_SEC = 250;
    public static final int ACTION_IR_MODE = 251;
    public static final int ACTION_TV_MODE = 219;
    public static final int ACTION_AUTO_POWEROFF = 218;
    public static final int ACTION_SCREEN_LIGHT = 216;
    public static final int ACTION_INTO_SCREEN_SAVER = 217;

    /**
     * Boolean switch action ids; only the ones with a case in setNormalSwitchAction are handled
     * there, and the others are served by their own setter methods such as setAdas or setLDWS.
     */
    public static final int ACTION_SWITCH_CAPTURE_SEQUENCE = 38;
    public static final int ACTION_SWITCH_WIDE_DYNAMIC = 5;
    public static final int ACTION_SWITCH_TONE = 15;
    public static final int ACTION_SWITCH_TILT = 16;
    public static final int ACTION_SWITCH_ANTI_PROTECT = 20;
    public static final int ACTION_SWITCH_PARK_PROTECT = 19;
    public static final int ACTION_SWITCH_OSD_SPEED = 18;
    public static final int ACTION_SWITCH_POWER_SAVE = 17;
    public static final int ACTION_SWITCH_PHONE_SYNC_DATE = 43;
    public static final int ACTION_SWITCH_VOICE_GPS_READY = 23;
    public static final int ACTION_SWITCH_REAR_FIRST = 45;
    public static final int ACTION_SWITCH_SPEED_SNAPSHOT = 44;
    public static final int ACTION_SWITCH_VIBRATION_REC = 47;
    public static final int ACTION_SWITCH_BSD_VOICE = 48;
    public static final int ACTION_SWITCH_BACKCAR_SIGNAL = 49;
    public static final int ACTION_SWITCH_CYCLE_REC = 50;
    public static final int ACTION_SWITCH_STATUS_LED = 51;
    public static final int ACTION_SWITCH_OSD_GPS = 52;
    public static final int ACTION_SWITCH_SECRET_SNAPSHOT = 53;
    public static final int ACTION_SWITCH_Pre_Rec = 431;//预录像
    public static final int ACTION_SWITCH_Delay_Rec = 432;//延时录像
    public static final int ACTION_SWITCH_EmrRecLock = 429;//紧急录像加锁
    public static final int ACTION_SWITCH_Logo_OSD = 430;//LOGO水印
    public static final int ACTION_SWITCH_30_DAYS_FORMATTING_ALERT = 42;
    public static final int ACTION_SWITCH_VOICE_POWERON = 21;
    public static final int ACTION_SWITCH_VOICE_POWEROFF = 22;
    public static final int ACTION_SWITCH_EXTERNAL_STORAGE_REC = 46;
    public static final int ACTION_SWITCH_MONITOR_SNAP_VOICE = 30;
    public static final int ACTION_SWITCH_GESTURE_SNAP_VOICE = 27;
    public static final int ACTION_SWITCH_PHONE_SNAP_VOICE = 29;
    public static final int ACTION_SWITCH_SPORT_SENSE = 6;
    public static final int ACTION_SWITCH_SNAPSHOT_ASSOCIA_VIDEO = 24;
    public static final int ACTION_SWITCH_CAPTURE_ANTISHAKING = 39;
    public static final int ACTION_SWITCH_REAR_MIRROR = 40;
    public static final int ACTION_SWITCH_HEADLIGHT_ALERT = 41;
    public static final int ACTION_SWITCH_VOICE_SPEAKER = 33;
    public static final int ACTION_SWITCH_VOICE_CTRL = 34;
    public static final int ACTION_SWITCH_GPS_SYNC_TIME = 36;
    public static final int ACTION_SWITCH_ADAS = 35;
    public static final int ACTION_SWITCH_DMS = 37;
    public static final int ACTION_SWITCH_MICRO = 4;
    public static final int ACTION_SWITCH_SPEAKER_MUTE = 2;
    public static final int ACTION_SWITCH_SPEAKER_MAX = 3;
    public static final int ACTION_SWITCH_QUICK_VIDEO_SWITCH = 9;
    public static final int ACTION_SWITCH_VIDEO_WATER_SWITCH = 10;
    public static final int ACTION_SWITCH_VIDEO_HOR_MIRROR_SWITCH = 11;
    public static final int ACTION_SWITCH_VIDEO_VER_FLIP_SWITCH = 12;
    public static final int ACTION_SWITCH_VIDEO_ALL_MIRROR_SWITCH = 13;
    public static final int ACTION_SWITCH_VIDEO_ENCODE = 14;
    public static final int ACTION_SWITCH_AUTO_RECORD = 7;
    public static final int ACTION_SWITCH_EDOG = 32;
    public static final int ACTION_SWITCH_EMOTION_TIP = 31;
    public static final int ACTION_SWITCH_LDWS = 25;
    public static final int ACTION_SWITCH_FCWS = 26;
    public static final int ACTION_SWITCH_GSENSOR_SNAP_VOICE = 28;

    /**
     * List-selection action ids in the 2xx range; only five of them are cases in
     * setNormalItemAction, and the rest map to dedicated setters such as setVideoQuality or
     * setAntiFlicker.
     */
    public static final int ACTION_SELECT_RECODE_QUICK_FILE_DURATION = 207;
    public static final int ACTION_SELECT_RECODE_FILE_DURATION = 205;
    public static final int ACTION_SELECT_RECODE_QUICK_FILE_FRAME_RATE = 211;
    public static final int ACTION_SELECT_RECORD_RESOLUTION = 201;
    public static final int ACTION_SELECT_VIDEO_OSD_ITEM = 222;
    public static final int ACTION_SELECT_ANTI_FLICKER = 208;
    public static final int ACTION_SELECT_SPEAKER_LEVEL = 209;
    public static final int ACTION_SELECT_FORMAT_TIME_DURATION = 225;
    public static final int ACTION_SELECT_UNIT_SPEED_ITEM = 224;
    public static final int ACTION_SELECT_MIC_SENSITIVITY = 215;
    public static final int ACTION_SELECT_DEV_WORKMODE = 214;
    public static final int ACTION_SELECT_FORMAT_TYPE = 213;
    public static final int ACTION_SELECT_PARKING_MODEL = 221;
    public static final int ACTION_SELECT_PARKING_SENSITIVITY = 203;
    public static final int ACTION_SELECT_SENSOR_SENSITIVITY = 202;
    public static final int ACTION_SELECT_PHOTO_QUALITY = 204;
    public static final int ACTION_SELECT_PHOTO_RES = 220;
    public static final int ACTION_SELECT_SNAPSHOT_GESTURE_LEVEL_ITEM = 223;
    public static final int ACTION_SELECT_MOVICE_EXPOSURE = 210;
    public static final int ACTION_SELECT_DEV_THEME = 226;

    public static final int ACTION_SELECT_SDCARD_SWITCH_FORMAT = 227;
    public static final int ACTION_SELECT_DEV_TIME_FORMAT_ITEMS = 240;
    public static final int ACTION_SELECT_VOLTAGE_ITEMS = 229;
    public static final int ACTION_SELECT_DRIVING_FATIGUE_DURATION = 231;
    public static final int ACTION_SELECT_LANGUAGE_ITEMS = 230;
    public static final int ACTION_SELECT_CAPTURE_EXPOSURE_ITEMS = 232;
    public static final int ACTION_SELECT_CAPTURE_SHARPNESS_ITEMS = 233;
    public static final int ACTION_SELECT_CAPTURE_ISO_ITEMS = 234;
    public static final int ACTION_SELECT_CAPTURE_OSD_ITEMS = 235;
    public static final int ACTION_SELECT_CAPTURE_WHITEBALANCE_ITEMS = 236;
    public static final int ACTION_SELECT_Motion_Detect = 237;
    public static final int ACTION_SELECT_TIME_ZONE_ITEMS = 238;
    public static final int ACTION_SELECT_VIDEO_FILE_FORMAT_ITEMS = 239;
    public static final int ACTION_SELECT_SLOW_MOTION_PLAY = 241;
    public static final int ACTION_SELECT_SCREEN_SAVER_MODE = 242;
    public static final int ACTION_SELECT_HOUR_CLOCK = 243;
    public static final int ACTION_SELECT_BIT_RATE = 244;
    public static final int ACTION_SELECT_VIDEO_COLOR = 245;
    public static final int ACTION_SELECT_BSD = 246;
    public static final int ACTION_SELECT_BSD_VOICE_MODE = 247;
    public static final int ACTION_SELECT_HUD_MODE = 248;
    public static final int ACTION_SELECT_CAPTURE_DELAY = 249;
    public static final int ACTION_SELECT_ADAS_ITEMS = 228;
    /**
     * Option action ids in the 301 to 309 range; no method here switches on them.
     */
    public static final int ACTION_OPTION_RadarMode = 301;//雷达模式
    public static final int ACTION_OPTION_HighwaySpeedLimit = 302;//高速模式限速
    public static final int ACTION_OPTION_City1SpeedLimit = 303;//城区1模式限速
    public static final int ACTION_OPTION_City2SpeedLimit = 304;//城区2模式限速
    public static final int ACTION_OPTION_RadarSpeedLimit = 305;//雷达模式限速
    public static final int ACTION_OPTION_RadarMuteSpeed = 306;//雷达静音速度
    public static final int ACTION_OPTION_RadarOffSpeed = 307;//雷达关闭速度
    public static final int ACTION_OPTION_OverspeedOffset = 309;//超速偏移量
    public static final int ACTION_OPTION_AREA = 308;//设备所在区域

    /**
     * Switch action ids in the 401 to 428 range; none is a case label in this class.
     */
    public static final int ACTION_SWITCH_AutoMute = 401;//自动静音
    public static final int ACTION_SWITCH_DemoMode = 404;//演示模式
    public static final int ACTION_SWITCH_HumanVoice = 402;//真人语音
    public static final int ACTION_SWITCH_ExtraMute = 403;//多级静音
    public static final int ACTION_SWITCH_SpeedCam = 405;//测速
    public static final int ACTION_SWITCH_GPS = 406;//GPS
    public static final int ACTION_SWITCH_Xband = 407;//X Band
    public static final int ACTION_SWITCH_Kband = 408;//K Band
    public static final int ACTION_SWITCH_Laser = 409;//Laser
    public static final int ACTION_SWITCH_KRIS = 410;//KRIS
    public static final int ACTION_SWITCH_BINAR = 412;//BINAR
    public static final int ACTION_SWITCH_KRECHET = 414;//KRECHET
    public static final int ACTION_SWITCH_ROBOT = 415;//ROBOT
    public static final int ACTION_SWITCH_RADIS = 416;//RADIS
    public static final int ACTION_SWITCH_VIZIR = 417;//VIZIR
    public static final int ACTION_SWITCH_CORDON = 413;//CORDON
    public static final int ACTION_SWITCH_ARENA = 418;//ARENA
    public static final int ACTION_SWITCH_OSKON = 420;//OSKON
    public static final int ACTION_SWITCH_SKAT = 419;//SKAT
    public static final int ACTION_SWITCH_CYCLOPE = 421;//CYCLOPE
    public static final int ACTION_SWITCH_VOCORD = 422;//VOCORD
    public static final int ACTION_SWITCH_CW = 423;//CW
    public static final int ACTION_SWITCH_SOKOL = 424;//SOKOL
    public static final int ACTION_SWITCH_POLISCAN = 425;//POLISCAN
    public static final int ACTION_SWITCH_LISD = 426;//LISD
    public static final int ACTION_SWITCH_AMATA = 427;//AMATA
    public static final int ACTION_SWITCH_Strelka = 428;//Strelka

    /**
     * Returns the device's reply to the base-info query unchanged; setDeviceReset and
     * setDeviceSdcardFormat call it as a refresh step and discard the reply.
     */
    public BaseRspMsg getDeviceBaseinfo(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Basic_Device_GetBaseinfo);
    }

    /**
     * Sends the logon command and returns the reply; nothing here reads it or changes dev.
     */
    public BaseRspMsg logon(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Basic_Auth_Logon);
    }

    /**
     * Sends the logout command and returns the reply unchanged.
     */
    public BaseRspMsg logout(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Basic_Auth_Logout);
    }

    /**
     * Sends the date command, then the time command, in that order; both replies are discarded, so
     * a failure of either one is not reported to the caller.
     */
    public void setDeviceDatetime(Device dev) {
        RemoteExecutor.send(dev, AbsApi.Basic_Device_SetDate);
        RemoteExecutor.send(dev, AbsApi.Basic_Device_SetTime);
    }

    /**
     * Returns a fresh BaseRspMsg without contacting the device and ignores all three arguments.
     */
    public BaseRspMsg setInputSimpleItemAction(SettingItem item, Device dev, String msg) {
        return new BaseRspMsg();
    }

    /**
     * Returns a fresh BaseRspMsg without contacting the device; the item name and position are not
     * used.
     */
    public BaseRspMsg setSimpleItemAction(String item, Device dev, int position) {
        return new BaseRspMsg();
    }

    /**
     * Sets the speed unit on the device, then saves the matching label in the app config, so
     * position is used both as the stored value and as an index into speedUnitLabels.
     */
    public BaseRspMsg setUnitSpeed(Device dev, int position) {
        // Because send gets no value argument, the new unit is written into dev.params before the
        // call so that the request can be built from it; the saved value is put back if the device
        // reports a fault.
        int oldValue = dev.params.speedUnit;
        dev.params.speedUnit = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_UNIT_SPEED);
        if (0 != msg.faultNo) {
            dev.params.speedUnit = oldValue;
        }

        // This lookup runs whatever faultNo the device returned; a position outside
        // speedUnitLabels throws ArrayIndexOutOfBoundsException. For example, with labels of
        // length 2, position 1 reads the second label.
        String sp = dev.params.speedUnitLabels[position];
        // An empty label leaves the app config untouched; otherwise the label is set on the shared
        // config and the whole config is saved through configDao.
        if (!StringUtils.isEmpty(sp)) {
            DalterexSDK.configMgr.config.setSpeedUnit(sp);
            ConfigMgr configMgr = DalterexSDK.configMgr;
            configMgr.configDao.save(configMgr.config);
        }
        return msg;
    }

    /**
     * Stores position as the device language index, sends the language command, and restores the
     * previous index when faultNo is nonzero.
     */
    public BaseRspMsg setDevLanguage(Device dev, int position) {
        int oldValue = dev.params.language;
        dev.params.language = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Basic_Device_SetLanguage);
        if (0 != msg.faultNo) {
            dev.params.language = oldValue;
        }
        return msg;
    }

    /**
     * Same save, write, send and restore sequence as setDevLanguage, applied to the theme index.
     */
    public BaseRspMsg setDevTheme(Device dev, int position) {
        int oldValue = dev.params.theme;
        dev.params.theme = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Basic_Device_SetTheme);
        if (0 != msg.faultNo) {
            dev.params.theme = oldValue;
        }
        return msg;
    }

    /**
     * Same save, write, send and restore sequence, applied to the time zone index; position is
     * stored as is and is not range checked here.
     */
    public BaseRspMsg setDevTimeZone(Device dev, int position) {
        int oldValue = dev.params.timeZone;
        dev.params.timeZone = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Time_Zone);
        if (0 != msg.faultNo) {
            dev.params.timeZone = oldValue;
        }
        return msg;
    }

    /**
     * 移动侦测
     */
    public BaseRspMsg setVideoMotionCheck(Device dev, boolean status) {
        // The flag is stored as 1 for true and 0 for false; only a nonzero faultNo restores the
        // previous int.
        int oldValue = dev.params.motionCheck;
        dev.params.motionCheck = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_MotionCheck);
        if (0 != msg.faultNo) {
            dev.params.motionCheck = oldValue;
        }
        return msg;
    }

    /**
     * 自动录像
     *
     * @param status ture on, false off
     */

    public BaseRspMsg setVideoAutoRecord(Device dev, boolean status) {
        // Unlike most setters this one passes status to sendWithParam as well as storing 1 or 0 in
        // dev.params, so both the argument and the field carry the new value.
        int oldValue = dev.params.autoRecord;
        dev.params.autoRecord = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Config_Video_AutoRecord,
                status);
        if (0 != msg.faultNo) {
            dev.params.autoRecord = oldValue;
        }
        return msg;
    }

    /**
     * Sends the lock command and returns the reply; no params field is changed.
     */
    public BaseRspMsg setLockVideo(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Media_Video_Lock);
    }

    /**
     * Query commands only: these two return the raw reply and leave dev untouched.
     */
    public BaseRspMsg getMediaRecordStatus(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Media_Video_GetRecordStatus);
    }

    public BaseRspMsg getMediaRecordDuration(Device dev) {
        return RemoteExecutor.send(dev, AbsApi.Media_Video_GetRecordDuration);
    }

    /**
     * Returns a fresh BaseRspMsg without contacting the device.
     */
    public BaseRspMsg queryAudioRecordStatus(Device dev) {
        return new BaseRspMsg();
    }

    /**
     * 录像录音
     */
    public BaseRspMsg setAudioRecord(Device dev, boolean status) {
        return new BaseRspMsg();
    }

    /**
     * Returns a fresh BaseRspMsg without contacting the device; irMode is not used and no params
     * field changes.
     */
    public BaseRspMsg setIRMode(Device dev, int irMode) {
        return new BaseRspMsg();
    }

    /**
     * 回显
     */
    public BaseRspMsg setSnapshotAssociateVideo(Device dev, boolean status) {
        return new BaseRspMsg();
    }

    /**
     * Returns a fresh BaseRspMsg; the device is not contacted.
     */
    public BaseRspMsg setMediaPreviewStatus(Device dev, boolean status) {
        return new BaseRspMsg();
    }

    /**
     * Passes a null parameter to sendWithParam and returns the reply, which carries whatever
     * upload address the device reports.
     */
    public BaseRspMsg getUpdateUploadUrl(Device dev) {
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.DEV_QUERY_UPDATE_UPLOAD_URL,
                null);
        return msg;
    }

    /**
     * 检测外部存储设备是否插入
     */
    public BaseRspMsg sdcardPresentQuery(Device dev) {
        // Queries storage presence with a null parameter; setDeviceSdcardFormat calls this after a
        // successful format and ignores the reply.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.DEV_SDCARD_STATUS_QUERY, null);
        return msg;
    }

    /**
     * Sends the update command with a null parameter and returns the reply; no local state
     * changes.
     */
    public BaseRspMsg sendUpateCmd(Device dev) {
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.DEV_SEND_UPDATE_CMD, null);
        return msg;
    }

    /**
     * 检测gps模块是否插入
     */
    public BaseRspMsg gpsPresentQuery(Device dev) {
        // Queries whether the GPS module is plugged in, with a null parameter, and returns the
        // reply unchanged.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.DEV_QUERY_GPS_PLUGIN_STATUS, null);
        return msg;
    }

    /**
     * Builds a JSON object with username and password and sends it to the name command when
     * wifiName is true, or to the password command otherwise.
     */
    public BaseRspMsg setDeviceAccount(Device dev, String usrname, String psw, boolean wifiName) {
        // Both keys are always put into the same object, so the command chosen by wifiName
        // receives both values.
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", usrname);
            obj.put("password", psw);
        } catch (Exception e) {
            Logger.w(TAG, e.toString());
        }
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, wifiName ? AbsApi.Manage_Wifi_Name :
                AbsApi.Manage_Wifi_Password, obj);

        return msg;
    }

    /**
     * 重启
     */
    public BaseRspMsg setDeviceRebootWifi(Device dev) {
        // Success here is judged by isDataValid rather than by faultNo, unlike the setters in this
        // class.
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Manage_Reboot_Wifi);
        if (msg.isDataValid()) {
            // Tells EventBus subscribers that the Wi-Fi link is about to drop, carrying
            // Boolean.TRUE as the payload; the post happens before the reply is returned to the
            // caller.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_WIFI_DISCONNECTED, Boolean.TRUE));
        }
        return msg;
    }

    //恢复出厂设置
    public BaseRspMsg setDeviceReset(Device dev) {
        // Sends the reset command; what follows depends on whether faultNo is zero.
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Manage_Reset_Config);
        if (0 == msg.faultNo) {
            // Devices flagged needRebootWifi, or with devType 1, get a long toast with the app's
            // reboot text and then a Wi-Fi reboot through setDeviceRebootWifi, which can post the
            // disconnect event.
            if (dev.params.needRebootWifi || dev.devType == 1) {
                ToastCompat.showLong(AppManager.getInstance().application.getString(R.string.dev_will_reboot));
                setDeviceRebootWifi(dev);
            } else {
                // Other devices only refresh their base info after the reset; that reply is
                // discarded and msg stays the reset reply.
                getDeviceBaseinfo(dev);
            }
        } else {
            // On failure the model and brand are joined with an at sign, and for one fixed pair
            // the fault reply is replaced by a fresh BaseRspMsg, so that caller sees a default
            // reply instead of the fault.
            String model = dev.getModel() + "@" + dev.getBrand();
            if (model.equals("A2@pasens")) {
                msg = new BaseRspMsg();
            }
        }

        return msg;
    }

    /**
     * Sends the work mode as a decimal string, for example 2 becomes the text 2; no params field
     * is written, so nothing needs restoring.
     */
    public BaseRspMsg setMediaWorkMode(Device dev, int workMode) {
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Media_Work_SetWorkMode, String.valueOf(workMode));
        return msg;
    }

    /**
     * Stores the parking sensitivity, sends the parking sensor command, and restores the previous
     * value when faultNo is nonzero.
     */
    public BaseRspMsg setParkingSensorLevel(Device dev, int sentivity) {

        int oldValue = dev.params.parkingSensor;
        dev.params.parkingSensor = sentivity;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_Sensor);
        if (0 != msg.faultNo) {
            dev.params.parkingSensor = oldValue;
        }
        return msg;
    }

    /**
     * 设置音量
     */
    public BaseRspMsg setVoiceSpeakerLevel(Device dev, int level) {
        // The level is both written to dev.params and passed to sendWithParam; a fault restores
        // the saved level.
        int oldValue = dev.params.voiceSpeaker;
        dev.params.voiceSpeaker = level;
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Config_Voice_SpeakerLevel, level);
        if (0 != msg.faultNo) {
            dev.params.voiceSpeaker = oldValue;
        }

        return msg;
    }

    /**
     * The flag goes into dev.params as 1 or 0 and the boolean is also passed as the command
     * parameter.
     */
    public BaseRspMsg setRearMirror(Device dev, boolean status) {
        int oldValue = dev.params.rearMirror;
        dev.params.rearMirror = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Config_Rear_Mirror, status);
        if (0 != msg.faultNo) {
            dev.params.rearMirror = oldValue;
        }
        return msg;
    }

    /**
     * 格式化时间段
     */

    public BaseRspMsg setFormatTimeDuration(Device dev, int position) {
        // Stores position as the format period index; the previous index comes back on a nonzero
        // faultNo.
        int oldValue = dev.params.formateTimeDuration;
        dev.params.formateTimeDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_format_time_duration);
        if (0 != msg.faultNo) {
            dev.params.formateTimeDuration = oldValue;
        }

        return msg;
    }

    /**
     * 格式化方式
     */

    public BaseRspMsg setFormatType(Device dev, int position) {
        // Stores position as the format method index, with the usual rollback on a nonzero
        // faultNo.
        int oldValue = dev.params.formateType;
        dev.params.formateType = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_format_type);
        if (0 != msg.faultNo) {
            dev.params.formateType = oldValue;
        }
        return msg;
    }

    /**
     * Despite its name, position is a boolean here, stored as 1 or 0.
     */
    public BaseRspMsg setRecOsdSpeed(Device dev, boolean position) {
        int oldValue = dev.params.osdSpeed;
        dev.params.osdSpeed = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_OSD_Speed);
        if (0 != msg.faultNo) {
            dev.params.osdSpeed = oldValue;
        }

        return msg;
    }

    /**
     * Stores position as the microphone sensitivity index and restores it on a fault.
     */
    public BaseRspMsg setMicRecordSentivity(Device dev, int position) {
        int oldValue = dev.params.micSensitivity;
        dev.params.micSensitivity = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Microphone_Record_Sentivity);
        if (0 != msg.faultNo) {
            dev.params.micSensitivity = oldValue;
        }

        return msg;
    }

    /**
     * 音频
     */
    public BaseRspMsg setVoiceMicrophoneSetting(Device dev, boolean status) {
        // Delegates to setVoiceMicrophone, so both methods change the same field and send the same
        // command.
        return setVoiceMicrophone(dev, status);
    }

    /**
     * 照片加水印
     */
    public BaseRspMsg setPhotoWatermark(Device dev, boolean status) {
        // Returns a fresh BaseRspMsg; the device is not contacted and status is ignored.
        return new BaseRspMsg();
    }

    /**
     * 开机音效
     */
    public BaseRspMsg setStartUpVoice(Device dev, boolean status) {
        // Stores 1 or 0 in startupVoiceSwitch and restores the previous value when the device
        // reports a fault.
        int oldValue = dev.params.startupVoiceSwitch;
        dev.params.startupVoiceSwitch = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Voice_StartUp);
        if (0 != msg.faultNo) {
            dev.params.startupVoiceSwitch = oldValue;
        }
        return msg;
    }

    /**
     * 关机音效
     */
    public BaseRspMsg setPowerOffVoice(Device dev, boolean status) {
        // Returns a fresh BaseRspMsg; the device is not contacted.
        return new BaseRspMsg();
    }

    /**
     * The display mode index goes into displayMode before the send and is restored on a fault.
     */
    public BaseRspMsg setTvMode(Device dev, int position) {
        int oldValue = dev.params.displayMode;
        dev.params.displayMode = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_DisplayMode);
        if (0 != msg.faultNo) {
            dev.params.displayMode = oldValue;
        }

        return msg;
    }

    /**
     * Stores the power-off delay index with the usual rollback on a nonzero faultNo.
     */
    public BaseRspMsg setAutoPowerOffDuration(Device dev, int position) {
        int oldValue = dev.params.autoPowerOffDuration;
        dev.params.autoPowerOffDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_PowerOff_Delay);
        if (0 != msg.faultNo) {
            dev.params.autoPowerOffDuration = oldValue;
        }

        return msg;
    }

    /**
     * Stores the screen brightness index with the usual rollback.
     */
    public BaseRspMsg setScreenLight(Device dev, int position) {
        int oldValue = dev.params.screenLight;
        dev.params.screenLight = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Device_ScreenLight);
        if (0 != msg.faultNo) {
            dev.params.screenLight = oldValue;
        }

        return msg;
    }

    /**
     * Stores the screen saver delay index with the usual rollback.
     */
    public BaseRspMsg setIntoScreenSaverDuration(Device dev, int position) {
        int oldValue = dev.params.autoScreenSaverDuration;
        dev.params.autoScreenSaverDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Device_ScreenSaverDuration);
        if (0 != msg.faultNo) {
            dev.params.autoScreenSaverDuration = oldValue;
        }

        return msg;
    }

    /**
     * Sets the device time format and, in one app mode, mirrors the choice into the app config.
     */
    public BaseRspMsg setDevTimeFormat(Device dev, int position) {
        // A null option array or a position at or past its length is logged and answered with a
        // fresh BaseRspMsg, without contacting the device; a negative position is not caught here.
        if (null == dev.params.timeFormatOptions
                || (position >= dev.params.timeFormatOptions.length)) {
            Logger.log(TAG, "null == dev.params.timeFormatOptions?" + (null == dev.params.timeFormatOptions) + ", position:" + position);
            return new BaseRspMsg();
        }
        // Within range the usual save, write, send and restore sequence applies to timeFormat.
        int oldValue = dev.params.timeFormat;
        dev.params.timeFormat = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Basic_Device_SetTimeFormat);
        if (0 != msg.faultNo) {
            dev.params.timeFormat = oldValue;
        } else if (DalterexSDK.appMode == AppMode.theta) {
            // Position 0 maps to an empty format string and position n maps to entry n minus 1 of
            // getTimeFormates; for example position 2 saves the entry at index 1.
            DalterexSDK.configMgr.setTimeFormat(position > 0 ? DalterexSDK.configMgr.getTimeFormates().get(position - 1) : "");
        }

        return msg;
    }

    /**
     * Stores the device work mode index and restores it on a nonzero faultNo.
     */
    public BaseRspMsg setDevWorkMode(Device dev, int position) {
        int oldValue = dev.params.devWorkMode;
        dev.params.devWorkMode = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Dev_WorkMode);
        if (0 != msg.faultNo) {
            dev.params.devWorkMode = oldValue;
        }

        return msg;
    }

    /**
     * Passes position straight to sendWithParam; no params field is written or restored.
     */
    public BaseRspMsg setMediaRecordBitrate(Device dev, int position) {
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Media_Video_SetRecordBitrate, position);
        return msg;
    }

    /**
     * 设置录像状态
     */
    public BaseRspMsg setMediaRecordStatus(Device dev, boolean status) {
        // isOperating records whether this call raised the shared recordInfo.isOperating flag, so
        // that only the call that raised it clears it at the end.
        boolean isOperating = false;
        // If another call already holds the flag, this call still sends the command but leaves the
        // flag alone.
        if (!dev.recordInfo.isOperating) {
            dev.recordInfo.isOperating = true;
            isOperating = true;
        }

        // The status is sent as 1 for start and 0 for stop.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Media_Video_SetRecordStatus, status ? 1 : 0);

        // 失败时等待3秒后重试一次
        if (!msg.isSuccess()) {
            // A failed first attempt gets exactly one more try after a 3000 ms pause, so a double
            // failure returns after at least that pause and returns the second reply.
            ThreadUtils.sleep(3000L);
            msg = RemoteExecutor.sendWithParam(dev, AbsApi.Media_Video_SetRecordStatus, status ? 1 : 0);
        }

        // recordInfo is only told that recording started or stopped when the final reply reports
        // success; on failure it is left as it was.
        if (msg.isSuccess()) {
            if (status) {
                dev.recordInfo.started();
            } else {
                dev.recordInfo.stoped();
            }
        }

        // Clearing the flag only when this call raised it keeps an outer holder's flag set until
        // that holder finishes.
        if (isOperating) {
            dev.recordInfo.isOperating = false;
        }
        return msg;
    }

    /**
     * Stores position as the chosen storage index and sends the type of the storage entry at that
     * position.
     */
    public BaseRspMsg setSelectSdCard(Device dev, int position) {
        int oldValue = dev.params.sdcard;
        dev.params.sdcard = position;
        // position must be a valid index into storageList, or get throws before anything is sent,
        // leaving sdcard already set to the new position.
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Manage_Sdcard_Select, dev.params.storageList.get(position).type);
        if (0 != msg.faultNo) {
            dev.params.sdcard = oldValue;
        }

        return msg;
    }

    /**
     * Formats the storage identified by storageId; the storage id is passed as is and is not
     * checked against storageList.
     */
    public BaseRspMsg setDeviceSdcardFormat(Device dev, int storageId) {
        // Recording is stopped first, and that call's reply is ignored, so the format is attempted
        // even if stopping failed.
        setMediaRecordStatus(dev, false);
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Manage_Sdcard_Format, storageId);
        // Success is judged by isSuccess; only then is local usage cleared and state refreshed.
        if (msg.isSuccess()) {
            // The used size drops to 0 at once, before the two refresh queries, whose replies are
            // discarded.
            dev.params.sdUsed = 0L;
            getDeviceBaseinfo(dev);
            sdcardPresentQuery(dev);
            // Subscribers get DEVICE_SDCARD_FORMAT_SUCCESS with the Device as payload after both
            // refresh calls have returned.
            org.greenrobot.eventbus.EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_SDCARD_FORMAT_SUCCESS, dev));
        }
        return msg;
    }

    /**
     * Returns a fresh BaseRspMsg; the file list is not read and the device is not contacted.
     */
    public BaseRspMsg requestVideoThumbs(List<RemoteFile> videoFiles) {
        return new BaseRspMsg();
    }

    /**
     * 获取实时GPS信息
     */
    public BaseRspMsg queryRtsGpsInfo(Device dev) {
        // Returns the device's current GPS position reply unchanged.
        return RemoteExecutor.send(dev, AbsApi.DEV_GET_REALTIME_GPS_POS);
    }

    /**
     * Stores the anti-flicker index and restores it on a nonzero faultNo.
     */
    public BaseRspMsg setAntiFlicker(Device dev, int position) {
        int oldValue = dev.params.antiFlicker;
        dev.params.antiFlicker = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_ANTI_FLICKER);
        if (0 != msg.faultNo) {
            dev.params.antiFlicker = oldValue;
        }
        return msg;
    }

    /**
     * 选项等值列表, 按action设置对应参数
     */
    public BaseRspMsg setNormalItemAction(int action, Device dev, int position) {

        // oldValue holds the previous value of whichever field the matched case changes, so that
        // case can restore it.
        int oldValue = 0;
        BaseRspMsg msg;

        // Each case returns its own reply; an action without a case falls out of the switch and
        // gets a fresh BaseRspMsg, with no field changed and no device call.
        switch (action) {
            case ACTION_SELECT_BIT_RATE: {
                oldValue = dev.params.bitRate;
                dev.params.bitRate = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_bitRate);
                if (0 != msg.faultNo) {
                    dev.params.bitRate = oldValue;
                }
                return msg;
            }
            case ACTION_SELECT_VIDEO_COLOR: {
                oldValue = dev.params.videoColor;
                dev.params.videoColor = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_color);
                if (0 != msg.faultNo) {
                    dev.params.videoColor = oldValue;
                }
                return msg;
            }
            case ACTION_SELECT_BSD: {
                oldValue = dev.params.bsd;
                dev.params.bsd = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_BSD_Item);
                if (0 != msg.faultNo) {
                    dev.params.bsd = oldValue;
                }
                return msg;
            }
            case ACTION_SELECT_BSD_VOICE_MODE: {
                oldValue = dev.params.bsdVoiceMode;
                dev.params.bsdVoiceMode = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_BSD_Voice_Mode);
                if (0 != msg.faultNo) {
                    dev.params.bsdVoiceMode = oldValue;
                }
                return msg;
            }
            case ACTION_SELECT_HUD_MODE: {
                oldValue = dev.params.hudMode;
                dev.params.hudMode = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_HUD_Mode);
                if (0 != msg.faultNo) {
                    dev.params.hudMode = oldValue;
                }
                return msg;
            }
            // This case and the next have no braces, but each ends in return, so no fall-through
            // occurs.
            case ACTION_SELECT_Motion_Detect:
                oldValue = dev.params.motionDetect;
                dev.params.motionDetect = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Motion_Detect);
                if (0 != msg.faultNo) {
                    dev.params.motionDetect = oldValue;
                }
                return msg;
            // Slow motion playback uses the same rollback, plus a follow-up request on success.
            case ACTION_SELECT_SLOW_MOTION_PLAY:
                oldValue = dev.params.slowMotionPlay;
                dev.params.slowMotionPlay = position;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Play_SlowMotion);
                if (0 != msg.faultNo) {
                    dev.params.slowMotionPlay = oldValue;
                } else {
                    // For one brand, matched ignoring case, a successful change is followed by a
                    // request for all settings values; that reply is discarded and msg remains the
                    // slow motion reply.
                    if ("SPT".equalsIgnoreCase(dev.brand)) {
                        RemoteExecutor.send(dev, AbsApi.Config_All_Items_Value);
                    }
                }
                return msg;
        }

        return new BaseRspMsg();
    }

    /**
     * 开关等值列表, 0->关闭, 1->开启
     */
    public BaseRspMsg setNormalSwitchAction(int action, Device dev, boolean status) {
        // Each matched case stores 1 for true and 0 for false in its own field, sends its own
        // command, and restores the saved value on a nonzero faultNo.
        int oldValue = 0;
        BaseRspMsg msg;
        // Handled actions are only those with a case below; others, such as ACTION_SWITCH_ADAS or
        // ACTION_SWITCH_EDOG, fall through to a fresh BaseRspMsg and need their dedicated setters.
        switch (action) {
            case ACTION_SWITCH_EXTERNAL_STORAGE_REC: {
                oldValue = dev.params.externalRecSwitch;
                dev.params.externalRecSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Enable_external_storage);
                if (0 != msg.faultNo) {
                    dev.params.externalRecSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_MONITOR_SNAP_VOICE: {
                oldValue = dev.params.snapshotVoiceMonitorSwitch;
                dev.params.snapshotVoiceMonitorSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_MONITOR);
                if (0 != msg.faultNo) {
                    dev.params.snapshotVoiceMonitorSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_PHONE_SNAP_VOICE: {
                oldValue = dev.params.snapshotVoicePhoneSwitch;
                dev.params.snapshotVoicePhoneSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_PHONE_SNAPSHOT);
                if (0 != msg.faultNo) {
                    dev.params.snapshotVoicePhoneSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_EmrRecLock: {
                oldValue = dev.params.emrRecLockSwitch;
                dev.params.emrRecLockSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Emr_Rec_Lock);
                if (0 != msg.faultNo) {
                    dev.params.emrRecLockSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_Logo_OSD: {
                oldValue = dev.params.logoOSDSwitch;
                dev.params.logoOSDSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Watermark_LOGO);
                if (0 != msg.faultNo) {
                    dev.params.logoOSDSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_Pre_Rec: {
                oldValue = dev.params.preRecSwitch;
                dev.params.preRecSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Pre_Rec);
                if (0 != msg.faultNo) {
                    dev.params.preRecSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_Delay_Rec: {
                oldValue = dev.params.delayRecSwitch;
                dev.params.delayRecSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Delay_Rec);
                if (0 != msg.faultNo) {
                    dev.params.delayRecSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_GESTURE_SNAP_VOICE: {
                oldValue = dev.params.snapshotVoiceGestureSwitch;
                dev.params.snapshotVoiceGestureSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_GESTURE_SNAPSHOT);
                if (0 != msg.faultNo) {
                    dev.params.snapshotVoiceGestureSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_GSENSOR_SNAP_VOICE: {
                oldValue = dev.params.snapshotVoiceGsensorSwitch;
                dev.params.snapshotVoiceGsensorSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_GSENSOR_SNAPSHOT);
                if (0 != msg.faultNo) {
                    dev.params.snapshotVoiceGsensorSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_PHONE_SYNC_DATE: {
                oldValue = dev.params.phoneSyncDateSwitch;
                dev.params.phoneSyncDateSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_PHONE_SYNC_DATE);
                if (0 != msg.faultNo) {
                    dev.params.phoneSyncDateSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_REAR_FIRST: {
                oldValue = dev.params.rearFirstPreviewSwitch;
                dev.params.rearFirstPreviewSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Preview_Rear_first);
                if (0 != msg.faultNo) {
                    dev.params.rearFirstPreviewSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_SPEED_SNAPSHOT: {
                oldValue = dev.params.speedSnapshotSwitch;
                dev.params.speedSnapshotSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_SpeedCam);
                if (0 != msg.faultNo) {
                    dev.params.speedSnapshotSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_BACKCAR_SIGNAL: {
                oldValue = dev.params.backCarSignalSwitch;
                dev.params.backCarSignalSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_BackCar_Signal_Switch);
                if (0 != msg.faultNo) {
                    dev.params.backCarSignalSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_CYCLE_REC: {
                oldValue = dev.params.cycleRecSwitch;
                dev.params.cycleRecSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Cycle_Rec_Switch);
                if (0 != msg.faultNo) {
                    dev.params.cycleRecSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_VIBRATION_REC: {
                oldValue = dev.params.vibrationRecSwitch;
                dev.params.vibrationRecSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_Vibration_Rec);
                if (0 != msg.faultNo) {
                    dev.params.vibrationRecSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_BSD_VOICE: {
                oldValue = dev.params.bsdVoiceSwitch;
                dev.params.bsdVoiceSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_BSD_Voice_Switch);
                if (0 != msg.faultNo) {
                    dev.params.bsdVoiceSwitch = oldValue;
                }

                return msg;
            }
            case ACTION_SWITCH_STATUS_LED: {
                oldValue = dev.params.statusLedSwitch;
                dev.params.statusLedSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Status_Led_Switch);
                if (0 != msg.faultNo) {
                    dev.params.statusLedSwitch = oldValue;
                }

                return msg;
            }
            case ACTION_SWITCH_OSD_GPS: {
                oldValue = dev.params.osdGps;
                dev.params.osdGps = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_Video_OSD_GPS);
                if (0 != msg.faultNo) {
                    dev.params.osdGps = oldValue;
                }

                return msg;
            }
            case ACTION_SWITCH_VOICE_GPS_READY: {
                oldValue = dev.params.gpsReadyVoiceSwitch;
                dev.params.gpsReadyVoiceSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_GPS);
                if (0 != msg.faultNo) {
                    dev.params.gpsReadyVoiceSwitch = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_GPS_SYNC_TIME: {
                oldValue = dev.params.gpsSyncTime;
                dev.params.gpsSyncTime = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_GPS_SYNC_TIME);
                if (0 != msg.faultNo) {
                    dev.params.gpsSyncTime = oldValue;
                }
                return msg;
            }
            case ACTION_SWITCH_DMS: {
                oldValue = dev.params.dmsSwitch;
                dev.params.dmsSwitch = status ? 1 : 0;
                msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_DMS);
                if (0 != msg.faultNo) {
                    dev.params.dmsSwitch = oldValue;
                }
                return msg;
            }
        }
        // Reached only for unmatched actions: nothing was changed or sent, and the fresh reply is
        // returned.
        return new BaseRspMsg();
    }

    /**
     * position is a boolean here, stored as 1 or 0 in powerSaveSwitch, with rollback on a fault.
     */
    public BaseRspMsg setPowerSave(Device dev, boolean position) {
        int oldValue = dev.params.powerSaveSwitch;
        dev.params.powerSaveSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Power_save);
        if (0 != msg.faultNo) {
            dev.params.powerSaveSwitch = oldValue;
        }

        return msg;
    }

    /**
     * Stores the parking guard flag as 1 or 0 and restores it on a fault.
     */
    public BaseRspMsg setParkProtect(Device dev, boolean position) {
        int oldValue = dev.params.parkProtect;
        dev.params.parkProtect = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_Guard);
        if (0 != msg.faultNo) {
            dev.params.parkProtect = oldValue;
        }
        return msg;
    }

    /**
     * This overload stores a float voltage; Java picks it only for float or double arguments, such
     * as 11.8f.
     */
    public BaseRspMsg setParkingVoltageLevelSaving(Device dev, float position) {
        float t = dev.params.voltage;
        dev.params.voltage = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Volgate_level);
        if (0 != msg.faultNo) {
            dev.params.voltage = t;
        }

        return msg;
    }

    /**
     * An int argument such as 3 resolves to this overload, which stores an index into the voltage
     * options and uses a different command than the float overload.
     */
    public BaseRspMsg setParkingVoltageLevelSaving(Device dev, int position) {
        int oldValue = dev.params.voltageIndex;
        dev.params.voltageIndex = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Volgate_level_items);
        if (0 != msg.faultNo) {
            dev.params.voltageIndex = oldValue;
        }

        return msg;
    }

    /**
     * Stores the anti-protect flag as 1 or 0, with the usual rollback.
     */
    public BaseRspMsg setAntiProtect(Device dev, boolean position) {
        int oldValue = dev.params.antiProtect;
        dev.params.antiProtect = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_AntiProtect);
        if (0 != msg.faultNo) {
            dev.params.antiProtect = oldValue;
        }

        return msg;
    }

    /**
     * 设置行车疲劳时长
     */
    public BaseRspMsg setDrivingFatigueDuration(Device dev, int position) {
        // Stores the fatigue duration index and restores it on a nonzero faultNo.
        int oldValue = dev.params.drivingFatigueDuration;
        dev.params.drivingFatigueDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Driving_Fatigue);
        if (0 != msg.faultNo) {
            dev.params.drivingFatigueDuration = oldValue;
        }

        return msg;
    }

    /**
     * 切换分辨率
     */
    public BaseRspMsg setVideoQuality(Device dev, int position) {
        // The saved value is the option object itself, so a fault restores the same reference that
        // was there before.
        DeviceParamInfo.RecordResolutionInfo oldValue = dev.params.videoGraphicQC;
        // position must index videoGraphicQCOptions, or get throws before anything is sent and
        // before the field is changed.
        dev.params.videoGraphicQC = dev.params.videoGraphicQCOptions.get(position);
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_RecordResolution);
        if (0 != msg.faultNo) {
            dev.params.videoGraphicQC = oldValue;
        } else {
            // For the same brand as in setNormalItemAction, a successful change also requests all
            // settings values, discarding that reply.
            if ("SPT".equalsIgnoreCase(dev.brand)) {
                RemoteExecutor.send(dev, AbsApi.Config_All_Items_Value);
            }
        }

        return msg;
    }

    /**
     * 切换拍照分辨率
     */
    public BaseRspMsg setSnapshotImageRes(Device dev, int position) {
        // Stores the photo resolution index with the usual rollback.
        int oldValue = dev.params.captureResolution;
        dev.params.captureResolution = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Snapshot_ImageSize);
        if (0 != msg.faultNo) {
            dev.params.captureResolution = oldValue;
        }
        return msg;
    }

    /**
     * Stores the wide dynamic range flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setVideoWideDynamic(Device dev, boolean position) {
        int oldValue = dev.params.wdrSwitch;
        dev.params.wdrSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_WideDynamic);
        if (0 != msg.faultNo) {
            dev.params.wdrSwitch = oldValue;
        }

        return msg;
    }

    /**
     * Stores the tone flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setVTone(Device dev, boolean position) {
        int oldValue = dev.params.toneSwitch;
        dev.params.toneSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Voice_Tone);
        if (0 != msg.faultNo) {
            dev.params.toneSwitch = oldValue;
        }

        return msg;
    }

    /**
     * Stores the tilt snapshot flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setTiltSnapshoot(Device dev, boolean position) {
        int oldValue = dev.params.tiltSnapshootSwitch;
        dev.params.tiltSnapshootSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Tilt_Snapshoot);
        if (0 != msg.faultNo) {
            dev.params.tiltSnapshootSwitch = oldValue;
        }

        return msg;
    }

    /**
     * Stores the distortion correction flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setVideoDistortedCorrection(Device dev, boolean position) {
        int oldValue = dev.params.videoDistortedCorrection;
        dev.params.videoDistortedCorrection = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_DistortedCorrection);
        if (0 != msg.faultNo) {
            dev.params.videoDistortedCorrection = oldValue;
        }

        return msg;
    }

    /**
     * The dedicated setter for the ADAS switch, which setNormalSwitchAction does not handle.
     */
    public BaseRspMsg setAdas(Device dev, boolean position) {
        int oldValue = dev.params.adasSwitch;
        dev.params.adasSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_ADAS);
        if (0 != msg.faultNo) {
            dev.params.adasSwitch = oldValue;
        }
        return msg;
    }

    /**
     * Stores the ADAS item index, separate from the on and off flag, and restores it on a fault.
     */
    public BaseRspMsg setAdasItem(Device dev, int position) {
        int oldValue = dev.params.adasItem;
        dev.params.adasItem = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_ADAS_ITEMS);
        if (0 != msg.faultNo) {
            dev.params.adasItem = oldValue;
        }
        return msg;
    }

    /**
     * Stores the voice control flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setVoiceCtrlSwitch(Device dev, boolean position) {
        int oldValue = dev.params.voiceCtrlSwitch;
        dev.params.voiceCtrlSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Voice_Ctrl_Switch);
        if (0 != msg.faultNo) {
            dev.params.voiceCtrlSwitch = oldValue;
        }
        return msg;
    }

    /**
     * The speaker on and off flag is separate from the level set by setVoiceSpeakerLevel.
     */
    public BaseRspMsg setVoiceSpeakerSwitch(Device dev, boolean position) {
        int oldValue = dev.params.voiceSpeakerSwitch;
        dev.params.voiceSpeakerSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Voice_Speaker_Switch);
        if (0 != msg.faultNo) {
            dev.params.voiceSpeakerSwitch = oldValue;
        }
        return msg;
    }

    /**
     * Stores the emotion tip flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setEmotionTip(Device dev, boolean position) {
        int oldValue = dev.params.emotionTip;
        dev.params.emotionTip = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_VOICE_EMOTION_TIP);
        if (0 != msg.faultNo) {
            dev.params.emotionTip = oldValue;
        }
        return msg;
    }

    /**
     * The dedicated setter for the ACTION_SWITCH_EDOG flag, which the switch method has no case
     * for.
     */
    public BaseRspMsg setEDogVoice(Device dev, boolean position) {
        int oldValue = dev.params.edogSwitch;
        dev.params.edogSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_EDOG_SWITCH);
        if (0 != msg.faultNo) {
            dev.params.edogSwitch = oldValue;
        }
        return msg;
    }

    /**
     * Stores the lane departure flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setLDWS(Device dev, boolean position) {
        int oldValue = dev.params.ldwsSwitch;
        dev.params.ldwsSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_LDWS);
        if (0 != msg.faultNo) {
            dev.params.ldwsSwitch = oldValue;
        }
        return msg;
    }

    /**
     * Stores the forward collision flag as 1 or 0 with the usual rollback.
     */
    public BaseRspMsg setFCWS(Device dev, boolean position) {
        int oldValue = dev.params.fcwsSwitch;
        dev.params.fcwsSwitch = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_ALARM_FCWS);
        if (0 != msg.faultNo) {
            dev.params.fcwsSwitch = oldValue;
        }
        return msg;
    }

    /**
     * Like setRearMirror, this passes the boolean as the command parameter and stores 1 or 0
     * locally.
     */
    public BaseRspMsg setFormattingAlert(Device dev, boolean status) {
        int oldValue = dev.params.formatAlert;
        dev.params.formatAlert = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Config_Format_Alert, status);
        if (0 != msg.faultNo) {
            dev.params.formatAlert = oldValue;
        }

        return msg;
    }

    /**
     * Passes the boolean as the parameter and stores 1 or 0, restoring the old int on a fault.
     */
    public BaseRspMsg setHeadLightAlert(Device dev, boolean status) {
        int oldValue = dev.params.headLightAlert;
        dev.params.headLightAlert = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.sendWithParam(dev, AbsApi.Config_HeadLight_Alert, status);
        if (0 != msg.faultNo) {
            dev.params.headLightAlert = oldValue;
        }

        return msg;
    }

    /**
     * Stores the video watermark on and off flag; the watermark content index is set separately by
     * setVideoWaterOsdItem.
     */
    public BaseRspMsg setVideoWatermark(Device dev, boolean position) {
        int oldValue = dev.params.videoOsd;
        dev.params.videoOsd = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Watermark);
        if (0 != msg.faultNo) {
            dev.params.videoOsd = oldValue;
        }

        return msg;
    }

    /**
     * Stores the watermark item index and restores it on a nonzero faultNo.
     */
    public BaseRspMsg setVideoWaterOsdItem(Device dev, int position) {
        int oldValue = dev.params.videoOsdItem;
        dev.params.videoOsdItem = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Watermark_Items);
        if (0 != msg.faultNo) {
            dev.params.videoOsdItem = oldValue;
        }

        return msg;
    }

    /**
     * The three mirror setters each write their own field and command; none of them changes the
     * other two fields.
     */
    public BaseRspMsg setVideoHorMirror(Device dev, boolean position) {
        int oldValue = dev.params.horizontalMirrorMode;
        dev.params.horizontalMirrorMode = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Horizontal_MIRROR);
        if (0 != msg.faultNo) {
            dev.params.horizontalMirrorMode = oldValue;
        }

        return msg;
    }

    public BaseRspMsg setVideoVerFlip(Device dev, boolean position) {
        int oldValue = dev.params.verticalMirrorMode;
        dev.params.verticalMirrorMode = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Vertical_FLIP);
        if (0 != msg.faultNo) {
            dev.params.verticalMirrorMode = oldValue;
        }

        return msg;
    }

    public BaseRspMsg setVideoAllMirror(Device dev, boolean position) {
        int oldValue = dev.params.allMirrorMode;
        dev.params.allMirrorMode = position ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_ALL_MIRROR);
        if (0 != msg.faultNo) {
            dev.params.allMirrorMode = oldValue;
        }

        return msg;
    }

    /**
     * Stores the encoder index with the usual rollback.
     */
    public BaseRspMsg setVideoEncode(Device dev, int position) {
        int oldValue = dev.params.videoEncode;
        dev.params.videoEncode = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_ENC);
        if (0 != msg.faultNo) {
            dev.params.videoEncode = oldValue;
        }

        return msg;
    }

    /**
     * Stores the photo quality index with the usual rollback.
     */
    public BaseRspMsg setSnapshotImageQuality(Device dev, int position) {
        int oldValue = dev.params.captureQuality;
        dev.params.captureQuality = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Snapshot_ImageQuality);
        if (0 != msg.faultNo) {
            dev.params.captureQuality = oldValue;
        }

        return msg;
    }

    /**
     * Stores the recording file duration index with the usual rollback.
     */
    public BaseRspMsg setVideoRecordFileDuration(Device dev, int position) {
        int oldValue = dev.params.recordFileDuration;
        dev.params.recordFileDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_FileDuration);
        if (0 != msg.faultNo) {
            dev.params.recordFileDuration = oldValue;
        }
        return msg;
    }

    /**
     * Stores the file format index with the usual rollback.
     */
    public BaseRspMsg setVideoFileFormat(Device dev, int position) {
        int oldValue = dev.params.videoFileFormat;
        dev.params.videoFileFormat = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_FILE_FORMAT);
        if (0 != msg.faultNo) {
            dev.params.videoFileFormat = oldValue;
        }
        return msg;
    }

    /**
     * Stores the timelapse duration index under the parking duration limit command, with rollback
     * on a fault.
     */
    public BaseRspMsg setTimelapseRecDuration(Device dev, int position) {
        int oldValue = dev.params.timelapseRecDuration;
        dev.params.timelapseRecDuration = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_DurationLimit);
        if (0 != msg.faultNo) {
            dev.params.timelapseRecDuration = oldValue;
        }

        return msg;
    }

    /**
     * Stores the timelapse frame rate index; on success, devices of the one matching brand also
     * get the all-settings request.
     */
    public BaseRspMsg setTimelapseRecFrameRate(Device dev, int position) {
        int oldValue = dev.params.timelapseRecFrameRate;
        dev.params.timelapseRecFrameRate = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_RecFrame);
        if (0 != msg.faultNo) {
            dev.params.timelapseRecFrameRate = oldValue;
        } else {
            if ("SPT".equalsIgnoreCase(dev.brand)) {
                RemoteExecutor.send(dev, AbsApi.Config_All_Items_Value);
            }
        }

        return msg;
    }

    /**
     * 切换定时录像: true, 开启定时录像；false, 关闭定时录像
     */
    public BaseRspMsg setTimelapseRecMode(Device dev, boolean timelapseRecMode) {
        // Stores 1 for on and 0 for off and restores the previous value when the device reports a
        // fault.
        int oldValue = dev.params.timelapseRecMode;
        dev.params.timelapseRecMode = timelapseRecMode ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_TimeLapseSwitch);
        if (0 != msg.faultNo) {
            dev.params.timelapseRecMode = oldValue;
        }
        return msg;
    }

    /**
     * Stores the video exposure index with the usual rollback.
     */
    public BaseRspMsg setMovieExposure(Device dev, int position) {
        int oldValue = dev.params.movieExposure;
        dev.params.movieExposure = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Video_Exposure);
        if (0 != msg.faultNo) {
            dev.params.movieExposure = oldValue;
        }

        return msg;
    }

    /**
     * Stores the gesture sensitivity index with the usual rollback.
     */
    public BaseRspMsg setSnapshotGesture(Device dev, int position) {
        int oldValue = dev.params.gestureSensor;
        dev.params.gestureSensor = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Snapshot_Gesture_level);
        if (0 != msg.faultNo) {
            dev.params.gestureSensor = oldValue;
        }

        return msg;
    }

    /**
     * Shared by setVoiceMicrophoneSetting; stores 1 or 0 and restores the old value on a fault.
     */
    public BaseRspMsg setVoiceMicrophone(Device dev, boolean status) {
        int oldValue = dev.params.voiceMicrophone;
        dev.params.voiceMicrophone = status ? 1 : 0;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Voice_Microphone);
        if (0 != msg.faultNo) {
            dev.params.voiceMicrophone = oldValue;
        }
        return msg;
    }

    /**
     * Stores the parking mode index taken from level and restores it on a nonzero faultNo.
     */
    public BaseRspMsg setParkingModel(Device dev, int level) {
        int oldValue = dev.params.parkMode;
        dev.params.parkMode = level;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Parking_Mode);
        if (0 != msg.faultNo) {
            dev.params.parkMode = oldValue;
        }
        return msg;
    }

    /**
     * Stores the G-sensor sensitivity index with the usual rollback; it uses gSensor, which is
     * separate from the parkingSensor field.
     */
    public BaseRspMsg setSnapshotSensor(Device dev, int position) {
        int oldValue = dev.params.gSensor;
        dev.params.gSensor = position;
        BaseRspMsg msg = RemoteExecutor.send(dev, AbsApi.Config_Snapshot_SensorLevel);
        if (0 != msg.faultNo) {
            dev.params.gSensor = oldValue;
        }

        return msg;
    }


}
