/*
 * Catalogues each device request the app can issue as one enum constant. Each constant holds a
 * numeric group and up to four request strings: an action key, a custom command URL, a property
 * query and a CGI path, and any of them may be null where that form is not defined. The shorter
 * constructors pad missing trailing arguments with null and hand off to the six-argument
 * constructor. That constructor cuts a key written as name@suffix down to the name and copies the
 * value of the URL's cmd parameter into cmd. All fields are public and writable, and each constant
 * exists only once, so a value any caller assigns is seen by every other user.
 */
package com.dalterex.app.core.custom.api;

import app.util.TextCheckUtils;

/**
 * 通用请求接口定义
 * 1、这里群组用于方便管理而已
 * 2、使用时，关于目标型号支持与否，均需要再个性化仔细确认是否存在差异
 */
public enum AbsApi {

    /**
     * 获取车型
     */
    Basic_GetModel(7, "getproductinfo",
            "/?custom=1&cmd=9090"),
    /**
     * Uses the three-argument constructor, so property, cgiPath and label stay null; cmd becomes
     * 9091 from the url's cmd=9091 piece.
     */
    Basic_Device_GetMac(7, null,
            "/?custom=1&cmd=9091"),

    /**
     * 授权验证
     */
    Basic_Auth_Logon(7,
            "enterrecorder",
            "/?custom=1&cmd=3023#3035",
            null,
            "/client.cgi?&-operation=register&-ip="),
    /**
     * The url stops at an empty par=. The cmd scan skips that piece because splitting it on =
     * yields only one part, so cmd is 9100.
     */
    Basic_Auth_Shakehand(7,
            null,
            "/?custom=1&cmd=9100&par="),
    /**
     * cmd keeps all the text between cmd= and the next &, so here it is 9104#3036#3035, with the
     * hash-joined numbers left unsplit.
     */
    Basic_Auth_Logout(7, "exitrecorder",
            "/?custom=1&cmd=9104#3036#3035",
            null,
            "/client.cgi?&-operation=unregister&-ip="),

    /**
     * 消息监听接口
     */
    Basic_Msg_MailBox(7,
            "getparamvalue?param=rec",
            "/?custom=1&cmd=3016",
                "get&property=Camera.Preview.MJPEG.status.record",
            "getdeviceattr.cgi?"),
    /**
     * All four request strings are null, so cmd stays null as well.
     */
    Basic_Msg_MailBox_2(7,
            null,
                    null,
                    null,
                    null),
    /**
     * Reaches the same state as the entry above through the three-argument constructor: every
     * request field and cmd are null.
     */
    Basic_Msg_MailBox_3(7,
            null,
            null),

    /**
     * Only key and url are given, and key is null; cmd is 3002.
     */
    Basic_Device_GetSupportCmd(7,
            null,
            "/?custom=1&cmd=3002"),
    /**
     * Uses the six-argument constructor and is the only constant that passes a non-null label,
     * UUID; every other constant leaves label null.
     */
    Basic_Device_GetBaseinfo(7,
            "getdeviceattr",
            "/?custom=1&cmd=3017",
            "get&property=Net.WIFI_AP.SSID",
            "getdeviceattr.cgi?", "UUID"),
    /**
     * Key, url and property are filled and cgiPath is null, so this request has no CGI form; cmd
     * is 9143.
     */
    Basic_Device_GetCapability(7,"capability",
            "/?custom=1&cmd=9143",
            "get&property=Camera.Menu.DeviceCapability"),
    /**
     * Key and url both end open at value= and par=, leaving room for a value after them; cmd is
     * 3008.
     */
    Basic_Device_SetLanguage(7,
            "setparamvalue?param=language&value=",
            "/?custom=1&cmd=3008&par="),
    /**
     * Both key and url are null, so no cmd is derived.
     */
    Basic_Device_SetTimeFormat(7,
            null,
            null),
    /**
     * All four forms are present. The url ends in str= rather than par=, which the cmd scan skips
     * as a one-part piece, leaving cmd at 3005.
     */
    Basic_Device_SetDate(7,
            "setsystime?date=",
            "/?custom=1&cmd=3005&str=",
            "set&property=TimeSettings&value=",
            "setsystime.cgi?&-time="),
    /**
     * Only url is set; cmd is 3006.
     */
    Basic_Device_SetTime(7,
            null,
            "/?custom=1&cmd=3006&str="),
    /**
     * url is null, so no cmd is derived even though a key exists. The cmd scan never reads key,
     * property or cgiPath.
     */
    Basic_Device_SetTimeZone(7,
            "settimezone?timezone=",
            null),
    /**
     * Passes property and cgiPath as explicit nulls, which ends up the same as the three-argument
     * form; cmd is 8022.
     */
    Basic_Device_SetTheme(7,
            null,
            "/?custom=1&cmd=8022&par=",
            null, null),



    /**
     * ---------------------设备相关-------------------------
     */
    /**
     * 获取电池状态、电量
     */
    DEV_GET_BATTERY_STATUS(1,
            "getbatteryinfo",
            "/?custom=1&cmd=3019",
            "get&property=Camera.Battery.Level",
                "getbatterycapacity.cgi?"),
    /**
     * Group 1 like its neighbours, but every request field is null.
     */
    DEV_GET_BATTERY_VALUE(1,
            null,
            null),

    /**
     * SD卡状态查询
     */
    DEV_SDCARD_STATUS_QUERY(1,
            "getsdinfo",
            "/?custom=1&cmd=3024",
            "get&property=Camera.Menu.SDInfo",
                "getsdstatus.cgi?"),
    /**
     * The property ends with a * wildcard and is stored as written; property text is never parsed.
     */
    DEV_SDCARD_STATUS_QUERY1(1,
            null,
            null,
            "get&property=Camera.Menu.CardInfo.*", null),
    /**
     * Four-argument form, so cgiPath is null and only the property query is defined.
     */
    DEV_EMMC_STATUS_QUERY(1,
            null,
            null,
            "get&property=Camera.Menu.EmmcInfo.*"),
    /**
     * 获取车机系统版本号
     */
    DEV_GET_VERSION(1,
            null,
            "/?custom=1&cmd=3012"),
    /**
     * cmd is 9096, taken from the url.
     */
    DEV_GET_OTA_VERSION(1,
            null,
            "/?custom=1&cmd=9096"),
    /**
     * 获取实时GPS信息
     */
    DEV_GET_REALTIME_GPS_POS(1,
            null),
    /**
     * cmd is 8006. The GPS entry just above passes only a null key, so all its fields, cmd
     * included, are null.
     */
    DEV_QUERY_GPS_PLUGIN_STATUS(1,
            null,
            "/?custom=1&cmd=8006"),

