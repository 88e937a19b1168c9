/*
 * Maps numeric mail message ids to constants with a level, which is 2 for SNAPSHOT_IMG_EVENT and 1
 * for every other constant. findById scans the constants in declaration order and returns the
 * first exact id match, or null. Each constant also has a mutable payload slot that this enum
 * never sets.
 */
package com.dalterex.app.core.custom.impl.soc.nvt;

import app.threads.Logger;

public enum NvtMailMsg {

	REC_STARTED(0x00000001, 1),

	REC_STOPPED(0x00000002, 1),

	WIFIAPP_RET_DISCONNET(0x00000003, 1),

	WIFIAPP_RET_MIC_ON(0x00000004, 1),

	WIFIAPP_RET_MIC_OFF(0x00000005, 1),

	WIFIAPP_RET_POWER_OFF(0x00000006, 1),

	OTHER_USER_LOGIN(0x00000007, 1),

	SENSOR_NUM_CHANGED(0x00000008, 1),

	TF_PLUGED(0x00000009, 1),

	TF_UNPLUGED( 0x0000000A, 1),

	SENSOR_NUM_CHANGED_1_PLUGIN(0x00000010, 1),

	SENSOR_NUM_CHANGED_1_UNPLUGIN(0x00000011, 1),

	/**
	 * This is the only id written in decimal (100, which is 0x64) and the only level-2 constant.
	 */
	SNAPSHOT_IMG_EVENT(100, 2),

	/**
	 * Hex literals above 0x7FFFFFFF wrap to negative ints in Java, so 0xFFFFFFF9 is -7 and
	 * findById(-7) returns this constant; the next three are -8, -9 and -10.
	 */
	WIFIAPP_RET_MOVIE_FULL(0xFFFFFFF9, 1),

	WIFIAPP_RET_MOVIE_WR_ERROR(0xFFFFFFF8, 1),

	WIFIAPP_RET_MOVIE_SLOW(0xFFFFFFF7, 1),

	WIFIAPP_RET_BATTERY_LOW(0xFFFFFFF6, 1),

	WIFIAPP_GPS_GNRMC(0x00001F42, 1),

	WIFIAPP_GPS_PLUGIN_STATUS(0x00001F47, 1),

	WIFIAPP_BATTERY_STATUS(0x00001F43, 1),

	WIFIAPP_BATTERY_VALUE(0x00001F44, 1),

	WIFIAPP_BATTERY_STATUS_UNPLUGIN(0x000001FB, 1),

	WIFIAPP_BATTERY_STATUS_PLUGIN(0x000001FA, 1),

	SENSOR_REC_STARTED(0x00000014, 1),

	SENSOR_REC_STOPPED(0x00000015, 1),

	MODE_TO_PHOTO(0x000001F5, 1),

	MODE_TO_MOVIE(0x000001F6, 1),
	
	MOVIE_TIMELAPSE_START(0x000003F3, 1),

	MOVIE_TIMELAPSE_STOP(0x000003F4, 1),
	
	MOVIE_CARMODE_START(0x000003F5, 1),
	
	MOVIE_CARMODE_STOP(0x000003F6, 1),
	
	VSCREEN_START(0x000003F7, 1),
	
	VSCREEN_STOP(0x000003F8, 1),
	
	MOVIE_GOLF_START(0x000003F9, 1),
	
	MOVIE_GOLF_STOP(0x000003FA, 1),
	
	MOVIE_MOVIEPHOTO_START(0x000003FB, 1),
	
	MOVIE_MOVIEPHOTO_STOP(0x000003FC, 1),
	
	PHOTO_TIMELAPSE_START(0x000003FD, 1),
	
	PHOTO_TIMELAPSE_STOP(0x000003FE, 1),

	;

	public int msgId;
	public int level;
	
	/**
	 * The constructor leaves this field unset. An enum constant is a single shared instance, so
	 * any value written here is seen by every holder of that constant until it is overwritten.
	 */
	public Object payload;

	NvtMailMsg(int msgId, int level) {
		this.msgId = msgId;
		this.level = level;
	}

	/**
	 * The comparison is a plain int equality, so ids must match exactly. An id not listed, such as
	 * 0x0B, returns null without logging.
	 */
	public static NvtMailMsg findById(int id) {
		try {
			for (NvtMailMsg e : NvtMailMsg.values()) {
				if (e.msgId == id) {
					return e;
				}
			}
		} catch (Exception ex) {
			Logger.error("MailMsg", "unknow msg:" + id);
		}
		return null;
	}

}
