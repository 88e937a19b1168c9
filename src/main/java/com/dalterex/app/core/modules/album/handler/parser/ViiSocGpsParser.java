/*
 * Extracts GPS text lines from a trailing data block in a video file and writes each line that
 * ParserUtils.isGpsLineValid accepts to a result file, one per line. The block comes either over
 * HTTP or from a local file. phaserHttpFile checks an eight-byte flag, downloads the trailing
 * block into memory and walks it with the byte-array parsers. phaserLocalFile finds the block
 * through a size stored in the file's last four bytes and walks it with the RandomAccessFile
 * parsers. Both reset the shared count field and derive success from it, and the record parsers
 * share the scratch buffers, so calls on one instance must not overlap.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.util.StringUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ViiSocGpsParser implements IGpsParser {
    public static String TAG = "ViiSocGpsParser";

    public static final int BLOCK_BUFFER_SIZE = 128;

    /**
     * Scratch buffer for each four-byte read in phaserLocalFile and phraseFileData; every read
     * overwrites it.
     */
    public byte[] size4ByteBuffer = new byte[4];

    public byte[] dataHeadBuffer = new byte[20];

    /**
     * Each file parser replaces this buffer: phraseFileData makes it 128 bytes and the FH parsers
     * make it 132, so its size depends on the last parser that ran.
     */
    public byte[] dataBlockBuffer = new byte[BLOCK_BUFFER_SIZE];

    /**
     * Number of accepted lines written during the current parse; the boolean result of both phaser
     * methods is taken from it.
     */
    public int count = 0;
    public int errCount = 0;

    //HTTP协议解析
    @Override
    public boolean phraseHttpTxt(Device device, final VTrack baseTrack) {
        // HTTP text parsing is not handled for this format, so the caller gets false.
        return false;
    }

    //HTTP协议解析
    @Override
    public boolean phaserHttpFile(RangeDataDownloader downloader, byte[] fileGpsFlag, int fileSize,
                                  String url, String userPath) {
        this.count = 0;
        // The flag must be exactly eight bytes: a "&&&&" mark, then an unsigned int giving the
        // size of the trailing GPS block. Any other flag goes straight to the result with count
        // still at zero.
        if (fileGpsFlag != null && fileGpsFlag.length == 8) {
            String singleMark = new String(fileGpsFlag, 0, 4);
            if (singleMark.equalsIgnoreCase("&&&&")) {
                long gpsDataHeadStartPos = StringUtils.readUnsignedInt(fileGpsFlag, 4);
                // Sizes outside 1..1023999 are refused before any download, which also keeps the
                // int cast below in range.
                if (gpsDataHeadStartPos > 0 && gpsDataHeadStartPos < 1024000) {
                    // Starts at fileSize minus the block size and asks for the block size; for
                    // example, a 10000-byte file with a 2000-byte block asks for 2000 bytes from
                    // 8000. A null or short result is dropped without a log.
                    byte[] gpsBlockData = downloader.downloadRange(url, true, fileSize - gpsDataHeadStartPos, (int)gpsDataHeadStartPos);
                    if (gpsBlockData != null && gpsBlockData.length == gpsDataHeadStartPos) {
                        Logger.info(TAG, "get gps all block data success.");
                        // The block repeats its own size in its first four bytes, so a mismatch
                        // means the flag and the block disagree.
                        long headSize = StringUtils.readUnsignedInt(gpsBlockData, 0);
                        if (headSize != gpsDataHeadStartPos) {
                            Logger.info(TAG, "get file gps headDataSize size error:"+headSize+"/"+gpsDataHeadStartPos);
                            return false;
                        }
                        String fHead = new String(gpsBlockData, 4, 4);
                        if (!fHead.equalsIgnoreCase("skip")) {
                            Logger.info(TAG, "get file gps headDataSize flag error:"+fHead);
                            return false;
                        }
                        // Bytes 8 and 9 name the layout. Records start at offset 28 in both
                        // layouts, and the FH parser skips a further 64 bytes itself.
                        String headName = new String(gpsBlockData, 8, 2);
                        FileWriter fileWriter = null;
                        try {
                            // Opening the writer truncates any existing result file, even if no
                            // line is accepted later.
                            fileWriter = new FileWriter(userPath);
                            if (headName.equals("FH")) {
                                phraseFHBytesDataBlock(gpsBlockData, 28, fileWriter);
                            } else {
                                phraseBytesDataBlock(gpsBlockData, 28, fileWriter);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        } finally {
                            IoUtils.closeQuietly(fileWriter);
                        }
                    }
                }else{
                    Logger.info(TAG, "gps size invalid:"+gpsDataHeadStartPos);
                }
            }
        }
        // count is reset at the start of this method, so the result covers only this call.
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
            // At least nine bytes are needed for the size and mark read from the last eight bytes.
            if (fReader.length() <= 8) {
                return false;
            }
            long tailSize = 0;
            long headSize = 0;
            fReader.seek(fReader.length()-4);
            tailSize = GpsDataPhraseHandler.getInt(fReader, size4ByteBuffer);
            // The trailer size must not be -1 and must be under a tenth of the file; a 10000-byte
            // file allows at most 999. The four bytes before it must be exactly "&&&&" or "####".
            if (tailSize != -1 && fReader.length()/10 > tailSize) {
                fReader.seek(fReader.length() - 8);
                String tail = GpsDataPhraseHandler.getString(fReader, size4ByteBuffer);
                if (!tail.equals("&&&&") && !tail.equals("####")) {
                    return false;
                }
            } else {
                Logger.info(TAG, "file size tailDataSize invalid:" + tailSize + ",file size:" + fReader.length());
                return false;
            }
            // The catch format keeps an 11-byte tag at length - 2*tailSize + 4, which is 9004 for
            // a 10000-byte file with a 500-byte trailer. After the tag and 13 skipped bytes, the
            // 132-byte records begin.
            fReader.seek((fReader.length()-2*tailSize+4));
            String info = GpsDataPhraseHandler.getString(fReader, new byte[11]);
            if (info.equals("info6ZT_GPS")) {
                fReader.skipBytes(13);
                fileWriter = new FileWriter(resultPath);
                phraseFHICatchFileData(fReader, fileWriter, tailSize);
                // Returns true even if no line was accepted, and the cost log below is skipped.
                return true;
            }
            // Otherwise the block starts tailSize bytes from the end and must open with the same
            // size and a "skip" mark.
            fReader.seek(fReader.length() - tailSize);
            headSize = GpsDataPhraseHandler.getInt(fReader, size4ByteBuffer);
            if (headSize == tailSize) {
                info = GpsDataPhraseHandler.getString(fReader, size4ByteBuffer);
                if (info.equalsIgnoreCase("skip")) {
                    // The 20-byte header name leaves the position 28 bytes into the block, where
                    // the parsers start; they are given the size minus 16.
                    String headName = GpsDataPhraseHandler.getString(fReader, dataHeadBuffer);
                    fileWriter = new FileWriter(resultPath);
                    if (headName.contains("FH")) {
                        phraseFHFileData(fReader, fileWriter, headSize - 16);
                    } else {
                        phraseFileData(fReader, fileWriter, headSize - 16);
                    }
                    return true;
                }
            }
            return false;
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
     * Reads records made of a four-byte index, which is ignored, followed by 128 text bytes, and
     * stops at the first short read. The budget drops by 128 per record, so a budget of 384 allows
     * three records.
     */
    private void phraseFileData(RandomAccessFile fReader, FileWriter fileWriter, long blockSize) throws IOException {
        int fRead = 0;
        dataBlockBuffer = new byte[BLOCK_BUFFER_SIZE];
        while (blockSize > 0) {
            fReader.read(size4ByteBuffer);
            if ((fRead = fReader.read(dataBlockBuffer)) != dataBlockBuffer.length) {
                break;
            }
            blockSize -= fRead;
            // The text ends where findStringEndPos reports within the 128 bytes; an invalid line
            // is dropped without counting.
            String gpsTxt = new String(dataBlockBuffer, 0, GpsDataPhraseHandler.findStringEndPos(dataBlockBuffer, 0));
            if (ParserUtils.isGpsLineValid(gpsTxt)) {
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
        }
    }

    /**
     * Walks consecutive 132-byte records with the text at the start of each. It stops when the
     * tailSize budget is spent or a read comes up short, and it also logs every accepted line.
     */
    private void phraseFHICatchFileData(RandomAccessFile rFile, FileWriter rWriter, long tailSize) throws IOException{
        int fRead = 0;
        // Replaces the shared field; phraseFileData restores the 128-byte size before it reads.
        dataBlockBuffer = new byte[132];
        while (tailSize > 0 && (fRead = rFile.read(dataBlockBuffer)) == dataBlockBuffer.length) {
            tailSize-=132;
            String gpsTxt = new String(dataBlockBuffer, 0, GpsDataPhraseHandler.findStringEndPos(dataBlockBuffer, 0));
            if(ParserUtils.isGpsLineValid(gpsTxt)) {
                rWriter.write(gpsTxt);
                rWriter.write("\n");
                Logger.info(TAG, gpsTxt);
                ++count;
            }
        }
    }

    /**
     * Same 132-byte record walk, but it first skips a 64-byte header; a budget of 264 reads at
     * most two records.
     */
    private void phraseFHFileData(RandomAccessFile fReader, FileWriter fileWriter, long tailSize) throws IOException {
        int fRead = 0;
        fReader.skipBytes(64);
        dataBlockBuffer = new byte[132];
        while (tailSize > 0 && (fRead = fReader.read(dataBlockBuffer)) == dataBlockBuffer.length) {
            tailSize-=132;
            String gpsTxt = new String(dataBlockBuffer, 0, GpsDataPhraseHandler.findStringEndPos(dataBlockBuffer, 0));
            if(ParserUtils.isGpsLineValid(gpsTxt)) {
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
        }
    }

    /**
     * Walks in-memory records of a four-byte index plus 128 text bytes, reading a record only
     * while all 132 bytes fit. For example, a 292-byte block yields records at offsets 28 and 160,
     * and the loop stops at 292.
     */
    private void phraseBytesDataBlock(byte[] dataBytes, int offset, FileWriter fileWriter) throws IOException {
        while (offset <= (dataBytes.length-BLOCK_BUFFER_SIZE-4)) {
            // block index, read but not used
            StringUtils.readUnsignedInt(dataBytes, offset);
            offset+=4;
            int endIdx = GpsDataPhraseHandler.findStringEndPos(dataBytes, offset);
            String gpsTxt = new String(dataBytes, offset, endIdx-offset);
            Logger.info(TAG, "get gps line:"+gpsTxt);
            if(ParserUtils.isGpsLineValid(gpsTxt)) {
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
            offset+=BLOCK_BUFFER_SIZE;
        }
    }

    /**
     * Skips 64 bytes, then reads text from the start of each 132-byte record while at least 136
     * bytes remain from the offset. For example, a 400-byte block reads at 92 and 224 and stops at
     * 356.
     */
    private void phraseFHBytesDataBlock(byte[] dataBytes, int offset, FileWriter fileWriter) throws IOException {
        offset+=64;
        while (offset <= (dataBytes.length-BLOCK_BUFFER_SIZE-8)) {
            int endIdx = GpsDataPhraseHandler.findStringEndPos(dataBytes, offset);
            String gpsTxt = new String(dataBytes, offset, endIdx-offset);
            Logger.info(TAG, "fh get gps line:"+gpsTxt);
            if(ParserUtils.isGpsLineValid(gpsTxt)) {
                fileWriter.write(gpsTxt);
                fileWriter.write("\n");
                ++count;
            }
            offset+=BLOCK_BUFFER_SIZE+4;
        }
    }
}
