/*
 * Software H.264 decoder that feeds NAL data into the native VideoLib decoder. It copies each
 * decoded frame into an RGB_565 bitmap held in a pool of CACHE_SIZE DecodedFrame slots.
 * decodeFrame splits I-frames into units through handleIFrame, or passes other frames whole, to
 * decNalUnits. After each unit, toImg tries to pull a finished picture into a free slot and stamps
 * it with a synthetic microsecond timestamp. The listener hears only about the first frame after
 * each initData; later frames are taken by polling getShowBitmap. A slot with ready true is free;
 * false means it holds a frame not yet released.
 */
package com.dalterex.libs.utils.decoder;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.dalterex.libs.video.VideoLib;

import app.player2.PlayerConfig;
import app.threads.Logger;

import rtsp.decoder.AbsH264Decoder;
import rtsp.decoder.DecodeListener;
import rtsp.decoder.DecodedFrame;
import rtsp.decoder.FrameSize;

import java.nio.ByteBuffer;

/**
 * 软解码器
 */
@SuppressWarnings("MagicNumber")
public class H264Decoder extends AbsH264Decoder {


    public static final int CACHE_SIZE = 10;
    public VideoLib videoLib;
    public static final String TAG = "SoftH264Decoder";

    public ByteBuffer nalBuffer;
    public ByteBuffer frameBuffer;
    public DecodedFrame cacheBitmap;
    /**
     * Added on top of baseDTS for every stored frame: 50 000 µs, which is 50 ms.
     */
    public static final int DTS_DELAY = 50 * 1000;
    /**
     * Step in microseconds that baseDTS advances per decoded picture; 33333 µs is about 1/30 s.
     */
    public static final int FRAME_DATE = 33333;
    public DecodedFrame[] cacheBitmapArray;
    public boolean getFistIframe;

    public long baseDTS;//微秒
    public long startDecodeTime;
    public long dropNum;


    /**
     * Pool entries stay null until init fills them, so nothing decodes before init.
     */
    public H264Decoder() {
        nalBuffer = ByteBuffer.allocateDirect(102040);
        frameBuffer = ByteBuffer.allocateDirect(1024 * 40);
        cacheBitmap = null;
        cacheBitmapArray = new DecodedFrame[CACHE_SIZE];
        getFistIframe = false;
        baseDTS = 0;
        dropNum = 0;
    }


    @Override
    public void init() {
        if (isInited) return;

        videoLib = new VideoLib();
        // Pool slots and cacheBitmap are created here rather than in the constructor. This means a
        // re-init after destroy gets fresh slots without bitmaps.
        videoLib.nativeDecoderInit(1);

        for (int i = 0; i < CACHE_SIZE; i++) {
            DecodedFrame cacheB = new DecodedFrame();
            cacheBitmapArray[i] = cacheB;
        }

        cacheBitmap = new DecodedFrame();
        initData();

        isInited = true;
    }

    /**
     * Runs only while initialized, and destroy clears isInited, so a second call neither destroys
     * again nor notifies. The listener gets the code once and is then detached.
     */
    public void decodeEnd(int code) {
        if (isInited) {
            destroy();
            DecodeListener listener = this.mDecodeListener;
            if (null != listener) {
                listener.onDecodeStatus(code);
                this.mDecodeListener = null;
            }
            Logger.warn(TAG, "soft decoder dstory.");
        }
    }

    @Override
    public void decodeFrame(int frameType, byte[] buffer, int offset, int length) {
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            startDecodeTime = System.currentTimeMillis();
        }

