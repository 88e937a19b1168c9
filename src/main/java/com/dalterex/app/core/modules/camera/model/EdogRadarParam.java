/*
 * Holds e-dog and radar-detector settings as public fields, with no logic of its own. Most int
 * values start at -1 until set. The Options and Labels arrays hold raw choices and their display
 * text. Each of the four speed limits has a maximum of 160 and a step of 5 stored beside it.
 */
package com.dalterex.app.core.modules.camera.model;

/**
 * edog radar info & param
 */
public class EdogRadarParam {
	public String[] areaOptions;
	public String[] overspeedOffsetOptions;
	public String[] areaLabels;
	public String[] overspeedOffsetLabels;
	public String[] radarMuteSpeedLabels;
	public String[] radarOffSpeedLabels;
	public String[] radarMuteSpeedOptions;
	public String[] radarOffSpeedOptions;
	public String[] radarModeLabels,radarModeOptions;


	public int radarMode = -1;

	/**
	 * Each limit starts at -1, and its Max and Step are ordinary fields that can be changed, not
	 * constants.
	 */
	public int highwaySpeedLimit = -1;
	public int	highwaySpeedLimitMax = 160;
	public int	highwaySpeedLimitStep = 5;
	public int city1SpeedLimit = -1;
	public int	city1SpeedLimitMax = 160;
	public int	city1SpeedLimitStep = 5;
	public int city2SpeedLimit = -1;
	public int	city2SpeedLimitMax = 160;
	public int	city2SpeedLimitStep = 5;
	public int radarSpeedLimit = -1;
	public int	radarSpeedLimitMax = 160;
	public int	radarSpeedLimitStep = 5;
	

	public int radarMuteSpeed = -1;
	public int radarOffSpeed = -1;
	public int area = -1;
	public int overspeedOffset = -1;
	
	public int autoMute = -1;
	public int humanVoice = -1;
	public int extraMute = -1;
	public int demoMode = -1;

	//Radar Line
	//1。lisd&amata   2:dfb&strelka
	//overspeed OSD显示

	public int speedCam = -1;
	/**
	 * These per-item switches also start at -1, and nothing in this class reads or checks them.
	 */
	public int gps = -1;
	public int xband = -1;
	public int kband = -1;
	public int laser = -1;
	public int kris = -1;
	public int binar = -1;
	public int cordon = -1;
	public int krechet = -1;
	public int robot = -1;
	public int radis = -1;
	public int vizir = -1;
	public int arena = -1;
	public int skat = -1;
	public int oskon = -1;
	public int cyclope = -1;
	public int vocord = -1;
	public int cw = -1;
	public int sokol = -1;
	public int poliscan = -1;
	public int lisd = -1;
	public int amata = -1;
	public int strelka = -1;	


}
