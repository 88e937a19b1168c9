/*
 * Pulls an RTSP or HTTP stream through the FFmpeg JNI wrapper and turns each decoded picture into
 * an RGB_565 bitmap held in a five-slot cache. init() builds the wrapper, the cache and a
 * listener. decode() sets stream options, then hands the URL and that listener to the native side,
 * which invokes it with each result. Each successful callback copies pixels into a direct buffer,
 * then into a free slot stamped with a rising sequence number, and only the first picture of a
 * session is reported to mDecodeListener. A display side takes the oldest filled slot through
 * getShowBitmap(), and captureSnapshot() makes that return null while it copies.
 */
package rtsp.decoder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dalterex.libs.utils.FFmpegRtsJniLib;
import com.dalterex.libs.utils.decoder.IDecoder1;

import app.player2.PlayerConfig;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;

import java.nio.ByteBuffer;

public class RtspDecoder extends AbsH264Decoder {

    /**
     * Set once in init(). decode() does nothing while it is null, so init() must run first.
     */
    public IDecoder1.JniDecoderListener decoderListener;
    public boolean initialized = false;
    public static final int SEQ_ADD = 1;
    public static final int CACHE_SIZE = 5;
    public FFmpegRtsJniLib ffmpeg;
    /**
     * A slot with ready == true is free for the next decoded picture. A slot with ready == false
     * holds a picture waiting to be shown.
     */
    public DecodedFrame[] bitmapCache = new DecodedFrame[CACHE_SIZE];
    /**
     * Advanced by SEQ_ADD for every converted picture, even when no slot was free, so stamps can
     * skip. initData() resets it to 0.
     */
    public long frameIndex = 0;
    /**
     * Receives the native RGB output. It starts at 4 MiB and is replaced by a larger buffer when a
     * picture needs more.
     */
    public ByteBuffer frameBuffer = ByteBuffer.allocateDirect(4 * 1024 * 1024);
    public String rtspUrl = "";
    public long lastDecodeTime = 0;
    public boolean useTcp = true;
    public boolean lowDelay = true;//默认低延时
    /**
     * A value of 0 means the decoded size is used. Only initData() sets these, and it sets them
     * back to 0.
     */
    public int displayWidth = 0;
    public int displayHeight = 0;
    /**
     * While true, getShowBitmap() returns null, so the display side does not take slots during a
     * copy.
     */
    public boolean snapshotInProgress = false;

    @Override
    public void init() {
        // Repeated calls do nothing until destroy() clears the flag; after that, a fresh wrapper
        // and cache are built.
        if (initialized) {
            return;
        }

        ffmpeg = new FFmpegRtsJniLib();
        for (int ii = 0; ii < CACHE_SIZE; ii++) {
            DecodedFrame frame = new DecodedFrame();
            bitmapCache[ii] = frame;
        }
        initData();
        decoderListener = (width, height, errCode) -> {
            if(PlayerConfig.IS_SHOW_DECODER_LOG){
                // The first logged callback shows an interval of 0. Later ones show milliseconds
                // since the previous callback.
                if(lastDecodeTime == 0){
                    lastDecodeTime = System.currentTimeMillis();
                }
                Log.v("RtspDecoderHandle","onDecoded width:" + width + " height:" + height + " errCode:" + errCode + " decodeTime:" + (System.currentTimeMillis()-lastDecodeTime));
                lastDecodeTime = System.currentTimeMillis();
            }
            // Only errCode 0 yields a bitmap. Other codes are logged and that picture is skipped,
            // without ending the session here.
            if (errCode == 0) {
                onFrameSize(width, height);
                // convertFrameToBitmap returns null on a bad size, a native copy failure or no
                // free slot, and notifyRecFramImg ignores null.
                notifyRecFramImg(convertFrameToBitmap(width, height), 0);
            } else {
                Logger.warn("RtspDecoderHandle", "onDecoded error:" + errCode);
            }
        };
        initialized = true;
    }

