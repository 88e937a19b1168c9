package com.dalterex.app.core.custom.impl.soc.allwin;

/**
 * Events an AllWinner camera pushes on its mail socket as {"event":n,...}; level is the module
 * whose handler receives them (ModuleRouter).
 */
public enum AllWinMailMsg {

	SD_PLUGIN_STATE(1, 1),

	REC_STATUS_STATE(2, 1),

	AHD_PLUGIN_STATE(3, 1),

	WIFIAPP_GPS_GNRMC(4, 1),

	MIC_STATE(5, 1),

	SENSOR_REC_STATE(6, 1);

	public int event;
	public int level;

	AllWinMailMsg(int event, int level) {
		this.event = event;
		this.level = level;
	}

	/**
	 * The constant with this event id, or null for an unknown id.
	 */
	public static AllWinMailMsg fromEvent(int event) {
		for (AllWinMailMsg e : AllWinMailMsg.values()) {
			if (e.event == event) {
				return e;
			}
		}
		return null;
	}
}
