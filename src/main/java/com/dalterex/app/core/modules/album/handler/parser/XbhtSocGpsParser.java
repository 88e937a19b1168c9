/*
 * Extracts GPS text lines from 256-byte records stored before a four-byte "RACE" mark and writes
 * each line that ParserUtils.isGpsLineValid accepts to a result file. The record count is a
 * little-endian int 260 bytes from the end. phaserHttpFile downloads that many records and walks
 * the bytes in memory, while phaserLocalFile seeks to the first record and reads them in turn from
 * the file. The shared count field holds the number of written lines and decides the boolean
 * result.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.VideoUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XbhtSocGpsParser implements IGpsParser {
    public static String TAG = "XbhtSocGpsParser";

    public static final int BLOCK_BUFFER_SIZE = 256;

    public byte[] size4ByteBuffer = new byte[4];

    /**
     * Holds the 252 text bytes that follow each record's four-byte index.
     */
    public byte[] dataBlockBuffer = new byte[BLOCK_BUFFER_SIZE-4];

    /**
     * phaserLocalFile resets it before parsing; phaserHttpFile adds to whatever it already holds.
     */
    public int count = 0;
    public int errCount = 0;

    //HTTP协议解析
    @Override
    public boolean phraseHttpTxt(Device device, final VTrack baseTrack) {
        return false;
    }

    //HTTP协议解析
    @Override
    public boolean phaserHttpFile(RangeDataDownloader downloader, byte[] fileGpsFlag, int fileSize,
                                  String url, String userPath) {
        // Only bytes 4 to 7 of the flag are checked, and the match is case-sensitive.
        String singleMark = new String(fileGpsFlag, 4, 4);
        if (!singleMark.equals("RACE")  ) {
            return false;
        }
        long indexIndex = BLOCK_BUFFER_SIZE;
        // Fetches the four bytes starting 260 bytes before the end, where the record count is
        // stored.
        byte[] tailIndexData = downloader.downloadRange(url, true, fileSize - indexIndex-4, 4);
        if (tailIndexData == null || tailIndexData.length != 4) {
            Logger.info(TAG, "first block index get failed.");
            return false;
        }
        long tailGpsIndex = VideoUtils.readIntLE(tailIndexData, 0);
        // Records are 256 bytes and four extra bytes are included, so 10 records download the last
        // 2564 bytes. Counts outside 1..4999 are refused.
        long gpsBlockDataSize = tailGpsIndex *BLOCK_BUFFER_SIZE+4;
        if (tailGpsIndex > 0 && tailGpsIndex<5000) {
            byte[] gpsBlockData = downloader.downloadRange(url, true, fileSize - gpsBlockDataSize, (int)gpsBlockDataSize);
            if (gpsBlockData != null && gpsBlockData.length == gpsBlockDataSize) {
                Logger.info(TAG, "get gps all block data success.");
                FileWriter fileWriter = null;
                try {
                    fileWriter = new FileWriter(userPath);
                    phraseHttpFileDataBytes(gpsBlockData, fileWriter);
                } catch (Exception e) {
                    Logger.error(e.getMessage(), e);
                } finally {
                    IoUtils.closeQuietly(fileWriter);
                }
            }
        }else{
            Logger.info(TAG, "gps size invalid:"+gpsBlockDataSize);
        }
        Logger.info(TAG, "total valid gps line count:"+count);
        return count>=1;
    }

    //普通文件解析
    @Override
    public boolean phaserLocalFile(String srcPath, String resultPath, int fileSize) {
        this.count = 0;
        this.errCount = 0;
        long costTime = System.currentTimeMillis();
        RandomAccessFile fReader = null;
        FileWriter fileWriter = null;
        try {
            fReader = new RandomAccessFile(srcPath, "r");
            if (fReader.length() <= 8) {
                return false;
            }
            long headSize = 0;
            // The last four bytes must spell "RACE" exactly.
            fReader.seek(fReader.length()-4);
            String raceFlag = GpsDataPhraseHandler.getString(fReader, size4ByteBuffer);
            if (!raceFlag.equals("RACE") ) {
                return false;
            }
            // The count sits at the start of the 256-byte record that ends just before the mark.
            fReader.seek((fReader.length() - 4 - BLOCK_BUFFER_SIZE));

            long gpsBlockDataSize = 0;
            headSize = getInt(fReader, size4ByteBuffer);
            // A count of 3 gives 768 bytes, so reading starts 772 bytes before the end.
            gpsBlockDataSize = headSize*BLOCK_BUFFER_SIZE;
            fReader.seek(fReader.length() - 4 - gpsBlockDataSize);

            fileWriter = new FileWriter(resultPath);
            phraseFileData(fReader, fileWriter, gpsBlockDataSize);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            IoUtils.closeFile(fReader);
            IoUtils.closeQuietly(fileWriter);
        }
        Logger.info(TAG, "cost:" + (System.currentTimeMillis() - costTime)+",count:"+count);
        return count>=1;
    }

    /**
     * Reads a little-endian int, or returns -1 when fewer than four bytes were read.
     */
    private long getInt(RandomAccessFile raf, byte[] buffer) throws IOException{
        int fRead = raf.read(buffer);
        if (fRead == buffer.length) {
            return VideoUtils.readIntLE(buffer, 0);
        }
        return -1;
    }

    /**
     * Reads each record's index and then 252 text bytes, subtracting 252 from the budget per
     * record. It stops when the budget is used up or a read comes up short.
     */
    private void phraseFileData(RandomAccessFile fReader, FileWriter fileWriter, long blockSize) throws IOException {
        int fRead = 0;
        while (blockSize > 0) {
            long index = getInt(fReader, size4ByteBuffer);
            Logger.info(TAG, "index:"+index);
            if ((fRead = fReader.read(dataBlockBuffer)) != dataBlockBuffer.length) {
                break;
            }
            blockSize -= fRead;
            String gpsTxt = new String(dataBlockBuffer, 0, GpsDataPhraseHandler.findStringEndPos(dataBlockBuffer, 0));
            if (ParserUtils.isGpsLineValid(gpsTxt)) {
                Logger.info(TAG, "data:"+gpsTxt);
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
        }
    }


    /**
     * Steps through the buffer in 256-byte records while the record start is inside the buffer.
     * Each record holds a little-endian index, which is only logged, then text from offset + 4 up
     * to the end that findStringEndPos reports.
     */
    private void phraseHttpFileDataBytes(byte[] gpsBlockData, FileWriter fileWriter) throws IOException {
        int offset = 0;
        while (offset<gpsBlockData.length) {
            long index = VideoUtils.readIntLE(gpsBlockData, offset);
            Logger.info(TAG, "index:"+index);
            String gpsTxt = new String(gpsBlockData, offset+4, GpsDataPhraseHandler.findStringEndPos(gpsBlockData, offset+4) - (offset+4));
            if (ParserUtils.isGpsLineValid(gpsTxt)) {
                Logger.info(TAG, "data:"+gpsTxt);
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
            offset+=BLOCK_BUFFER_SIZE;
        }
    }
}
