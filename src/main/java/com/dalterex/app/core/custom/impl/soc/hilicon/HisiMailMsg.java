/*
 * Maps named mail messages to constants that all carry level 1. findByName scans the constants in
 * declaration order and returns the first one whose name ends with the given text, or null when
 * none does.
 */
package com.dalterex.app.core.custom.impl.soc.hilicon;

import app.threads.Logger;

public enum HisiMailMsg {
	
	STATEMNG_EMR_BEGIN("STATEMNG_EMR_BEGIN", 1),

	STATEMNG_EMR_END("STATEMNG_EMR_END", 1),

	STATEMNG_START("STATEMNG_START", 1),

	STATEMNG_STOP("STATEMNG_STOP", 1),

	STORAGEMNG_DEV_ERROR("STORAGEMNG_DEV_ERROR", 1),

	STORAGEMNG_FS_CHECK_FAILED("STORAGEMNG_FS_CHECK_FAILED", 1),

	STORAGEMNG_FS_EXCEPTION("STORAGEMNG_FS_EXCEPTION", 1),

	STORAGEMNG_MOUNT_FAILED("STORAGEMNG_MOUNT_FAILED", 1),

	STORAGEMNG_DEV_UNPLUGED("STORAGEMNG_DEV_UNPLUGED", 1),

	STORAGEMNG_DEV_CONNECTING("STORAGEMNG_DEV_CONNECTING", 1),

	STORAGEMNG_FS_CHECKING("STORAGEMNG_FS_CHECKING", 1),

	STATEMNG_TRIGGER("STATEMNG_TRIGGER", 1),

	STORAGEMNG_MOUNTED("STORAGEMNG_MOUNTED", 1),

	STATEMNG_LIVE_SWITCH("STATEMNG_LIVE_SWITCH", 1),

	GPS_RTDATA("GPS_RTDATA", 1),

	UNKNOW("UNKNOW", 1);

	public String msgName;
	public int level;

	HisiMailMsg(String msgName, int level) {
		this.msgName = msgName;
		this.level = level;
	}

	/**
	 * Example: findByName("STOP") skips the earlier constants and returns STATEMNG_STOP. A null
	 * name makes endsWith throw NullPointerException, which is caught and logged before null is
	 * returned.
	 */
	public static HisiMailMsg findByName(String name) {
		try {
			for (HisiMailMsg e : HisiMailMsg.values()) {
				if (e.msgName.endsWith(name)) {// 这里用endsWith，不是equals
					return e;
				}
			}
		} catch (Exception ex) {
			Logger.error("MailMsg", "unknow msg:" + name);
		}
		// A name that matches nothing also gets null here, but without any log line.
		return null;
	}

}
