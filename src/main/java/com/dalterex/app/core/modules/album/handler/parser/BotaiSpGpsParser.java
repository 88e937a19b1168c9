/*
 * Extracts GPS text records stored as fixed 132-byte blocks at the tail of a local video file and
 * writes each one as a line prefixed "SP:BOTAI ". The last block's leading little-endian int gives
 * how many blocks to read back from the end. Each block holds a little-endian id followed by
 * zero-terminated text.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.VideoUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.RandomAccessFile;

public class BotaiSpGpsParser implements  IGpsParser{

	public static String TAG = "BotaiSpGpsParser";
	public static final int BLOCK_SIZE = 132;
	
	/**
	 * Returns the index of the first zero byte at or after start_pos, or buffer.length when there
	 * is none; a zero at index 40 gives a 36-byte string from offset 4.
	 */
	private  int findStringEndPos(byte[] buffer,int start_pos){
		int end_pos = -1;
		
		for(int i=start_pos;i<buffer.length;i++){
			if(buffer[i]==0){
				end_pos = i;
				break;
			}
		}
		
		if(end_pos == -1){
			end_pos = buffer.length;
		}
		
		return end_pos;
	}

	@Override
	public boolean phaserLocalFile(String filepath, String gpsOutFile,int logId) {
		RandomAccessFile accessFile=null ;
		long start = System.currentTimeMillis();
		FileWriter fileWriter = null;
		
		int count = 0;
		boolean isVaid = false;
		try {
			accessFile = new RandomAccessFile(filepath, "r");
			if(accessFile.length()<=8){
				return false;
			}
			// the last block holds the number of GPS blocks at the end of the file
			accessFile.seek(accessFile.length()-BLOCK_SIZE);
			byte[] buffer = new byte[BLOCK_SIZE];
			if(accessFile.read(buffer)==BLOCK_SIZE){
				int dataBlockCount = VideoUtils.readIntLE(buffer, 0);
				// Counts outside 4..999 are treated as no GPS data, so nothing is written and the
				// result is false.
				if(dataBlockCount>3 &&dataBlockCount<1000){
					fileWriter = new FileWriter(gpsOutFile);
					// Steps back count whole blocks from the end, e.g. count 5 in a 1320-byte file
					// starts at 660, so the count block itself is the last one read.
					accessFile.seek(accessFile.length()-BLOCK_SIZE*dataBlockCount);
					for(int i=0;i<dataBlockCount;i++){
						int ret = accessFile.read(buffer);
						//1. 拿到 blockId
						int blockId = VideoUtils.readIntLE(buffer, 0);
						// An id below the loop index or above the count ends the whole scan, not
						// just this block.
						if(blockId<i || blockId>dataBlockCount){
							break;
						}
						if(ret==BLOCK_SIZE){
							//2. 读取这段GPS信息
							String data_str = new String(buffer,4,(findStringEndPos(buffer,4) -4));
							// Only text that begins with "20" after trimming is written.
							if(data_str.trim().length()>0 && data_str.trim().startsWith("20")){
								count += 1;
								fileWriter.write("SP:BOTAI "+data_str);
								fileWriter.write("\n");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.exception(e.getMessage(), e);
		}finally {
			IoUtils.closeRandomAccessFile(accessFile);
			IoUtils.closeQuietly(fileWriter);
		}
		
		Logger.w(TAG, "cost:"+(System.currentTimeMillis()-start)+",count:"+count);
		if(count>=1){
			isVaid = true;
		}

		return isVaid;
	}




	@Override
	public boolean phaserHttpFile(RangeDataDownloader rangeOkHttp, byte[] gpsLogBuffer, int logId, String baseUrl, String dst_path) {
		return false;
	}

	@Override
	public boolean phraseHttpTxt(Device device, VTrack vtrack) {
		return false;
	}
}