    /**
     * 获取预览流地址
     */
    Media_Video_GetStreamUrl(1,
            "getmediainfo",
            "/?custom=1&cmd=2019"),


    /**
     ** 车机参数配置相关（组合查询与赋值）
     */
    /*1、车机获取到所有配置项列表*/
    Config_All_Capability(5,
            "getparamitems?param=all",
            "/?custom=1&cmd=3031&str=all"),
    /*2、车机获取到所有配置项数值*/
    Config_All_Items_Value(5,
            "getparamvalue?param=all",
            "/?custom=1&cmd=3014",
            "get&property=Camera.Menu.*"),
    /*3、保存配置*/
    Config_All_Save_Value(5,
            "",
            "/?custom=1&cmd=3021",
            ""),




    /**
     * 模式相关配置
     */
    Config_Dev_WorkMode(5,
            null,
            "/?custom=1&cmd=2028&par=", null, null),

    /**
     * The constructor cuts API_GeneralSave@video_codec at the @, so key ends up API_GeneralSave
     * and video_codec is kept in no field. url is null, so cmd is null too.
     */
    Config_QUERY_Video_ENC_Capability(5,"API_GeneralSave@video_codec", null, null,
                "getcamparamcapability.cgi?&-workmode=NORM_REC&-type=ENC_PAYLOAD_TYPE"),
    /**
     * The trimmed key API_GeneralSave is shared by several constants, so key alone does not tell
     * them apart. The url gives cmd 2032, the same cmd as the setter below.
     */
    Config_QUERY_Video_ENC(5,"API_GeneralSave@video_codec", "/?custom=1&cmd=2032&par=", null,
                "getcommparam.cgi?&-type=ENC_PAYLOAD_TYPE"),
    /**
     * Same url and cmd 2032 as the query above; the two constants differ only in key and cgiPath.
     */
    Config_Video_ENC(5,"setparamvalue?param=encodec&value=", "/?custom=1&cmd=2032&par=", null,
                "setcamparam.cgi?&-workmode=NORM_REC&-type=ENC_PAYLOAD_TYPE&-value="),

    /**
     * Only url is non-null; cmd is 9130.
     */
    Config_Video_FILE_FORMAT(5, null,
            "/?custom=1&cmd=9130&par=", null, null),

