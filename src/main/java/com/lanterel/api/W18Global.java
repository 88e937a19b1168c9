/*
 * Holds the shared constants of the device API: the broadcast action name and extra key, negative
 * return codes, integer event types carried by broadcasts, JSON keys for file, setting and
 * device-info records, setting tags, file-type strings, setting kinds and record/capture mode
 * numbers. The class has no methods or state; callers compare results and parsed JSON against
 * these values. Several keys share one string, so the kind of record, not the key, decides how a
 * field is read.
 */
package com.lanterel.api;

/******************************************************************************
 * Description：
 * 
 * 1、List<key,value>  settings value 的封包
 * json={"tag":"录像分辨 ","name":"Chinese","type":0,"values":"4K@25fps,1080P@25fps,1080P@30fps,720P@30fps"}
 * tag：key
 * name:当前设定值
 * type：0 list<string>
 * 1 ON/OFF
 * 2 item
 * values :<string,string>
 *  
 * 2、文件属性 value 封包
 * json={"name":"F000000.MOV",
"type":"video",
"url":"/Filebrowser/cruise.MOV",
"size":5644648,
"thumburl":"/Filebrowser/func/thumb/cruise_160_90.JPG",
"url_sec_video":"/Filebrowser/cruise.MOV",
"url_thumb_pic":"/Filebrowser/cruise.MOV",
"owidth":1920,
"oheight":1080}
******************************************************************************/

public class W18Global {

	//////////////////////////////////////////////////////////////////
	///////////////////     broadcast相关        //////////////////////
	////////////////////////////////////////////////////////////////
	//////广播消息类型
	public static final String W18_BROADCAST_TAG_ACTION = "W18RTNMSG";
	
	///////////广播消息标签
	public static final String W18_BROADCAST_TAG_RTNMSG = "rtnMsg";
	
	//////////////////////////////////////////////////////////////////
	///////////////////  错误码  -负数//////////////////////
	////////////////////////////////////////////////////////////////
	///////////错误或返回码
	public static final int W18_RTN_CODE_SUCCESS = 0;     			//成功
	/**
	 * Success is 0 and every failure is negative, running from -1 to -15 with no gaps, so a check
	 * of rc < 0 separates any failure from success.
	 */
	public static final int W18_RTN_CODE_FAIL = -1; 			//未知错误
	public static final int W18_RTN_CODE_NO_DEV = -2; 			//没有发现设备
	public static final int W18_RTN_CODE_DEV_NOTCONNECT = -3; 		//设备连接异常
	public static final int W18_RTN_CODE_HAS_DEV = -4; 				//已经连接上设备了
	public static final int W18_RTN_CODE_ISSEARCHING = -5; 			//工具类正在搜索设备
	public static final int W18_RTN_CODE_ILLEGALAPP = -6; 			//应用签名错误,服务器连接失败
	public static final int W18_RTN_CODE_PARAMSNULL = -7; 			//控制命令传入参数为空
	public static final int W18_RTN_CODE_VIDEOVIEW_NOTINIT = -8; 	//视频容器未初始化
	public static final int W18_RTN_CODE_VIDEO_IS_STREAMING = -9; 	//视屏流传输开启过
	public static final int W18_RTN_CODE_VIDEO_NOT_STREAMING = -10; //视屏流传输已停止
	public static final int W18_RTN_CODE_DEV_IS_BUSY = -11; 	//设备繁忙
	public static final int W18_RTN_CODE_DEV_IS_IDLE = -12; 	//设备空闲
	public static final int W18_RTN_CODE_NO_TFCARD = -13; 		//设备未插入TF卡
	public static final int W18_RTN_CODE_STORAGE_NOT_ENOUGTH = -14; 		//拍照，录像异常，存储空间不足
	public static final int W18_RTN_CODE_NOT_SUPPORT = -15; 		//暂不支持
	
	//////////////////////////////////////////////////////////////////
	///////////////////  广播类型  -触发  ///////////////////////////
	////////////////////////////////////////////////////////////////
	// 搜索经过多长时间超时
	public static final int W18_TYPE_SEARCH_OVERTIME = 52993;
	/**
	 * Event types are matched by exact value; they are not ordered by meaning, for example
	 * VIDEOFRAME_SHOW (53266) is one above VIDEOFRAME_END (53265), so range checks over these
	 * codes would mix unrelated events.
	 */
	public static final int W18_TYPE_CONNECT_DEV_ERROR = 52994;//已经连接上设备
	public static final int W18_TYPE_CONNECT_DEV_SUCCESS = 12289;//成功连接上设备
	public static final int W18_TYPE_CONNECT_DEV_FAIL = 12290;//连接设备失败
	public static final int W18_TYPE_CONNECT_DEV_LOST = 8196;//连接设备断开	
	public static final int W18_TYPE_SHOTCUT = 49161;//截图
	public static final int W18_TYPE_UPDATE_DEVICE_STATUS = 53000;
	
	//电池电量
	public static final int W18_TYPE_GET_BATTERY = 49164;//获取电池电量
	public static final int W18_TYPE_VIDEOFRAME_SHOW = 53266;//开始播放视频流
	public static final int W18_TYPE_VIDEOFRAME_END = 53265;//结束播放视频流
	/**
	 * These two codes form a success/failure pair, as do the two settings codes after them.
	 */
	public static final int W18_TYPE_REFRESH_FILE_SYS_SUCCESS = 52995;//表示文件系统发生改变
	public static final int W18_TYPE_REFRESH_FILE_SYS_FAIL = 52996;//表示文件系统没啥改变
	public static final int W18_TYPE_REFRESH_SET_SYS_SUCCESS = 52997;//表示设定好了
	public static final int W18_TYPE_REFRESH_SET_SYS_FAIL = 52998;//表示设定失败了
	public static final int W18_TYPE_REFRESH_FILE_THUMB = 52999;//表示更新文件列表的指定一条
	public static final int W18_TYPE_RESET_SUCCESS = 49163;//DV端重置成功，执行重新GetFiles（）和GetDeviceCfg()。
	public static final int W18_TYPE_UPDATE_TFCARD_STATUS = 49162;//SD卡状态
	//////////////////////////////////////////////////////////////////
	///////////////////  JSON类型   -属性  -/////////////////////////
	////////////////////////////////////////////////////////////////
	public static final String W18_JSON_TYPE = "type";

