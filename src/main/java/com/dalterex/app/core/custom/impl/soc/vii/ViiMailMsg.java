/*
 * Maps short mail message names to constants with a level, which is 2 for FILE_DEL and 1 for the
 * others. findByName returns the constant whose name equals the argument exactly, or null.
 */
package com.dalterex.app.core.custom.impl.soc.vii;

import app.threads.Logger;

public enum ViiMailMsg {

	FILE_DEL("file_del", 2),

	REC_STATUS("rec", 1),

	MIC_STATUS("mic", 1),

	SDCARD_STATUS("sd", 1),

	BATTERY_STATUS("battery", 1),

	GPS_RT_DATA("gps", 1),

	//卫星信号
	GPS_SATELLITE_SIGNAL("gps_satellite", 1),

	SENSOR_REC_STATE("rec_lock", 1);

	public String msgName;
	public int level;

	ViiMailMsg(String msgName, int level) {
		this.msgName = msgName;
		this.level = level;
	}

	public static ViiMailMsg findByName(String name) {
		try {
			for (ViiMailMsg e : ViiMailMsg.values()) {
				// Because equals(null) returns false, a null name falls through to return null
				// without being logged.
				if (e.msgName.equals(name)) {
					return e;
				}
			}
		} catch (Exception ex) {
			Logger.error("MailMsg", "unknow msg:" + name);
		}
		return null;
	}
}
