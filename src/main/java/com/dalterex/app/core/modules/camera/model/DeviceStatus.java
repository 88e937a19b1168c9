/*
 * Tracks a connected device's live status: battery, TF card and EMMC storage states, work state
 * and GPS fields, all kept in public fields. The constructor needs a non-null Device and sets
 * workState from its useType. getBatteryStatus turns the stored percentage into one of the
 * BATTERY_ constants. The storage checks combine sdcardState and emmcState codes into yes/no
 * answers.
 */
package com.dalterex.app.core.modules.camera.model;

import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;

public class DeviceStatus {
	public final static int SDCARD_INIT_OK = 0;
	public final static int SDCARD_NEED_FORMAT = 1;
	public static final int SDCARD_UNPLUGIN = 2;
	/** SDCARD_DAMAGE_NEEDFORMATE 插卡状态通知 - 损坏需要格式化 */
	public static final int SDCARD_DAMAGE_NEEDFORMATE = 3;	
	/** SDCARD_PLUGIN_OK 插卡状态通知 - 插卡并挂载OK */
	public static final int SDCARD_PLUGIN_MOUNTED_OK = 4;	
	/** SDCARD_FORMATED_MOUNT_OK:格式化/挂载OK  */
	public static final int SDCARD_FORMATED_MOUNT_OK = 5;	
	/** SDCARD_FORMATED_MOUNT_FAILED:格式化/挂载Failed  */
	public static final int SDCARD_FORMATED_MOUNT_FAILED = 6;	
	/** SDCARD_FORMATE_FAILED:格式化/挂载Failed  */
	public static final int SDCARD_FORMATE_FAILED = 7;	
	/**SDCARD_PLUGIN_FAILED 插卡状态通知 - 插卡挂载失败 */
	public static final int SDCARD_PLUGIN_MOUNT_FAILED = 8;
	/**SDCARD_EXPIRED_NEED_FORMAT->SDCARD_SLOW 插卡状态通知 - 损坏需要格式化 */
	public static final int SDCARD_SLOW = 11;	
	/**SDCARD_EXPIRED_FORMAT->SDCARD_EXP_NEED_FORMAT 插卡损坏需要格式化 */
	public static final int SDCARD_EXP_NEED_FORMAT = 12;
	/**SDCARD_EXPIRED_NEED_FORMAT->SDCARD_SLOW 插卡状态通知 - 损坏需要格式化 */
	public static final int SDCARD_EXPIRED_NEED_FORMAT = 9;
	/** 重要锁区有文件 */
	public static final int SDCARD_EXP_LOCKED = 10;
	/**
	 * The codes are not contiguous, and 9 and 11 are both treated as a slow card by
	 * isTFSlowNeedFormat.
	 */
	public final static int SDCARD_UNKNOW_ERROR = 99;
	public final static int SDCARD_FORMATING = 13;	

	public static final int BATTERY_FULL = 0;
	public static final int BATTERY_MED = 1;
	public static final int BATTERY_LOW = 2;
	public static final int BATTERY_EMPTY = 3;
	public static final int BATTERY_EXHAUSTED = 4;
	public static final int BATTERY_CHARGE = 5;
	public static final int BATTERY_HIGH = 8;
	/**
	 * 设备 Work状态
	 */
	public static final String WORK_STATE_IDLE = "WORK_STATE_IDLE";
	/** 普通录影 状态*/
	public static final String NORM_REC = "NORM_REC";
	
	/**
	 * 插入u盘
	 */
	public static final String USB_STORAGE = "USB_STORAGE";
	
	
	/**
	 * 回放状态
	 */
	public static final String PLAYBACK = "PLAYBACK";
	
	public static final String UVC = "UVC";

	/** 存储管理模块是否开始录像（普通、紧急） 0:否-停止录像  1:是-拉开录像*/
	public static final String STATEMNG_STOP = "STATEMNG_STOP";
	public static final String STATEMNG_START = "STATEMNG_START";
	public static final String STATEMNG_EMR_BEGIN = "STATEMNG_EMR_BEGIN";
	
	public boolean isConnected=false;
	/**
	 * Both battery fields start at -1; isBatteryDev treats either one reaching 0 or more as a
	 * battery device.
	 */
	public int batteryStatus=-1;
	public int batteryCapactiy=-1;
	
	public String workState;
	public Device device;
	/** TF卡挂载状态 */
	public int sdcardState=SDCARD_INIT_OK;
	
	/** EMMC挂载状态 */
	public int emmcState=SDCARD_UNPLUGIN;

	public String updateSourceUrl = "";