    /**
     * Resets the per-session counters and frees every slot without touching its bitmap, so bitmaps
     * of the same size are reused.
     */
    @Override
    public void initData() {
        displayHeight = 0;
        displayWidth = 0;
        frameIndex = 0;
        frame_length = 0;
        dropFrameStatic = 0;
        isFirstFrameDecoded = false;
        for (int i = 0; i < bitmapCache.length; ++i) {
            DecodedFrame frame = bitmapCache[i];
            if (frame != null) {
                frame.ready = true;
            }
        }
        validCacheBitmapNum = 0;

    }

    @Override
    public boolean isHwDecode() {
        return false;
    }

    @Override
    public void decodeFrame(int frameType, byte[] datas, int offset, int len) {

    }

    /**
     * Holds the object lock until ffmpeg.decode returns. Any return other than 1 counts as failure
     * and tears the decoder down through decodeEnd.
     */
    @Override
    public synchronized void decode() {
        if (TextUtils.isEmpty(rtspUrl) || decoderListener == null) {
            return;
        }
        Logger.info("RtspDecoderHandle", "decode start,rtspUrl:" + rtspUrl);
        // Options are applied right before the decode call, so each run uses the current useTcp,
        // lowDelay and rtspUrl.
        initDecoder();
        int ret = ffmpeg.decode(rtspUrl, decoderListener);
        if (ret != 1) {
            Logger.error("RtspDecoderHandle", "start rtsp failed:" + ret);
            handleDecodeError(ret);
        }
    }

    public final void handleDecodeError(int status) {
        decodeEnd(status);
    }

    /**
     * Does nothing once destroyed, so the status reaches the listener once. The listener is then
     * cleared, so a later failure in the same session does not reach it.
     */
    public void decodeEnd(int status) {
        if (!initialized) {
            return;
        }
        destroy();

        if (this.mDecodeListener != null) {
            this.mDecodeListener.onDecodeStatus(status);
            this.mDecodeListener = null;
        }
        Logger.info("RtspDecoderHandle", "rtsp decoder dstory.");
    }

    public final void initDecoder() {

        Logger.info("RtspDecoderHandle", "start initDecode, use tcp:" + useTcp + ", use low delay:" + lowDelay);
        ffmpeg.init(PlayerConfig.IS_SHOW_DECODER_LOG, lowDelay);

        // With lowDelay set, the buffer is 50000 whatever the transport. Otherwise TCP gets 500000
        // and UDP gets 1000000.
        ffmpeg.setOptions("buffer_size", lowDelay ? "50000" : (useTcp ? "500000" : "1000000"), 0);
        ffmpeg.setOptions("max_delay", lowDelay ? "0" : "300", 0);//最大延时,0:最小
        ffmpeg.setOptions("stimeout", "4000000", 0);//解码阻塞超时
        ffmpeg.setOptions("probesize", "4096", 0);
        ffmpeg.setOptions("protocol_whitelist", "file,udp,tcp,http,rtp", 0);

        //http区分
        if (!StringUtils.isEmpty(this.rtspUrl) && this.rtspUrl.toLowerCase().startsWith("http")) {
            // Any URL starting with http in any letter case, https included, gets 2048000. RTSP
            // and other schemes get 102400.
            ffmpeg.setOptions("formatprobesize", "2048000", 0);
        } else {
            ffmpeg.setOptions("formatprobesize", "102400", 0);
        }
        // Transport follows useTcp; with useTcp false the stream is requested over UDP.
        ffmpeg.setOptions("rtsp_transport", useTcp ? "tcp" : "udp", 0);
        ffmpeg.setOptions("analyzeduration", "2000000", 0);
    }

    @Override
    public void destroy() {
        // isDestroying is raised before super.destroy() and lowered only at the end of the full
        // teardown.
        isDestroying = true;
        super.destroy();
        Logger.info("RtspDecoderHandle", "destory isInited：" + initialized);
        if (!initialized) {
            return;
        }
        this.initialized = false;

        if (this.ffmpeg != null) {
            Logger.info("RtspDecoderHandle", "destory rtspH264Decoder");
            // The native decoder is stopped first, before the slot bitmaps are recycled below.
            // ffmpeg is nulled, so init() must run again before the next decode.
            this.ffmpeg.stopAndWait();
            this.ffmpeg = null;
        }
        // initData() marks every slot free, and the loop below then recycles and clears each
        // slot's bitmap.
        initData();
        for (int i = 0; i < bitmapCache.length; ++i) {
            DecodedFrame frame = bitmapCache[i];
            if (frame != null && frame.bitmap != null) {
                // the player's refresh thread may be drawing it: it draws under the frame's lock
                synchronized (frame) {
                    frame.ready = true;
                    frame.bitmap.recycle();
                    frame.bitmap = null;
                }
            }
        }
        snapshotInProgress = false;
        isDestroying = false;
    }

