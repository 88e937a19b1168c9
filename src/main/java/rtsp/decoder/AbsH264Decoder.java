/*
 * Reassembles a stream of framed H.264 data and hands each complete payload to the subclass's
 * decodeFrame. A receiving thread appends bytes into recvBuf with add2buffer under lock, blocking
 * while it is full. decodeBytes moves those bytes behind any partial frame kept in decodeBuf and
 * wakes the receiver. It then scans for 8-byte headers and decodes or drops each frame. Bytes
 * after the last complete frame move to the front of decodeBuf for the next call, and frame_length
 * remembers what the pending frame needs.
 */
package rtsp.decoder;

import android.os.Environment;
import android.util.Log;

import app.player2.PlayerConfig;
import app.threads.CancellableTimer;
import app.threads.FileUtils;
import app.threads.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimerTask;

public abstract class AbsH264Decoder implements FrameDecoder {
    public final static String TAG = "AbsH264Decoder";
    public final static char[] HEX_CHAR = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Header type byte of an I-frame: such frames are always decoded and open the stream for other
     * frames.
     */
    public final static int FRAME_TYPE_I = 0x00;

    /**
     * Holds the unfinished frame from the last call at [0, decodePos), followed by bytes moved
     * from recvBuf. It is replaced by a larger array when a frame cannot fit.
     */
    public byte[] decodeBuf = new byte[128 * 1024];
    /**
     * Filled by add2buffer at [0, recvPos) and emptied into decodeBuf. Writes to it and its
     * replacement happen under lock.
     */
    public byte[] recvBuf = new byte[64 * 1024];

    /**
     * Upper bound for a valid frame length, and the limit that stops buffer doubling in
     * getBufferSize.
     */
    public static int MAX_BUFFER = 5 * 1024 * 1024;
    /**
     * Backlog threshold: after a non-I frame is decoded, more pending bytes than this set
     * isNeedDrop. getBufferSize raises it to the size of a frame that forced growth, and destroy
     * resets it.
     */
    public int iframeMaxSize = 32 * 1024;

    public int decodePos = 0;
    public volatile int recvPos = 0;
    /**
     * Set when the backlog grows or the receiver had to wait. The next frame with bit 0x02 in its
     * type is then dropped and the flag cleared.
     */
    public boolean isNeedDrop = false;
    public boolean isNeedDropImage = false;
    public int refrshBitmapSlowNum = 0;
    public final static int HEAD_LENGTH = 8;
    public static final int HEAD_DATA_LEGTH_OFFSET = 4;
    /**
     * Guards recvBuf, recvPos and the swap of both buffers: add2buffer waits on it and decodeBytes
     * notifies it.
     */
    public Object lock = new Object();
    /**
     * Payload length from the last header read. It is kept across calls so a partial frame is not
     * rescanned until enough bytes are present.
     */
    public int frame_length = 0;
    public long cameraFrameTime = -1;
    public long curTime = -1;
    public boolean isInited = false;
    public int dropFrameStatic = 0;
    public boolean isFirstFrameDecoded = false;

    public int validCacheBitmapNum = -1;

    public SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy/MM/dd  HH:mm:ss.SSS", Locale.getDefault());

    public int decodeNum;
    public int dropNum;
    public CancellableTimer countDropFrameTimer;
    public boolean isFirstIFrameCome = false;

    /**
     * Reads four bytes as a big-endian int, e.g. {0,0,1,2} gives 258.
     */
    public static int byteToInt(byte[] b) {
        return (b[3] & 0xff) | ((b[2] & 0xff) << 8) | ((b[1] & 0xff) << 16) | ((b[0] & 0xff) << 24);
    }

