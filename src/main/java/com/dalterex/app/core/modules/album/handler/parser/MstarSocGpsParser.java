/*
 * Decodes binary GPS and g-sensor blocks that VideoLib.phraseSocVideoGpsInfoMStar delivers through
 * a GpsDataListener callback, and writes one text line for each GPS block whose date is valid. A
 * 12-byte block tagged with length 2 replaces the stored g-sensor reading. Each 32-byte GPS block
 * is formatted with the reading stored before it, which is zeros until the first one arrives. The
 * result is true when at least one line was written.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.video.VideoLib;

import app.threads.VideoUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;

public class MstarSocGpsParser implements IGpsParser {

	public  static String TAG = "MstarSocGpsParser";
	
	/**
	 * phrase the gps info
	 * @param dataBuf one 32 byte gps block
	 * @param lastGSensor the last 12 byte g-sensor block
	 * @return the track line, or null if the date is invalid
	 */
	private String phraseOneBlockGps(byte[] dataBuf,byte[] lastGSensor) {
		String lineInfo = null;
		
		// Bytes 0-7 hold latitude and 8-15 longitude as little-endian doubles. Bytes 16-19 hold an
		// int printed as H:, and 20-21 hold speed as a short. Bytes 22-27 hold year, month, day,
		// hour, minute and second, and bytes 28-29 are read but never printed.
		double latitudeValue = VideoUtils.readDouble64LE(dataBuf, 0);
		char latitudeFlag = latitudeValue<0? 'S':'N';
		double longitudeValue = VideoUtils.readDouble64LE(dataBuf, 8);
		char longitudeFlag = longitudeValue<0?'W':'E';
		int eleIdValue = VideoUtils.readIntLE(dataBuf, 16);
		int eleIdSpeed = VideoUtils.readShortLE(dataBuf,16+4);
		
		// The year is stored as an offset from 1900 and the month as zero-based, so a month byte
		// of 0 becomes 1. Java bytes are signed, so stored values above 127 read as negative.
		int year = dataBuf[16+4+2]+1900;
		int month =dataBuf[16+4+2+1]+1;
		int day = (int) dataBuf[16+4+2+1+1];
		int hour = (int) dataBuf[16+4+2+1+1+1];
		int minute = (int) dataBuf[16+4+2+1+1+1+1];
		int second = (int) dataBuf[16+4+2+1+1+1+1+1];
		int reserver1 = (int) dataBuf[16+4+2+1+1+1+1+1+1];
		int reserver2 = (int) dataBuf[16+4+2+1+1+1+1+1+1+1];

		// g-sensor values from the last g-sensor block
        int gSensorX = VideoUtils.readIntLE(lastGSensor, 0);
        int gSensorY = VideoUtils.readIntLE(lastGSensor, 4);
        int gSensorZ = VideoUtils.readIntLE(lastGSensor, 8);

		boolean isLineDataValid = GpsDataPhraseHandler.isLineDataValid(month, day);

		if(isLineDataValid){
			// Raw g-sensor ints are divided by 10000, so 9810 prints as 0.981. Coordinates keep
			// their sign next to the hemisphere letter.
			lineInfo =String.format("%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d km/h x:%.3f y:%.3f z:%.3f - H:%d -", year,month,day,hour,minute,second,latitudeFlag,latitudeValue,longitudeFlag,longitudeValue,eleIdSpeed,gSensorX/10000.0f,gSensorY/10000.0f,gSensorZ/10000.0f,eleIdValue);
		}
		
		return lineInfo;
	}
	

	@Override
	public boolean phaserLocalFile(String filepath, final String gpsOutFile,int logid) {
		boolean isVaid = false;
		// A one-element array lets the anonymous listener increment the count, because captured
		// locals must be effectively final.
		final  int[] count = new int[1];
		count[0] = 0;

		FileWriter  fileWriter = null;
		try {
			fileWriter = new FileWriter(gpsOutFile);

			final FileWriter finalGpsWriter = fileWriter;
			VideoLib mVideoLib = VideoLib.getInstance();
			VideoLib.GpsDataListener  gpsInfoListener = new VideoLib.GpsDataListener() {
					public  byte[] lastGsensor = new byte[12];
				@Override
				public void onRevDataBlock(int mylen, byte[] dataBuf) {
					if(dataBuf.length==32){
						try {
							String line = phraseOneBlockGps(dataBuf,lastGsensor);
							if(ParserUtils.isGpsLineValid(line)){
								finalGpsWriter.write(line);
								finalGpsWriter.write("\n");
								count[0] += 1;
							}
							
						} catch (Exception e) {
							// skip a block that cannot be parsed or written
						}
					}else if(mylen == 2 && dataBuf.length == 12) {
						// Copying keeps the stored reading independent of the dataBuf array passed
						// to the callback.
						System.arraycopy(dataBuf, 0, lastGsensor, 0, lastGsensor.length);
					}

				}
			};
			int ret = mVideoLib.phraseSocVideoGpsInfoMStar(filepath, gpsInfoListener);
			Logger.w(TAG, "phraseSocVideoGpsInfoMStar ret:"+ret+",path:"+filepath +", valid count:"+count[0]);
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}finally {
			IoUtils.closeQuietly(fileWriter);
		}
		
		if(count[0]>=1){
			isVaid = true;
		}
		Logger.w(TAG, "gps count:"+count[0]+",ret:"+isVaid);
		return isVaid;
	}




	
	@Override
	public boolean phaserHttpFile(RangeDataDownloader rangeOkHttp, byte[] gpsLogBuffer, int logId, String fileName, String gpsOutFile) {
		return false;
	}

	@Override
	public boolean phraseHttpTxt(Device device, VTrack vtrack) {
		return false;
	}

}
