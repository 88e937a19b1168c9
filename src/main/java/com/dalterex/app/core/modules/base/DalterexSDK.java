/*
 * Static registry and lifecycle for the SDK's services. init runs once under the class lock:
 * initBase stores the application context, reads the region from manifest meta-data, sets up
 * preferences, storage paths, the database session and thread pools, and registers ConfigMgr;
 * initModules then creates the remaining services by reflection in a fixed order. initModule
 * builds each service with the stored context and runs its preInit before putting it into
 * serviceMap. Both getModule lookups block until the service reports isInited, and destroy tears
 * the services down and empties the map so init can run again.
 */
package com.dalterex.app.core.modules.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.model.AccountType;
import com.dalterex.app.core.modules.base.model.VTimeFormat;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.camera.detect.DeviceSettingsTable;
import app.data.store.AppPrefs;
import app.data.store.GreenDaoManager;
import app.db.gen.AppDaoSession;
import app.util.TimeUtils;
import app.threads.Logger;
import app.threads.ThreadPoolManager;
import app.storage.StoragePaths;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class DalterexSDK {

	public static final String TAG = "DalterexSDK";
	public static boolean IS_DEBUG = false;

	public static Context context;
	public static AppMode appMode;

	/**
	 * 站点
	 */
	@Deprecated
	public static String appRegion = DalterexSDK.REGION_CHINA;
	public static String appId;

	public final static ConcurrentHashMap<String, AbsService> serviceMap = new ConcurrentHashMap<>();

	public static boolean isInited = false;

	public static final String REGION_CHINA = "china";
	public static final String REGION_OTHER = "other";

	public static AppDaoSession daoSession;
	public static StoragePaths baseStorage;

    public static ConfigMgr configMgr;

	public static DeviceSettingsTable settingTable;

	public static AccountType accountType;

	public static String albumName;

	public static void debugLog(boolean isDebug){
		DalterexSDK.IS_DEBUG = isDebug;

		Logger.setLevel(isDebug? 2: 4);
	}

	public static synchronized void destroy(){
		if(!isInited){
			return;
		}

		for(AbsService destroyService : serviceMap.values()){
			try {
				// getSuperclass finds AbsService's private destroy only for services whose direct
				// superclass is AbsService; for any other service the lookup throws, which is
				// logged, and that service is skipped.
				Method destroyMethod = destroyService.getClass().getSuperclass().getDeclaredMethod("destroy");
				destroyMethod.setAccessible(true);
				destroyMethod.invoke(destroyService);
			} catch (Exception e) {
				Logger.i(TAG, "destroy module fail, not found service method: destroy()");
			}
		}

		serviceMap.clear();

		baseStorage = null;

		isInited = false;
	}


	public static Context getContext() {
		return context;
	}

	public static AbsService getModule(String id) {
		AbsService absService = serviceMap.get(id);
		if(absService != null){
			// Polls every 10 ms with no timeout until the service's initDelay has finished; an
			// unregistered id returns null at once.
			while (!absService.isInited()) {
				TimeUtils.sleepQuietly(10);
			}
			Logger.i(TAG, "found module: " + id + "  SDK isInited: " + isInited);
		}else{
			Logger.i(TAG, "not found module: " + id  + "  SDK isInited: " + isInited);
		}
		return absService;
	}

	/**
	 * Synchronized and guarded by isInited, so repeat calls do nothing until destroy resets the
	 * flag.
	 */
	public static synchronized void init(Context context) {
		if(isInited){
			return;
		}

		initBase(context);

		initModules();

		isInited = true;
	}


	public static void initBase(Context context){
		DalterexSDK.context = context.getApplicationContext();

		try {
			PackageManager pm = DalterexSDK.context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(DalterexSDK.context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// If metaData is absent, the exception is logged and appRegion keeps its current
			// value; if only the key is missing, getString returns null and appRegion becomes
			// null.
			appRegion = bundle.getString("dalterex_region");
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

		initStorage();

		initThreadPools();

        configMgr = (ConfigMgr)initModule(DalterexConstant.MODULE_CONFIG, "com.dalterex.app.core.modules.base.service.ConfigMgr");

        Logger.setLogPath(StorageMgr.APP_LOG_PATH);
	}

	public static void initModules(){
		// Each call finishes its service's synchronous init before the next call starts, so init
		// methods run in this listed order; only their initDelay parts overlap on background
		// threads.
		initModule(DalterexConstant.MODULE_ACCOUNT, "com.dalterex.app.core.modules.account.service.AccountService");

		initModule(DalterexConstant.MODULE_LICENSE_MGR, "com.dalterex.app.core.fw.llmgr.LlService");

		initModule(DalterexConstant.MODULE_PHONE, "com.dalterex.app.core.modules.base.service.PhoneService");

		initModule(DalterexConstant.MODULE_CAMERA, "com.dalterex.app.core.modules.camera.service.CameraService");

		initModule(DalterexConstant.MODULE_ALBUM, "com.dalterex.app.core.modules.album.service.AlbumService");

		initModule(DalterexConstant.MODULE_MSGER, "com.dalterex.app.core.modules.msger.service.MsgerService");

		initModule(DalterexConstant.MODULE_UPDATE, "com.dalterex.app.core.modules.update.service.UpdateService");

		initModule(DalterexConstant.MODULE_CLOUD, "com.dalterex.app.core.modules.cloud.service.CloudService");
	}

	public static AbsService initModule(String displayName, String className) {
		Logger.i(TAG, "start init Service:" + className);
		AbsService moduleAbsService;
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> constructor = clazz.getConstructor(Context.class);
			constructor.setAccessible(true);
			moduleAbsService = (AbsService) constructor.newInstance(context);

			// Like destroy, this expects the service to extend AbsService directly.
			Method preInitMethod = clazz.getSuperclass().getDeclaredMethod("preInit");
			preInitMethod.setAccessible(true);
			preInitMethod.invoke(moduleAbsService);

			// A service is registered only after preInit returns, so a failure in construction or
			// in preInit leaves it out of serviceMap and returns null.
			serviceMap.put(displayName, moduleAbsService);

			Logger.i(TAG, "end init Service:" + className);
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage() + "---init module fail, not found service: " + className, e);
			return null;
		}

		return moduleAbsService;
	}

	public static void initStorage(){
		AppPrefs.init(context, context.getPackageName() + DalterexConstant.SHARED_PREFERENCES_NAME);
		StorageMgr.initGlobalPath(context);
		VTimeFormat.init(context);
		daoSession = new GreenDaoManager().createSession(context);
	}

	public static void initThreadPools(){
		ThreadPoolManager.configure(16, 64, 4);
	}

	/**
	 * An empty serviceMap reports true.
	 */
	public static boolean isAllModelesInited(){
		for(AbsService m:serviceMap.values()){
			if(!m.isInited()){
				return false;
			}
		}
		return true;
	}

	public static boolean isModuleInited(String moduleID){
		AbsService absService = serviceMap.get(moduleID);
		if(absService != null){
			return absService.isInited();
		}else{
			return false;
		}
	}

	/**
	 * Matches the exact runtime class, not subclasses, and blocks like getModule(String) until the
	 * matching service is initialised.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbsService> T getModule(Class<T> clazz) {
		for (AbsService sModule : serviceMap.values()) {
			if (sModule.getClass().equals(clazz)) {
				while (!sModule.isInited()) {
					TimeUtils.sleepQuietly(10);
				}
				return  (T)sModule;
			}
		}

		Logger.i(TAG, "not found module: " + clazz.getSimpleName() + "  SDK isInited: " + isInited);
		return null;
	}
}
