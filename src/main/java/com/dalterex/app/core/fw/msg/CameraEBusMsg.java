/*
 * Defines integer ids for camera and device events and a generic message type that pairs one id
 * with a payload of type T. Unlike the album and user messages, no id range is declared; the
 * values fall into blocks by leading hex digit, 0x4xxxx for device state and 0x8xxxx and 0x9xxxx
 * for the rest. Within 0x4xxxx the next digit groups related events, such as 0x402xx for wifi,
 * 0x409xx for recording and battery and 0x40Exx for GPS, tire and voltage data.
 */
package com.dalterex.app.core.fw.msg;

/**
 * Camera相关的EventBus消息
 */
public class CameraEBusMsg<T> extends EventBusMsg<T> {

    /**
     * Sits in the 0x8xxxx block, apart from every other id in this class.
     */
    public static final int PLAYBACK_STAUTS_JIELI       = 0x80001;//NVT 回放模式

    public static final int DEVICE_POWEROFF_MSG         = 0x40001;//设备关机状态
    public static final int DEVICE_LOGON_FAILED         = 0x40004;//注册失败
    public static final int DEVICE_SESSION_TIMEOUT      = 0x40006;//序列连接超时状态的消息通知

    //wifi
    public static final int DEVICE_WIFI_ACCOUNT_CHANGE  = 0x40201;//wifi名称发生变化状态的消息通知
    public static final int DEVICE_WIFI_DISCONNECTED    = 0x40202;//相机wifi断开的消息通知

    public static final int DEVICE_CONNECTED            = 0x40501;//wifi连接成功的消息通知
    public static final int DEVICE_DISCONNECTED         = 0x40502;//wifi连接断开的消息通知

    public static final int DEVICE_SDCARD_FORMAT_SUCCESS= 0x40401;//格式化sd卡成功的消息通知
    public static final int DEVICE_RECORD_STATUS_CHANGE = 0x40901;//录像状态发生变化
    public static final int DEVICE_SENSOR_RECORD_STATUS_CHANGE = 0x40902;//sensor录像状态发生变化
    public static final int DEVICE_BATTARY_EXHAUSTED    = 0x40904;//相机使用的是后备电池并且电量不足的消息通知
    public static final int DEVICE_BATTARY_STATUS_CHANGED   = 0x40905;//相机电池状态发生变化的消息通知
    public static final int DEVICE_BATTARY_VALUE_CHANGED   = 0x40906;//相机电池电量发生变化的消息通知
    public static final int DEVICE_LIST_DATA_CHANGE     = 0x40A01;//车队信息发生变化

    public static final int DEVICE_CONNECTED_FIRST      = 0x405011;//连接成功事件第一步
    public static final int DEVICE_CONNECTED_DONE       = 0x405011;//连接成功事件处理完毕

    public static final int DEVICE_OTHER_USER_LOGIN    = 0x40801;//其他用户登录消息
    public static final int DEVICE_GPS_CHANGED          = 0x40E01;//gps信息的id
    public static final int DEVICE_LOGO_CHANGED         = 0x40E02;//LOGO发生变化的消息通知

    /**
     * GPS signal ids continue the 0x40Exx block after 0x40E01 and 0x40E02 and are followed by the
     * tire and voltage ids 0x40E05 to 0x40E08.
     */
    public static final int GPS_SIGNAL_CHANGE            = 0x40E03;//车队GPS ID
    public static final int GPS_SIGNAL_DATA_CHANGE       = 0x40E04;//车队GPS增加修改删除

    //胎压相关
    public static final int TIRE_INFO_DATA_CHANGE        = 0x40E05;//增加、修改、删除胎压信息
    public static final int VOLT_INFO_DATA_CHANGE        = 0x40E06;//电压信息的改变
    public static final int TIRE_INFO_DATA_EXCHANGE      = 0x40E07;//sd上胎压和软件胎压交叉时变化
    public static final int TIRE_INFO_FIRST_COME         = 0x40E08;//第一次读到胎压信息id

    public static final int DEVICE_WORKMODE_CHANGED      = 0x40D11;//工作模式改变

    public static final int DEVICE_GPS_PLUGIN_STATUS_CHANGED  = 0x90007;//gps设备插拔状态变化id
    public static final int DEVICE_NEED_RESTART_PREVIEW_BY_REC_CHANGED = 0x9000A;//录像分辨率发生改变，需要重启拉流
    public static final int DEVICE_NEED_RESTART_PREVIEW       = 0x9000B;//需要重启拉流

    /**
     * These 0x9xxxx ids carry no description here; 0x90007, 0x9000A and 0x9000B are declared
     * above, so a new id in this block must avoid them as well as the six below.
     */
    public static final int NVT_SD_CARD_FULL                  = 0x90003;
    public static final int NVT_SD_CARD_ERR                   = 0x90004;
    public static final int NVT_SD_CARD_SLOW                  = 0x90005;
    public static final int MIC_STATUS_CHANGED                = 0x90006;
    public static final int DEV_CAM_NUM_STATUS_CHANGED        = 0x90009;
    public static final int SD_CARD_STATUS_CHANGED            = 0x90008;

    /**
     * Both constructors forward to EventBusMsg; this one leaves des null.
     */
    public CameraEBusMsg(int msgId, T param) {
        super(msgId, param);
    }

    public CameraEBusMsg(int msgId, String des, T param) {
        super(msgId, des, param);
    }
}
