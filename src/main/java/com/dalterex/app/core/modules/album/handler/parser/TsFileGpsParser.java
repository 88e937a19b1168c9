/*
 * Extracts GPS records from a .ts video file by stepping through it in 188-byte blocks, and writes
 * each accepted record as one text line to an output file. phaserLocalFile checks the first bytes
 * of each block against three flag patterns. For the 'G','C',0 flag it works out which binary
 * payload layout the file uses, keeps it in dataType, and passes the payload to one of four
 * decoders that return a formatted line or null. The buffers, dataType, count and errCount are
 * instance fields that phaserLocalFile resets on entry and the decoders read and update, so one
 * instance handles one file at a time.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.util.TextCheckUtils;
import app.threads.VideoUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * ts文件的gps解析
 */

public class TsFileGpsParser implements IGpsParser {
    /**
     * Number of flag bytes read at the start of each block.
     */
    public final static int TS_FLAG_COUNT = 3;
    public final static int TS_DATA_COUNT = 188;
    /**
     * Bytes read after the flag when neither known flag matches; TS_VII_FLAG is looked for in the
     * last ten of them.
     */
    public final static int TS_VII_FLAG_COUNT = 27;
    public final static String TS_VII_FLAG = "VV-GPSINFO";
    /**
     * Stride between block starts. A payload read starts 3 bytes in, so it runs 3 bytes into the
     * next block: the block at 376 has its flag at 376 to 378 and its payload at 379 to 566.
     */
    public final static int BLOCK_SIZE = 188;
    public final static String TAG = "TsFileGpsParser";

    public final byte tsFlagBuffer[] = new byte[TS_FLAG_COUNT];
    public final byte tsViiFlagBuffer[] = new byte[TS_VII_FLAG_COUNT];
    public final byte tsDataBuffer[] = new byte[TS_DATA_COUNT];//188 bytes
    /**
     * Holds the record read after the second flag pattern and one skipped byte; it is turned into
     * text as a whole.
     */
    public final byte tsMstar844XDataBuffer[] = new byte[74];

    /**
     * Payload layout codes kept in dataType, where -1 means no layout chosen yet. Some tests
     * compare with the literal 2, which equals dataType_JINGUANG.
     */
    public final int dataType_MEIXIN = 1;
    public final int dataType_JINGUANG = 2;
    public final int dataType_YUACHANG = 3;
    public final int dataType_LIANZHONGXIN = 4;
    public final int dataType_JINGUANG_2 = 5;
    public final int dataType_VII = 6;

    public int dataType = -1;
    /**
     * Lines written in the current local parse; at least 1 makes the parse return true.
     */
    public int count = 0;
    /**
     * Decoder rejections. Every decoder throws an IOException once it passes 5, which ends the
     * parse through the catch in phaserLocalFile. Only handleLianZhongXinData sets it back to 0
     * after a good record.
     */
    public int errCount = 0;

