package com.dalterex.app.core.custom.impl.soc.allwin;

/**
 * Events an AllWinner camera pushes on its mail socket as {"event":n}. commandName is the module
 * id ModuleRouter hands the event to (7: app.camera.handler.DeviceEventHandler).
 */
public enum AllWinMailMsg {

	SD_PLUGIN_STATE(1, 7),

	REC_STATUS_STATE(2, 7),

	AHD_PLUGIN_STATE(3, 7),

	WIFIAPP_GPS_GNRMC(4, 7),

	MIC_STATE(5, 7),

	SENSOR_REC_STATE(6, 7);

	public int event;
	public int commandName;

	AllWinMailMsg(int event, int commandName) {
		this.event = event;
		this.commandName = commandName;
	}

	/**
	 * The constant with this event id, or null for an id the app does not handle.
	 */
	public static AllWinMailMsg fromEvent(int event) {
		for (AllWinMailMsg e : values()) {
			if (e.event == event) {
				return e;
			}
		}
		return null;
	}
}