        // frameType 0 为I帧
        if (frameType == 0) {
            handleIFrame(buffer, offset, length, frameType);
        } else {
            decNalUnits(buffer, offset, length);
            notifyRecFramImg(toImg(frameType), frameType);
        }
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "decodeFrame time = " + (System.currentTimeMillis() - startDecodeTime));
        }

    }

    @Override
    public void destroy() {
        // super.destroy runs even when init was never called; only the native and bitmap teardown
        // is guarded.
        super.destroy();
        if (!isInited) return;

        Logger.warn(TAG, "need img drop statis:" + this.dropFrameStatic);
        initData();
        // initData runs first so every slot is marked free and the counters are reset before the
        // native decoder goes away.
        videoLib.nativeDecoderDestroy();

        if ((null != cacheBitmap) && (null != cacheBitmap.bitmap)) {
            cacheBitmap.bitmap.recycle();
            cacheBitmap = null;
        }
        for (DecodedFrame cmap : cacheBitmapArray) {
            if ((null != cmap) && (null != cmap.bitmap)) {
                cmap.bitmap.recycle();
                cmap.bitmap = null;
            }
        }

        isInited = false;
    }

    @Override
    public void finalize() throws Throwable {
        // Once destroy has run, isInited is false, so this repeats only super.destroy.
        this.destroy();
        super.finalize();
    }


    @Override
    public void initData() {
        baseDTS = 0;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 32 * 1024;
        isFirstFrameDecoded = false;
        // Marks every slot free and clears isFirstFrameDecoded, so the next stored frame is again
        // reported to the listener.
        for (DecodedFrame cmap : cacheBitmapArray) {
            if (null != cmap) {
                cmap.ready = true;
            }
        }
        validCacheBitmapNum = 0;
        if (null != cacheBitmap) {
            cacheBitmap.ready = true;
        }
    }

    @Override
    public void resetBitmapBuff() {
        for (DecodedFrame cmap : cacheBitmapArray) {
            if (null != cmap) {
                cmap.ready = true;
            }
        }
    }

    /**
     * Here length is treated as an exclusive end index in buffer, as decNalUnits expects. The
     * method scans for 00 00 00 01 start codes; nsc counts how many it has seen.
     */
    private void handleIFrame(byte[] buffer, int offset, int length, int frameType) {
        int nsc = 0;
        int startI, startY;
        startY = startI = offset;


        while (startI < length) {
            if (nsc < 4 && buffer[startI] == 0 && buffer[startI + 1] == 0 && buffer[startI + 2] == 0 && buffer[startI + 3] == 1) {
                nsc++;
                // A start code at startY opens the current unit and is skipped. Any later start
                // code closes the unit from startY up to that code.
                if (startI == startY) {
                    // nal i frame start
                    startI += 4;
                    if (startI < buffer.length) {
                        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.v(TAG, "in I Frame typeH264:" + (buffer[startI] & 0x1f));
                        }

                    }
                } else {
                    // The decoder may complete a picture after any unit, so toImg is tried after
                    // each one.
                    decNalUnits(buffer, startY, startI);
                    notifyRecFramImg(toImg(frameType), frameType);
                    startY = startI;

                    startI += 4;
                    if (startI < buffer.length) {
                        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.v(TAG, "in I Frame typeH264:" + (buffer[startI] & 0x1f));
                        }
                    }
                }
            } else {
                // After four start codes, the first byte that is not a start code causes
                // everything from the fourth unit to the end to be decoded as one block. For
                // example, with units A, B, C, D, E, the pieces A, B, C are decoded separately and
                // D+E together.
                if (nsc >= 4) {
                    decNalUnits(buffer, startY, length);
                    notifyRecFramImg(toImg(frameType), frameType);
                    return;
                }
                ++startI;
            }
        }
        // Handles buffers with fewer than four start codes, where the loop reaches the end without
        // returning.
        if (startY < length) {
            decNalUnits(buffer, startY, length);
            notifyRecFramImg(toImg(frameType), frameType);
        }
    }


    private void decNalUnits(byte[] buffer, int offset, int length) {
        int size = length - offset;
        // The direct buffer only grows, and rewind makes the put start at position 0.
        if (size > nalBuffer.capacity()) {
            nalBuffer = ByteBuffer.allocateDirect(size);
        }
        nalBuffer.rewind();
        nalBuffer.put(buffer, offset, size);
        videoLib.nalUnitsFromDirectBuffer(nalBuffer, size, 0);
    }

    private DecodedFrame toImg(int frameType) {

        DecodedFrame cmap = null;

        if (!videoLib.isFrameReady()) {
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "img is not ready.");
            }
            return null;
        }

        // The output buffer grows to the size the native side reports, so the full frame fits
        // before copying.
        int frameSize = videoLib.getOutputByteSize();
        if (frameSize > frameBuffer.capacity()) {
            frameBuffer = ByteBuffer.allocateDirect(frameSize);
        }
        frameBuffer.rewind();
        if (-1 == videoLib.decodeFrameToDirectBuffer(frameBuffer)) {
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Logger.warn(TAG, "decodeFrameToDirectBuffer error.");
            }
            return null;
        }

        if ((videoLib.getFrameWidth() > 0) &&
                (videoLib.getFrameHeight() > 0)) {
            // The first picture fixes baseDTS at the wall clock in microseconds; later timestamps
            // are derived from it.
            if (0 == baseDTS) {
                baseDTS = 1000 * System.currentTimeMillis();
            }
            cmap = getFreeCacheBitmap();
            //Bitmap.Config.RGB_565 占用内存小，画质清晰度次之
            if (null != cmap) {
                if (null == cmap.bitmap) {
                    cmap.bitmap = Bitmap.createBitmap(videoLib.getFrameWidth(), videoLib.getFrameHeight(), Bitmap.Config.RGB_565);
                }
                if (null == cmap.bitmap) {
                    if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "get picture faild.");
                    }
                    return null;
                }
                if (!isFirstFrameDecoded) {
                    // Until one frame has been shown, pictures from non-I frames are discarded.
                    // The slot stays free and baseDTS does not advance.
                    if (frameType != 0) {
                        Logger.debug(TAG, "toImage frameType = " + frameType + ", return null.");
                        return null;
                    }
                    Logger.debug(TAG, "first toImage frameType = " + frameType);
                }
                cmap.bitmap.copyPixelsFromBuffer(frameBuffer);
                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "decode one picture.");
                }
                cmap.ready = false;
                validCacheBitmapNum++;
                // Example: first picture at wall time T µs gets T+50000, the next gets T+83333,
                // since baseDTS grows by 33333 after each.
                cmap.timestamp = baseDTS + DTS_DELAY;

                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "cmap.dts=" + cmap.timestamp);
                }

            }
            // Advances even when the pool was full and cmap is null, so a dropped picture still
            // uses up its time step.
            baseDTS += FRAME_DATE;
        }

        return cmap;
    }

    private void notifyRecFramImg(DecodedFrame imgBuffer, int frameType) {

        if (null != imgBuffer) {
            if (!isFirstFrameDecoded) {
                Logger.debug(TAG, "notifyRecFramImg first frame = " + frameType);
            }
        }
        notifyRecFramImg(imgBuffer);

    }


    private void notifyRecFramImg(DecodedFrame img) {
        // Reports size and frame only once per initData, using the stored bitmap's dimensions.
        if ((null != img) && (null != mDecodeListener) && (!isFirstFrameDecoded)) {
            isFirstFrameDecoded = true;
            isNeedDropImage = true;
            FrameSize frameSize = new FrameSize();
            frameSize.width = img.bitmap.getWidth();
            frameSize.height = img.bitmap.getHeight();
            mDecodeListener.onPicture(frameSize);
            mDecodeListener.onFrameDecoded(img);
        }
    }

    /**
     * Returns the first free slot in array order. If all slots are taken, it raises both drop
     * flags and returns null.
     */
    public DecodedFrame getFreeCacheBitmap() {
        for (DecodedFrame cmap : cacheBitmapArray) {
            if ((null != cmap) && cmap.ready) {
                return cmap;
            }
        }
        isNeedDrop = true;
        isNeedDropImage = true;
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "getFree over cache.");
        }
        return null;
    }

    public DecodedFrame getShowBitmap() {
        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "getShowCacheBitmap---" + System.currentTimeMillis());
        }
        DecodedFrame show = null;
        DecodedFrame old = null;

        // Picks the busy slot with the smallest timestamp; with equal timestamps the earlier slot
        // wins. old is the candidate that show last replaced. Example: timestamps 300, 100, 200
        // give show=100 and old=300.
        for (DecodedFrame cmap : cacheBitmapArray) {
            if ((null != cmap) && !cmap.ready) {

                if (null == show) {
                    show = cmap;
                    continue;
                }

                if (cmap.timestamp < show.timestamp) {
                    old = show;
                    show = cmap;
                }
            }
        }

        // At most one slot is freed per call, and only when a drop was requested. The returned
        // slot stays busy here.
        if (isNeedDropImage && (null != old)) {
            isNeedDropImage = false;
            old.ready = true;
            validCacheBitmapNum--;
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "drop one image.");
            }
        }

        if (null == show) {
            isNeedDrop = true;
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                // dropFrameStatic is counted only while decoder logging is on.
                dropFrameStatic++;
                Log.v(TAG, "null show，dropFrameStatic:" + dropFrameStatic);
            }

        } else {
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "one show.");
            }
        }

        return show;
    }

    @Override
    public boolean isHwDecode() {
        return false;
    }

    public void setSurface(Surface surface) {

    }

    public void setDisplaySize(int w, int h) {

    }
}