    /**
     * Doubles defValue until it reaches size or until four times it would reach MAX_BUFFER, and
     * records size in iframeMaxSize. E.g. size 100000 from 32768 goes to 65536, then 131072, which
     * is returned.
     */
    private int getBufferSize(int size, int defValue) {
        iframeMaxSize = size;
        int newSize = defValue;
        while (newSize < size && (newSize * 4) < MAX_BUFFER) {
            newSize *= 2;
        }
        return newSize;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            buf[index++] = HEX_CHAR[b >>> 4 & 0xf];
            buf[index++] = HEX_CHAR[b & 0xf];
        }
        return new String(buf);
    }

    public static long bytesToLong(byte[] bytes) {
        long res = 0;
        for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
            res = res << 8 | (bytes[byteIndex] & 0xff);
        }
        return res;
    }

    public static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) (l >> (64 - (i + 1) * 8) & 0xff);
        }
        return result;
    }

    public static final String PREVIEW_SAVE_FILE = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/ddpFile/";
    public FileOutputStream fos;
    public File saveFile;

    public int fileNum = 1;
    public String fileName = "previewSaveFile";
    public boolean isDestroying = false;

    private void newSaveFile(String filePath) {
        Logger.w(TAG, "newSaveFile:" + filePath);
        FileUtils.ensureDir(PREVIEW_SAVE_FILE);
        saveFile = new File(filePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        saveFile = new File(filePath);
        try {
            fos = new FileOutputStream(saveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates files of 10 MiB. When the current file is larger, the number advances; once past 10,
     * the file ten numbers back is deleted. E.g. opening file 11 removes file 1, so ten files
     * remain.
     */
    private void getSaveFile() {
        if (saveFile == null) {
            newSaveFile(PREVIEW_SAVE_FILE + fileName + fileNum + ".h264");
        } else if (saveFile.length() > 10 * 1024 * 1024) {
            fileNum++;
            if (fileNum > 10) {
                String filePath = PREVIEW_SAVE_FILE + fileName + (fileNum - 10) + ".h264";
                File file = new File(filePath);
                file.delete();
            }
            newSaveFile(PREVIEW_SAVE_FILE + fileName + fileNum + ".h264");
        }

    }

    public abstract void init();

    public abstract void resetBitmapBuff();

    public abstract boolean isHwDecode();

    private void showCameraFrameData(int decodeBufStartPos, byte[] decodeBuf) {
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            if (PlayerConfig.isSavePriviewH264) {
                byte[] cfttData = new byte[8];
                cfttData[0] = decodeBuf[decodeBufStartPos + 16];
                cfttData[1] = decodeBuf[decodeBufStartPos + 16 + 1];
                cfttData[2] = decodeBuf[decodeBufStartPos + 16 + 2];
                cfttData[3] = decodeBuf[decodeBufStartPos + 16 + 3];
                cfttData[4] = decodeBuf[decodeBufStartPos + 16 + 4];
                cfttData[5] = decodeBuf[decodeBufStartPos + 16 + 5];
                cfttData[6] = decodeBuf[decodeBufStartPos + 16 + 6];
                cfttData[7] = decodeBuf[decodeBufStartPos + 16 + 7];

                byte[] frameCountNum = new byte[4];
                frameCountNum[0] = decodeBuf[decodeBufStartPos + 8];
                frameCountNum[1] = decodeBuf[decodeBufStartPos + 8 + 1];
                frameCountNum[2] = decodeBuf[decodeBufStartPos + 8 + 2];
                frameCountNum[3] = decodeBuf[decodeBufStartPos + 8 + 3];

                long timeLong = bytesToLong(cfttData);
                timeLong = timeLong - 28800000;// 减去8个小时
                if (cameraFrameTime == 0) {
                    cameraFrameTime = timeLong;
                    return;
                }
                int frameCountNumInt = byteToInt(frameCountNum);
                long cameraFrameCost = timeLong - cameraFrameTime;
                curTime = System.currentTimeMillis();
                long systemCost = curTime - cameraFrameTime;
                Logger.w(TAG, "cameraFrameTime = " + cameraFrameTime
                        + ", camera frame time = " + sdf.format(cameraFrameTime)
                        + ", cur time = " + curTime +  ", " + sdf.format(curTime) + ", SystemCost = " + systemCost
                        + " cameraFrameCost=" + cameraFrameCost + " frameCountNum:" + frameCountNumInt + " "
                        + bytesToHex(frameCountNum)
                );
                cameraFrameTime = timeLong;
            }
        }
    }

    private void writeFile(byte[] buf, int start, int length) {
        if (!PlayerConfig.isSavePriviewH264)
            return;

        getSaveFile();

        long startTime = System.currentTimeMillis();
        try {
            if (fos == null) {
                fos = new FileOutputStream(saveFile);
            }
            fos.write(buf, start, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAG, "write file cost = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * 阻塞式往buffer里添加数据
     */
    public void add2buffer(byte[] buf, int length) {

        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAG, "add2buffer begin--wait lock -->");
        synchronized (lock) {
            // When the new bytes would not fit, the receiver marks that a frame should be dropped.
            // It then waits once for decodeBytes to empty recvBuf and notify before copying.
            if (recvPos + length >= recvBuf.length) {
                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAG, "sectmpBuf is full:" + (recvPos + length));
                try {
                    isNeedDrop = true;
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            System.arraycopy(buf, 0, recvBuf, recvPos, length);
            recvPos += length;
        }
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "add2buffer--own lock....");
        }
    }

    public void decode() {
        if (recvPos > 0) {
            decodeBytes(recvBuf, recvPos, null);
        }
    }

    public DecodeListener mDecodeListener;

    /**
     * Moves received bytes into decodeBuf and decodes every complete frame there. buf is not read,
     * and length is replaced by the carried-over bytes plus those taken from recvBuf. The method
     * is synchronized, so two decoding passes never overlap.
     */
    public synchronized void decodeBytes(byte[] buf, int length,
                                         DecodeListener listener) {
        if (listener != null)
            mDecodeListener = listener;
        int i, startPos = 0;
        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAG, "decodeBytes begin--wait lock -->");
        synchronized (lock) {
            // If the carried-over bytes plus the new ones would overflow decodeBuf, both are
            // discarded and the waiting receiver is woken.
            if (decodePos + recvPos > decodeBuf.length) {
                decodePos = 0;
                recvPos = 0;
                lock.notify();
                // 出现这个错误只有等下一个关键帧了
                return;
            }
            System.arraycopy(recvBuf, 0, decodeBuf, decodePos, recvPos);
            length = decodePos + recvPos;
            recvPos = 0;
            lock.notify();
        }
        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAG, "decodeBytes--own lock....");
        // frame_length still holds what an unfinished frame needs, e.g. 5000 payload bytes, so
        // 5008 in all. With 3000 bytes gathered, they are kept as decodePos and no scan happens.
        // Initially frame_length is 0, so only a header's 8 bytes are needed.
        if (length < frame_length + HEAD_LENGTH) {
            decodePos = length;
            if (PlayerConfig.IS_SHOW_DECODER_LOG)
                Log.v(TAG, "data destitute,cur:" + length + ",need:" + (frame_length + HEAD_LENGTH));
            return;
        }
        int frameType;
        for (i = 0; i < length - HEAD_LENGTH && i >= 0; ) {
            // A header is three fixed marker bytes, then a type byte at i+3 and a big-endian
            // payload length at i+4..i+7. Bytes without the marker are skipped one at a time.
            if ((decodeBuf[i] == 0x0a) && (decodeBuf[i + 1] == 0x0b)
                    && (decodeBuf[i + 2] == 0x0c)) {
                int head_data_length_offset_in_buffer = i + HEAD_DATA_LEGTH_OFFSET;
                frame_length = (0xff000000 & (decodeBuf[head_data_length_offset_in_buffer] << 24))
                        | (0x00ff0000 & (decodeBuf[head_data_length_offset_in_buffer + 1] << 16))
                        | (0x0000ff00 & (decodeBuf[head_data_length_offset_in_buffer + 2] << 8))
                        | (0x000000ff & (decodeBuf[head_data_length_offset_in_buffer + 3]));

                // An impossible length is treated as a false marker match: it is ignored and the
                // scan moves on by one byte.
                if (frame_length < 0 || frame_length > MAX_BUFFER) {
                    if (PlayerConfig.IS_SHOW_DECODER_LOG)
                        Log.e(TAG, "invalid frame length:" + frame_length);
                    frame_length = 0;
                    i++;
                    continue;
                }

                frameType = (decodeBuf[i + 3] & 0xff);

                // the data of buffer is not enough..
                if ((i + HEAD_LENGTH + frame_length) > length) {
                    // 数据不足，需要扩充
                    if (PlayerConfig.IS_SHOW_DECODER_LOG)
                        Log.v(TAG, "i:" + i + ",data destitute ，tmpbufLeng：" + length + ",i + frame_length:" + (i + frame_length));

                    // A frame larger than recvBuf could never be gathered, so both buffers grow
                    // and keep their contents. E.g. a 100000-byte need gives p 131072, so recvBuf
                    // becomes 262144 bytes and decodeBuf 524288 bytes.
                    int p = HEAD_LENGTH + frame_length;
                    if (p > recvBuf.length) {
                        p = getBufferSize(p, 32 * 1024);
                        byte[] newRecvBuf = new byte[p * 2];
                        byte[] newDecodeBuf = new byte[p * 4];
                        System.arraycopy(decodeBuf, 0, newDecodeBuf, 0, decodeBuf.length);
                        // The receiver writes recvBuf under lock, so its copy and the swap of both
                        // arrays happen inside it.
                        synchronized (lock) {
                            System.arraycopy(recvBuf, 0, newRecvBuf, 0, recvBuf.length);
                            decodeBuf = newDecodeBuf;
                            recvBuf = newRecvBuf;
                        }
                    }
                    // Leaves startPos at the end of the last complete frame, so the partial frame
                    // is carried over to the next call.
                    break;
                } else {
                    i += HEAD_LENGTH;
                }
            } else {
                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.e(TAG, "@@@@@@@@");
                i++;
                continue;
            }

            // Other frames are dropped until the first I-frame arrives. After that, one is dropped
            // when dropping is requested or forced and its type has bit 0x02 set. Each drop clears
            // isNeedDrop, so one request drops one frame.
            if (frameType == FRAME_TYPE_I) {
                if (!isFirstIFrameCome) {
                    isFirstIFrameCome = true;
                    Logger.print(TAG, "isFirstIFrameCome = true;");
                }

                decodeNum++;
                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.e(
                            TAG,
                            "decodeFrame profff--"
                                    + frameType
                                    + ", decodeBuf.length="
                                    + decodeBuf.length);
                    writeFile(decodeBuf, i, frame_length);
                }

                decodeFrame(frameType, decodeBuf, i, i + frame_length);
            } else if (!isFirstIFrameCome || ((isNeedDrop || PlayerConfig.isForceDropProfff3) && ((frameType & 0x02) != 0))) {
                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.e(TAG, "drop --" + "," + "profff:" + frameType);
                dropNum++;
                isNeedDrop = false;
            } else {
                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.e(
                            TAG,
                            "decodeFrame profff:" + frameType + " decodeBuf.length="
                                    + decodeBuf.length);
                    writeFile(decodeBuf, i, frame_length);
                }

                decodeNum++;
                decodeFrame(frameType, decodeBuf, i, i + frame_length);
                // Pending bytes, those after this frame plus recvPos, are compared with
                // iframeMaxSize. E.g. 20000 left plus 15000 received exceeds 32768, so the next
                // droppable frame is skipped.
                if (recvPos + (length - i - frame_length) > iframeMaxSize) {
                    isNeedDrop = true;
                }
            }

            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(
                        TAG,
                        "profff:" + frameType + ",tmpPos:" + decodePos + ",sectmpPos:"
                                + recvPos + ",startPos:" + startPos
                                + ",tmpbufLeng:" + length);
            }
            // The next scan starts right after this payload. frame_length returns to 0 so a later
            // early check needs only a header.
            startPos = i + frame_length;
            frame_length = 0;
            i = startPos;
        }

        // move the data left to decodeBuf[0]
        decodePos = length - startPos;
        if (startPos != 0) {
            System.arraycopy(decodeBuf, startPos, decodeBuf, 0, decodePos);
        }

        // One timer is started on the first pass; it logs the decode and drop counts every second
        // and resets them. destroy cancels it.
        if (PlayerConfig.isShowDropFrameNum && countDropFrameTimer == null) {
            countDropFrameTimer = new CancellableTimer("log_decode_and_drop_num");
            countDropFrameTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.e(
                                TAG,
                                "decode num = " + decodeNum + ", drop num = " + dropNum
                                        + ", validCacheBitmapNum = " + validCacheBitmapNum
                        );
                    }
                    decodeNum = 0;
                    dropNum = 0;
                }
            }, 1000, 1000);
        }

    }

    public abstract void initData();

    /**
     * Clears buffer positions, the pending frame length and drop state, then stops the count timer
     * and flushes and closes the save file. The buffers keep their current size.
     */
    public void destroy() {
        decodePos = 0;
        recvPos = 0;
        isNeedDrop = false;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 32 * 1024;
        isInited = false;
        isFirstFrameDecoded = false;

        if (PlayerConfig.isShowDropFrameNum && countDropFrameTimer != null) {
            Logger.w(TAG, "destory countDropFrameTimer.cancel() ");
            countDropFrameTimer.cancel();
            countDropFrameTimer = null;
        }

        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDecoderListener(DecodeListener listener) {
        this.mDecodeListener = listener;
    }

}
