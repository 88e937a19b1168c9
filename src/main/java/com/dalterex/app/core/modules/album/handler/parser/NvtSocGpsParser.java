/*
 * Scans a local video file for GPS records that follow a "freeGPS" tag, decodes each record in one
 * of several binary layouts, and writes one text line per fix to a temporary file. phaserLocalFile
 * reads the file in overlapping chunks sized from the video length and parses only the first tag
 * in each chunk. The layout is detected from the first tag, kept in dataType for the rest of the
 * scan, and can switch once to the LianZhongXin layout. The handlers share the writer and the
 * count and errCount fields, which every local parse resets, so calls on one instance must not
 * overlap. The HTTP entry points return false without reading anything.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.util.TextCheckUtils;
import http.download.RangeDataDownloader;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NvtSocGpsParser implements IGpsParser {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static String TAG = "NvtSocGpsParser";

    /**
     * Layout codes stored in dataType. Tag detection never picks LIANZHONGXIN, which is reached
     * only through the fallback after handleNvtData, and YUACHANG has no handler of its own: it is
     * parsed by handleNvtData without the 32-byte skip.
     */
    public final int dataType_MEIXIN = 1;
    public final int dataType_JINGUANG = 2;
    public final int dataType_YUACHANG = 3;
    public final int dataType_YOUQING = 4;
    public final int dataType_LIANZHONGXIN = 5;
    public final int dataType_JINGUANG_2 = 6;
    /**
     * -1 means no layout detected yet; it is reset per local parse and set from the first tag
     * found.
     */
    public int dataType = -1;

    /**
     * Lines written during the current parse; the handlers increment it, and the parse succeeds
     * only if it reaches at least one.
     */
    public int count = 0;
    /**
     * Records whose month/day check failed; the sixth failure makes a handler throw, which ends
     * the scan. Only handleLianZhongXinData resets it on a good line.
     */
    public int errCount = 0;

    public NvtSocGpsParser() {
    }

    @Override
    public boolean phaserLocalFile(String path, String tmpPath, int videoLength) {
        long fileLength;
        FileWriter fileWriter = null;
        long start = System.currentTimeMillis();
        // Clears state left by a previous call, because the handlers add to these fields.
        dataType = -1;
        count = 0;
        errCount = 0;
        RandomAccessFile randomAccessFile = null;
        try {
            // The writer is opened, truncating tmpPath, before the size check, so a rejected file
            // still leaves an empty output file.
            fileWriter = new FileWriter(tmpPath);
            randomAccessFile = new RandomAccessFile(path, "r");
            fileLength = randomAccessFile.length();
            // Files of 1 MiB or less are rejected. Together with the 3600 cap below, this keeps
            // size at least 261 (1048577 / 3600 = 291, times 0.9), so the next division is never
            // by zero.
            if (fileLength <= 1048576L) {
                return false;
            }

            // Out-of-range lengths fall back to 60 seconds.
            if (videoLength <= 0 || videoLength > 3600) {
                videoLength = 60;
            }

            // each chunk covers 90% of the bytes of one second of video
            int size = (int) ((fileLength / videoLength) * 0.9);
            // Inside this try block, count is the number of chunks, and it shadows the line
            // counter field. For a 104857600-byte file and 60 seconds, size = 1747626 * 0.9 =
            // 1572863 and count = 66.
            int count = (int) (fileLength / size);
            // Each read takes 360 bytes beyond the next chunk's start, so a tag found near a
            // chunk's end still has most of its record in the buffer.
            int sizeWithExtra = size + 360;

            byte[] readBuffer = new byte[sizeWithExtra];
            for (int i = 0; i < count; i++) {
                randomAccessFile.seek((long) i * size);
                int len = randomAccessFile.read(readBuffer);
                // Reads shorter than half a buffer, which happen near the end of the file, are
                // skipped.
                if (len < (sizeWithExtra / 2)) {
                    continue;
                }
                // A short read is trimmed so that bounds checks on the array length, such as the
                // one in handleYouQINData, see only real data.
                byte[] dataOfSize = len < sizeWithExtra ? Arrays.copyOf(readBuffer, len) : readBuffer;
                // Stops 7 short of len so that ii + 6 stays inside the data.
                for (int ii = 0; ii < len - 7; ii++) {
                    // look for the "freeGPS" tag
                    if (dataOfSize[ii] == 'f' && dataOfSize[ii + 1] == 'r' && dataOfSize[ii + 2] == 'e'
                            && dataOfSize[ii + 3] == 'e'
                            && dataOfSize[ii + 4] == 'G' && dataOfSize[ii + 5] == 'P' && dataOfSize[ii + 6] == 'S') {
                        // ii now points just past the tag; the record starts 5 bytes further on.
                        ii += 7;

                        try {
                        // j is the offset of the data following the tag
                        int j = ii + 5;
                        // The layout is decided only on the first tag of the whole scan; later
                        // tags reuse it.
                        if (dataType == -1) {
                            if (dataOfSize[j] == 'g' && dataOfSize[j + 1] == 'p' && dataOfSize[j + 2] == 's') {
                                dataType = dataType_JINGUANG;
                            } else if (dataOfSize[j] == 'J' && dataOfSize[j + 1] == 'H' && dataOfSize[j + 2] == 'T') {
                                dataType = dataType_JINGUANG_2;
                            } else if (dataOfSize[j] == 'Y' && dataOfSize[j + 1] == 'O' && dataOfSize[j + 2] == 'U') {
                                dataType = dataType_YOUQING;
                            } else if (dataOfSize[j] != 0 && dataOfSize[j + 1] == 0 && dataOfSize[j + 2] == 0 && dataOfSize[j + 3] == 0) {
                                dataType = dataType_YUACHANG;
                            } else {
                                dataType = dataType_MEIXIN;
                            }
                        }

                        if (dataType == dataType_MEIXIN) {
                            this.handleMeixinXbData(fileWriter, dataOfSize, j);
                        } else if (dataType == dataType_YOUQING) {
                            this.handleYouQINData(fileWriter, dataOfSize, j);
                        } else if (dataType == dataType_LIANZHONGXIN) {
                            this.handleLianZhongXinData(fileWriter, dataOfSize, j);
                        } else {
                            // The NVT handler serves YUACHANG, JINGUANG and JINGUANG_2.
                            String line = this.handleNvtData(fileWriter, dataOfSize, j);
                            if (TextCheckUtils.isBlank(line)) {
                                // When the NVT layout yields a blank line, the same bytes are
                                // retried as LianZhongXin. A date failure in both counts twice
                                // toward errCount, and a success switches every later chunk to
                                // that layout.
                                line = handleLianZhongXinData(fileWriter, dataOfSize, j);
                                if (TextCheckUtils.isNotBlank(line)) {
                                    dataType = dataType_LIANZHONGXIN;
                                }
                            }
                        }
                        } catch (IndexOutOfBoundsException e) {
                            // A record that runs past the end of the chunk is logged and skipped;
                            // the break below still ends this chunk.
                            Logger.logException(TAG, e);
                        }
                        // only the first tag of each chunk is parsed
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception ends the whole scan, including the errCount abort. Lines already
            // written stay in the file, and the result depends only on the field count.
            Logger.logException(TAG, e);
        } finally {
            IoUtils.closeQuietly(randomAccessFile);
            IoUtils.closeQuietly(fileWriter);
        }

        // Outside the try block, count is the field again: the number of lines written.
        Logger.info(TAG, "cost:" + (System.currentTimeMillis() - start) + ",count:" + count);
        if (count < 1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean phaserHttpFile(RangeDataDownloader downloader, byte[] bytes, int dataSize, String httpUrl, String tmpPath) {
        // Reading over HTTP is not done here; the result is always false.
        return false;
    }

    @Override
    public boolean phraseHttpTxt(Device device, VTrack track) {
        //not supported
        return false;
    }

    /**
     * Decodes ten consecutive records and writes the valid ones. It never touches errCount, so bad
     * dates here cannot abort the scan.
     */
    private void handleMeixinXbData(FileWriter fileWriter, byte[] buffer, int pos) throws IOException {
        byte year, month, day, hour, minute, second, valid;
        double latDouble, lonDouble, speed, direction;
        double height;
        byte lon_ew, lat_ns, log_use_flag, fix_mode;
        int satable_visible;
        int hgt_kilometers;
        int dim_expand;
        String line;
        // ten records per tag
        for (int i = 0; i < 10; i++) {
            // The record header is 8 bytes: fix mode, then year (two digits), month, day, hour,
            // minute, second, and a validity byte.
            fix_mode = buffer[pos++];
            year = buffer[pos++];
            month = buffer[pos++];
            day = buffer[pos++];
            hour = buffer[pos++];
            minute = buffer[pos++];
            second = buffer[pos++];
            valid = buffer[pos++];
            // A record whose date fails the check consumes only its 8 header bytes, so the next
            // record is read from the byte that follows them.
            if (GpsDataPhraseHandler.isLineDataValid(month, day)) {
                // The validity byte is read again from the record body, overwriting the header's
                // value.
                valid = buffer[pos++];
                lat_ns = buffer[pos++];
                lon_ew = buffer[pos++];
                log_use_flag = buffer[pos++];
                height = VideoUtils.readShortLE(buffer, pos);
                pos += 2;
                satable_visible = buffer[pos++];
                // one byte of padding
                pos += 1;
                // Fixed-point coordinate: a raw 225431 gives 22.5431.
                latDouble = (double) VideoUtils.readIntLE(buffer, pos) / 10000;
                pos += 4;
                lonDouble = (double) VideoUtils.readIntLE(buffer, pos) / 10000;
                pos += 4;
                direction = (double) VideoUtils.readIntLE(buffer, pos);
                pos += 4;
                speed = (double) VideoUtils.readIntLE(buffer, pos);
                pos += 4;
                hgt_kilometers = VideoUtils.readShortLE(buffer, pos);
                pos += 2;
                // A raw 3 becomes 300.
                hgt_kilometers = hgt_kilometers * 100;
                dim_expand = VideoUtils.readShortLE(buffer, pos);
                pos += 2;

                // Height is printed in hundredths, so a raw 1234 prints as 12.3.
                line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d %.2f %.1f - - - %.2f %d %d %d %d",
                        year, month, day, hour, minute, second, lat_ns, latDouble, lon_ew, lonDouble,
                        log_use_flag, speed, height / 100, direction, fix_mode, satable_visible, hgt_kilometers, dim_expand);

                // A line that fails the check is only logged; count is not changed.
                if (ParserUtils.isGpsLineValid(line)) {
                    fileWriter.write(line);
                    fileWriter.write("\n");
                    count++;
                } else {
                    Logger.error(TAG, "latDouble error");
                }
            }
        }
    }

    /**
     * Decodes one NVT-style record at i, writes it if valid, and returns the formatted line even
     * when the validity check rejects it; it returns null when the date check fails.
     */
    private String handleNvtData(FileWriter fileWriter, byte[] dataOfSize, int i) throws IOException {
        // Both JINGUANG layouts carry 32 extra bytes before the time fields.
        if (dataType == dataType_JINGUANG || dataType == dataType_JINGUANG_2) {
            i += 32;
        }

        // Time and date are six 4-byte little-endian ints: hour, minute, second, year, month, day.
        int hour = VideoUtils.readIntLE(dataOfSize, i);
        // The hour is shifted by 8 and wrapped, so a raw 18 becomes 2. The date fields advance one
        // day when it wraps.
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        i += 4;
        int min = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int sec = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;

        int tYear = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tMon = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tDay = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;

        float latFloat;
        float lonFloat;
        float speed;
        float sx = 0.0f, sy = 0.0f, sz = 0.0f;
        float height;
        String line = null;
        if (GpsDataPhraseHandler.isLineDataValid(tMon, tDay)) {
            // For example, a raw hour 23 on 24/12/31 becomes 07 on 25/01/01.
            if (nextDay) {
                int[] date = dayAfter(tYear, tMon, tDay);
                tYear = date[0];
                tMon = date[1];
                tDay = date[2];
            }
            // The byte order after the date is: validity flag, N/S, E/W, one reserved byte, then
            // little-endian floats.
            byte YorN = dataOfSize[i];
            i++;

            byte lat_ns = dataOfSize[i];
            i++;
            byte lon_ew = dataOfSize[i];
            i += 2;//lon_ew and one reserved byte
            latFloat = VideoUtils.readFloatLE(dataOfSize, i);
            i += 4;

            lonFloat = VideoUtils.readFloatLE(dataOfSize, i);
            i += 4;
            speed = VideoUtils.readFloatLE(dataOfSize, i);
            //转成公里
            speed *= 1.852f;
            i += 4;

            height = VideoUtils.readFloatLE(dataOfSize, i);
            i += 4;

            // Only this layout has a second height float; a value rejected by isHightInvalid is
            // printed as 0.0.
            if (dataType == dataType_JINGUANG) {
                float altitude = VideoUtils.readFloatLE(dataOfSize, i);
                if (GpsDataPhraseHandler.isHightInvalid(altitude)) {
                    altitude = 0.0f;
                }

                // The first height float prints as A: and the altitude float as H:.
                line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -",
                        tYear, tMon, tDay, hour, min, sec, lat_ns, latFloat, lon_ew, lonFloat, speed, height, altitude);
            } else if (dataType == dataType_JINGUANG_2) {
                // Three axis floats follow height; no altitude is read for this layout.
                sx = VideoUtils.readFloatLE(dataOfSize, i);
                i += 4;
                sy = VideoUtils.readFloatLE(dataOfSize, i);
                i += 4;
                sz = VideoUtils.readFloatLE(dataOfSize, i);

                line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f - -",
                        tYear, tMon, tDay, hour, min, sec, lat_ns, latFloat, lon_ew, lonFloat, speed, sx, sy, sz, height);
            } else {
                line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f - -",
                        tYear, tMon, tDay, hour, min, sec, lat_ns, latFloat, lon_ew, lonFloat, speed, height);
            }

            if (ParserUtils.isGpsLineValid(line)) {
                fileWriter.write(line);
                fileWriter.write("\n");
                count++;
            }
        } else {
            // Each failed date counts toward the limit; this method never resets it.
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
        }
        // The caller tests this for blankness to decide whether to try the LianZhongXin layout.
        return line;
    }

    /**
     * Decodes the LianZhongXin layout: six 4-byte ints (year, month, day, hour, minute, second),
     * then 8-byte slots. Returns the line, or null when the date check fails.
     */
    private String handleLianZhongXinData(FileWriter fileWriter, byte[] dataOfSize, int i) throws IOException {
        int tYear = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tMon = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tDay = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int hour = VideoUtils.readIntLE(dataOfSize, i);
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        i += 4;
        int min = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int sec = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        double latDouble;
        double lonDouble;
        double speed;
        double hdir;
        double height;
        double sx, sy, sz;

        String line = null;
        if (GpsDataPhraseHandler.isLineDataValid(tMon, tDay)) {
            if (nextDay) {
                int[] date = dayAfter(tYear, tMon, tDay);
                tYear = date[0];
                tMon = date[1];
                tDay = date[2];
            }
            // The hemisphere is an int in an 8-byte slot, printed with %c as a character code.
            int latNS = VideoUtils.readIntLE(dataOfSize, i);
            i += 8;

            latDouble = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;

            int lonEW = VideoUtils.readIntLE(dataOfSize, i);
            i += 8;

            lonDouble = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;

            // Unlike the float layouts, speed is printed without knot conversion.
            speed = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;
            hdir = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;

            height = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;

            // The validity byte also occupies a full 8-byte slot and is not used.
            byte YorN = dataOfSize[i];
            i += 8;

            sx = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;
            sy = VideoUtils.readDouble64LE(dataOfSize, i);
            i += 8;
            sz = VideoUtils.readDouble64LE(dataOfSize, i);
            // hdir prints as A: and height as H:.
            line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -",
                    tYear, tMon, tDay, hour, min, sec, latNS, latDouble, lonEW, lonDouble, speed, sx, sy, sz,
                    hdir, height);
            if (ParserUtils.isGpsLineValid(line)) {
                fileWriter.write(line);
                fileWriter.write("\n");
                count++;
                // A good line clears the failure count, so only six failures in a row abort the
                // scan.
                errCount = 0;
            }
        } else {
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
        }
        return line;
    }

    /**
     * Decodes the YouQing layout: 24 skipped bytes, lat and lon floats, then the six time and date
     * ints in the same order as NVT.
     */
    private void handleYouQINData(FileWriter fileWriter, byte[] dataOfSize, int i) throws IOException {
        i += 24;
        float latFloat = VideoUtils.readFloatLE(dataOfSize, i);
        i += 4;

        float lonFloat = VideoUtils.readFloatLE(dataOfSize, i);
        i += 4;


        int hour = VideoUtils.readIntLE(dataOfSize, i);
        boolean nextDay = hour + 8 >= 24;
        hour = (hour + 8) % 24;
        i += 4;


        int min = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;

        int sec = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;

        int tYear = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tMon = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;
        int tDay = VideoUtils.readIntLE(dataOfSize, i);
        i += 4;

        float height;
        float speed;
        float sx = 0.0f, sy = 0.0f, sz = 0.0f;
        String line;
        if (GpsDataPhraseHandler.isLineDataValid(tMon, tDay)) {
            if (nextDay) {
                int[] date = dayAfter(tYear, tMon, tDay);
                tYear = date[0];
                tMon = date[1];
                tDay = date[2];
            }

            byte YorN = dataOfSize[i];
            i++;

            byte lat_ns = dataOfSize[i];
            i++;
            byte lon_ew = dataOfSize[i];
            i += 2;//lon_ew and one reserved byte
            // Skips 20 bytes between the reserved byte and speed.
            i += 16 + 4;

            speed = VideoUtils.readFloatLE(dataOfSize, i);
            //转成公里
            speed *= 1.852f;
            i += 4;
            height = VideoUtils.readFloatLE(dataOfSize, i);
            i += 4;
            // Skips 20 more bytes before the optional acceleration ints.
            i += 20;

            //开始读三轴加速度
            if (dataOfSize.length >= i + 12) {
                // The scale is raw * 13 / 256, so a raw 256 gives 13.
                sx = VideoUtils.readIntLE(dataOfSize, i) * 13 / 256;
                i += 4;
                sy = VideoUtils.readIntLE(dataOfSize, i) * 13 / 256;
                i += 4;
                sz = VideoUtils.readIntLE(dataOfSize, i) * 13 / 256;
            }

            // Height prints as A:; there is no H: value in this layout.
            line = String.format("20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.2f y:%.2f z:%.2f A:%.1f - -",
                    tYear, tMon, tDay, hour, min, sec, lat_ns, latFloat, lon_ew, lonFloat, speed, sx, sy, sz, height);
            if (ParserUtils.isGpsLineValid(line)) {
                fileWriter.write(line);
                fileWriter.write("\n");
                count++;
            }
        } else {
            // Same six-failure limit as the other handlers, also never reset here.
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
        }
    }

    /**
     * The day after the given date, as {year, month, day}, the year counted from 2000 as the lines
     * print it: 24/2/28 gives 24/2/29 and 23/12/31 gives 24/1/1.
     */
    private static int[] dayAfter(int year, int month, int day) {
        // Calendar months are zero-based, hence month - 1 here and + 1 when reading back; the add
        // rolls over month and year ends.
        Calendar calendar = new GregorianCalendar(2000 + year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new int[]{calendar.get(Calendar.YEAR) - 2000, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
