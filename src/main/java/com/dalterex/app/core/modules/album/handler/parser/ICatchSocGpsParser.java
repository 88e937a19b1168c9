/*
 * Scans a local file for embedded JSON GPS objects, each starting with the bytes {"H and ending at
 * the next }, and writes each one as a space-separated track line. phaserLocalFile reads the file
 * in 188000-byte chunks into the shared tsDataBuffer, resets the count and errCount fields, and
 * passes each parsed object to phraseOneBlockGpsJson. The buffer and counters are instance fields,
 * so one instance serves one call at a time. Success means at least one line was written.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class ICatchSocGpsParser implements  IGpsParser{

	public  static String TAG = "ICatchSocGpsParser";
	
	public static final int BLOCK_SIZE = 94*2*1000;
	public final byte[]  tsDataBuffer = new byte[BLOCK_SIZE];
	
	public int count = 0;
	public int errCount = 0;
	/**
	 * Returns the index of the first byte equal to split_flag, searching from start_pos to the end
	 * of the whole buffer, or -1 if there is none.
	 */
	public static int findStringEndPos(byte[] buffer,int start_pos,char split_flag){
		int end_pos = -1;
		
		for(int i=start_pos;i<buffer.length;i++){
			if(buffer[i]==split_flag){
				end_pos = i;
				break;
			}
		}
		
		return end_pos;
	}
	
	/**
	 * phase the gps info
	 * @param gpsInfo one gps record
	 * @return the track line, or null if the date is invalid
	 * @throws IOException if more than 5 records had an invalid date
	 */
	private String phraseOneBlockGpsJson(JSONObject gpsInfo) throws IOException {
		StringBuilder sb = new StringBuilder();
		//G value
		String gsensorX = gpsInfo.optString("GsensorX");
		String gsensorY = gpsInfo.optString("GsensorY");
		String gsensorZ = gpsInfo.optString("GsensorZ");
		
		//Real GPS Data
		  String   OMYear = gpsInfo.optString("MYear");
		  String  OMMonth = gpsInfo.optString("MMonth"); 
		  String   OMDay = gpsInfo.optString("MDay");
		  String   OMHour = gpsInfo.optString("MHour");
		  String   OMMinute = gpsInfo.optString("MMinute");
		  String   OMSecond = gpsInfo.optString("MSecond");
		  String   OLongitude = gpsInfo.optString("OLongitude");
		  String   OLatitude = gpsInfo.optString("OLatitude");
		  String   Speed = gpsInfo.optString("Speed");
		  String   NS = gpsInfo.optString("NS");
		  String   EW = gpsInfo.optString("EW");

		  // Integer.valueOf throws NumberFormatException for a missing or non-numeric month or
		  // day, and the caller's catch then ends the whole file scan.
		  boolean isLineVlid = GpsDataPhraseHandler.isLineDataValid(Integer.valueOf(OMMonth), Integer.valueOf(OMDay));
		  if(!isLineVlid){
			  errCount += 1;
			  // The sixth invalid date in one call throws and ends the scan; lines already written
			  // stay in the output.
			  if( errCount > 5){
				  throw new IOException("the gps data error count > 5");
			  }
			  return null;
		  }

		  sb.append(OMYear).append("/").append(OMMonth).append("/").append(OMDay).append(" ").append(OMHour).append(":").append(OMMinute).append(":").append(OMSecond).append(" ");
		    sb.append(NS).append(":").append(OLatitude).append(" ").append(EW).append(":").append(OLongitude).append(" ");
		    // Speed is scaled by 1.852, the factor from knots to km/h, so 10 becomes 18.52.
		    float speedKB = Float.valueOf(Speed)*1.852f;
		    sb.append(speedKB).append(" km/h ");
		    sb.append("x:").append(gsensorX).append(" ").append("y:").append(gsensorY).append(" ").append("z:").append(gsensorZ).append(" ");

		    // The three dashes fill the trailing columns of the line format.
		    sb.append("-").append(" ");
		    sb.append("-").append(" ");
		    sb.append("-");
		    return  sb.toString();
	}
	
	@Override
	public boolean phaserLocalFile(String filepath, String gpsOutFile,int logId) {
		RandomAccessFile accessFile=null ;
		FileWriter fileWriter = null;
		boolean isVaid = false;
		count = 0;
		errCount = 0;
		try {
			accessFile = new RandomAccessFile(filepath, "r");
			// Files no larger than one chunk are rejected before the output file is created.
			if(accessFile.length()<=BLOCK_SIZE){
				return false;
			}
			long total = accessFile.length();
			// A positive logId caps the bytes scanned at logId*100000/60, so 60 gives 100000. The
			// cap is checked only before each read, so at least one full chunk is always scanned.
			if(logId>0){
				// limit how many bytes are scanned
				total = logId*100000/60*1;
			}
			 fileWriter = new FileWriter(gpsOutFile);
			int read = 0;
			while (read < total) {
				int ret = accessFile.read(tsDataBuffer);
				if (ret <= 0) {
					break;
				}
				// Stopping three bytes short keeps the i+1 and i+2 lookups inside the bytes that
				// were read.
				int len = ret - 3;
				int i = 0;
				while (i < len) {
				      // look for the start of a record: {"H
				      if ((this.tsDataBuffer[i] != 123) || (this.tsDataBuffer[(i + 1)] != 34) || (this.tsDataBuffer[(i + 2)] != 72)) {
				    	  boolean  isFound = false;
				    	  while(i < len){
				    		  if((this.tsDataBuffer[i] == 123) 
						    		  && (this.tsDataBuffer[(i + 1)] == 34) 
						    		  && (this.tsDataBuffer[(i + 2)] == 72)){
				    			  isFound = true;
				    			  break;
				    		  }else{
				    			  i += 1;
				    		  }
				    	  }
				    	  if(isFound == false){
				    		    break;
				    	  }
				      }
				      int endPos = findStringEndPos(tsDataBuffer, i, '}');
				      // A record with no closing brace after it ends work on this chunk. The next
				      // read starts after the chunk, so that record is not parsed.
				      if (endPos > 0) {
				        int size = endPos - i + 1;
				        String gps_string = new String(tsDataBuffer, i, size);
				        Logger.w(TAG, "gps info:" + gps_string);
				        JSONObject jsonObj = new JSONObject(gps_string);
				        String line = phraseOneBlockGpsJson(jsonObj);
				        if(ParserUtils.isGpsLineValid(line)){
				        	        fileWriter.write(line);
						    		fileWriter.write("\n");
						    		count +=1;
				        }
				       
				        // Scanning resumes right after the closing brace.
				        i = endPos + 1;
				      }else{
				    	  break;
				      }
				}
				read += ret;
			}
			
		} catch (Exception e) {
			Logger.exception(TAG, e);
		}finally {
			IoUtils.closeRandomAccessFile(accessFile);
			IoUtils.closeQuietly(fileWriter);
		}
		  Logger.w(TAG, "phrase data count :"+count);
		  if(count>=1){
			isVaid = true;
		}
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
