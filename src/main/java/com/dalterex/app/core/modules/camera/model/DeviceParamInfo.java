/*
 * Holds a connected camera's settings as public fields with no setters. Most settings are an int
 * that starts at -1 until a value is stored. Many also have a Labels array for display text, an
 * Options array of raw values, and a GPID int. The static indexOf helpers find where a stored
 * value sits in an Options array. getCamCount turns the camera option arrays into a camera count
 * and writes a larger count back to the Device and its store. isViewedFront and the multi-storage
 * helpers read the same shared fields.
 */
package com.dalterex.app.core.modules.camera.model;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SocUtils;
import app.util.TextCheckUtils;
import app.threads.VideoUtils;
import app.threads.Logger;

import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备参数信息类
 *
 */
public class DeviceParamInfo implements Cloneable{
	/**
	 * Log tag that getCamCount uses for its final count message.
	 */
	public static final String TAG = DeviceParamInfo.class.getSimpleName();
	/**
	 * ITEM_UNSUPPORT_DEV is -1, which is the starting value of most int setting fields below, so
	 * an untouched field cannot be told apart from one marked as unsupported by the device.
	 */
	public static final int ITEM_UNSUPPORT_ENV1 =				1001;
	public static final int ITEM_UNSUPPORT_ENV =				255;   // 环境通信问题
	public static final int ITEM_UNSUPPORT_DEV =				-1;  //设备不支持
	/**
	 * Camera positions 0, 1 and 2 follow the front, rear and in-car order used by
	 * camOnlineOptions.
	 */
	public static final int DEV_FRONT_CAM =						0;     //前录
	public static final int DEV_REAR_CAM =						1;     //后录
	public static final int DEV_INNER_CAM =						2;     //内录
	public static int MOTO_WORK_MODE =							0;
	public static int CAR_WORK_MODE =							1;

	/** 设备连接认证：0：不认证     1：认证 */
	public int connectauth =									-1;
	public String xiaoCHXLocalPath;
	public String iccid;
	public String imei;
	/** SDK的XML解析缓存 */
	public ArrayList<GPXMLParse.GPXMLCategory> xmlGategory;

