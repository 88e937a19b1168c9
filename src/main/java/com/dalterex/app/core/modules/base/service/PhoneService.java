/*
 * Gathers device facts: model and system strings from Build, CPU details read from sysfs and
 * /proc/cpuinfo, and a persistent device serial. init runs first and settles
 * config.isSupportNativePlay, first from a cached JSON record in AppPrefs, then from the asset
 * model list if the value is still unknown. initDelay then creates and starts the capacity,
 * status, network and location managers and starts the phone-ability query. GPS messages from the
 * event bus go to locMgr, which initDelay creates.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.db.PhoneCapacityNao;
import com.dalterex.app.core.modules.base.model.ConfigInfo;

import app.data.store.AppPrefs;
import app.map.geo.GnrmcData;
import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.util.TextCheckUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PhoneService extends AbsService {

	public static final String TAG							= "PhoneService";

	/**
	 * Values stored in config.isSupportNativePlay; UNKNOW (-1) means neither the cached record nor
	 * the model list has decided yet.
	 */
	public static final int NATIVE_PLAY_UNKNOW				= -1;
	public static final int NATIVE_PLAY_UNSUPPORT			= 0;
	public static final int NATIVE_PLAY_SUPPORT			= 1;
	public static int isSupportNativePlay					= NATIVE_PLAY_UNKNOW;

	public static final String CPU_INFO_PATH				= "/sys/devices/system/cpu/cpu0/cpufreq/";
	public static final String CPU_INFO_MAX_FREQ_PATH		= "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	public static final String CPU_INFO_MIN_FREQ_PATH		= "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
	public static final String CPU_INFO_CUR_FREQ_PATH		= "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
	public static final String CPU_NAME_PATH				= "/proc/cpuinfo";

	public static final String IMEI_SAVE_FILE				= ".clientsn";

	public static int SF_DECODE							= 0;
	public static int HD_DECODE							= 1;
	/**
	 * Starts at -1; savePhoneAbility stores it as "decode", and getPhoneAbilityFromLocal copies
	 * that back into config.isSupportNativePlay, where -1 reads as NATIVE_PLAY_UNKNOW.
	 */
	public static int supportHardDecode					= -1;//0表示软解,1表示硬解
	public static boolean isUpload							= false;

	public static boolean IS_FULL_SCREEN					= false;

	public static final int SCREEN_HIGH					= 1;
	public static final int SCREEN_MID						= 2;
	public static final int SCREEN_LOW						= 3;
	public static int screenLevel							= SCREEN_MID;

	public String imei;		//	序列号
	public String modelName;	//	机型
	public String systemVerInfo;//系统版本信息

	public LocationMgr locMgr;
	public PhoneCapacityMgr phoneCapacityMgr;
	public PhoneStatusMgr phoneStatusMgr;
	public NetworkMgr netMgr;
	public ConfigMgr		configMgr;
	public PhoneCapacityNao phoneCapacityNao;

	public PhoneService(Context context) {
		super(context);
	}

	public static String getCpuName() {
		//读取CPU信息  
		FileReader fr	= null;  
		BufferedReader br	= null;  
		try{  
			fr = new FileReader(CPU_NAME_PATH);  
			br = new BufferedReader(fr);  
			String text = br.readLine();  
			if ( text == null ) text	= "";

			// The limit of 2 splits only at the first colon and its following spaces, so colons
			// later in the value are kept; a line with no such separator makes array[1] throw,
			// which is caught, and null is returned.
			String[] array = text.split(":\\s+", 2);
			return array[1];  
		}catch(Exception e){  
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return null;
	}

	public static int getCpuNum() {
		//获取CPU核数
		class CpuFilter implements FileFilter
		{
			@Override
			public boolean accept(File pathname) {
				//Check if filename is "cpu", followed by a single digit number
				if(Pattern.matches("cpu[0-9]", pathname.getName()))
				{
					return true;
				}
				return false;
			}      
		}

		try
		{
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// If the directory cannot be listed, listFiles returns null, and the resulting
			// exception falls through to the catch that returns 1.
			return files.length;
		} 
		catch(Exception e)
		{
			//Log failure
			Logger.alert(TAG, "CPU Count: Failed.");
			//Default to return 1 core
			return 1;
		}
	}

	public static int getCurCpuFreq(){

		//读取CPU信息  
		FileReader fr	= null;  
		BufferedReader br	= null;  
		try{  
			fr = new FileReader(CPU_INFO_CUR_FREQ_PATH);  
			br = new BufferedReader(fr);  
			String text = br.readLine();  
			// An empty file becomes "", which parseInt rejects; that exception is caught and 0 is
			// returned, as for a missing file, and the min and max readers behave the same way.
			if ( text == null ) text	= "";
			String result = text.trim();//去空格  
			return Integer.parseInt(result);
		}catch(Exception e){  
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return 0;
	}

	public static int getMaxCpuFreq(){
		//读取CPU信息  
		FileReader fr	= null;  
		BufferedReader br	= null;  
		try{  
			fr = new FileReader(CPU_INFO_MAX_FREQ_PATH);  
			br = new BufferedReader(fr);  
			String text = br.readLine();  
			if ( text == null ) text	= "";

			String result = text.trim();//去空格  
			return Integer.parseInt(result);
		}catch(Exception e){  
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return 0;
	}

	public static int getMinCpuFreq(){
		//读取CPU信息  
		FileReader fr	= null;  
		BufferedReader br	= null;  
		try{  
			fr = new FileReader(CPU_INFO_MIN_FREQ_PATH);  
			br = new BufferedReader(fr);  
			String text = br.readLine();  

			if ( text == null ) text	= "";
			String result = text.trim();//去空格  
			return Integer.parseInt(result);
		}catch(Exception e){  
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(br);
			IoUtils.closeQuietly(fr);
		}
		return 0;
	}

	/**
	 * 从本地保存的配置获取手机能力
	 * */
	private void getPhoneAbilityFromLocal() {
		String harDecode = AppPrefs.getValue("app_hard_decode_support_tagstring", "");
		if (TextCheckUtils.isBlank(harDecode)) {
			return;
		}
		try {
			JSONObject jsonItem = new JSONObject(harDecode);
			String model = jsonItem.optString("phoneModel");
			String systemVer = jsonItem.optString("phoneSystem");
			int decode = jsonItem.optInt("decode");
			int upload = jsonItem.optInt("upload");
			// optInt gives 0 for a missing key, so a record without "upload" means false.
			isUpload = upload == 1 ? true : false;

			// The cached decode value applies only when it was saved under the same model and
			// system strings, so a record from before an OS update is ignored.
			if(model.equals(modelName) && systemVer.equals(systemVerInfo)) {
				DalterexSDK.configMgr.config.isSupportNativePlay	= decode;
			}
		} catch (Exception e) {
			Logger.info(TAG, "get harDecode fail");
			return;
		}
	}

	/**
	 * 保存手机能力
	 */
	private void savePhoneAbility() {
		try {
			JSONObject jsonItem = new JSONObject();
			jsonItem.put("phoneModel", modelName);
			jsonItem.put("phoneSystem", systemVerInfo);
			jsonItem.put("decode", supportHardDecode);
			jsonItem.put("upload", isUpload ? 1 : 0);
			AppPrefs.put("app_hard_decode_support_tagstring", jsonItem.toString());
			Logger.info(TAG, "savePhoneAbility:" + modelName + "|" + systemVerInfo + "|" + supportHardDecode + "|" + isUpload);
		} catch (Exception e) {
		}
	}

	@Override
	public void init() {

		phoneCapacityNao	= new PhoneCapacityNao();

		modelName = Build.MANUFACTURER + " " + Build.MODEL;
		systemVerInfo = Build.BRAND + " " + Build.VERSION.RELEASE;
		// Must follow the two assignments above, because the cached record is matched against
		// modelName and systemVerInfo.
		getPhoneAbilityFromLocal();

		//未知时按支持机型列表判断
		new PhoneCapacityMgr(context).init();
		ConfigInfo config = DalterexSDK.configMgr.config;
		// Reached only when the cached record did not decide, for example on first launch or after
		// a system update.
		if(config.isSupportNativePlay == NATIVE_PLAY_UNKNOW) {
			config.isSupportNativePlay	= 
					PhoneCapacityMgr.isSupportMdCodec(getPhoneUniqueType()) ?
							NATIVE_PLAY_SUPPORT : NATIVE_PLAY_UNSUPPORT;
		}

	}

	@Override
	public void initDelay() {

		configMgr	= DalterexSDK.getModule(ConfigMgr.class);

		// 读取序列号
		imei = this.getImei();

		// This second instance re-reads the same asset; the set ignores duplicates, so its
		// contents do not change.
		phoneCapacityMgr	= new PhoneCapacityMgr(context);
		phoneStatusMgr	= new PhoneStatusMgr(this, context);
		netMgr	= new NetworkMgr(this, context);
		locMgr	= new LocationMgr(context);

		phoneCapacityMgr.init();
		phoneStatusMgr.init();
		netMgr.init();
		locMgr.init();

		phoneCapacityNao.queryPhoneAbility();

	}

	@Override
	public void onDestroy() {

		netMgr.destroy();
		phoneStatusMgr.destroy();
		phoneCapacityMgr.destroy();

	}


	public static String getPhoneUniqueType() {
		// 厂商/型号/系统版本号
		StringBuilder sb	= new StringBuilder(Build.MANUFACTURER);
		sb.append("/");
		sb.append(Build.MODEL);
		sb.append("/");
		sb.append(Build.VERSION.RELEASE);

		return sb.toString();
	}

	// 管理序列号
	public synchronized String getImei() {
		String saveFilePath = StorageMgr.USER_PATH_ROOT + IMEI_SAVE_FILE;

		// From Android R onward the serial file goes under the app's inner root instead of the
		// user root.
		if(VideoUtils.isAndroidROrLater()) {
			saveFilePath = StorageMgr.INNER_PATH_APP_ROOT + IMEI_SAVE_FILE;
		}

		if ( imei == null && (TextCheckUtils.isBlank(imei) || imei.length() < 6) ) {

			// Sources are tried in order: preferences, then the saved file, then ANDROID_ID, then
			// a random value. Whatever is found is written back to the places that lack it.
			imei	= AppPrefs.getValue("my_android_id_tagstring", "");
			if ( TextCheckUtils.isBlank(imei) ) {//文件中读取

				imei	= FileUtils.readText(saveFilePath);
				if ( TextCheckUtils.isBlank(imei) ) {//也没有,则通过API获取

					if ( TextCheckUtils.isBlank(imei) ) {
						try {
							imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						} catch (Exception e) {
							Logger.warn(TAG, "Settings.Secure getDeviceId() failed.");
						}
					}

					if ( TextCheckUtils.isBlank(imei) ) {//随机生成
						// nextInt(9000) gives 0 to 8999, so the suffix is 1000 to 9999, and the
						// serial is a millisecond timestamp followed by four digits.
						int base	= 1000, rand	= 9000;
						Random r	= new Random();
						int suffix	= r.nextInt(rand) + base;
						imei	= System.currentTimeMillis() + String.valueOf(suffix);

						Logger.info(TAG, "make new imei = " + imei);
					}

					AppPrefs.put("my_android_id_tagstring", imei);
					FileUtils.writeText(imei, saveFilePath);//写文件
				} else {
					// Read from the file, so only the preferences need filling.
					AppPrefs.put("my_android_id_tagstring", imei);
				}
			} else {
				File tf	= new File(saveFilePath);
				// Read from preferences, so the file is rewritten when it is missing or empty.
				if ( !tf.exists() || tf.length() == 0 ) {//没有中数据,则写入文件
					FileUtils.writeText(imei, saveFilePath);//写文件
				}
			}
		}
		return imei;
	}

	public String getModelName() {
		return modelName;
	}

	// 查询系统信息
	public String getPhoneInfo() {

		StringBuilder sb	= new StringBuilder();
		sb.append("MODE:").append(getModelName());
		sb.append("\nSystem Version:").append(getSystemVerInfo());
		// May create and persist a serial if none has been loaded yet.
		sb.append("\nIMEI:").append(getImei());
		sb.append("\nCPU:").append(Build.CPU_ABI + "-" + Build.CPU_ABI2);
		sb.append("\nCPU_NAME:").append(getCpuName());
		sb.append("\nCPU_MAX_FREQ:").append(getMaxCpuFreq() + "KHZ");
		sb.append("\nCPU_MIN_FREQ:").append(getMinCpuFreq() + "KHZ");
		sb.append("\nCPU_CUR_FREQ:").append(getCurCpuFreq() + "KHZ");
		sb.append("\nAPP Config:").append(ConfigMgr.appInfo.toString());
		sb.append("\n");

		return sb.toString();
	}

	public String getSystemVerInfo() {
		return systemVerInfo;
	}

	/**
	 * 接收设备端消息的接口
	 * */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onDeviceMsgReceive(CameraEBusMsg camerabusmsg) {
		//接收到设备端消息
		switch (camerabusmsg.msgId) {
		case CameraEBusMsg.GPS_SIGNAL_CHANGE:
			// For this message id, param carries GnrmcData; the handler runs on a background
			// thread.
			GnrmcData pdata = (GnrmcData) camerabusmsg.param;
			locMgr.saveLastLatlng(pdata.position);
			break;
		}
	}
}