    /**
     * Frees every slot but keeps bitmaps and counters, unlike initData().
     */
    @Override
    public void resetBitmapBuff() {
        for (int i = 0; i < bitmapCache.length; ++i) {
            DecodedFrame frame = bitmapCache[i];
            if (frame != null) {
                frame.ready = true;
            }
        }
    }

    /**
     * Makes three passes 10 ms apart, copying each filled slot into a new RGB_565 bitmap. The copy
     * kept comes from the last filled slot in array order, on the last pass that found one, so it
     * is not necessarily the newest picture. Returns null if no pass found a filled slot.
     */
    public Bitmap captureSnapshot() {
        if (bitmapCache == null) {
            return null;
        }
        snapshotInProgress = true;
        Bitmap snapshot = null;

        int loop = 3;     //try 3 times to get the current frame
        while (loop > 0) {
            for (DecodedFrame frame : bitmapCache) {
                if (frame != null && !frame.ready) {
                    snapshot = frame.bitmap.copy(Bitmap.Config.RGB_565, false);
                }
            }
            --loop;
            ThreadUtils.sleep(10);
        }
        snapshotInProgress = false;
        return snapshot;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public void setUseTcp(boolean useTcp) {
        this.useTcp = useTcp;
    }

    public void setLowDelay(boolean lowDelay) {
        this.lowDelay = lowDelay;
    }

    public void setDisplaySize(int width, int height) {

    }

    /**
     * Reports only the first picture after init or initData(): its bitmap size through onPicture,
     * then the frame through onFrameDecoded. Later pictures stay in the cache for getShowBitmap().
     * dts is only logged.
     */
    public final void notifyRecFramImg(DecodedFrame frame, int dts) {

        if ((frame != null) && (mDecodeListener != null) && (isFirstFrameDecoded == false)) {

            Logger.warn("RtspDecoderHandle", "notifyRecFramImg first frame = " + dts);

            isFirstFrameDecoded = true;
            // Arms one drop, so the next getShowBitmap() may free a displaced slot.
            isNeedDropImage = true;

            FrameSize frameSize = new FrameSize();
            frameSize.width = frame.bitmap.getWidth();
            frameSize.height = frame.bitmap.getHeight();
            this.mDecodeListener.onPicture(frameSize);
            this.mDecodeListener.onFrameDecoded(frame);
        }
        return;
    }

    public final void onFrameSize(float width, float height) {

    }

    /**
     * Returns the first free slot in array order. When all CACHE_SIZE slots hold pictures, it
     * returns null and sets isNeedDrop and isNeedDropImage; getShowBitmap() uses the latter to
     * free one displaced slot.
     */
    public DecodedFrame getFreeCacheBitmap() {

        for (DecodedFrame frame : bitmapCache) {
            if (frame != null && frame.ready) {
                return frame;
            }
        }

        isNeedDrop = true;
        isNeedDropImage = true;

        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v("RtspDecoderHandle", "getFree over cache.");
        }

        return null;
    }

