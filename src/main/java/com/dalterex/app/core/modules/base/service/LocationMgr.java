/*
 * Gives blocking, time-limited position lookups on top of a periodic location client and keeps the
 * last good fix in AppPrefs as JSON. init restores that fix, configures the client and starts a
 * 3-second lookup on a background thread. Each getLocation call adds a LocStatus waiter to locs
 * and starts the client, then polls until the waiter is filled or expires; onReceiveLocation hands
 * each good fix to all waiters, drops finished ones and stops the client when none remain. locs is
 * the state shared by those threads, and every access to it locks on it.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import app.data.store.AppPrefs;
import app.map.model.VLatLng;
import app.util.TimeUtils;
import app.threads.JsonUtils;
import app.threads.StringUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;

import java.util.ArrayList;
import java.util.HashSet;

public class LocationMgr implements BDLocationListener {
	public static final String TAG = "LocationMgr";
	public static final String COOR_GCJ02 = "gcj02";
	public static final String COOR_BD09LL = "bd09ll";
	public static final int TIME_SPAN = 1 * 1000;
	public static final int MAX_SECOND = 20;

	public Context mContext;
	public VLatLng lastLatlng;
	/**
	 * A default-built BDLocation whose coordinates act as the "no fix" marker in getLastLatlng and
	 * isBDLocationOk.
	 */
	public final BDLocation errorLoc = new BDLocation();

	public LocationClient client;

	public LocationMgr(Context context) {
		mContext = context;
	}

	public void init() {
		try {
			// A missing or unreadable saved fix is ignored and lastLatlng stays null.
			String json = AppPrefs.getValue("app_last_location_tagstring", "");
			if (!StringUtils.isEmpty(json)) {
				lastLatlng = JsonUtils.newObjectMapper()
						.readValue(json, VLatLng.class);
			}
		} catch (Exception e) {
		}
		initLocation();
        // Runs on its own thread because getLocation blocks for up to its timeout.
        new NamedRunnable("text_location") {
            @Override
            public void vrun() {
                getLocation(3);
            }
        }.start();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setScanSpan(TIME_SPAN);// 设置发起定位请求的间隔
		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
		option.setTimeOut(2000);
		
		option.setCoorType(COOR_GCJ02);//获取经纬度的类型
		option.setIsNeedAddress(false);

		client = new LocationClient(mContext.getApplicationContext());// 声明LocationClient类
		client.registerLocationListener(this);// 注册监听函数
		client.setLocOption(option);
	}

	public static boolean isLocServiceEnable(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// gps
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 网络
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	public static class LocStatus {
		public int time;
		public long endTime;
		public VLatLng latLng;
		public LocStatus(int second) {
			// Example: 60 becomes 20, so endTime is now plus 20000 ms.
			if (second > MAX_SECOND) {
				second = MAX_SECOND;
			}
			endTime = System.currentTimeMillis() + second * 1000L;
		}
		public boolean isFinish() {
			return System.currentTimeMillis() > endTime || latLng != null;
		}
	}
	public ArrayList<LocStatus> locs = new ArrayList<LocationMgr.LocStatus>();

	public VLatLng getLastLatlng() {
		// Order: cached fix, then the client's last known location unless it sits at the marker
		// coordinates; a found result is cached.
		if (lastLatlng != null) {
			return lastLatlng;
		}
		if (client == null) {
			return null;
		}
		BDLocation location = client.getLastKnownLocation();
		if (location == null) {
			return null;
		}
		if (location.getLatitude() == errorLoc.getLatitude()
				&& location.getLongitude() == errorLoc.getLongitude()) {
			return null;
		}
		lastLatlng = new VLatLng(location.getLatitude(),
				location.getLongitude(), 2);
		Logger.debug(TAG, "getLastLatlng() = " + lastLatlng.toString());
		return lastLatlng;
	}
	public VLatLng getLocation(int second) {
		if (second <= 0) {//second <= 0 直接返回已经存在的定位信息
			Logger.debug(TAG, "getLocation getLastLatlng() = " + getLastLatlng());
			return getLastLatlng();
		}
		LocStatus loc = new LocStatus(second);
		// Adding the waiter and starting the client share the lock onReceiveLocation takes, so a
		// callback cannot stop the client between the two.
		synchronized (locs) {
			locs.add(loc);
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}

		// Polls every 100 ms; getLocation(3) blocks for at most about 3 s.
		while (loc.isFinish() == false) {
			TimeUtils.sleepQuietly(100L);
		}
		synchronized (locs) {
			// The callback may already have dropped this waiter; removing it again has no effect.
			locs.remove(loc);
		}
		Logger.debug(TAG, "getLocation second = " + second + ", status.location = " + loc.latLng);
		if (loc.latLng == null) {
			// On timeout the stored fix is returned, which may be null.
			loc.latLng = getLastLatlng();
		}
		return loc.latLng;
	}
	
	public HashSet<LocStatus> oldLocs = new HashSet<LocationMgr.LocStatus>();
	@Override
	public void onReceiveLocation(BDLocation location) {
		synchronized (locs) {
			oldLocs.clear();
			for(LocStatus loc : locs) {
				// Each good fix is saved and given to every waiter still without one; a fix
				// arriving with no waiters is not saved.
				if (isBDLocationOk(location)) {
					VLatLng latLng = new VLatLng(location.getLatitude(), location.getLongitude(), 2);
					saveLastLatlng(latLng);
					if (loc.latLng == null) {
						loc.latLng = latLng;
					}
				}
				if (loc.isFinish()) {
					oldLocs.add(loc);
				}
			}
			// Finished waiters are removed after the loop, since removing during iteration would
			// throw ConcurrentModificationException; the client then stops once no one waits.
			locs.removeAll(oldLocs);
			if (locs.isEmpty()) {
				if (client != null) {
					client.stop();
				}
			}
		}
	}

	private boolean isBDLocationOk(BDLocation location) {
		Logger.debug(TAG, "onReceiveLocation(BDLocation)." + "isBDLocationOk= "
				+ (location));
		if (location == null) {
			return false;
		}
		if (errorLoc.getLatitude() == location.getLatitude()
				|| errorLoc.getLongitude() == location.getLongitude()) {
			return false;
		}
		int locType = location.getLocType();
		if (locType == BDLocation.TypeGpsLocation
				|| locType == BDLocation.TypeNetWorkLocation) {
			return true;
		}
		return false;
	}

	public void saveLastLatlng(VLatLng latlng) {
		try {
			// Null or invalid positions are ignored; the JSON written here is what init reads
			// back.
			if (null != latlng && latlng.isValid()) {
				lastLatlng = latlng;
				AppPrefs.put("app_last_location_tagstring",
						JsonUtils.newObjectMapper().writeValueAsString(
								lastLatlng));
 			}
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}
	}
}