	//文件
	public static final String W18_JSON_TAG_FILE_0_NAME = "name";
	/**
	 * Same string as W18_JSON_TYPE and W18_JSON_TAG_SET_2_TYPE; per the header examples a file
	 * record holds a string here ("video") while a setting holds an int (0), so a reader must pick
	 * getString or getInt by record kind.
	 */
	public static final String W18_JSON_TAG_FILE_1_TYPE = "type";
	public static final String W18_JSON_TAG_FILE_2_URL = "url";
	public static final String W18_JSON_TAG_FILE_3_SIZE = "size";
	public static final String W18_JSON_TAG_FILE_4_THUMBURL = "thumburl";
	public static final String W18_JSON_TAG_FILE_5_URLSEC = "url_sec_video";
	public static final String W18_JSON_TAG_FILE_6_URLTHUMBPIC = "url_thumb_pic";


	public static final String W18_JSON_TAG_SHOTCUT_0_PATH = "shotcut_path";
	//设定
	public static final String W18_JSON_TAG_SET_0_TAG = "tag";
	/**
	 * Same string as W18_JSON_TAG_FILE_0_NAME; in a setting record it carries the current value,
	 * in a file record the file name.
	 */
	public static final String W18_JSON_TAG_SET_1_NAME = "name";
	public static final String W18_JSON_TAG_SET_2_TYPE = "type";
	/**
	 * In the header example this is one comma-separated string, e.g. "4K@25fps,1080P@25fps,..."
	 * splits on "," into four options.
	 */
	public static final String W18_JSON_TAG_SET_3_VALUES = "values";
	//本地存储关联JSON
	public static final String W18_DEVINFO_TAG_DEVTYPE = "devType";
	public static final String W18_DEVINFO_TAG_MANUFACTURER = "manufacturer";
	public static final String W18_DEVINFO_TAG_PRODUCTTYPE= "producttype";
	public static final String W18_DEVINFO_TAG_HARDWAREVERSION = "hardwareversion";
	public static final String W18_DEVINFO_TAG_SOFTWAREVERSION = "softwareversion";
	public static final String W18_DEVINFO_TAG_BUILDTIME = "buildTime";
	public static final String W18_DEVINFO_TAG_BUILDBYWHO = "buildByWho";
	public static final String W18_DEVINFO_TAG_UPDATED = "updated";//标记UPDATE
	/**
	 * Possible values of the devType key above.
	 */
	public static final String W18_DEVINFO_DEVTYPE_V3 = "V3";//普通V3
	public static final String W18_DEVINFO_DEVTYPE_V316 = "V316";
	/**
	 * Most setting tags come in two spellings, a plain one and an ml_device_ one with a 2 suffix
	 * (SYNCTIME/SYNCTIME2, RESET/RESET2, FORMAT/FORMAT2, TFCARD/TFCARD2); the wireless switch has
	 * only the ml_device_ form.
	 */
	public static final String W18_SET_SPEC_TAG_SYNCTIME = "date_time";
	public static final String W18_SET_SPEC_TAG_SYNCTIME2 = "ml_device_time_config";
	public static final String W18_SET_SPEC_TAG_RESET2 = "ml_device_resetfactory";
	public static final String W18_SET_SPEC_TAG_RESET = "reset";
	public static final String W18_SET_SPEC_TAG_FORMAT2 = "ml_device_format";
	public static final String W18_SET_SPEC_TAG_FORMAT = "format";
	public static final String W18_SET_SPEC_TAG_WIFIONOFF = "ml_device_wireless";
	public static final String W18_SET_SPEC_TAG_TFCARD2 = "ml_device_deviceinfo_sd";
	public static final String W18_SET_SPEC_TAG_TFCARD = "tfcard_info";
	///////////文件类型
	public static final String W18_FILE_TYPE_VIDEO = "video";
	public static final String W18_FILE_TYPE_PHOTO = "photo";
	///////////设定类型
	public static final int W18_TYPE_SET_LIST = 0;//列表
	public static final int W18_TYPE_SET_ONOFF = 1;//开关
	public static final int W18_TYPE_SET_ITEM = 2;//项目

	/**
	 * Recording modes take 0 to 3 and capture modes 4 to 7, so mode >= 4 marks a capture mode;
	 * e.g. 5 is automatic capture, 2 is loop recording.
	 */
	public static final int W18_MODE_RECORD_NORMAL = 0;//普通
	public static final int W18_MODE_RECORD_SLOW = 1;
	public static final int W18_MODE_RECORD_LOOP = 2;
	public static final int W18_MODE_RECORD_LAPSE = 3;
	public static final int W18_MODE_CAPTURE_NORMAL = 4;//普通拍照
	public static final int W18_MODE_CAPTURE_AUTO = 5;//自动拍照
	public static final int W18_MODE_CAPTURE_MOTION = 6;//移动侦测拍照
	public static final int W18_MODE_CAPTURE_TIMER = 7;//定时拍照

	
}