    /**
     * Returns the filled slot with the smallest stamp and leaves it filled. Returns null while a
     * snapshot runs or when nothing is filled; the latter is counted in dropFrameStatic only when
     * logging is on.
     */
    public DecodedFrame getShowBitmap() {

        if (PlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v("RtspDecoderHandle", "getShowCacheBitmap---" + System.currentTimeMillis());
        }

        if (snapshotInProgress) {
            return null;
        }

        DecodedFrame latest = null;
        DecodedFrame outdate = null;

        //pick the cached image with the smallest timestamp; the one it replaces may be dropped
        for (DecodedFrame frame : bitmapCache) {
            // With stamps 3, 1, 2 in array order, latest becomes 3, then 1 replaces it so outdate
            // is 3, and 2 is skipped. With 1, 2, 3 nothing is replaced and outdate stays null.
            if (frame != null && !frame.ready) {
                if (null != latest) {
                    if (frame.timestamp >= latest.timestamp) {
                        continue;
                    }
                    outdate = latest;
                }
                latest = frame;
            }
        }

        //drop outdate image bitmap
        if (isNeedDropImage && outdate != null) {

            // Clearing the flag limits this to one freed slot per arming. Freeing only sets ready,
            // so the bitmap is reused rather than recycled.
            isNeedDropImage = false;
            outdate.ready = true;
            validCacheBitmapNum--;

            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v("RtspDecoderHandle", "drop one image.");
            }
        }

        if (null == latest) {
            isNeedDrop = true;
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                ++dropFrameStatic;
                Log.v("RtspDecoderHandle", "null show，dropFrameStatic:" + dropFrameStatic);
            }
        } else {
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v("RtspDecoderHandle", "one show.");
            }
        }

        return latest;
    }

    public final DecodedFrame convertFrameToBitmap(float width, float height) {
        if (width <= 0 || height <= 0) {
            Logger.info("RtspDecoderHandle", "toImg width or height error.");
            return null;
        }
        int toDisplayWidth = displayWidth == 0 ? (int) width : displayWidth;
        int toDisplayHeight = displayHeight == 0 ? (int) height : displayHeight;

        // The native side gives the byte count for this size. The buffer only ever grows, never
        // shrinks.
        int len = ffmpeg.getOutputByteSize(toDisplayWidth, toDisplayHeight);
        if (len > frameBuffer.capacity()) {
            frameBuffer = ByteBuffer.allocateDirect(len);
        }

        // Rewound so each picture starts at position 0 of the reused buffer.
        frameBuffer.rewind();

        if (-1L == ffmpeg.decodeFrameToDirectBuffer(frameBuffer, toDisplayWidth, toDisplayHeight)) {
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Logger.info("RtspDecoderHandle", "toImg Buffer error.");
            }
            return null;
        }

        // Pixels are decoded before a slot is sought, so when all slots are full the picture is
        // decoded and then dropped.
        DecodedFrame frame = this.getFreeCacheBitmap();
        if (frame != null) {

            // A slot's bitmap is created on first use. It is recycled and recreated only when the
            // target size changes.
            if (frame.bitmap == null) {
                frame.bitmap = Bitmap.createBitmap(toDisplayWidth, toDisplayHeight, Bitmap.Config.RGB_565);
            } else if ((frame.bitmap.getWidth() != toDisplayWidth) || (frame.bitmap.getHeight() != toDisplayHeight)) {
                Logger.info("RtspDecoderHandle", " display size changed:" + frame.bitmap.getWidth() + "/" + frame.bitmap.getHeight() + "--toDisplay-:" + toDisplayWidth + "/" + toDisplayHeight);
                frame.bitmap.recycle();
                frame.bitmap = Bitmap.createBitmap(toDisplayWidth, toDisplayHeight, Bitmap.Config.RGB_565);
            }

            Bitmap bitmap = frame.bitmap;
            if (bitmap == null) {
                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v("RtspDecoderHandle", "get picture faild.");
                }
                return null;
            }
            bitmap.copyPixelsFromBuffer(frameBuffer);
            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v("RtspDecoderHandle", "decode one picture.");
            }
            // Marking the slot filled and stamping it frameIndex + 1 lets getShowBitmap() order
            // it; in a fresh session the first stored picture gets 1.
            frame.ready = false;
            validCacheBitmapNum++;
            frame.timestamp = frameIndex + 1;

            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v("RtspDecoderHandle", "cmap.dts=" + frame.timestamp);
            }
        } else {
            Log.w("RtspDecoderHandle", "drop image.");
        }

        // Advanced even for dropped pictures, so a drop leaves a gap. If the third picture is
        // dropped, the next stored one is stamped 4.
        frameIndex += SEQ_ADD;

        return frame;
    }
}