	/** 录音
	 * 0:录音关闭  1:录音开启  */
	public int voiceMicrophone =								-1;
	/**
	 * GPID fields like this one sit beside a setting value and also start at -1; nothing in this
	 * class reads them.
	 */
	public int voiceMicrophoneGPID =							-1;
		/** 录音选项 */
	public int audioRecord =									-1;
	public int autoRecord =										-1;
	public int rearMirror =										-1;
	/**
	 * A Labels/Options pair only lines up when both arrays share one order, because the indexOf
	 * helpers return a position in the Options array that is then used in the Labels array.
	 */
	public String[] rearMirrorLabels;
	public String[] rearMirrorOptions;
	/** 远光灯提醒:1:开  0:关 */
	public int headLightAlert =									-1;
	public int formatAlert =									-1;
	/** 移动侦测
	 *  0:未开启  1:开启 */
	public int motionCheck =									-1;
	public int motionCheckGPID =								-1;
	/** 上拉快照
	 * 	0:关，1:开  (暂时引用 motionCheckGPID) */
	public int motionDetect =									-1;
	public String[] motionDetectLabels;
	public String[] motionDetectOptions;
	/** 倾斜拍照
	 * 	0:关，1:开 */
	public int tiltSnapshootSwitch =							-1;
	/** 警报0:关  1:开 */
	public int toneSwitch =										-1;
	public int toneSwitchGPID =									-1;
	/** app开机响声
	 *  0关 1开  开机提示音
	 * */
	public int startupVoiceSwitch =								-1;
	/** app关机响声
	 *  0关 1开  关机提示音
	 * */
	public int powerOffVoiceSwitch =							-1;
	/** app GPS准备提示音
	 *  0关 1开  GPS准备提示音
	 * */
	public int gpsReadyVoiceSwitch =							-1;
	/** app 手势识别拍照提示音
	 *  0关 1开
	 * */
	public int snapshotVoiceGestureSwitch =						-1;
	/** app G感应拍照提示音
	 *  0关 1开
	 * */
	public int snapshotVoiceGsensorSwitch =						-1;
	/** app 远程拍照提示音
	 *  0关 1开
	 * */
	public int snapshotVoicePhoneSwitch =						-1;
	/** app 移动侦测拍照提示音
	 *  0关 1开
	 * */
	public int snapshotVoiceMonitorSwitch =						-1;
	/** 节能模式 0关 1开 */
	public int powerSaveSwitch =								-1;
	/**
	 WDR:1 开
	    （0）：关
	    （1）：开
	 */
	public int wdrSwitch =										-1;
	public int wdrSwitchGPID =									-1;
	public String[] wdrSwitchOptions;
	/** 视频畸变校正 1 开
	 * （0）：关
	    （1）：开
	 */
	public int videoDistortedCorrection =						-1;
	/** 视频OSD: 1:开3:关闭  0x00 关闭, 0x03 打开 */
	public int videoOsd =										-1;
	public int videoOsdGPID =										-1;
	public String[] videoOsdSwitchOptions;
	/** 直播时OSD显示: 0:关闭 (0x01)显示Speed, (0x02)显示GPS TIME (0x03)显示NONE*/
	public int displayLiveOSD =									-1;
	/** 拍照OSD: 1:开3:关闭  0x00 关闭, 0x03 打开 */
	public int photoOsd =										-1;
	/** 全镜像: 0:关闭  1:打开 */
	public int allMirrorMode =									-1;
	/** 水平镜像: 0:关闭  1:打开 */
	public int horizontalMirrorMode =							-1;
	/** 垂直镜像: 0:关闭  1:打开 */
	public int verticalMirrorMode =								-1;
	public int verticalMirrorGPID =								-1;
	/** 供电设置: 0:开机-Acc  1:开机-圈继电器  */
	public int powerSupplyMode =								-1;
	/** 缩时录影: 0:关闭  1:开启 */
	public int timelapseRecMode =								-1;
	public int timelapseRecSwitchGPID =							-1;
	/** 速度: 0:关闭  1:打开 */
	public int osdSpeed =										-1;
	/** GPS信息: 0:关闭  1:打开 */
	public int osdGps =											-1;
	/**超级夜视(0x01):   1 1080 30500K  2.720P   60 1500K 3.VGA 122 300K
	 * 超级夜视:0：关闭 1：AUTO 2：720P*/
	public int videoSuperNight =								-1;
	public int videoLER =										-1;
	public int emotionTip =										-1;
	public int doubleCamRec =									-1;
	public int parkProtect =									-1;
	public int parkProtectGPID =								-1;
	public int antiProtect =									-1;
	/** 抓拍联动(0x03): 0:关闭  1:开启 */
	public int snapshotAssociateVideoSwitch =					-1;
	public int ldwsSwitch =										-1;
	public int fcwsSwitch =										-1;
	public int edogSwitch =										-1;
	public int voiceSpeakerSwitch =								-1;
	public int voiceSpeakerGPID =								-1;
	public int voiceCtrlSwitch = -1;
	public int voiceCtrlSwitchGPID = -1;
	/** ADAS功能开启, 0关1开 */
	public int adasSwitch =										-1;
	public int gpsSyncTime =									-1;
	public int dmsSwitch =										-1;
	public int captureSequenceSwitch = -1;
	public int captureSequenceSwitchGPID = -1;
	public int captureAntiShakingSwitch = -1;
	public int captureAntiShakingSwitchGPID = -1;
	//手机同步时间
	public int phoneSyncDateSwitch =							-1;
	public int speedSnapshotSwitch =							-1;
	public int rearFirstPreviewSwitch =							-1;
	/** 外接录影(0x05): 0:关闭  1:开启 */
	public int externalRecSwitch =								-1;
	/** 震动录影: 0-6档 */
	public int vibrationRecSwitch =								-1;
	/** 紧急录影锁定 */
	public int emrRecLockSwitch =								-1;
	public int logoOSDSwitch =								-1; //是否开启电子狗图标
	public int preRecSwitch =								-1;
	public int delayRecSwitch =								-1;
	public int bsdVoiceSwitch =								-1; //是否打开后提示警播放:str_bsd_voice_warm
	public int backCarSignalSwitch =								-1;
	public int cycleRecSwitch =								-1; //是否开启循环录影提示字符播放:str_cyc_recording

