/*
 * Common contract for GPS track parsers; the three parsers here return true from phaserLocalFile
 * only when at least one line was written, and they return false from both HTTP methods.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import http.download.RangeDataDownloader;

public  interface IGpsParser {
	/**
	 * Marks special-source lines, as in the "SP:BOTAI " prefix.
	 */
	String GPS_LINE_SP_FLAG = "SP:";
	boolean phaserLocalFile(String filepath, String gpsOutFile, int logId);

	boolean phaserHttpFile(RangeDataDownloader rangeOkHttp, byte[] gpsLogBuffer, int logId, String fileName, String gpsOutFile);

	boolean phraseHttpTxt(Device device, VTrack vtrack);

}
