/*
 * Extracts GPS track lines from video files, read locally or over HTTP range requests, and writes
 * them one per line to a text file. For local files, phraseLocalVideoFile guards each track with a
 * placeholder file, then tries chip-specific parsers in a fixed order and stops at the first
 * success. For remote files, phaserHttpVideoFile first tries the Mstar tail scan for devType 2
 * devices, then parsers that inspect the file's last 8 bytes. Two formats are decoded here: text
 * blocks behind an "&&&&" footer, and Mstar 32-byte binary records found by scanning backwards for
 * marker bytes. Parser instances are created lazily and kept in fields for reuse.
 */
package com.dalterex.app.core.modules.album.handler;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.handler.parser.BotaiSpGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ICatchSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.MstarSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.NvtSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ParserUtils;
import com.dalterex.app.core.modules.album.handler.parser.TsFileGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ViiSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.XbhtSocGpsParser;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.GpsSupport;
import app.map.geo.GnrmcData;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.TextCheckUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import http.download.RangeDataDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class GpsDataPhraseHandler {
	public static String TAG = "GpsDataPhraseHandler";
	
	public final static String GPS_HOLD_SUFFIX = "_pd";
	
	public final static int BLOCK_BUFFER_SIZE = 128;
	
	public final static int TS_DATA_COUNT = 112;
	
	public final static int BLOCK_SIZE = 188;
	
	public final static int TS_FLAG_COUNT = 3;
	
	/**
	 * Minimum number of written lines for phraseBytesData and phaserMstarHttpVideoFile to report
	 * success.
	 */
	public final static int VALID_GPS_COUNT = 1;
	
	public byte[] size4ByteBuffer = new byte[4];
	public byte[] dataHeadBuffer = new byte[20];
	public byte[] dataBlockBuffer = new byte[BLOCK_BUFFER_SIZE];
	public byte[] tsFlagBuffer = new byte[TS_FLAG_COUNT];
	public byte[] tsDataBuffer = new byte[TS_DATA_COUNT];
	
	/**
	 * Each parser is created on first need and then reused by later calls on this handler.
	 */
	public ViiSocGpsParser viiSocGpsParser;
	public ICatchSocGpsParser iCatchSocGpsParser;
	public TsFileGpsParser tsFileGpsParser;
	public NvtSocGpsParser nvtSocGpsParser;
	public BotaiSpGpsParser botaiSpGpsParser;
	public XbhtSocGpsParser xbhtSocGpsParser;
	public MstarSocGpsParser mstarSocGpsParser;
    
    /**
     * Writes the track's GPS text to track.localUrl. Returns true when parsing succeeds, and also
     * for skipped files and for tracks whose placeholder already exists.
     */
    public boolean phraseLocalVideoFile(Device device,String videoFile,VTrack track,int index) {
    	Logger.info(TAG,"start tp phrase gps info from :"+videoFile);
    	// Names starting with "video_" are not parsed but still report true.
    	if(FileUtils.getFileName(videoFile).toLowerCase().startsWith("video_")) {
    		Logger.info(TAG,"end tp phrase gps info from :"+videoFile+", rst: unsupport.");
    		return true;
    	}
    	boolean is = false;
    	File gpsFile = new File(track.localHolderUrl); 
    	// An existing placeholder means an earlier call already handled this track, so parsing is
    	// skipped.
    	if(gpsFile.exists()) {
    		Logger.info(TAG,"end tp phrase gps info from :"+videoFile+", rst: placeHold exist.");
    		return true;
    	}
    	// A failed createNewFile is only logged; parsing continues without a placeholder.
    	try {
			gpsFile.createNewFile();
			Logger.info(TAG,"tp phrase gps info from :"+videoFile+", create hold place.");
		} catch (IOException e) {
			Logger.error(TAG, e);
		}
    	
    	// Parsers run in this order, and each later one runs only while is is still false.
    	if(viiSocGpsParser == null){
    		viiSocGpsParser = new ViiSocGpsParser();
    	}
    	is = viiSocGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    	if(!is) {
    		// The iCatch parser is tried only in these two app modes or for devices whose sp is
    		// GKUVISION.
    		if(DalterexSDK.appMode == AppMode.onreal
        			|| DalterexSDK.appMode == AppMode.wolfbox
        			|| (device!=null && "GKUVISION".equalsIgnoreCase(device.sp))) {
    			if(iCatchSocGpsParser == null){
    				iCatchSocGpsParser = new ICatchSocGpsParser();
    			}
    			is = iCatchSocGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
        	}
    	}
    	// The TS parser runs only for paths ending in "ts" (any case), and any exception it throws
    	// counts as failure.
    	if(!is && videoFile.toLowerCase().endsWith("ts")){
    		if(tsFileGpsParser == null){
    			tsFileGpsParser = new TsFileGpsParser();
    		} 
    		try{
    			is = tsFileGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    		}catch (Exception e){
    			is = false;
    		}
    	}

    	if(!is){
    		if(nvtSocGpsParser == null){
    			nvtSocGpsParser = new NvtSocGpsParser();
    		}
    		is = nvtSocGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    	}

    	if(!is){
    		if(botaiSpGpsParser == null){
    			botaiSpGpsParser = new BotaiSpGpsParser();
    		}
    		is = botaiSpGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    	}

    	if(!is){
    		is = phraseMstarFile(videoFile,  track.localUrl);
    	}
    	if(!is){
    		if(xbhtSocGpsParser == null){
    			xbhtSocGpsParser = new XbhtSocGpsParser();
    		}
    		is = xbhtSocGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    	}
    	// The Mstar SoC parser is the last attempt, and only for YF or RISUN devices.
    	if(!is
    			&& device != null
    			&& ("YF".equalsIgnoreCase(device.sp)||"RISUN".equalsIgnoreCase(device.sp))){
    		if(mstarSocGpsParser == null){
    			mstarSocGpsParser = new MstarSocGpsParser();
    		}
    		is = mstarSocGpsParser.phaserLocalFile(videoFile, track.localUrl, index);
    	}
    	
    	// Success also needs a valid record among the first three lines of the output. Only then
    	// is the placeholder removed; on failure the output is deleted but the placeholder stays,
    	// so later calls for this track return true at the exists check.
    	if(is && isGpsTxtValid(track.localUrl)) {
    		gpsFile.delete();
    	}else {
    		FileUtils.deleteFile(track.localUrl);
    	}
    	Logger.info(TAG,"end tp phrase gps info from :"+videoFile+", rst:"+is);
		return is;
	}
    
    /*
     * Returns true if one of the first three lines of the file is a valid GPS record.
     */
    public static boolean isGpsTxtValid(String gpsTxtUrl) {
    	boolean is = false;
    	File file = new File(gpsTxtUrl);
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		try {
			if(file.isFile() && file.exists()){
				inputReader = new InputStreamReader(new FileInputStream(file));
                bufReader = new BufferedReader(inputReader);
                String line="";
                int index = 0;
                // index counts every line read, blank ones included, so at most three lines are
                // checked.
                while ((line = bufReader.readLine()) != null) {
                	if(index >= 3) {
                		break;
                	}
                	if(!TextCheckUtils.isBlank(line.trim())
                			&& new GnrmcData(line).valid) {
        				is = true;
        				break;
                	}
                	index++;
                }
			}
		} catch (Exception e) {
			
		}finally {
    	   // Closing the reader also closes the wrapped FileInputStream; exceptions were swallowed
    	   // above, leaving is false.
    	   IoUtils.closeQuietly(inputReader);
		}
		return is;
    }

    /**
     * Fetches GPS data for a remote video into gpsFilePath and returns whether any was written. A
     * failed attempt deletes gpsFilePath.
     */
    public boolean phaserHttpVideoFile( Device device, String videoUrl,String gpsFilePath) {
    	Logger.info(TAG,	" start phaserHttpVideoFile for:"+videoUrl);
    	if(!GpsSupport.isGpsUsable(device)) {
    		Logger.info(TAG,"end phaserHttpVideoFile for: unSupport video parse gps data.");
    		return false;
    	}
		boolean is = false;
    	// devType 2 devices need gps capacity of at least 2; below that the method returns false
    	// at once.
    	if(device.devType == 2) {
    		int level = 2;
    		if(device.capacity.gps < level){
    			return false;
    		}
    		is = phaserMstarHttpVideoFile(videoUrl, gpsFilePath);
    	}
    	
		if(!is) {
	    	RangeDataDownloader downloader = new RangeDataDownloader();
			// A length of zero or less skips every footer parser and leads straight to the failure
			// cleanup.
			int fileLength = downloader.getContentLength(videoUrl);
			if(fileLength <= 0){
				Logger.info(TAG,"fileLength = -1, http server is unSupport.");
			} else {
				// The same 8 tail bytes go to each parser, so each checks its own signature
				// without another request.
				byte[] footDatas = downloader.downloadRange(videoUrl, true, fileLength-8, 8);
				if(footDatas==null || footDatas.length!=8){
					Logger.info(TAG,"tail 8 bytes fetch failed.");
				} else {
					if(viiSocGpsParser == null){
						viiSocGpsParser = new ViiSocGpsParser();
					}
					is = viiSocGpsParser.phaserHttpFile(downloader, footDatas, fileLength, videoUrl, gpsFilePath);
					if(!is){
						is = phaserFhHttpFile(downloader, footDatas, fileLength, videoUrl, gpsFilePath);
					}


					if(!is){
						if(xbhtSocGpsParser == null){
							xbhtSocGpsParser = new XbhtSocGpsParser();
						}
						is = xbhtSocGpsParser.phaserHttpFile(downloader, footDatas, fileLength, videoUrl, gpsFilePath);
					}
				}
			}

		}

		Logger.info(TAG,"end phaserHttpVideoFile for:"+videoUrl+", gps path:"+gpsFilePath+",ret;"+is);
		

		if(!is) {
			//删除可能创建的空gps文件
			File location = new File(gpsFilePath);
			if(location.exists()) {
				location.delete();
			}
		}
		
		return is;
    }
    
    private boolean phaserFhHttpFile(RangeDataDownloader downloader,byte[] footDatas,int fileLength,String videoUrl,String gpsFilePath) {
    	boolean is = false;
    	
		// Footer layout: 4 bytes "&&&&", then 4 bytes read by StringUtils.readUnsignedInt as the
		// block size.
		if (footDatas!=null && footDatas.length==8 && new String(footDatas,0,4).equalsIgnoreCase("&&&&")) {
			// the last 4 bytes hold the size of the GPS data block
			int gpsDataSize = (int) StringUtils.readUnsignedInt(footDatas, 4);
			// Sizes must be 1 to 102399 bytes; anything else, including a value that overflowed to
			// a negative int, is rejected.
			if (gpsDataSize > 0 && gpsDataSize<100*1024) {
				// The block is the last gpsDataSize bytes of the file, so it includes the 8-byte
				// footer itself.
				byte[] gpsBytes = downloader.downloadRange(videoUrl, true, fileLength - gpsDataSize, gpsDataSize);
				if (gpsBytes != null && gpsBytes.length == gpsDataSize) {
					FileWriter xmlWriter = null;
					try {
						xmlWriter = new FileWriter(gpsFilePath);
					    is= phraseBytesData(gpsBytes, xmlWriter, gpsDataSize);
					} catch (IOException e) {
						Logger.error(TAG, e);
					} finally {
						IoUtils.closeQuietly(xmlWriter);
						File file = new File(gpsFilePath);
						// Runs after the writer is closed, so length() reflects everything
						// written; outputs under 100 bytes are removed.
						if(file.exists() && file.length() < 100){
							file.delete();
						}
					}
				}
			}
		}
		return is;
    }

    /**
     * Reads NUL-terminated text starting at offset 92 and then every 128 bytes, writing the valid
     * lines. Example with len 392: offsets 92, 220 and 348 are read, since each is below 384,
     * keeping reads out of the footer.
     */
    private boolean phraseBytesData(byte[] data, FileWriter writer, int len) throws IOException {
    int count = 0;
    int posType=92;
    while (posType < (len - 8)) {
        // Text without a NUL runs to the end of data, because findStringEndPos falls back to
        // data.length.
        int i=findStringEndPos(data, posType);
        String gps = new String(data,posType,i-posType);
        if (ParserUtils.isGpsLineValid(gps)) {
            Logger.info(TAG,gps);
            writer.write(gps);
            writer.write("\n");
            count++;
        }

        posType += 128;
    }

    return (count >= VALID_GPS_COUNT);


}
    /**
     * Reads 4 bytes big-endian from startPos: {0,0,1,2} gives 258. A first byte of 0x80 or more
     * yields a negative int.
     */
    public static int byteArrayToInt(byte[] bytes, int startPos) {
		int result = 0;
		int length = 4;
		for (int i = 0; i < length; i++) {
			result += ((bytes[i + startPos] & 0xFF) << (8 * (length - 1 - i)));
		}
		return result;
	}
    /**
     * Needs one read to fill the whole buffer; a short read gives "". Otherwise returns the text
     * up to the first NUL, decoded with the platform charset.
     */
    public static String getString(RandomAccessFile dataFile, byte[] buffer)
			throws IOException {
		int count = dataFile.read(buffer);
		if (count == buffer.length) {
			return new String(buffer, 0, findStringEndPos(buffer, 0));
		} else {
			return "";
		}
	}
    /**
     * Returns the index of the first zero byte at or after start, or datas.length if there is
     * none.
     */
    public static int findStringEndPos(byte[] datas, int start) {
		for (int i = start; i < datas.length; i++) {
			if (datas[i] == 0) {
				return i;
			}
		}
		return datas.length;
	}
	/**
	 * Returns -1 when the read does not fill buffer; buffer must hold at least 4 bytes for
	 * byteArrayToInt.
	 */
	public static long getInt(RandomAccessFile dataFile,byte[] buffer) throws IOException{
		int count= dataFile.read(buffer);
		if(count==buffer.length){
			return byteArrayToInt(buffer,0);
		}
		return -1;
	}

	/**
	 * Checks that month and day are within range.
	 */
	public static boolean isLineDataValid(int month, int day) {
		// Only coarse ranges are checked; day 31 passes for any month.
		if (day <= 0 || day > 31) {
			return false;
		}
		if (month <= 0 || month > 12) {
			return false;
		}
		return true;
	}

	/**
	 * True when the height is negative or above 9999.
	 */
	public static boolean isHightInvalid(float hight) {
		if (hight > 9999 || hight < 0) {
			return true;
		}
		return false;
	}
    
    /**
     * Scans the tail of a local Mstar file for GPS records and writes valid lines to txtfile; true
     * if at least one line was written.
     */
    private boolean phraseMstarFile(String localPath,String txtfile) {
    	long start = System.currentTimeMillis();
    	
    	boolean is = false;
    	int count = 0;
		FileWriter xmlWriter=null;
		RandomAccessFile file = null;
		try {
			// The writer opens first, so txtfile is created or truncated even when the video
			// yields nothing.
			xmlWriter = new FileWriter(txtfile);
			file = new RandomAccessFile(localPath, "r");
			if(file.length() > 8) {
				byte[] temp = new byte[102400];
				String gps = "";
				long fileOffset = 0;
				
				long gpsEndOffset = 0;
				// Window j covers [length − 102400·j, length − 102400·(j−1)), so up to five
				// contiguous 100 KB windows before the end are searched, nearest first.
				for(int j=1;j<=5 ; j++) {
					fileOffset = 100*1024 * j;
					if(fileOffset < file.length()) {
						file.seek(file.length() - fileOffset);
						file.read(temp);
						for(int k = temp.length - 1 ; k >= 3; k--) {
							// search backwards for the "gsen" or "gsea" marker
							if(temp[k]=='n'&&temp[k-1]=='e'&&temp[k-2]=='s' && temp[k-3]=='g'){
								// Converts k to an absolute position. Example: length 1,000,000, j
								// 1, seek 897600, marker at k−3 = 1000 gives 898600.
								gpsEndOffset = file.length() - (fileOffset - (k - 3));
								break;
							}
							if(temp[k]=='a'&&temp[k-1]=='e'&&temp[k-2]=='s' && temp[k-3]=='g'){
								// For the "gsea" marker the end is taken 29 bytes past the
								// marker's start.
								gpsEndOffset = file.length() - (fileOffset - (k - 3)) + 29;
								break;
							}
						}
					}
					if(gpsEndOffset > 0) {
						break;
					}
				}
				
				if(gpsEndOffset > 0){
					long gpsStartOffset = gpsEndOffset - 32;
					
					long gpsDataStart = 0;
					byte[] startBytes = new byte[4];
					int startLe = 1;
					
					// Steps back one 32-byte record at a time, checking the 4 bytes just before
					// each candidate start for the marker bytes, up to 10000 records.
					for(startLe = 1; startLe <=10000;startLe ++){
						long gpsStartTmp = gpsStartOffset - 32 * startLe - 4;
						if(gpsStartTmp <= 0){
							break;
						}
						file.seek(gpsStartTmp);
						file.read(startBytes);
						if(startBytes[0] == 0x67 && startBytes[1] == 0x70 && startBytes[2] == 0x73 && startBytes[3] == 0x30){
							// Data starts right after the marker. Example: gpsStartOffset 898568
							// with the marker at 898532 (startLe 1) gives start 898536 and one
							// record, ending at gpsStartOffset.
							gpsDataStart = gpsStartOffset - 32 * startLe;
							break;
						}
					}
					
					
					if(startLe >= 1){
						byte[] gpsbytes = new byte[startLe * 32];
						file.seek(gpsDataStart);
						file.read(gpsbytes);
						
						
						int posType = 0;
						// Each 32-byte record becomes one line; invalid records are skipped
						// without stopping the loop.
						for(int i = 0 ; i< startLe ; i++){
							gps = phaserMstarGpsLine(gpsbytes, posType);
							if(ParserUtils.isGpsLineValid(gps)) {
								xmlWriter.write(gps);
								xmlWriter.write("\n");
								count++;
							}
							posType += 32;
						}
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}finally {
			IoUtils.closeQuietly(file);
			IoUtils.closeQuietly(xmlWriter);
		}
		
		is = count >=1;
    	long cost = System.currentTimeMillis() - start;
        Logger.info(TAG,"phraseMstarFile cost:"+cost+",count:"+count);
        return is;
    }
    
    /**
     * HTTP version of phraseMstarFile. The tail windows and each 4-byte marker probe are separate
     * range requests, so the backward search is capped at 3000 records.
     */
    private boolean phaserMstarHttpVideoFile(String videoUrl,String gpsFilePath) {
    	long start = System.currentTimeMillis();
    	FileWriter xmlWriter = null;
    	
    	int count = 0;
    	RangeDataDownloader downloader = new RangeDataDownloader();
		int fileLength = downloader.getContentLength(videoUrl);
		if(fileLength <= 0){
			Logger.warn(TAG,"can't get file length:"+videoUrl);
			return false;
		}
    	try {
    		
				long gpsEndOffset = 0;
				for(int j=1;j<=5 ; j++) {
					long fileOffset = 100*1024 * j;
					if(fileLength - fileOffset > 0) {
						
						byte[] temp = downloader.downloadRange(videoUrl, true, fileLength - fileOffset, 100*1024);
						// A window counts only if the full 102400 bytes arrive; otherwise it is
						// not searched.
						if(temp != null && temp.length == 100*1024){
							for(int k = temp.length - 1 ; k >= 3; k--) {
								// search backwards for the "gsen" or "gsea" marker
								if(temp[k]=='n'&&temp[k-1]=='e'&&temp[k-2]=='s' && temp[k-3]=='g'){
									gpsEndOffset = fileLength - (fileOffset - (k - 3));
									break;
								}
								if(temp[k]=='a'&&temp[k-1]=='e'&&temp[k-2]=='s' && temp[k-3]=='g'){
									gpsEndOffset = fileLength - (fileOffset - (k - 3)) + 29;
									break;
								}
							}
						}
						
					}
					if(gpsEndOffset > 0) {
						break;
					}
				}
				
				
				if(gpsEndOffset > 0){
					long gpsStartOffset = gpsEndOffset - 32;
					
					long gpsDataStart = 0;
					int startLe = 1;
					
					for(startLe = 1; startLe <=3000;startLe ++){
						long gpsStartTmp = gpsStartOffset - 32 * startLe - 4;
						if(gpsStartTmp <= 0){
							break;
						}
						byte[] startBytes = downloader.downloadRange(videoUrl, true, gpsStartTmp, 4);
						if(startBytes!=null && 
								startBytes.length == 4 
								&&startBytes[0] == 0x67 && startBytes[1] == 0x70 && startBytes[2] == 0x73 && startBytes[3] == 0x30){
							gpsDataStart = gpsStartOffset - 32 * startLe;
							break;
						}
					}
					
					
					if(startLe >= 1){
						// The output file is created only once a marker has been found.
						xmlWriter = new FileWriter(gpsFilePath);
						
						int gpsDataSize = startLe * 32;
						byte[] gpsbytes = downloader.downloadRange(videoUrl, true, gpsDataStart, gpsDataSize);
						
						if(gpsbytes != null && gpsbytes.length == gpsDataSize){
							int posType = 0;
							
							// When bytes 2 and 3 are zero and byte 4 is not, the records are read
							// starting 4 bytes later.
							if(gpsbytes[2]==0 && gpsbytes[3]==0 && gpsbytes[4]!=0){
								posType = 4;
							}
							
							for(int i = 0 ; i< startLe ; i++){
								String gps = phaserMstarGpsLine(gpsbytes, posType);
								posType += 32;
								if(ParserUtils.isGpsLineValid(gps)) {
									xmlWriter.write(gps);
									xmlWriter.write("\n");
									count++;
								}
								// Stops once the next record would reach the end. Example: 96
								// bytes from offset 0 parse records at 0 and 32, then posType 64
								// gives 96 ≥ 96 and the loop stops.
								if(posType + 32 >= gpsbytes.length){
									break;
								}
							}
						}
					}
				}
    			

		} catch (Exception e) {
			Logger.error(TAG, e);
		} finally {
			IoUtils.closeQuietly(xmlWriter);
		}
		long cost = System.currentTimeMillis() - start;
        Logger.info(TAG,"phrase http MstarFile cost:"+cost+",count:"+count);
        
        return count >= VALID_GPS_COUNT;
    }

    /**
     * Record layout: lat (8-byte LE double), lon (8-byte LE double), height (4 bytes), speed
     * (2-byte LE short), then one byte each for year, month, day, hour, minute, second, heading,
     * stat and reserve, which is 31 bytes in all.
     */
    private String phaserMstarGpsLine(byte[] gpsbytes,int posType){
		double latBytes = VideoUtils.readDouble64LE(gpsbytes, posType);
		posType += 8;
		int ns  	  = latBytes < 0? 'S' : 'N';

		double logtiBytes = VideoUtils.readDouble64LE(gpsbytes, posType);
		posType += 8;
		if (latBytes < 0) {
			ns = 'W';
		}

		double hight = VideoUtils.readDoubleLE(gpsbytes, posType);
		posType += 4;

		int speed = VideoUtils.readShortLE(gpsbytes, posType);
		posType += 2;

		int year = gpsbytes[posType++];
		int month = gpsbytes[posType++];
		int day = gpsbytes[posType++];
		int hour = gpsbytes[posType++];
		int minute = gpsbytes[posType++];
		int second = gpsbytes[posType++];
		int heading = gpsbytes[posType++];
		int stat = gpsbytes[posType++];
		int reserve = gpsbytes[posType++];


		// Returns a line only when stat is 1 and the month and day pass; otherwise null. The year
		// is printed after "20", the longitude letter is always 'E', and the latitude keeps its
		// sign.
		if(stat == 0x01 && isLineDataValid(month, day)) {
			return String
					.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d km/h - - - A:%d H:%.1f -",year,month, day, hour, minute, second, (char) ns,  latBytes, 'E',  logtiBytes, speed, heading,hight);
		}
		return null;
	}

}