	/** 呼吸灯
	 * 呼吸灯: 0:关闭  1:打开 */
	public int statusLedSwitch =								-1;
	/** 视频编码: 0：H.264  1：H.265 */
	public int videoEncode =									-1;
	public String[] videoEncodeLabels;
	public String[] videoEncodeOptions;
	/** 视频格式: 0：TS  1：MP4(MOV) */
	public int videoFileFormat =								-1;
	public String[] videoFileFormatLabels;
	public String[] videoFileFormatOptions;
	public String[] speedUnitLabels;
	public String[] speedUnitOptions;
	/** 扬声器: 560-0dB,580-3dB(默认) 600-6db 640-7db*/
	public int voiceSpeaker =									-1;
	public int voiceSpeakerItemGPID =							-1;
	public String[] voiceSpeakerLabels;
	public String[] voiceSpeakerOptions;
	public String[] micSensitivityLabels;
	public String[] micSensitivityOptions;
	/** 麦克风灵敏度: 灵敏度(小)-1、(中)0、(大)1 2、3 默认0 只有安凯平台4k才支持*/
	public int micSensitivity =									-1;

	/***************************   视频参数    ****************************************/
	public String[] videoGraphicQCLabels;
	/**
	 * Resolution choices are kept as objects rather than strings; videoGraphicQCLabels holds their
	 * display text, and the three RecordResolutionInfo fields below stay null until a choice is
	 * stored.
	 */
	public List<RecordResolutionInfo> videoGraphicQCOptions;
	/**
	 * One record-resolution choice; every field starts null or zero except iCatchId.
	 */
	public static class RecordResolutionInfo{
		public String name;
		public String format;
		public String size;
		public int height;
		public int width;
		public int position;
		public String frameRate;
		public int index;
		public String value;
		public String fps;
		public String audioSample;
		public int iCatchId = 0xd605; //初始化为一个设备上不可能有的ID
	}
	public RecordResolutionInfo videoGraphicQC = null;
	public RecordResolutionInfo videoRearGraphicQC = null;
	public RecordResolutionInfo videoThirdGraphicQC = null;
	/** 分辨率图像质量当前值 (iCatch + ) */
	public int videoGraphicQCGPID =							-1;

	/***************************   拍照参数    ****************************************/
	/** 分辨率 */
	public int captureResolution =								-1;
	public int captureResolutionGPID =							-1;
	public String[] captureResolutionLabels;
	public String[] captureResolutionOptions;
	/** 质量 */
	public int captureQuality =									-1;
	public int captureQualityGPID =								-1;
	public String[] captureQualityLabels;
	public String[] captureQualityOptions;
	/** 清晰度 */
	public int captureSharpness =								-1;
	public int captureSharpnessGPID =							-1;
	public String[] captureSharpnessLabels;
	public String[] captureSharpnessOptions;
	/** 感光度 */
	public int captureISO =										-1;
	public int captureISOGPID =									-1;
	public String[] captureISOLabels;
	public String[] captureISOOptions;
	/** 拍照选项 */
	public int captureOSDItem =									-1;
	public int captureOSDItemGPID =								-1;
	public String[] captureOSDItemLabels;
	public String[] captureOSDItemOptions;
	/** 白平衡 */
	public int captureWhiteBalance =							-1;
	public int captureWhiteBalanceGPID =						-1;
	public String[] captureWhiteBalanceLabels;
	public String[] captureWhiteBalanceOptions;
	/** 拍照延时 */
	public int captureDelay =									-1;
	public int captureDelayGPID =								-1;
	public String[] captureDelayLabels;
	public String[] captureDelayOptions;