	public int gpsStatus =-99;
	/** 当前是否可以删除某个文件 */
	public boolean isCanDeleteFile = true;
	/** 安凯新外置M1是否有轮胎压力 数据 */
	public boolean hasTireInfo = false;
	public String[] gpsSignalArray;
	public String workMode;
	/**
	 * useType 0 starts in WORK_STATE_IDLE and useType 1 in STATEMNG_STOP; any other value leaves
	 * workState null.
	 */
	public DeviceStatus(Device d) {
		super();
		this.device = d;
		switch (d.useType) {
		case 0:
			this.workState=WORK_STATE_IDLE;
			break;
		case 1:
			this.workState=STATEMNG_STOP;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns -1 when the camera module is not initialized, and the charge code whenever the
	 * device is charging. Otherwise it maps capacity in bands: 95–100 FULL, 70–94 HIGH, 20–69 MED,
	 * 5–19 LOW, 1–4 EMPTY. For example, 50 gives BATTERY_MED.
	 */
	public int getBatteryStatus() {
		int level = BATTERY_FULL;
		if(DalterexSDK.isModuleInited(DalterexConstant.MODULE_CAMERA)){
			if(BATTERY_CHARGE == batteryStatus){
				level = batteryStatus;
			}else if(batteryCapactiy != -1 && batteryCapactiy <=100 && batteryCapactiy >=95){
				level = BATTERY_FULL;
			}else if(batteryCapactiy < 95 && batteryCapactiy >=70){
				level = BATTERY_HIGH;
			}else if(batteryCapactiy < 70 && batteryCapactiy >=35){
				level = 	BATTERY_MED;
			}else if(batteryCapactiy < 35 && batteryCapactiy >=20){
				level = 	BATTERY_MED;
			}else if(batteryCapactiy < 20 && batteryCapactiy >=5){
				level = 	BATTERY_LOW;
			}else if(batteryCapactiy < 5 && batteryCapactiy >0){
				level = 	BATTERY_EMPTY;
			}else{
				// Reached when capacity is -1, 0 or above 100, so the raw status code is returned
				// as the level.
				level = batteryStatus;
			}
		}else{
			level = -1;
		}
		return level;
	}
	//仅供升级时调用，正常流程下仅调用以上方法，下同
	public int getBatteryStatusForUpdate(){
		return batteryStatus;
	}
	
	/**
	 * Stores only values from 1 to 100 and returns whether it stored one; 0 or 101 leave the
	 * previous capacity in place and return false.
	 */
	public boolean setBatteryCapactiy(int capactiy){
		boolean isNeedRefreshBattery = false;
		if(capactiy <=100 && capactiy >0){
			batteryCapactiy = capactiy;
			isNeedRefreshBattery = true;
		}
		return isNeedRefreshBattery;
	}
	
	public void setBatteryStatus(int status){
		this.batteryStatus=status;
	}

	public boolean isBatteryDev(){
		boolean isBatteryDev = false;
		if(batteryStatus>=0 || batteryCapactiy >=0){
			isBatteryDev = true;
		}
		return isBatteryDev;
	}
	public boolean isStorageCanWork() {
		// Broader than isStorageOk, because it also accepts a TF card reported as slow or expired.
		boolean isStoageOk = isStorageOk() || isTFSlowNeedFormat();
		return isStoageOk;
	}
	
	public boolean isStorageOk(){
		// Either medium in INIT_OK is enough; since sdcardState starts as INIT_OK, this returns
		// true before any update.
		boolean isStoageOk = sdcardState == SDCARD_INIT_OK
				|| emmcState == SDCARD_INIT_OK;
		return isStoageOk;
	}
	
	//正常/损坏
	public boolean isTFCanWork(){
		boolean isTfOrEmmcCanWork = sdcardState == SDCARD_INIT_OK ||  isTFSlowNeedFormat();
		return isTfOrEmmcCanWork;
	}
	//TF卡 损坏 
	public boolean isTFExpNeedFormat(){
		boolean isTFExpNeedFormat = sdcardState == SDCARD_EXP_NEED_FORMAT;
		return isTFExpNeedFormat;
	}
	//TF_卡慢
	public boolean isTFSlowNeedFormat(){
		boolean isTFSlowNeedFormat = sdcardState == SDCARD_SLOW
				|| sdcardState == SDCARD_EXPIRED_NEED_FORMAT;
		return isTFSlowNeedFormat;
	}
	
	//读卡器 且  未插TF卡
	public boolean isTFUnPlugin(){
		// Only device types 7, 10 and 4 can report an unplugged TF card here; other types always
		// return false.
		boolean isExtendDev = device.devType == 7 ||  device.devType == 10
				|| device.devType == 4;;
		boolean isTFUnPlugin = sdcardState == SDCARD_UNPLUGIN && isExtendDev;
		return isTFUnPlugin;
	}
	
}