    /**
     * 媒体参数配置
     */
    /*视频分辨率*/
    Config_Video_RecordResolution_Capability(5,
            null,
            "/?custom=1&cmd=3030", null,
                "getcamparamcapability.cgi?&-workmode=NORM_REC&-type=MEDIAMODE"),
    /**
     * This query's url has no par=, yet it yields cmd 2002, the same number the setter below
     * derives from its url that ends in par=.
     */
    Config_QUERY_Video_RecordResolution(5,
            "getparamvalue?param=rec_resolution",
            "/?custom=1&cmd=2002", null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=MEDIAMODE"),
    /**
     * All four forms are present. The key ends open at value= and cgiPath at -value=, both waiting
     * for a value.
     */
    Config_Video_RecordResolution(5,
            "setparamvalue?param=rec_resolution&value=",
            "/?custom=1&cmd=2002&par=",
            "set&property=Videores&value=",
                "setcamparam.cgi?&-workmode=NORM_REC&-type=MEDIAMODE&-value="),


    /*视频录像文件时长兼容性查询*/
    /*视频录像文件时长查询*/
    Config_Video_FileDuration_Capability(5, null,
            null, null,
                "getcamparamcapability.cgi?&-workmode=NORM_REC&-type=Rec_Split_Time"),
    /**
     * url is null, so this query has no cmd even though it has a key and a cgiPath.
     */
    Config_Query_Video_FileDuration(5, "getparamvalue?param=rec_split_duration",
            null, null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=Rec_Split_Time"),
    /**
     * cmd is 2003; key, url, property and cgiPath each end open for a value.
     */
    Config_Video_FileDuration(5, "setparamvalue?param=rec_split_duration&value=",
            "/?custom=1&cmd=2003&par=",
            "set&property=LoopingVideo&value=",
                "setcamparam.cgi?&-workmode=NORM_REC&-type=Rec_Split_Time&-value="),

    /*视频宽动态成像兼容性查询*/
    /*视频宽动态成像查询*/
    Config_Query_Video_WideDynamic_Capability(5,"API_GeneralSave@wdr_enable", null, null,
                "getcamparamcapability.cgi?&-workmode=NORM_REC&-type=WDR"),
    /**
     * The key is cut to API_GeneralSave, dropping wdr_enable. url is null, so cmd is null.
     */
    Config_Query_Video_WideDynamic(5, "API_GeneralSave@wdr_enable",
            null, null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=WDR"),
    /**
     * cmd is 2004, and all four request forms are filled.
     */
    Config_Video_WideDynamic(5, "setparamvalue?param=wdr&value=",
            "/?custom=1&cmd=2004&par=",
            "set&property=Hdr&value=",
                "setcamparam.cgi?&-workmode=NORM_REC&-type=WDR&-value="),



    /*录像背光补偿兼容性查询*/
    /*录像背光补偿配置*/
    Config_Query_Video_Exposure_Capability(5, null,
            null, null, null),
    /**
     * This query and the setter below share the url and cmd 2005, and both urls end at par=.
     */
    Config_Query_Video_Exposure(5,
            null,
            "/?custom=1&cmd=2005&par=",
            null, null),
    /**
     * key and cgiPath are null; the property ends open at value=.
     */
    Config_Video_Exposure(5,
            null,
            "/?custom=1&cmd=2005&par="
         ,"set&property=Exposure&value="
            , null),

    /*疲劳驾驶阈值查询*/
    Config_Driving_Fatigue(5, null,
            "/?custom=1&cmd=9141&par=",
            "Config.cgg?action=set&property=Camera.Menu.DriverAlert&value=", null),


    /*移动侦测配置*/
    Config_Video_MotionCheck(5,
            null,
            "/?custom=1&cmd=9139&par="),
    /*自动开机录像开关*/
    Config_Video_AutoRecord(5,
            null,
            "/?custom=1&cmd=2012&par=", null),
    /*倒车开机拍照开关*/
    Config_Tilt_Snapshoot(5,
            null,
            "/?custom=1&cmd=2026&par=", null, null),

    /*录像镜像设置*/
    Config_Video_DisplayMode(5,
            null,
            "/?custom=1&cmd=3009&par="),
    /**
     * 畸变矫正
     */
    Config_Video_DistortedCorrection(5,
            "API_GeneralSave@ldc_switch"),

    /**
     * cmd is 9134.
     */
    Config_Video_Play_SlowMotion(5,
            null,
            "/?custom=1&cmd=9134&par="),
    /*视频水印配置查询*/
    Config_Query_Video_Watermark(5,
            "getparamvalue?param=osd"
            , null
            , null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=OSD"),
    /*视频水印配置*/
    Config_Video_Watermark(5,
            "setparamvalue?param=osd&value="
            , "/?custom=1&cmd=2008&par="
            , null,
                "setcamparam.cgi?&-workmode=NORM_REC&-type=OSD&-value="),

    /*视频水印LOGO配置*/
    Config_Video_Watermark_LOGO(5, null,
            "/?custom=1&cmd=9013&par="),

    /**
     * cmd is 9024.
     */
    Config_Video_bitRate(5,
            null,
            "/?custom=1&cmd=9024&par="),


    /**
     * cmd is 9032.
     */
    Config_Video_Pre_Rec(5,
            null,
            "/?custom=1&cmd=9032&par="),
    /**
     * cmd is 9033.
     */
    Config_Video_Delay_Rec(5,
            null,
            "/?custom=1&cmd=9033&par="),

    /**
     * cmd is 1008.
     */
    Config_Video_color(5,
            null,
            "/?custom=1&cmd=1008&par="),

    /**
     * 配置接口通用
     */
    Config_Simple_Setting(5,
            null,
            "/?custom=1&cmd=%s&par=%s"),

    /*视频水印其他下配置项查询*/
    Config_Query_Video_Watermark_Items_Capability(5, null,
            null, null,
                "getcommparamcapability.cgi?&-type=OSD_TIME_LOG"),
    /**
     * Only cgiPath is set; url is null, so cmd is null.
     */
    Config_Query_Video_Watermark_Items(5, null,
            null, null,
                "getcommparam.cgi?&-type=OSD_TIME_LOG"),
    /*视频水印其他下配置*/
    Config_Video_Watermark_Items(5, "API_GeneralSave@osd_switch",
            "/?custom=1&cmd=2008&par=",
            null,
                "setcommparam.cgi?&-type=OSD_TIME_LOG&-value="),

    /*紧急录像锁定*/
    Config_Video_Emr_Rec_Lock(5, null,
            null, null, null),

    /*防取证开关*/
    Config_Video_AntiProtect(5,
            null,
            "/?custom=1&cmd=2022&par=", null, null),
    /*镜像翻转*/
    Config_Video_ALL_MIRROR(5,
            null,
            "/?custom=1&cmd=9984&par=", null, null),
    /*OSD_SPEED配置*/
    Config_Video_OSD_Speed(5,
            null,
            "/?custom=1&cmd=2031#9102&par=", null, null),
    /*OSD_GPS配置*/
    Config_Video_OSD_GPS(5,
            null,
            null, null, null),
    /*视频水平镜像开关查询*/
    Config_Query_Video_Horizontal_MIRROR(5, "getparamvalue?param=video_mirror",
            null,
            null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=MIRROR"),
    /*视频水平镜像开关配置*/
    Config_Video_Horizontal_MIRROR(5, "setparamvalue?param=video_mirror&value=",
            "/?custom=1&cmd=2030&par=",
            null,
                "setcamparam.cgi?&-workmode=NORM_REC&-type=MIRROR&-value="),
    /*视频垂直翻转开关查询*/
    Config_Query_Video_Vertical_FLIP(5, "getparamvalue?param=video_flip",
            null,
            null,
                "getcamparam.cgi?&-workmode=NORM_REC&-type=FLIP"),
    /*视频垂直翻转开关配置*/
    Config_Video_Vertical_FLIP(5, "setparamvalue?param=video_flip&value="
            , "/?custom=1&cmd=2023&par="
            , null,
                "setcamparam.cgi?&-workmode=NORM_REC&-type=FLIP&-value="),

    /*语音扬声器音量等级查询*/
    Config_Voice_SpeakerLevelCapability(5,
            null,
            null, null,
                "commparamcapability.cgi?&-type=VOLUME"),
    /**
     * Holds a full Config.cgg query with action=set and a %s placeholder in property, identical to
     * the one on Config_Voice_SpeakerLevel below. It is stored unparsed.
     */
    Config_QUERY_Voice_SpeakerLevel(5,
            "getparamvalue?param=speaker",
            null,
            "Config.cgg?action=set&property=Camera.Menu.DDP_Speaker&value=%s",
                "getcommparam.cgi?&-type=VOLUME"),
    /**
     * The url's cmd piece is 8052#9952, so cmd holds both numbers joined by #.
     */
    Config_Voice_SpeakerLevel(5,
            "setparamvalue?param=speaker&value=",
            "/?custom=1&cmd=8052#9952&par="
            , "Config.cgg?action=set&property=Camera.Menu.DDP_Speaker&value=%s",
                "setcommparam.cgi?&-type=VOLUME&-value="),
    /*语音扬声器设置*/
    Config_Voice_Speaker_Switch(5, null,
            "/?custom=1&cmd=8009&par="),
    /*语音控制开关查询*/
    Config_QUERY_Voice_Ctrl_Switch(5,
            "getparamvalue?param=voice_control",
            "/?custom=1&cmd=8023&par=", null,
                "getcommparam.cgi?&-type=SPEECH"),
    /**
     * Shares url and cmd 8023 with the query above; both urls end at par=.
     */
    Config_Voice_Ctrl_Switch(5,
            "setparamvalue?param=voice_control&value=",
            "/?custom=1&cmd=8023&par=", null,
                "setcommparam.cgi?&-type=SPEECH&-value="),

    /*电子狗开关查询和配置*/
    Config_EDOG_SWITCH(5, null,
            null),


    /*麦克风录制查询*/
    Config_QUERY_Voice_Microphone(5,
            "getparamvalue?param=mic",
            null,
            null,
                "getcommparam.cgi?&-type=AUDIO"),
    /*麦克风录制配置*/
    Config_Voice_Microphone(5,
            "setparamvalue?param=mic&value="
            , "/?custom=1&cmd=2007&par="
            , "set&property=SoundRecord&value=",
                "setcommparam.cgi?&-type=AUDIO&-value="),

    /*超级夜视高速模式查询*/
    Config_QUERY_Video_Super_night(5, null,
            "/?custom=1&cmd=9093&par=", null, null),
    /*超级夜视高速模式配置*/
    Config_Video_Super_night(5,
            null,
            "/?custom=1&cmd=9093&par=", null, null),
    /*低光效增强功能查询*/
    Config_QUERY_Video_LER(5,
            null,
            "/?custom=1&cmd=9092&par=", null, null),
    /*低光效增强功能配置*/
    Config_Video_LER(5,
            null,
            "/?custom=1&cmd=9092&par=", null, null),

    /*麦克风录制灵敏度设置*/
    Config_Microphone_Record_Sentivity(5,
            null,
            "/?custom=1&cmd=2029&par="),


    /*语音提示*/
    Config_QUERY_VIOCE_EMOTION_TIP(5, null,
            "/?custom=1&cmd=9973&par=", null, null),
    /**
     * Same url and cmd 9973 as the query just above.
     */
    Config_VOICE_EMOTION_TIP(5, null,
            "/?custom=1&cmd=9973&par=", null, null),

    /*按键提示音及开机提示音查询*/
    Config_QUERY_Voice_Tone(5, null,
            "/?custom=1&cmd=9135#9011&par=", null,
                "getcommparam.cgi?&-type=KEYTONE"),
    /**
     * cmd is 9135#9011, the same as the query above, because both use the same url.
     */
    Config_Voice_Tone(5, null,
            "/?custom=1&cmd=9135#9011&par=", null,
                "setcommparam.cgi?&-type=KEYTONE&-value="),

    /*按键提示音及开机提示音设置*/
    Config_QUERY_Voice_StartUp(5, "getparamvalue?param=boot_sound",
            "/?custom=1&cmd=8038#9955#&par="
            , null,
                "getcommparam.cgi?&-type=BOOTSOUND"),
    /**
     * cmd becomes 8038#9955#9136. The query above reads cmd=8038#9955# and gets 8038#9955# with
     * the trailing # kept, so the two cmd values differ.
     */
    Config_Voice_StartUp(5, "setparamvalue?param=boot_sound&value=",
            "/?custom=1&cmd=8038#9955#9136&par=", null,
                "setcommparam.cgi?&-type=BOOTSOUND&-value="),

    /*================================驾驶安全================================*/

    Config_Preview_Rear_first(5, "setparamvalue?param=rear_first&value="
            , null, "", null),

    /**
     * Passes six arguments: cgiPath is an empty string and label is null. An empty string is not
     * null, so a null check on cgiPath treats it as set.
     */
    Config_Time_Zone(5, null, null, null, "", null),
    /*GPS同步时间*/
    Config_GPS_SYNC_TIME(5, null, null,
            "", null),
    /*手机同步日期 */
    Config_PHONE_SYNC_DATE(5, null, null,
            "", null),
    /*车速单位*/
    Config_UNIT_SPEED(5, null,
         "/?custom=1&cmd=9129&par="
                    , "", null),
    /*车道偏离提示*/
    Config_ALARM_LDWS(5, null, null,
            "", null),
    /*前车碰撞提示*/
    Config_ALARM_FCWS(5, null, null,
            "", null),
    /*ADAS开关*/
    Config_ALARM_ADAS(5, "setparamvalue?param=adas&value=", null,
            "", null),
    /**
     * property is an empty string, not null; key, url and cgiPath are null.
     */
    Config_ALARM_ADAS_ITEMS(5, null, null,
            "", null),
    /*驾驶疲劳*/
    Config_ALARM_DMS(5, null, null,
            "", null),
    /*超速提示*/
    Config_ALARM_SpeedCam(5, null, null,
            "", null),

    /*语音控制*/
    Config_VOICE_GPS(5, null, null,
            "", null),

    /*语音抓拍*/
    Config_VOICE_GESTURE_SNAPSHOT(5, null, null,
            "", null),

    /**
     * As with its neighbours, property is the empty string and every other request field is null.
     */
    Config_VOICE_GSENSOR_SNAPSHOT(5, null, null,
            "", null),

    /**
     * property is the empty string; no url, so no cmd.
     */
    Config_VOICE_PHONE_SNAPSHOT(5, null, null,
            "", null),

    /**
     * property is the empty string; key, url and cgiPath are null.
     */
    Config_VOICE_MONITOR(5, null, null,
            "", null),

    /*抓拍照片尺寸*/
    Config_Snapshot_ImageSize_Capability(5, null, null),
    /**
     * cmd is 1002; the capability entry above has no request strings.
     */
    Config_Snapshot_ImageSize(5, null, "/?custom=1&cmd=1002&par="),
    /*抓拍照片质量*/
    Config_Snapshot_ImageQuality(5, null, "/?custom=1&cmd=1005&par="),

    /*查询抓拍G-Sensor级别*/
    Config_Snapshot_SensorLevel_Capability(5,
            null,
            null,
            null,
                "getcommparamcapability.cgi?&-type=GSR_SENSITIVITY"),
    /**
     * property is a get query with no value=, while the url ends at par= and gives cmd 2011, the
     * same cmd as the setter below.
     */
    Config_Query_Snapshot_SensorLevel(5,
            null,
            "/?custom=1&cmd=2011&par=",
            "get&property=Camera.Menu.GSensor",
                "getcommparam.cgi?&-type=GSR_SENSITIVITY"),
    /**
     * All four forms are present; cmd is 2011.
     */
    Config_Snapshot_SensorLevel(5, "setparamvalue?param=gsr_sensitivity&value=",
            "/?custom=1&cmd=2011&par="
            , "set&property=Gsensor&value=",
                "setcommparam.cgi?&-type=GSR_SENSITIVITY&-value="),

    /**
     * Only key is set, ending open at value=; url is null, so cmd is null.
     */
    Config_PowerOff_Delay(5, "setparamvalue?param=auto_poweroff&value="
            , null
            , null, null),

    /*行车待机、休眠*/
    Config_Motion_Detect(5,
            null,
            "/?custom=1&cmd=9138&par="),
    /*手势抓拍灵敏度*/

    Config_Snapshot_Gesture_level(5, null,
            null
            , "", null),
    /*防频闪设置*/
    Config_ANTI_FLICKER_Capability(5, null,
            null,
            null,
                "getcamparamcapability.cgi?&-workmode=NORM_REC&-type=ANTIFLICKER"),
    /**
     * The custom command path sits in the property column, not in url. Only url is parsed, so cmd
     * stays null here, while the setter below gets 9132#3515 from the same text.
     */
    Config_Query_ANTI_FLICKER(5, null,
            null, "/?custom=1&cmd=9132#3515&par=",
                "getcamparam.cgi?&-workmode=NORM_REC&-type=ANTIFLICKER"),
    /**
     * cmd is 9132#3515, taken from url.
     */
    Config_ANTI_FLICKER(5, "setparamvalue?param=light_fre&value="
            , "/?custom=1&cmd=9132#3515&par="
            , "set&property=Flicker&value=",
                "setcamparam.cgi?&-workmode=NORM_REC&-type=ANTIFLICKER&-value="),

    /*停车监控*/
    Config_Query_Power_Supply(5, null,
            null,
            null,
                "getcommparam.cgi?&-type=POWER_SUPPLY"),
    /**
     * The key is cut to API_GeneralSave; the timelapse_rec_switch part is dropped.
     */
    Config_Query_Parking_TimeLapseSwitch(5, "API_GeneralSave@timelapse_rec_switch",
            null,
            null,
                "getcommparam.cgi?&-type=LOW_FPS_REC"),
    /**
     * Has the same trimmed key as the query above; only cgiPath tells the two apart.
     */
    Config_Parking_TimeLapseSwitch(5, "API_GeneralSave@timelapse_rec_switch",
            null,
            null,
                "setcommparam.cgi?&-type=LOW_FPS_REC&-value="),

    /**
     * cmd is 3101; property and cgiPath are null.
     */
    Config_Parking_Guard(5, "setparamvalue?param=parking_monitor&value=",
            "/?custom=1&cmd=3101&par=",
            null, null),

    /**
     * Every request field is null.
     */
    Config_Query_Parking_Mode_Capability(5, null,
            null,
            null, null),
    /**
     * Every request field is null.
     */
    Config_Query_Parking_Mode(5, null,
            null, null, null),
    /**
     * cmd is 9137.
     */
    Config_Parking_Mode(5, "setparamvalue?param=parking_mode&value=",
            "/?custom=1&cmd=9137&par=",
            null, null),

    /**
     * cmd is 9140.
     */
    Config_Parking_Vibration_Rec(5, null,
            "/?custom=1&cmd=9140&par=",
            null, null),

    /**
     * 停车录像时长限制可选项查询
     */
    Config_Parking_DurationLimit_Capability(5, null, null, null,
                "getcommparamcapability.cgi?&-type=LOW_FPS_REC_TIME"),
    /**
     * cmd is 6015#9968#3041#9108, four numbers. The setter below has five,
     * 6015#9968#3041#8050#9108.
     */
    Config_Query_Parking_DurationLimit(5, null,
                "/?custom=1&cmd=6015#9968#3041#9108&par="
                , null,
                    "getcommparam.cgi?&-type=LOW_FPS_REC_TIME"),
    /**
     * Key, url and cgiPath are present and property is null.
     */
    Config_Parking_DurationLimit(5, "setparamvalue?param=park_record_time&value="
            , "/?custom=1&cmd=6015#9968#3041#8050#9108&par="
            , null,
                "setcommparam.cgi?&-type=LOW_FPS_REC_TIME&-value="),





    /*停车录像间隔查询*/
    Config_Parking_DurationLimit_Capability_1(5, null,
            null, null,
                "getcommparamcapability.cgi?&-type=FH_LAPESE"),
    /**
     * Only cgiPath is set, so cmd is null.
     */
    Config_Query_Parking_DurationLimit_1(5, null,
            null, null,
                "getcommparam.cgi?&-type=FH_LAPESE"),
    /**
     * cgiPath ends open at -value=; no other form is defined.
     */
    Config_Parking_DurationLimit_1(5, null,
            null, null,
                "setcommparam.cgi?&-type=FH_LAPESE&-value="),

    /*停车录像帧率设置*/
    Config_Parking_RecFrame(5, "setparamvalue?param=timelapse_rate&value="
            , "/?custom=1&cmd=6013#9967#3040&par=",
            null, "setcommparam.cgi?&-type=LOW_FPS_REC_INTERVAL&-value="),

    /**
     * 停车灵敏度档位可选查询
     *
     */
    Config_Parking_Sensor_Capability(5, null,
            null, null,
                "getcommparamcapability.cgi?&-type=GSR_PARKING"),
    /*****
     * 停车灵敏度当前档位查询
     */
    Config_Query_Parking_Sensor(5, null,
            null, null,
                "getcommparam.cgi?&-type=GSR_PARKING"),
    /*停车灵敏度配置*/
    Config_Parking_Sensor(5, "setparamvalue?param=park_gsr_sensitivity&value="
            , "/?custom=1&cmd=3038#8005#9106&par="
            , null,
                "setcommparam.cgi?&-type=GSR_PARKING&-value="),



    /*停车模式下低电量等级查询*/
    Config_Volgate_level(5, null,
            "/?custom=1&cmd=6017&par=", null, null),
    /*停车模式下低电量等级查询Capability*/
    Config_Volgate_level_items_Capability(5, null,
            null, null, ""),
    /**
     * cgiPath is the empty string rather than null; every other request field is null.
     */
    Config_Query_Volgate_level_items(5,
            null, null, null, ""),
    /*停车模式下低电量等级配置*/
    Config_Volgate_level_items(5, "setparamvalue?param=low_power_protect&value=",
            "/?custom=1&cmd=9001&par=",
            null, null),
    /**
     * 车机卡格式化
     *  * 行车模式下循环覆盖录像和定时拍照是否在格式化后自动开启的设置
     */
    Config_format_type(5, null,
            "/?custom=1&cmd=6019&par=", null, null),

    /**
     * 车机卡格式化
     *  * 行车模式下定时拍照时间间隔的设置
     */
    Config_format_time_duration(5, null,
            "/?custom=1&cmd=6020&par=", null, null),
    /*省电模式*/
    Config_Power_save(5, null,
            "/?custom=1&cmd=2027&par=", null, null),
    /**
     * 车机屏幕亮屏时间可选项
     */
    Config_Query_Device_ScreenLight_Capability(5, null,
                    null, null,
                "getcommparamcapability.cgi?&-type=SCREEN_DORMANT"),
    /**
     * 车机屏幕亮屏时间查询
     */
    Config_Query_Device_ScreenLight(5, null,
                    null, null,
                "getcommparam.cgi?&-type=SCREEN_DORMANT"),
    /**
     * 车机屏幕亮屏时间设置
     */
    Config_Device_ScreenLight(5, null,
            "/?custom=1&cmd=8021&par="
                , null,
                "setcommparam.cgi?&-type=SCREEN_DORMANT&-value="),

    /**
     * Four-argument form, so cgiPath is null. The property holds a full Config.cgg set query, and
     * cmd is 8060#9118#9012.
     */
    Config_Device_ScreenSaverDuration(5, "setparamvalue?param=screen_standby&value="
          ,  "/?custom=1&cmd=8060#9118#9012&par="
           , "Config.cgg?action=set&property=Camera.Menu.LCDPower&value="),

    /*后视镜设置，inner auto outer*/
    Config_Query_Rear_Mirror(5, null,
            null, "/?custom=1&cmd=9142&par=",
                "getcamparam.cgi?&-workmode=NORM_REC&-type=MIRROR"),
    /**
     * cmd is 9142. The query above keeps the same path in property with a null url, so its cmd is
     * null.
     */
    Config_Rear_Mirror(5, "setparamvalue?param=rear_mirror&value="
            , "/?custom=1&cmd=9142&par="
            ,"Config.cgg?action=set&property=Camera.Menu.MirrorFlip&value=",
                "setcamparam.cgi?&-workmode=NORM_REC&-type=MIRROR&-value="),
    /**
     * 车机大灯提醒开关
     */
    Config_HeadLight_Alert(5, null,
            null, "Config.cgg?action=set&property=Camera.Menu.HeadlightAlert&value=", null),
    /**
     * 车机格式化后是否循环录像
     */
    Config_Format_Alert(5, null,
            null, "Config.cgg?action=set&property=Camera.Menu.FormatCardOnTime&value=", null),

    /**
     * 存储位置
     */
    Config_Enable_external_storage(5, null,
                    null, "Config.cgg?action=set&property=Camera.Menu.RecordWithSD&value=", null),

    /**
     * BSD选项查询
     */
    Config_BSD_Item(5, null, null),
    /**
     * Both key and url are null.
     */
    Config_BSD_Voice_Switch(5, null, null),
    /**
     * Both key and url are null.
     */
    Config_BSD_Voice_Mode(5, null, null),

    /*HUD支持*/
    Config_HUD_Mode(5, null, null),

    /**
     * Both key and url are null.
     */
    Config_BackCar_Signal_Switch(5, null, null),

    /**
     * Both key and url are null.
     */
    Config_Cycle_Rec_Switch(5, null, null),

    /*状态灯开关*/
    Config_Status_Led_Switch(5, null, null),


    /**
     * --------------------车机管理相关--------------------
     */
    /*车机wifi名称密码设置*/
    Manage_Wifi_Name_And_Password(6, null, null,
            null,
                "setwifi.cgi?&-wifissid=%s&-wifikey=%s"),
    /**
     * The url ends at str=, which the scan skips, so cmd is 3003.
     */
    Manage_Wifi_Name(6, "setwifi?wifissid=",
            "/?custom=1&cmd=3003&str=",
            "set&property=Net.WIFI_AP.SSID&value=",
                "setwifi.cgi?&-wifissid="),
    /**
     * cmd is 3004; every form ends open for the password value.
     */
    Manage_Wifi_Password(6, "setwifi?wifipwd=",
            "/?custom=1&cmd=3004&str=",
            "set&property=Net.WIFI_AP.CryptoKey&value=",
                "setwifi.cgi?&-wifipassword="),

    /*车机sd卡格式化*/
    Manage_Sdcard_Format(6, "sdformat",
                "/?custom=1&cmd=3010&par=",
                "set&property=SD0&value=format",
                    "sdcommand.cgi?&-format"),
    /**
     * Only property is set, with its value already fixed as format.
     */
    Manage_EMMC_Format(6, null, null,
                "set&property=EMMC&value=format"),
    /*查询车机插使用的卡列表，主卡、次卡*/
    Manage_Sdcard_List(6, null,
            "/?custom=1&cmd=8018"),
    /*选择使用哪张卡*/
    Manage_Sdcard_Select(6, null,
            "/?custom=1&cmd=8019&par="),
    /*设置哪张卡为默认使用卡*/
    Manage_Sdcard_SetDefault(6, null,
            "/?custom=1&cmd=8020&par="),
    /*恢复出厂设置*/
    Manage_Reset_Config(6,
            "reset",
            "/?custom=1&cmd=3011",
            "set&property=FactoryReset&value=FactoryReset"),
    /*重启WiFi*/
    Manage_Reboot_Wifi(6,"wifireboot",
            "/?custom=1&cmd=3018",
            "set&property=Net&value=reset"),

    /**
     * --------------------相册相关--------------------
     */
    Album_Emmc_copyto_sdcard(2, null, null),
    /**
     * Both key and url are null.
     */
    Album_Emmc_copyto_sdcard_check_plugin(2, null, null),
    /**
     * Both key and url are null.
     */
    Album_Emmc_copyto_sdcard_progress(2, null, null),
    /**
     * 事件文件列表获取（目录、大小等信息）
     */
    Album_Each_FileSizeAllocation(2,
            "API_GetEachFileSize"),

    /**
     * 事件/录像 记录SD卡容量大小信息
     */
    Album_Sdcard_StorageInfo(2,
            "API_GetStorageInfo"),

    /**
     * cmd is 4003. Here the property ends at del&property= and not at value=.
     */
    Album_Event_DeleteFile(2,
            "deletefile?file=",
            "/?custom=1&cmd=4003&str="
            , "del&property="
                , "deletefile.cgi?&-name="),

    /*
     * 文件列表查询通用（区分挂靠行车录像目录or应急独立配置、录像/拍照）
     */
    Album_Event_FileList(2,
            "getfilelist",
            "/?custom=1&cmd=3015"
            , "dir&property=DCIM&format=all"
            , null),

    /**
     * 文件列表查询通用（区分前置、后置、中置、挂靠行车录像目录or应急独立配置、录像/拍照）
     */
    Album_Photo_FileList(2,
                    null
                    , null
                    , "dir&property=DCIM&format=all"
                    , null),
    /**
     * The property text is the same as that of Album_Photo_FileList and Album_Event_FileList.
     */
    Album_Video_FileList(2,
                    null
                    , null
                    , "dir&property=DCIM&format=all"
                    , null),
    /**
     * property is the empty string; key, url and cgiPath are null.
     */
    Album_Park_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * Same shape as the entry above: an empty property and no other forms.
     */
    Album_Event_Rear_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Photo_Rear_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Video_Rear_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Park_Rear_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Event_Mid_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Photo_Mid_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Video_Mid_FileList(2,
                    null
                    , null
                    , ""
                    , null),
    /**
     * An empty property string and no other request forms.
     */
    Album_Park_Mid_FileList(2,
                    null
                    , null
                    , ""
                    , null),

    /**
     * 文件统计
     */
    Album_Event_FileCount(2, "APP_EventListReq"),
    /**
     * 文件统计（区分挂靠行车录像目录or应急独立配置、录像/拍照）
     */
    Album_Playback_FileTotalCount(2,
                                null, null,
                                null,
                                "getdirfilecount.cgi?&-dir="),
    /**
     * Only cgiPath is set.
     */
    Album_Playback_FileDeleteAll(2,
                                null, null,
                                null,
                                "deleteallfiles.cgi?"),
    /**
     * Only cgiPath is set.
     */
    Album_Playback_FileFolderListQuery(2,
                                null, null,
                                null,
                                "getdircapability.cgi?"),
    /**
     * Four-argument call with url and property null. The key contains no @ and is kept whole.
     */
    Album_Playback_FilePagingStatus(2,"API_Get_PageFileListStatus",
                                null,
                                null),

    /**
     * 照片列表查询
     */
    Album_Playback_FileList(2, "APP_PlaybackListReq",
                                null,
                                null,
                                "getdirfilelist.cgi?"),

    /**
     * Two-argument form: only key is set, and everything else is null.
     */
    Album_Playback_FileListReardev(2, "APP_PlaybackListReq_RearCam"),
    /**
     * 文件信息查询
     */
    Album_Playback_FileInfoQuery(2,
                    "APP_PlaybackPageListReq",
                null,
                null,
                    "getfileinfo.cgi?&-name="),


    /**
     * ---------------------媒体相关-------------------------
     */
    Media_Start_Live(3,
            null,
            "/?custom=1&cmd=2015&par=",
            null,
            null),
    /**
     * cmd is 2001. The cgiPath ends open at -cmd=, and the getter below uses the same cgiPath.
     */
    Media_Video_SetRecordStatus(3,
            "setparamvalue?param=rec&value="
            , "/?custom=1&cmd=2001&par="
            , "set&property=Video&value="
                , "workmodecmd.cgi?&-cmd="),
    /**
     * cmd is 2016, which GetRecordDuration below shares.
     */
    Media_Video_GetRecordStatus(3,
            "getparamvalue?param=rec"
            , "/?custom=1&cmd=2016"
            , "get&property=Camera.Preview.MJPEG.status.record"
                , "workmodecmd.cgi?&-cmd="),
    /**
     * Same url and cmd 2016 as the entry above; property and cgiPath are null.
     */
    Media_Video_GetRecordDuration(3,
            "getrecduration"
            , "/?custom=1&cmd=2016"
            , null, null),
    /*拍照*/
    Media_Snapshot_TakePhotoByLive(3,
            "snapshot"
            , "/?custom=1&cmd=1001"
            , "set&property=Video&value=capture",
                "workmodecmd.cgi?-cmd=trigger"),
    /**
     * cmd is 2017; only url is defined.
     */
    Media_Snapshot_TakePhotoByLiveSimple(3,
                null,
                "/?custom=1&cmd=2017",
                null,
                null),

    /**
     * Four-argument call with every request field null.
     */
    Media_Video_SetPreviewAction(3,
                null, null, null),

    /**
     * 切换工作模式
     */
    Media_Work_SetWorkMode(3,
                                null,
                                "/?custom=1&cmd=3001&par=",
                                null,
                                    "setworkmode.cgi?&-workmode="),
    /**
     * 获取当前工作模式
     */
    Media_Work_GetWorkMode(3,
                    null,
                                null,
                                null,
                                    "getworkmode.cgi?"),

    /**
     * 获取当前工作状态
     */
    Media_Work_GetWorkModeState(3,
                                null,
                                null,
                                null,
                        "getworkstate.cgi?"),
    /*行车录像码率设置*/
    Media_Video_SetRecordBitrate(3,
                                null,
                                "/?custom=1&cmd=2013&par=",
                                null,
                                    null),
    /*
     * 切换摄像头
     */
    Media_Play_SwitchCamera(3, "setparamvalue?param=switchcam&value=",
            "/?custom=1&cmd=3028&par=",
            null,
                                    "getcamchnl.cgi?&-camid="),
    /**
     * cmd is 9095.
     */
    Media_Play_GetCameraNum(3,
                                null,
                                "/?custom=1&cmd=9095",
                                null,
                                    "getcamnum.cgi?"),
    /**
     * Only key is set, so cmd is null.
     */
    Media_Play_GetCameraPresentInfo(3, "getcamerainfo",
                                    null,
                                    null,
                                        null),
    /**
     * Same url, and so cmd 3028, as Media_Play_SwitchCamera and the entry below.
     */
    Media_Play_GetCurCameraId(3,
                                    null,
                                    "/?custom=1&cmd=3028&par=",
                                    null,
                                    "getpreviewcamid.cgi?"),
    /**
     * Has url and cmd 3028, like the entry above; the two differ only in cgiPath.
     */
    Media_Play_GetCameraChannel(3,
                            null,
                            "/?custom=1&cmd=3028&par=",
                            null,
                            "getcamchnl.cgi?&-camid="),


    /**
     * 紧急录像（锁定）
     */
    Media_Video_Lock(3, "lockvideo",
            "/?custom=1&cmd=9133&par=1",
            "set&property=Video&value=lock",
            "workmodecmd.cgi?-cmd=emrbegin"),

    /**
     * ---------------------设备相关-------------------------
     */
     UI_Into_Setting(6, "setting?param=", null, "action=set&property=Setting&value="),
     /**
      * The property starts with action=set rather than set&property, and it is stored as written.
      */
     UI_Into_Playback(6, "playback?param=", null, "action=set&property=Playback&value="),
     /**
      * cmd is 3013.
      */
     DEV_SEND_UPDATE_CMD(1, null, "/?custom=1&cmd=3013"),
     /**
      * cmd is 3025.
      */
     DEV_QUERY_UPDATE_SOURCE(1, null, "/?custom=1&cmd=3025"),
     /**
      * cmd is 3026. The constants that follow all pass null key and url, so their cmd is null.
      */
     DEV_QUERY_UPDATE_UPLOAD_URL(1, null, "/?custom=1&cmd=3026")
    ,DEV_UPDATE_LOCAL(5, null,null,"set&property=localOTA")//本地升级
    ,Alarm_All_Items_Value(9, null, null, "get&property=Alarm.*&value=")
    ,Alarm_Info(9, null, null, "set&property=Alarm.Info&value=")
    ,Alarm_SpeedCam(9, null, null, "set&property=Alarm.SpeedCam&value=")
    ,Alarm_RadarMode(9, null, null, "set&property=Alarm.RadarMode&value=")
    ,Alarm_HighwaySpeedLimit(9, null, null, "set&property=Alarm.HighwaySpeedLimit&value=")
    ,Alarm_City1SpeedLimit(9, null, null, "set&property=Alarm.City1SpeedLimit&value=")
    ,Alarm_City2SpeedLimit(9, null, null, "set&property=Alarm.City2SpeedLimit&value=")
    ,Alarm_AutoMute(9, null, null, "set&property=Alarm.AutoMute&value=")

    ,Alarm_XBand(9, null, null, "set&property=Alarm.XBand&value=")
    ,Alarm_Kband(9, null, null, "set&property=Alarm.Kband&value=")
    ,Alarm_Laser(9, null, null, "set&property=Alarm.Laser&value=")
    ,Alarm_KRIS(9, null, null, "set&property=Alarm.KRIS&value=")
    ,Alarm_ISKRA(9, null, null, "set&property=Alarm.ISKRA&value=")
    ,Alarm_BINAR(9, null, null, "set&property=Alarm.BINAR&value=")
    ,Alarm_CORDON(9, null, null, "set&property=Alarm.CORDON&value=")

    ,Alarm_KRECHET(9, null, null, "set&property=Alarm.KRECHET&value=")
    ,Alarm_ROBOT(9, null, null, "set&property=Alarm.ROBOT&value=")
    ,Alarm_RADIS(9, null, null, "set&property=Alarm.RADIS&value=")
    ,Alarm_VIZIR(9, null, null, "set&property=Alarm.VIZIR&value=")
    ,Alarm_ARENA(9, null, null, "set&property=Alarm.ARENA&value=")
    ,Alarm_SKAT(9, null, null, "set&property=Alarm.SKAT&value=")
    ,Alarm_OSKON(9, null, null, "set&property=Alarm.OSKON&value=")
    ,Alarm_CYCLOPE(9, null, null, "set&property=Alarm.CYCLOPE&value=")
    ,Alarm_VOCORD(9, null, null, "set&property=Alarm.VOCORD&value=")
    ,Alarm_CW(9, null, null, "set&property=Alarm.CW&value=")
    ,Alarm_SOKOL(9, null, null, "set&property=Alarm.SOKOL&value=")
    ,Alarm_POLISCAN(9, null, null, "set&property=Alarm.POLISCAN&value=")
    ,Alarm_LISD(9, null, null, "set&property=Alarm.LISD&value=")
    ,Alarm_AMATA(9, null, null, "set&property=Alarm.AMATA&value=")
    ,Alarm_Strelka(9, null, null, "set&property=Alarm.Strelka&value=")

    ,Alarm_RadarMuteSpeed(9, null, null, "set&property=Alarm.RadarMuteSpeed&value=")
    ,Alarm_RadarOffSpeed(9, null, null, "set&property=Alarm.RadarOffSpeed&value=")
    ,Alarm_GPS(9, null, null, "set&property=Alarm.GPS&value=")
    ,Alarm_RadarSpeedLimit(9, null, null, "set&property=Alarm.RadarSpeedLimit&value=")
    ,Alarm_AREA(9, null, null, "set&property=Alarm.AREA&value=")

    ,Alarm_OverspeedOffset(9, null, null, "set&property=Alarm.OverspeedOffset&value=")
    ,Alarm_HumanVoice(9, null, null, "set&property=Alarm.HumanVoice&value=")
    ,Alarm_ExtraMute(9, null, null, "set&property=Alarm.ExtraMute&value=")
    ,Alarm_DemoMode(9, null, null, "set&property=Alarm.DemoMode&value=")

    /*胎压设置*/
    ,Tire_info_front(5, null, null, "get&property=Camera.Front.TPMS")
    ,Tire_info_rear(5, null, null, "get&property=Camera.Rear.TPMS")
    ;

    /**
     * Numeric group from the first argument; the values used are 1, 2, 3, 5, 6, 7 and 9, and it is
     * stored unchecked.
     */
    public int group;
    /**
     * Action-style request name. Any @ suffix is removed during construction, and it may be null
     * or empty, as it is for Config_All_Save_Value.
     */
    public String key;
    /**
     * Custom command path; it is the only field scanned to derive cmd.
     */
    public String url;
    /**
     * Property query text stored exactly as passed; some entries hold a full Config.cgg query here
     * and some the empty string.
     */
    public String property;
    /**
     * CGI path stored as passed; Manage_Wifi_Name_And_Password holds two %s placeholders here, and
     * some entries hold the empty string.
     */
    public String cgiPath;
    /**
     * Set only through the six-argument constructor, and non-null only for
     * Basic_Device_GetBaseinfo.
     */
    public String label;
    /**
     * Never passed in. It holds the url's cmd value, or null when url is null, contains no &, or
     * has no cmd piece.
     */
    public String cmd;


    /**
     * Key-only form, used by constants such as Album_Event_FileCount; the chain fills url,
     * property, cgiPath and label with null.
     */
    private AbsApi(int group, String key) {
        this(group, key, null, null);
    }

    /**
     * Three-argument form used by most constants; property, cgiPath and label become null.
     */
    private AbsApi(int group, String key, String url) {
        this(group, key, url, null);
    }

    /**
     * Adds property; cgiPath and label become null.
     */
    private AbsApi(int group, String key, String url, String property) {
        this(group, key, url, property, null);
    }

    /**
     * Adds cgiPath; label becomes null, which all constants except two reach.
     */
    private AbsApi(int group, String key, String url, String property, String cgiPath) {
        this(group, key, url, property, cgiPath, null);
    }

    /**
     * All fields are assigned first. The key is then rewritten in place, and cmd is derived from
     * url last, so later steps see the raw arguments.
     */
    private AbsApi(int group, String key, String url, String property, String cgiPath, String label) {
        this.group = group;
        this.key = key;
        this.url = url;
        this.property = property;
        this.cgiPath = cgiPath;
        this.label = label;
        // The @ cut runs only for keys that TextCheckUtils.isBlank does not report as blank.
        if (!TextCheckUtils.isBlank(key)) {
            if (key.contains("@")) {
                // Splits on every @, so a@b@c gives three pieces and keeps only a.
                String[] params = key.split("@");

                // A key ending in @, such as name@, splits into a single piece because
                // String.split drops trailing empty strings. The length check then fails and the
                // key keeps its @.
                if (params.length >= 2) {
                    // Example: API_GeneralSave@wdr_enable becomes API_GeneralSave, and wdr_enable
                    // is not kept in any field.
                    this.key = params[0];
                }
            }
        }
        // the command number is taken from the "cmd=" query parameter of the url
        if (url != null && url.contains("&")) {
            // A url with no & yields no cmd. Example: /?custom=1&cmd=2002&par= splits into
            // /?custom=1, cmd=2002 and par=.
            String[] params = url.split("&");
            for (String k : params) {
                // par= splits to just par, because the trailing empty string is dropped, and
                // /?custom=1 gives the name /?custom, so neither piece matches.
                String[] _v = k.split("=");

                // A piece must split into exactly two parts named cmd, so a piece holding a second
                // = is skipped.
                if (_v.length == 2 && "cmd".equals(_v[0])) {
                    // The value is copied verbatim: /?custom=1&cmd=%s&par=%s makes
                    // Config_Simple_Setting's cmd the literal %s.
                    this.cmd = _v[1];
                    // The first matching piece wins; the break ends the scan, so a later cmd piece
                    // cannot override it.
                    break;
                }
            }
        }
    }

}