	/** 缩时记录帧率 */
	public int timelapseRecFrameRate =							-1;
	public int timelapseRecFrameRateGPID =						-1;
	public String[] timelapseRecFrameRateLabels;
	public String[] timelapseRecFrameRateOptions;
	/** 停车检测 */
	public int parkMode =										-1;
	public int parkModeGPID =									-1;
	public String[] parkModeLabels;
	public String[] parkModeOptions;
	/** 缩时记录时长 */
	public int timelapseRecDuration =							-1;
	public int timelapseRecDurationGPID =						-1;
	public String[] timelapseRecDurationLabels,timelapseRecDurationOption;
	/** 录影文件时长 */
	public int recordFileDuration =								-1;
	public int recordFileDurationGPID =							-1;
	public String[] recordFileDurationLabels;
	public String[] recordFileDurationOptions;
	/** 重力传感器 */
	public int gSensor =										-1;
	public int gSensorGPID =									-1;
	public String[] gSensorLabels;
	public String[] gSensorOptions;
	/** 停车监控 */
	public int parkingSensor =									-1;
	public int parkingSensorGPID =								-1;
	public String[] parkingSensorLabels;
	public String[] parkingSensorOptions;
	/** 手势感应器 */
	public int gestureSensor =									-1;
	public String[] gestureSensorLabels;
	public String[] gestureSensorOptions;
	/** 速度单位 */
	public int speedUnit =										-1;
	/** AntiFlicker */
	public int antiFlicker =									-1;
	public int antiFlickerGPID =								-1;
	public String[] antiFlickerLabels;
	public String[] antiFlickerOptions;
	/** 显示模式 */
	public int displayMode =									-1;
	public String[] displayModeLabels;
	public String[] displayModeOptions;
	/** EV */
	public int movieExposure =									-1;
	public int movieExposureGPID =								-1;
	public String[] movieExposureLabels;
	public String[] movieExposureOptions;


	public int captureExposure =								-1;
	public int captureExposureGPID =							-1;
	public String[] captureExposureLabels;
	public String[] captureExposureOptions;
	/** 电池电压 */
	public float voltage =										0;
	public int voltageIndex =									-1;
	public int voltageGPID =									-1;
	public String[] voltageLabels;
	public String[] voltageOptions;
	/** 格式化选择 */
	public int formateType =									-1;
	public String[] formateTypeLabels;
	public String[] formateTypeOptions;
	/** 格式化时间 */
	public int formateTimeDuration =							-1;
	public String[] formateTimeDurationLabels;
	public String[] formateTimeDurationOptions;
	/** 设备工作模式 */
	public int devWorkMode =									-1;
	public String[] devWorkModeLabels;
	public String[] devWorkModeOptions;
	/** 屏幕亮度 */
	public int screenLight =									-1;
	public String[] screenLightLabels;
	public String[] screenLightOptions;

	public int camNumHistoryIndex = -1;
	/**
	 * When this is -1, getCamCount ignores camNumOptions; any value of 0 or below makes
	 * isViewedFront return true.
	 */
	public int camNumIndex = -1;
	public String[] camNumOptions;
	public boolean camNeedSwitchByPlugin = false;//拍照参数多相机切换时是否需要切换
	/**设置相机是否是在线相机，true则需要显示，false不显示
	 * 第一个为前相机、第二个为后相机、第三个为车内相机*/
	public boolean[] camOnlineOptions =  {true,false,false};
	public String[] camPreviewParams;
	public String[] liveModeRecOptions;
	public String[] liveModeSnapshotOptions;

	/** 启用多相机时是否使用RTSP协议来进行多相机操作 */
	public boolean isUseRtspAvAsMutilCamera = false;