    /**
     * Fetches 3 bytes at each block start through HTTP range requests. For each 'G','C',0 flag it
     * fetches 188 more bytes and decodes them with the handleLianZhongXinData layout. It stops at
     * the first block with another flag or a failed fetch, and returns true when at least one line
     * was written. The local count, not the field, decides the result.
     */
    @Override
    @Deprecated
    public boolean phaserHttpFile(RangeDataDownloader rangeDownloader, byte[] buf, int size, String url, String txtFile) {
        // A size of zero or less caps the scan at 10,000,000 bytes.
        if (size <= 0) {
            size = 10000000;
        }
        boolean ret = false;
        FileWriter filewriter = null;
        int count = 0;
        try {
            filewriter = new FileWriter(txtFile);
            int pos = 0;
            int i = 0;
            // Same block walk as phaserLocalFile, bounded by size.
            while (pos + BLOCK_SIZE < size) {
                pos = i * BLOCK_SIZE;
                long offset = pos;
                byte[] data = rangeDownloader.downloadRange(url, true, offset, 3);
                if (data == null || data.length != 3) {
                    break;
                }
                i++;
                if (data[0] == 'G' && data[1] == 'C' && data[2] == 0) {
                    //read
                    pos += 10;
                    // pos + 10 matches the local path, where the payload starts at pos + 3 and the
                    // decoder reads from index 7.
                    data = rangeDownloader.downloadRange(url, true, pos, TS_DATA_COUNT);
                    if (data != null && TS_DATA_COUNT == data.length) {
                        String line = handleLianZhongXinData(data, 0);
                        if (ParserUtils.isGpsLineValid(line)) {
                            filewriter.write(line);
                            filewriter.write("\n");
                            count++;

                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            IoUtils.closeWriter(filewriter);
        }
        ret = count >= 1 ? true : false;
        return ret;
    }

    /**
     * Resets the shared detection state, then visits every block start below the file length and
     * writes each valid line it decodes. It returns true when at least one line was written. Any
     * exception, including a decoder's error-count IOException, stops the scan, and the lines
     * written so far are kept.
     */
    @Override
    public boolean phaserLocalFile(String source, String txtFile, int alignModel) {
        dataType = -1;
        boolean ret = false;
        count = 0;
        errCount = 0;
        FileWriter filewriter = null;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(source, "r");
            long size = randomAccessFile.length();
            // A file no longer than one block yields false without creating txtFile.
            if (size <= BLOCK_SIZE) return ret;
            filewriter = new FileWriter(txtFile);
            int pos = 0;
            int i = 0;
            // pos changes only after the test, so each test compares the previous block's start.
            // Block i is visited when (i - 1) * 188 + 188 < size, which covers every block
            // starting before the end. Short reads at the tail are caught by the length checks.
            while (pos + BLOCK_SIZE < size) {
                pos = i * BLOCK_SIZE;
                long offset = pos;
                i++;

                // Seeking at each block start matters because the extra reads in the branches
                // below leave the file pointer at different places.
                randomAccessFile.seek(offset);
                int rLen = randomAccessFile.read(tsFlagBuffer);
                if (rLen == TS_FLAG_COUNT) {
                    if (tsFlagBuffer[0] == 'G' && tsFlagBuffer[1] == 'C' && tsFlagBuffer[2] == 0) {
                        //read data
                        rLen = randomAccessFile.read(tsDataBuffer);
                        if (rLen != TS_DATA_COUNT) {
                            continue;
                        }
                        int offPos = 0;
                        // The marker scan runs for each block while no layout is chosen or the
                        // layout came from a marker. Once the guess below picks dataType_MEIXIN or
                        // dataType_YUACHANG, later blocks skip it. If a later block has no marker,
                        // offPos stays 0 and the earlier layout is kept.
                        if (dataType == -1 || dataType == 2 || dataType == dataType_JINGUANG_2 || dataType == dataType_VII) {
                            // k stops before rLen - 5 so that k + 4 stays inside the buffer. At
                            // each k the markers are tested in the order below, and the first
                            // match wins.
                            for (int k = 0; k < rLen - 5; k++) {
                                if (tsDataBuffer[k] == 'g'
                                        && tsDataBuffer[k + 1] == 'p'
                                        && tsDataBuffer[k + 2] == 's'
                                        && tsDataBuffer[k + 3] == '_'
                                        && tsDataBuffer[k + 4] == 'v') {
                                    offPos = k;
                                    dataType = dataType_JINGUANG;
                                    break;
                                }
                                if (tsDataBuffer[k] == 'J'
                                        && tsDataBuffer[k + 1] == 'H'
                                        && tsDataBuffer[k + 2] == 'T') {
                                    offPos = k;
                                    dataType = dataType_JINGUANG_2;
                                    break;
                                }
                                if (tsDataBuffer[k] == 'V'
                                        && tsDataBuffer[k + 1] == 'i'
                                        && tsDataBuffer[k + 2] == 'i') {
                                    offPos = k;
                                    // The dataType_VII text begins 7 bytes after the start of the
                                    // marker.
                                    offPos += 7;
                                    dataType = dataType_VII;
                                    break;
                                }
                            }
                            //no marker found, guess the layout
                            if (dataType == -1) {
                                // This guess is made only while dataType is -1. Bytes 1 and 2 both
                                // zero with byte 8 neither 'A' nor 'B' picks dataType_YUACHANG;
                                // anything else picks dataType_MEIXIN.
                                if (tsDataBuffer[1] == 0
                                        && tsDataBuffer[2] == 0
                                        && tsDataBuffer[8] != 'A'
                                        && tsDataBuffer[8] != 'B'
                                        ) {
                                    dataType = dataType_YUACHANG;
                                } else {
                                    dataType = dataType_MEIXIN;
                                }
                            }
                        }
                        if (dataType != -1) {
                            String line = "";
                            // Detection never picks dataType_LIANZHONGXIN. It is reached when a
                            // dataType_YUACHANG block fails and the other decoder succeeds, and
                            // the two switch back the same way. Both start at payload index 7.
                            if (dataType == dataType_LIANZHONGXIN) {
                                line = handleLianZhongXinData(tsDataBuffer, 7);
                                if (TextCheckUtils.isBlank(line)) {//try the other layout
                                    line = handleNvtData(tsDataBuffer, 7);
                                    if (TextCheckUtils.isNotBlank(line)) {
                                        dataType = dataType_YUACHANG;
                                    }
                                }
                            } else if (dataType == dataType_YUACHANG) {
                                line = handleNvtData(tsDataBuffer, 7);
                                if (TextCheckUtils.isBlank(line)) {//try the other layout
                                    line = handleLianZhongXinData(tsDataBuffer, 7);
                                    if (TextCheckUtils.isNotBlank(line)) {
                                        dataType = dataType_LIANZHONGXIN;
                                    }
                                }
                            } else if (dataType == 2 || dataType == dataType_JINGUANG_2) {
                                // Here offPos is where the marker started, and handleJinGuangData
                                // moves 32 bytes past it.
                                line = handleJinGuangData(tsDataBuffer, offPos);
                            } else if (dataType == dataType_MEIXIN) {
                                line = handleMeixinXbData(tsDataBuffer, 7);
                            } else if (dataType == dataType_VII) {
                                // Takes the text from offPos up to the end position given by
                                // GpsDataPhraseHandler.findStringEndPos.
                                line = new String(tsDataBuffer, offPos, GpsDataPhraseHandler.findStringEndPos(tsDataBuffer, offPos) - offPos);
                            }
                            Logger.debug(TAG, line);
                            // A decoded line is written, with a newline, only if
                            // ParserUtils.isGpsLineValid accepts it.
                            if (ParserUtils.isGpsLineValid(line)) {
                                filewriter.write(line);
                                filewriter.write("\n");
                                count++;
                            }
                        }
                    }else if(tsFlagBuffer[0] == 'G' && tsFlagBuffer[1] ==0x01 && tsFlagBuffer[2] == (byte) 0xE4){
                        //mstar 8445
                        //read gps flag
                        randomAccessFile.skipBytes(1);
                        // After the skipped byte, the fixed-length record is turned into text and
                        // passed through ParserUtils.parseVideoGPRMC before the validity check.
                        rLen = randomAccessFile.read(tsMstar844XDataBuffer);
                        if(rLen == tsMstar844XDataBuffer.length){
                            String line = new String(tsMstar844XDataBuffer);
                            if(line.length()>0){
                                Logger.debug(TAG, line);
                                line = ParserUtils.parseVideoGPRMC(line);
                                if(ParserUtils.isGpsLineValid(line)){
                                    filewriter.write(line);
                                    filewriter.write("\n");
                                    count++;
                                }
                            }
                        }
                    }else{
                        //VII GPS?
                        rLen = randomAccessFile.read(tsViiFlagBuffer);
                        // TS_VII_FLAG must appear in indexes 17 to 26 of the 27 bytes. The next
                        // 188 bytes then hold the text, taken from index 1 up to findStringEndPos.
                        if(rLen == tsViiFlagBuffer.length){
                            String viiFlag = new String(tsViiFlagBuffer, 17,  10);
                            if(viiFlag.contains(TS_VII_FLAG)){
                                rLen = randomAccessFile.read(tsDataBuffer);
                                if(rLen == tsDataBuffer.length){
                                    String line = new String(tsDataBuffer, 1,  GpsDataPhraseHandler.findStringEndPos(tsDataBuffer, 1) -1);
                                    if(ParserUtils.isGpsLineValid(line)){
                                        Logger.debug(TAG, line);
                                        filewriter.write(line);
                                        filewriter.write("\n");
                                        count++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            IoUtils.closeFile(randomAccessFile);
            IoUtils.closeWriter(filewriter);
        }
        ret = count >= 1 ? true : false;
        Logger.debug(TAG, "gps count:" + count + ",ret:" + ret);
        return ret;
    }

    /**
     * Always returns false; device and videoTrack are not read.
     */
    @Override
    public boolean phraseHttpTxt(Device device, VTrack videoTrack) {
        boolean ret = false;

        return ret;
    }

    //----------------------------

    //data by dataType == 2 or 5
    private String handleJinGuangData(byte[] data, int offPos) throws IOException {
        // Decodes a little-endian record starting 32 bytes past the marker. It holds six ints
        // (hour, minute, second, year, month, day), four status bytes, and floats for latitude,
        // longitude, speed and bearing. Then comes altitude for dataType_JINGUANG or three
        // acceleration values for dataType_JINGUANG_2. It returns null when the start is too far
        // in, when month and day fail the check, or for any other dataType.
        String line = null;
        offPos += 32;
        //check offPos exceeding the threshold?
        if (offPos >= data.length - 48) {
            // With 188-byte data the record must start below 140, which leaves room for the 48
            // bytes up to and including altitude.
            return line;
        }
        int hour = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        int minute;
        int second;
        int year;
        int month;
        int date;
        float speed; //海里/Hour
        float bearing; // 0-359.99度。
        // Example: a raw hour of 20 gives (20 + 8) % 24 = 4, and the date moves on a day.
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        minute = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        second = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        year = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        month = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        date = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        // When the hour wrapped, the date moves to the next day, but only after month and day pass
        // the check.
        if (GpsDataPhraseHandler.isLineDataValid(month, date)) {
            if (nextDay) {
                int[] day = dayAfter(year, month, date);
                year = day[0];
                month = day[1];
                date = day[2];
            }
            byte gpsStatus = data[offPos];
            offPos += 1;
            int latDirection = data[offPos];
            offPos += 1;
            int lngDirection = data[offPos];
            offPos += 1;
            offPos += 1;//ACG
            float latDouble = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            float lngDouble = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            speed = VideoUtils.readFloatLE(data, offPos);
            // Speed is stored in nautical miles per hour; 1.852 converts it to km/h, so 10 becomes
            // 18.52.
            speed *= 1.852f;
            offPos += 4;
            bearing = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            if (dataType == dataType_JINGUANG) {
                float alt = VideoUtils.readFloatLE(data, offPos);
                if (GpsDataPhraseHandler.isHightInvalid(alt)) {
                    alt = 0f;
                }
                // This format prints the year as stored, while the dataType_JINGUANG_2 format
                // below puts 20 before it. A stored 24 prints as 24 here and as 2024 there.
                line = String.format("%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -",
                        year, month, date,
                        hour, minute, second,
                        latDirection, latDouble,
                        lngDirection, lngDouble, speed,
                        bearing, alt);
            } else if (dataType == dataType_JINGUANG_2) {
                float accelX = VideoUtils.readFloatLE(data, offPos);
                offPos += 4;
                float accelY = VideoUtils.readFloatLE(data, offPos);
                offPos += 4;
                float accelZ = VideoUtils.readFloatLE(data, offPos);
                offPos += 4;
                line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f - -",
                        year, month, date,
                        hour, minute, second,
                        latDirection, latDouble,
                        lngDirection, lngDouble, speed,
                        accelX, accelY, accelZ, bearing);
            }
        } else {
            errCount++;
            if (errCount > 5) //throw exception
                throw new IOException("the gps data error count > 5");
        }
        return line;
    }

    //data by dataType == 4
    private String handleLianZhongXinData(byte[] data, int offPos) throws IOException {
        // Decodes year, month, day, hour, minute and second as little-endian ints, then eight-byte
        // slots. The two direction values are ints padded to eight bytes, the status byte also
        // takes a slot, and the rest are doubles. From index 7 the record ends at byte 119, inside
        // the 188-byte buffer.
        String line = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int year;
        int month;
        int date;
        int ref_I;
        int latRefI;
        double speed;
        year = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        month = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        date = VideoUtils.readIntLE(data, offPos);
        offPos += 4;

        hour = VideoUtils.readIntLE(data, offPos);
        // The hour is moved on by eight and wrapped, so 17 becomes 1 and the date then moves to
        // the next day.
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        offPos += 4;

        minute = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        second = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        if (GpsDataPhraseHandler.isLineDataValid(month, date)) {
            if (nextDay) {
                int[] day = dayAfter(year, month, date);
                year = day[0];
                month = day[1];
                date = day[2];
            }
            latRefI = VideoUtils.readIntLE(data, offPos);
            offPos += 8;
            double latDouble = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            ref_I = VideoUtils.readIntLE(data, offPos);
            offPos += 8;
            double lngDouble = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            speed = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            //3 accuracy 4Hight
            double accuracy = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            double hight = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;

            byte statusEvent = data[offPos];
            offPos += 8;
            double acclerateX = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            double acclerateY = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            double acclerateZ = VideoUtils.readDouble64LE(data, offPos);
            offPos += 8;
            line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -",
                    year, month, date, hour, minute, second, latRefI, latDouble, ref_I, lngDouble,
                    speed, acclerateX, acclerateY, acclerateZ, accuracy, hight);
            // A good record clears the error count, so with this layout only more than five
            // failures without a success in between will throw.
            errCount = 0;
        } else {
            errCount++;
            if (errCount > 5) //throw exception
                throw new IOException("the gps data error count > 5");
        }
        return line;
    }

    //data by dataType == 1
    private String handleMeixinXbData(byte[] data, int offPos) throws IOException {
        // Reads single signed bytes for drop, a two-digit year, month, day, hour, minute, second
        // and status, then packed little-endian fields. Coordinates are ints divided by 10000, so
        // 225432 prints as 22.543200, and speed is a short divided by 100. No hour shift or day
        // rollover is applied here.
        String line = null;
        int hour;
        int minute;
        int second;
        int status;
        int year;
        int month;
        int date;
        int drop;
        int speed;
        double bearing;
        drop = data[offPos];
        offPos += 1;
        year = data[offPos];
        offPos += 1;
        month = data[offPos];
        offPos += 1;
        date = data[offPos];
        offPos += 1;

        hour = data[offPos];
        offPos += 1;

        minute = data[offPos];
        offPos += 1;
        second = data[offPos];
        offPos += 1;
        status = data[offPos];
        offPos += 1;
        if (GpsDataPhraseHandler.isLineDataValid(month, date)) {
            byte reserved = data[offPos];
            offPos += 1;
            int latDirection = data[offPos];
            offPos += 1;
            int lngDirection = data[offPos];
            offPos += 1;

            int gpsCount = data[offPos];
            offPos += 1;
            speed = VideoUtils.readShortLE(data, offPos);
            offPos += 2;
            // status is read again, so the header byte's value is replaced before formatting.
            status = data[offPos];
            offPos += 1;
            offPos += 1;//ACG
            int latDouble = VideoUtils.readIntLE(data, offPos);
            offPos += 4;
            int lngDouble = VideoUtils.readIntLE(data, offPos);
            offPos += 4;
            int gpsState = VideoUtils.readIntLE(data, offPos);
            offPos += 4;
            bearing = VideoUtils.readIntLE(data, offPos);
            offPos += 4;
            // The short is multiplied by 100 before printing.
            int gSensor = VideoUtils.readShortLE(data, offPos) * 100;
            offPos += 2;
            int accelerX = VideoUtils.readShortLE(data, offPos);
            offPos += 2;

            // The columns differ from the other decoders. gpsCount and bearing follow the
            // coordinates, speed is printed without a unit, and drop, status, gSensor and accelerX
            // close the line.
            line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d %.2f %.1f - - - %.2f %d %d %d %d"
                    ,
                    year, month, date,
                    hour, minute, second,
                    latDirection, latDouble / 10000d,
                    lngDirection, lngDouble / 10000d,
                    gpsCount, bearing,
                    speed / 100d, (double) gpsState,
                    drop, status, gSensor, accelerX
            );
            // only northern/eastern coordinates are accepted
            if (latDirection != 'N' || lngDirection != 'E') {
                Logger.error(TAG, "latDouble error");
                line = null;
            }
        } else {
            errCount++;
            if (errCount > 5) //throw exception
                throw new IOException("the gps data error count > 5");
        }
        return line;
    }

    /**
     * Uses the same field order as handleJinGuangData, but always ends with altitude and always
     * puts 20 before the year. The 32-byte step and the speed conversion depend on dataType, which
     * both callers have set to dataType_YUACHANG or dataType_LIANZHONGXIN.
     */
    private String handleNvtData(byte[] data, int offPos) throws IOException {
        String line = null;
        if(dataType == 2){
            offPos += 32;
        }
        //check offPos exceeding the threshold?
        if (offPos >= data.length - 48) {
            // When called with offset 7 the check passes, since 7 is below 140.
            return line;
        }
        int hour;
        int minute;
        int second;
        int year;
        int month;
        int date;
        float speed; //海里/Hour
        float bearing; // 0-359.99度。
        hour = VideoUtils.readIntLE(data, offPos);
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        offPos += 4;
        minute = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        second = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        year = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        month = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        date = VideoUtils.readIntLE(data, offPos);
        offPos += 4;
        if (GpsDataPhraseHandler.isLineDataValid(month, date)) {
            if (nextDay) {
                int[] day = dayAfter(year, month, date);
                year = day[0];
                month = day[1];
                date = day[2];
            }
            byte gpsStatus = data[offPos];
            offPos += 1;
            int latDirection = data[offPos];
            offPos += 1;
            int lngDirection = data[offPos];
            offPos += 1;
            offPos += 1;//ACG
            float latDouble = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            float lngDouble = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            speed = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            if (dataType == dataType_JINGUANG) {
                speed = speed * 1.852f;
            }
            bearing = VideoUtils.readFloatLE(data, offPos);
            offPos += 4;
            float alt = VideoUtils.readFloatLE(data, offPos);
            if (GpsDataPhraseHandler.isHightInvalid(alt)) {
                alt = 0f;
            }
            offPos += 4;
            line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -",
                    year, month, date,
                    hour, minute, second,
                    latDirection, latDouble,
                    lngDirection, lngDouble, speed,
                    bearing, alt);
        } else {
            errCount++;
            if (errCount > 5) //throw exception
                throw new IOException("the gps data error count > 5");
        }
        return line;
    }

    /**
     * The day after the given date, as {year, month, day}. 2000 is added to the year for the
     * calendar and taken off again, which keeps leap years right for a year counted from 2000 as
     * well as for a full one: 24/2/28 gives 24/2/29 and 2023/12/31 gives 2024/1/1.
     */
    private static int[] dayAfter(int year, int month, int day) {
        // GregorianCalendar months count from 0, hence month - 1 here and + 1 on the way out. add
        // rolls the month and year over as needed.
        Calendar calendar = new GregorianCalendar(2000 + year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new int[]{calendar.get(Calendar.YEAR) - 2000, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

}