	/** 自动关机时间 */
	public int autoPowerOffDuration = -1;
	public int autoPowerOffDurationGPID = -1;
	public String[] autoPowerOffDurationLabels;
	public String[] autoPowerOffDurationOptions;
	/** 自动黑屏时间 */
	public String[] autoScreenSaverDurationLabels;
	public int autoScreenSaverDuration =						-1;
	public int autoScreenSaverDurationGPID =					-1;
	public String[] autoScreenSaverDurationOptions;
	/** 自动锁屏时间 */
	public String[] autoScreenSaverSecDurationLabels;
	public int autoScreenSaverSecDuration =						-1;
	public int autoScreenSaverSecDurationGPID =					-1;
	public String[] autoScreenSaverSecDurationOptions;
	/** 息屏模式 */
	public String[] screenSaverModeLabels;
	public int screenSaverMode =								-1;
	public int screenSaverModeGPID =							-1;
	public String[] screenSaverModeOptions;
	/** 水印设置 */
	public int videoOsdItem =									-1;
	public int videoOsdItemGPID =								-1;
	public String[] videoOsdItemLabels;
	public String[] videoOsdItemOptions;
	/** 语言设置 */
	public int language =										-1;
	public int languageGPID =									-1;
	public String[] languageLabels;
	public String[] languageOptions;
	/** 状态主题 */
	public int theme =											-1;
	public String[] themeLabels;
	public String[] themeOptions;
	/** SD卡信息 (iCatch + ) */
	public int sdcard =											0;
	public boolean isCanCopy = false;
	/**
	 * True only when storageList is non-null and has at least one entry; cleanMultiStorage nulls
	 * the list, so this returns false afterwards.
	 */
	public boolean hasMultiStorage() {
		return storageList != null && storageList.size() > 0;
	}
	/**
	 * Resets all the multi-storage fields together: selection to 0, the list and both arrays to
	 * null, and copying off. isHasEmmc, sdUsed and sdFree are left unchanged.
	 */
	public void cleanMultiStorage() {
		sdcard = 0;
		storageList = null;
		sdcardLabels =null;
		sdcardOptions = null;
		isCanCopy = false;
	}
	public boolean isHasEmmc =									false;
	public List<DeviceSdCard> storageList;
	public String[] sdcardLabels,sdcardOptions;
	/** ADAS 识别 MobEye */
	public int adasItem =										-1;
	/** 疲劳驾驶提醒 */
	public int drivingFatigueDuration =							-1;
	/** 时区*/
	public int timeZone =										-1;
	public int timeFormat =										-1;
	public int timeFormatGPID = -1;
	public String[] timeFormatLabels;
	public String[] timeFormatOptions;
	public String[] timeZoneLabels;
	public String[] timeZoneOptions;
	public String[] drivingFatigueDurationLabels;
	public String[] drivingFatigueDurationOptions;
	public String[] adasItemOptions;
	public String[] adasItemLabels;
	/** 慢放回放*/
	public int slowMotionPlay =			-1;
	public String[] slowMotionPlayOptions;
	public String[] slowMotionPlayLabels;
	// *144:12:00   172:6:00   168:4:00 *160:8:00(默认)
	public int hourClock =										-1;
	public int hourClockGPID =									-1;
	public String[] hourClockOptions;
	public String[] hourClockLabels;
	// * bitrate *  0：5M  1：8M  2：12M
	public int bitRate =										-1;
	public String[] bitRateOptions;
	public String[] bitRateLabels;
	// *Video color*  0：Normal（默认） 1：Vivid（鲜艳） 2：Nature（自然）
	public int videoColor =										-1;
	public String[] videoColorOptions;
	public String[] videoColorLabels;
	// * Blind Spots *  0：关闭（默认），1：右侧盲区，2：盲区全开
	public int bsd =											-1;
	public String[] bsdOptions;
	public String[] bsdLabels;
	// * Blind Spots Voice *  0：冷啊（默认），1：情侣，2：新疆妹子
	public int bsdVoiceMode =									-1;
	public String[] bsdVoiceModeOptions;
	public String[] bsdVoiceModeLabels;

	/** HUD模式  0：关闭(默认)，1：开启*/
	public int hudMode =										-1;
	public String[] hudModeLabels;
	public String[] hudModeOptions;

	/** 红外开关(0:开)  */
	public int irSwitch =											-1;
	public String[] irSwitchLabels;
	public String[] irSwitchOptions;

	public long sdUsed =										0;
	public long sdFree =										0;
	public boolean needRebootWifi =								false;
	public int allWinFileListType =								0;

	/**
	 * Returns the position of s in arr, or -1 when arr is null or empty, s is blank, or nothing
	 * matches.
	 */
	public static int indexOf(String[] arr,String s){
		if(arr != null && arr.length >0){
			if(!TextCheckUtils.isBlank(s)){
				int i=0;
				for(String item:arr){
					// The comparison ignores case and the first match wins: {"Off","ON","on"}
					// searched for "on" gives 1.
					if(item.equalsIgnoreCase(s)){
						return i;
					}
					i++;
				}
			}
		}
		return -1;
	}
	/**
	 * Matches the decimal text of value, so 3 finds "3" but not an entry written "0x03";
	 * indexOfIntCompare compares parsed numbers instead.
	 */
	public static int indexOf(String[] arr,int value){
		return indexOf(arr, String.valueOf(value));
	}

	/**
	 * Parses each entry with VideoUtils.parseIntOrHex and returns the first index whose parsed
	 * value equals v2compare; returns -1 for a null or empty array or when nothing matches.
	 */
	public static int indexOfIntCompare(String[] values,int v2compare){
		int resoult =-1;
		if(values != null && values.length >0){
			for(int j=0;j<values.length;j++){
				String tempItem = values[j];
				int iValue = VideoUtils.parseIntOrHex(tempItem);
				if( iValue == v2compare){
					resoult = j;
					break;
				}
			}
		}
		return resoult;
	}
	/**
	 * Tries an exact text match first, then falls back to a range lookup; down2up picks which walk
	 * is used.
	 */
	public static int indexOfIntRang(String[] arr,String s,boolean down2up){
		if(arr != null && arr.length >0){
			if(!TextCheckUtils.isBlank(s)){
				int i=0;
				for(String item:arr){
					if(item.equalsIgnoreCase(s)){
						return i;
					}
					i++;
				}
				// Any non-numeric input or entry throws inside this try, and the method then ends
				// with -1.
				try {
					int inputValue = Integer.valueOf(s);
					i=0;
					// index of the previous option, 0 for the first one
					int position = 0;
					for(String item:arr){
						int val = Integer.valueOf(item);
						// Ascending walk over {"10","20","30"}: input 25 reaches 30 and returns
						// the previous position, 1 (the "20"); input 5 returns 0; input 35 finds
						// nothing and gives -1.
						if(down2up){
							if(val >= inputValue){
								return position;
							}
						}else{
							// Descending walk over {"30","20","10"}: input 25 skips 30 and returns
							// 1 at 20, the first entry not above the input.
							if(inputValue >= val){
								return i;
							}

						}
						// After the first pass, position trails i by one, so in the down2up branch
						// it names the entry just before the first one at or above the input.
						position = i;
						i++;

					}
				} catch (Exception e) {

				}
			}
		}
		return -1;
	}
	/**
	 * True for Device types 4 and 2 when the online flags array exists; getCamCount then counts
	 * online cameras instead of using the option count.
	 */
	private boolean isCheckCamOnline(Device d) {
		boolean isCheckCamOnLine = false;
		if(camOnlineOptions != null && (d.devType == 4|| d.devType == 2)){
			isCheckCamOnLine = true;
		}
		return isCheckCamOnLine;
	}
	/**
	 * Starts from 1, uses the number of camNumOptions when a camera option is selected, and may
	 * replace that with the online count. Example: three options, flags {true,true,false} and
	 * devType 2 raise d.camCount to 3 and return 2.
	 */
	public int getCamCount(Device d) {
		int count=1;

		if(camNumIndex != -1 && camNumOptions != null && camNumOptions.length >=1){
			Logger.warn("getCamCount","camNumOptions.length = " + camNumOptions.length);
			//1、拍照参数多相机个数赋值。
			count = camNumOptions.length;
			// Only ever raises the stored count, never lowers it, and saves the Device through the
			// CameraService DAO each time it does.
			if(d.camCount <count){
				//赋值给设备
				d.camCount = count;
				DalterexSDK.getModule(CameraService.class).devDao.updateCamCount(d);
			}
			// The online count can be lower than the count just saved to the Device, and it is 0
			// when every flag is false.
			if(isCheckCamOnline(d)){
				//当前实际存在的Count
				count=0;

				for(boolean item:camOnlineOptions){
					if(item){
						count++;
					}
				}
			}
		}
		// This overrides everything above: when SocUtils.isNotJl5601 returns false, the result is
		// 1, even if the Device's stored count was just raised.
		if(!SocUtils.isNotJl5601(d)){
			//抱歉jl5601只有一个相机
			count = 1;
		}
		Logger.warn(TAG, "get exist CamCount = " + count);
		return count;
	}
	/**
	 * With camNumIndex still at -1, this also returns true.
	 */
	public boolean isViewedFront(){
		boolean isViewedFront = false;
		if(camNumIndex <=0){
			isViewedFront = true;
		}
		return isViewedFront;
	}
}
