/*
 * Plays an RTSP or HTTP video stream into a SurfaceView. A native demuxer thread writes each
 * compressed frame into demuxBuffer and calls demuxListener, which copies it into a ring of 16
 * buffers. A decoder thread drains that ring into either a MediaCodec that renders straight to the
 * surface, or the native decodeFrame. In the native case, decoded frames go to the frame callback
 * when one is set; otherwise they go into a second ring of DecodedFrame bitmaps that a render
 * thread draws and paces. The rings are coordinated through dataNum/decodeNum counters, ready
 * flags and the sig and frameLock monitors. open() must run before stop(), and stop() waits for
 * each loop's stopped flag.
 */
package app.stream.decoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalterex.libs.player.EventHandler;
import com.dalterex.libs.utils.FFmpegRtsJniLib;
import com.dalterex.libs.utils.demuxer.IDemuxer;

import rtsp.decoder.DecodedFrame;
import rtsp.decoder.PixelFormat;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.player.view.PlayerViewListener;
import app.player.view.SurfacePlayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static app.player2.PlayerConfig.IS_SHOW_DECODER_LOG;

/**
 * RTSP 播放器，支持硬解码和软解码
 */
@SuppressLint("NewApi")
public class RtspDecoderPlayer extends SurfacePlayer implements PlayerViewListener {
    private static final String TAG = "RtspMDcoderPlayerLib";

    // 视频解码出来的像ARGB8888
    public Bitmap.Config bitmapFormat = Bitmap.Config.ARGB_8888;

    //解码库
    public FFmpegRtsJniLib rtsLib;
    //是否正在停止
    public boolean stopping = false;
    /**
     * True from open() until its first-frame wait ends; stop() polls it for up to 5 s so teardown
     * does not overlap a running open().
     */
    public boolean isPreparing = true;
    public DecoderThread decoderThread;
    public RefreshThread renderThread;
    public boolean isStopped = true;
    /**
     * Each loop sets its flag false on entry and true on exit; stop() waits until all three are
     * true.
     */
    public boolean isDecodeStopped = true, isRendStopped = true, isDemuxStopped = true;
    /**
     * Reused array handed to callback.onData; decodeWithFfmpeg grows it when a decoded frame is
     * longer, and it never shrinks.
     */
    public byte[] frame2Buf = new byte[2 * 1024 * 1024];
    public long lastRenderTime = System.currentTimeMillis();

    //-------------------------start hw codecer value
    public MediaCodec decoder;
    /**
     * Set only after the MediaCodec is configured and started in onVideoInfo; the decoder and
     * render loops sleep in 50 ms steps until it is true.
     */
    public boolean hwDecoderReady = false;
    public MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    /**
     * Indexed by the slot number returned from dequeueInputBuffer.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    //frameRate
    public int FRAME_FRE_SEC = 25;
    /**
     * Milliseconds per frame, recomputed whenever FRAME_FRE_SEC is re-estimated; 25 fps gives 1000
     * / 25 = 40 ms.
     */
    public int FRAME_PERIOD = 1000 / FRAME_FRE_SEC;
    /**
     * Start time and count of the frame-rate measurement window; open() zeroes fpsStartTime so the
     * window restarts on the first received frame.
     */
    public long fpsStartTime = 0, fpsFrameCount = 0;
    public boolean overflowKeyFrame;
    // 缓冲池满时丢弃非关键帧，否则等待解码线程取走数据
    public boolean dropOnOverflow = false;

    /**
     * Slot count of the compressed-frame ring; writ and rdt wrap modulo this value.
     */
    private static final int MAX_BUFFER = 16;
    /**
     * writ is the next slot the demux callback fills, rdt the next slot the decoder thread reads;
     * dataNum counts filled slots not yet consumed.
     */
    public int writ, rdt;
    public AtomicInteger dataNum = new AtomicInteger(0);
    public ArrayList<ByteBuffer> frameBuffers;//数据池
    /**
     * Direct 1 MiB buffer passed to the native demuxer; every frame reported by onRevData is read
     * from its start, and frames larger than its capacity are dropped.
     */
    public ByteBuffer demuxBuffer = ByteBuffer.allocateDirect(1024 * 1024);

    /**
     * Count of frames handed to a decoder; the synthetic presentation time is frameIdx * 1,000,000
     * / FRAME_FRE_SEC microseconds.
     */
    public long frameIdx = 0;
    /**
     * Ring of decoded bitmaps: the decoder writes at imgWritePos and the renderer reads at
     * imgReadPos. A slot whose ready flag is true is free. decodeNum counts frames decoded but not
     * yet drawn.
     */
    public DecodedFrame[] imageCache = null;
    public int decodeNum = 0, imgWritePos = 0, imgReadPos = 0;
    /**
     * Increasing sequence number stamped on each stored frame; the renderer resets a slot's stamp
     * to 0 after drawing it.
     */
    public long imgDts = 0;
    //传给解码库的像素格式
    public int colorFormat = 28;
    /**
     * Monitor the demux callback waits on when the ring is full; every path that consumes a slot
     * decrements dataNum and then notifies it.
     */
    public Object sig = new Object();
    /*
     * 码流缓存池的大小
     *
     */
    public int bufferSize = 0;//mDemuxDataLowLevel
    /**
     * While decodeNum is below this, the render loop lengthens its per-frame wait.
     */
    public int lowLayerLoopFrames = 3;//mImgDataLowLevel
    /**
     * Read when initDecoderBuffers builds imageCache; it is also the modulus for both image
     * positions and the base of the pacing thresholds.
     */
    public int imageCacheSize = 6;//MAX_IMG_CACHE_SIZE

    /**
     * 解复用数据到码流
     *
     * @link JniDemuxDataListener
     *
     */
    public IDemuxer.JniDemuxDataListener demuxListener = new IDemuxer.JniDemuxDataListener() {
        //缓冲池满之后只保留关键帧
        public boolean overflow = false;
        // Used only to log the interval between callbacks.
        public long lastDataTime = 0;

        /**
         * 解复用回调 帧数据信息

         * @param size 返回的数据结构体大小
         * @param iskeyframe 是否为关键帧
         */
        @Override
        public void onRevData(int size, boolean iskeyframe) {
            // Once stopping is set, frames are ignored, so nothing writes into the pool while
            // stop() resets it.
            if (stopping) {
                return;
            }
            if (IS_SHOW_DECODER_LOG) {
                long now = System.currentTimeMillis();
                long sinceLastData = now - lastDataTime;
                lastDataTime = now;
                Log.v(TAG, "new data coming,size:" + size + ",curDataNum:" + dataNum.get() + ", is I frame:" + iskeyframe);
                Log.v(TAG, "rev data cost time:" + sinceLastData);
            }

            // A size of -1 marks a stream error. stop() can block for seconds while waiting on
            // threads, so it runs on its own thread, followed by event 266 with err_type 1.
            if (size == -1) {
                playerState = PlayerState.PLAYER_ERR;
                new NamedRunnable("stop") {
                    @Override
                    public void vrun() {
                        RtspDecoderPlayer.this.stop();
                        Bundle data = new Bundle();
                        data.putInt("err_type", 1);
                        // report error event
                        EventHandler.getInstance().callback(266, data);

                    }
                }.start();
            } else if (size > 0) {// 收到的视频字节大小
                // The first frame after open() starts the measurement window.
                if (fpsStartTime == 0) {
                    fpsStartTime = System.currentTimeMillis();
                    fpsFrameCount = 0;
                }
                fpsFrameCount++;

                // On frames 60, 120, 180 and 240, the rate is re-estimated as frames per elapsed
                // second. For example, 60 frames in 2400 ms gives 60 * 1000 / 2400 = 25 fps and
                // FRAME_PERIOD 40 ms. A result of 0, meaning 60 frames took over 60 s, falls back
                // to 30.
                if (fpsFrameCount > 0 && fpsFrameCount < 300 && fpsFrameCount % 60 == 0) {
                    FRAME_FRE_SEC = (int) (fpsFrameCount * 1000 / (System.currentTimeMillis() - fpsStartTime));
                    if (FRAME_FRE_SEC == 0) {
                        FRAME_FRE_SEC = 30;
                    }
                    FRAME_PERIOD = 1000 / FRAME_FRE_SEC;
                } else if (fpsFrameCount == 300) {
                    // At frame 300 the estimate is logged; if it is below 25, zeroing fpsStartTime
                    // makes the next frame start a fresh 300-frame window.
                    Logger.info(TAG, "FRAME_FRE_SEC:" + FRAME_FRE_SEC + ",FRAME_PERIOD:" + FRAME_PERIOD);
                    if (FRAME_FRE_SEC < 25) {//重新计算
                        fpsStartTime = 0;
                        Logger.info(TAG, "re compute FRAME_FRE_SEC");
                    }
                }

                // Blocking mode: when all 16 slots are pending, the callback waits once on sig
                // until a consumer frees a slot or stop() notifies, then copies.
                if (!dropOnOverflow) {
                    if (dataNum.get() >= MAX_BUFFER) {
                        synchronized (sig) {
                            try {
                                sig.wait();
                            } catch (InterruptedException e) {
                                Logger.logException(TAG, e);
                            }
                        }
                    }
                    copyFrameToPool(size);
                } else if (!overflow && dataNum.get() < MAX_BUFFER - 1) {
                    // Dropping mode stores frames while not in overflow and fewer than 15 slots
                    // are pending.
                    copyFrameToPool(size);
                } else {//如果缓冲池满了，则等到下一个关键帧
                    // After an overflow, every non-key frame is discarded until a key frame
                    // arrives. That frame is stored and clears the flag, so decoding resumes from
                    // a frame that needs no earlier data.
                    overflow = true;
                    if (iskeyframe) {
                        Log.w(TAG, "data buffer overflow!!! isKeyFrame");
                        overflowKeyFrame = true;
                        overflow = false;
                        copyFrameToPool(size);
                    } else {
                        Log.w(TAG, "data buffer overflow!, cur size:" + dataNum.get());
                    }
                }
                //唤醒等待数据的解码线程
                if (waitingData) {
                    // Only notifies when the decoder thread has announced it is blocked on
                    // frameLock with an empty ring.
                    synchronized (frameLock) {
                        frameLock.notify();
                    }
                }
            }
        }

        /**
         * 视频码流信息 视频宽 高 整数
         * @param width
         * @param height
         * @param colorFormat
         */
        @Override
        public void onVideoInfo(int width, int height, int colorFormat) {
            Logger.warn(TAG, "video info from ffmpeg, video width:" + width + ",height:" + height + ",color format:" + colorFormat);
            // Non-positive dimensions are ignored, leaving the pool unbuilt, so copyFrameToPool
            // keeps dropping frames.
            if (width > 0 && height > 0) {
                visibleWidth = width;
                videoWidth = width;
                visibleHeight = height;
                videoHeight = height;

                //create the buffer pool
                if (frameBuffers.size() == 0) {

                    // The pool is built once per open, because initDemuxer recreates frameBuffers
                    // empty. Slot size is width*height*2, doubled for formats 28 and 30, or scaled
                    // to 3/4 for format 0. For 1280x720 that is 1,843,200 bytes, 3,686,400 for
                    // 28/30, or 1,382,400 for 0.
                    int len = width * height;
                    // two bytes per pixel by default
                    len *= 2;
                    int format = RtspDecoderPlayer.this.colorFormat;
                    if (format == 28 || format == 30) {
                        len *= 2;
                    } else if (format == 0) { //y+u+v 420
                        len = len * 3 / 4;
                    }

                    for (int i = 0; i < MAX_BUFFER; i++) {
                        ByteBuffer buffer = ByteBuffer.allocateDirect(len);
                        frameBuffers.add(buffer);
                    }
                }
                // hw decoder
                if(hwDecode){
                    try {
                        // Hardware path: an H.264 decoder is configured at the video size and
                        // renders to the view's surface when there is one. hwDecoderReady is set
                        // last so the loops start only after start(). If any step throws, the flag
                        // stays false and both loops keep sleeping.
                        decoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);// "video/avc"
                        MediaFormat mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
                        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, PixelFormat.getHwPixelFormat(colorFormat));
                        decoder.configure(mFormat, surfaceView4 != null ? surfaceView4.getHolder().getSurface() : null, null, 0);
                        decoder.start();
                        inputBuffers = decoder.getInputBuffers();
                        outputBuffers = decoder.getOutputBuffers();
                        hwDecoderReady = true;
                        Logger.warn(TAG, "hw decoder init done");
                    }catch (Exception e){
                        Logger.logException(TAG, e);
                    }
                }
            }
        }
    };


    /**
     * Copies size bytes from demuxBuffer into the slot at writ and sets that slot to position 0,
     * limit size, so consumers read exactly one frame. Only then does it advance writ and
     * increment dataNum, so the decoder never sees a half-filled slot. Frames arriving before the
     * pool exists, or larger than a slot, are dropped without advancing.
     */
    public final void copyFrameToPool(int size) {
        if (frameBuffers == null || frameBuffers.isEmpty()) {
            Log.w(TAG, "frame buffer pool not ready, drop frame, size:" + size);
            return;
        }
        ByteBuffer frameBuffer = frameBuffers.get(writ);
        if (size > frameBuffer.capacity() || size > demuxBuffer.capacity()) {
            Log.w(TAG, "frame larger than buffer, drop frame, size:" + size + ",capacity:" + frameBuffer.capacity());
            return;
        }
        frameBuffer.position(0);
        frameBuffer.limit(size);

        System.arraycopy(demuxBuffer.array(), 0, frameBuffer.array(), 0, size);

        if (IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "curWriteBufPos11:" + writ);
        }

        // Wraps the write index, for example slot 15 goes back to 0.
        writ = (writ + 1) % MAX_BUFFER;
        dataNum.incrementAndGet();
    }

    /**
     * Set when the surface is destroyed and cleared by open(); both decode paths discard frames
     * while it is set.
     */
    public boolean surfaceLost = false;
    /**
     * 注册 Surface 的回调
     *
     * @param surfaceView
     * @param mContext
     */
    public RtspDecoderPlayer(SurfaceView surfaceView, Context mContext) {
        super(surfaceView, mContext);
        // Surface callbacks are only registered when a view exists. surfaceChanged stores the new
        // size in surfaceRect and sets needsCanvas so the renderer recomputes its draw rectangle.
        if (surfaceView4 != null) {
            surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Logger.warn(TAG, "--surfaceChanged--:" + "width-" + width + ",height-" + height + ",format:" + format + ",surfaceView4.getWidth():" + surfaceView4.getWidth() + ",surfaceView4.getHeight():" + surfaceView4.getHeight());

                    surfaceRect.set(0, 0, width, height);
                    needsCanvas = true;

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Logger.warn(TAG, "--surfaceCreated-- " + holder.getSurface().isValid());

                    surfaceReady = true;
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceReady = false;
                    Logger.warn(TAG, "--surfaceDestroyed--");
                    surfaceLost = true;

                }
            };
            surfaceView4.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Software path. When discarding because of stop or a lost surface, it still releases the slot
     * and notifies sig, so the demux callback is not left blocked. The pts follows the frame
     * index, for example frame 50 at 25 fps gives 2,000,000 µs.
     */
    public final void decodeWithFfmpeg(ByteBuffer frameBuffer) {
        if (stopping || surfaceLost || isStopped) {
            dataNum.decrementAndGet();
            synchronized (sig) {
                sig.notify();
            }
            return;
        }
        long curTime = System.currentTimeMillis();
        long pts = (frameIdx * 1000000L) / FRAME_FRE_SEC;
        long ret = rtsLib.decodeFrame(frameBuffer, colorFormat, frameBuffer.limit(), pts);
        if (IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "decode cost time:" + (System.currentTimeMillis() - curTime));
        }
        frameIdx++;
        // A positive result is the decoded length; the decoded bytes are then read back from
        // frameBuffer, limited to that length.
        if (ret > 0) {
            int len = (int) ret;
            frameBuffer.position(0);
            frameBuffer.limit(len);

            // With a callback set, raw decoded bytes go to it, with onFrameInfo sent once per
            // open. Otherwise the frame is stored in imageCache.
            if (callback != null) {
                if (!callbackTriggered) {
                    callback.onFrameInfo(visibleWidth, visibleHeight, colorFormat, len);
                    callbackTriggered = true;
                }
                if (frame2Buf.length < len) {
                    frame2Buf = new byte[len];
                }
                frameBuffer.get(frame2Buf, 0, len);
                callback.onData(frame2Buf, len);
            } else {
                DecodedFrame cmap = imageCache[imgWritePos];
                // A free slot lazily gets a bitmap at the video size. copyPixelsFromBuffer reads
                // from the buffer's position up to its limit, which is why position and limit were
                // reset above.
                if (cmap.ready) {
                    if (cmap.bitmap == null) {
                        cmap.bitmap = Bitmap.createBitmap(videoWidth, videoHeight, bitmapFormat);
                    }
                    cmap.bitmap.copyPixelsFromBuffer(frameBuffer);

                    cmap.ready = false;
                    cmap.timestamp = ++imgDts;
                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "imgWritePos:" + imgWritePos);
                    }
                    decodeNum++;
                    imgWritePos = (imgWritePos + 1) % imageCacheSize;
                } else
                {
                    // If the renderer has not drawn this slot yet, the frame is discarded and
                    // imgWritePos stays put.
                    Log.v(TAG, "overflow imgWritePos:" + imgWritePos);
                    Logger.severe(TAG, "img cache overflow !!!!");
                }
            }

            // Event 274 marks the first output frame; the hardware render loop raises the same
            // event for its path.
            if (!firstFrameShown) {
                firstFrameShown = true;
                Logger.warn(TAG, "the tcp first frame is come.");

                // notify that the first frame has arrived
                EventHandler.getInstance().callback(274, null);
            }
            if (IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "one img cost time:" + (System.currentTimeMillis() - curTime));
            }
        }

        // The slot is released only after decoding finished, since the decoder worked in the
        // slot's own buffer.
        dataNum.decrementAndGet();
        synchronized (sig) {
            sig.notify();
        }
    }

    /**
     * 停止解码
     *
     */
    @SuppressLint("NewApi")
    @Override
    public synchronized void stop() {
        // A second call returns at once.
        if (isStopped) return;

        Logger.warn(TAG, "... start to stop!!");

        // Teardown order: wait for open() to stop preparing, set stopping, wake the render and
        // decoder threads, release a blocked demux callback via sig, stop the native library,
        // release the codec, wait for all loops to exit, and only then recycle bitmaps and reset
        // the indices.
        int cnt = 0;
        while (cnt < 5000 && isPreparing) {
            ThreadUtils.sleep(50);
            cnt += 50;
        }
        if (cnt >= 5000) {
            Logger.error(TAG, "full start timeout");
        }
        isPreparing = false;

        stopping = true; // set after prepare has done.

        ThreadUtils.sleep(50);
        if (renderThread != null) {
            renderThread.wakeUp();
            renderThread = null;
        }
        if (decoderThread != null) {
            decoderThread.wakeDecoder();
            decoderThread = null;
        }

        // sig is notified before stopAndWait, so a demux callback blocked on a full ring can
        // return while the library stops.
        if (rtsLib != null) {
            synchronized (sig) {
                sig.notify();
            }
            rtsLib.stopAndWait();
            rtsLib = null;
        }

        if(decoder != null){
            // MediaCodec.stop is only called from API 16 onward; release runs on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                decoder.stop();
            }
            decoder.release();
            decoder = null;
            hwDecoderReady = false;
        }

        cnt = 0;
        while (cnt < 5000 && !(isDecodeStopped && isRendStopped && isDemuxStopped)) {
            Logger.warn(TAG, "isDecodeStopped:" + isDecodeStopped + ",isRendStopped:" + isRendStopped + ",isDemuxStopped:" + isDemuxStopped);
            ThreadUtils.sleep(50);
            cnt += 50;
        }
        if (cnt >= 5000) {
            Logger.error(TAG, "stop decoder timeout");
        }

        //release bitmap
        if (imageCache != null) {
            for (DecodedFrame iplImage : imageCache) {
                if (iplImage != null && iplImage.bitmap != null) {
                    iplImage.bitmap.recycle();
                    iplImage.bitmap = null;
                }
            }
        }

        // Both rings restart at slot 0. Because rtsLib was cleared above, the next open() calls
        // initDemuxer, which rebuilds frameBuffers.
        imgReadPos = imgWritePos = writ = rdt = 0;
        dataNum.set(0);
        playerState = PlayerState.PLAYER_STOP;

        decodeNum = 0;
        frameBuffers = null;
        isStopped = true;
        isMapInUsing = false;
        Logger.warn(TAG, "... stopped!");
    }

    /**
     * Needs API 21 for getCodecInfos. Logs the name of every codec that is not an encoder.
     */
    public final void logAvailableDecoders() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // 获取android设备上所有的编解码器
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        StringBuilder sb = new StringBuilder();
        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder()) {
                sb.append(info.getName()).append("\n");
            }
        }
        Logger.warn(TAG, "displayDecoders:\n" + sb.toString());
    }

    /**
     * Hardware input: waits for an input slot in 10 ms (10,000 µs) attempts until one frees or
     * stopping is set. If stopping ends the wait with no slot, nothing is queued.
     */
    public final void queueCodecInput(ByteBuffer frameBuffer) {
        if (stopping || surfaceLost || isStopped) {
            dataNum.decrementAndGet();
            synchronized (sig) {
                sig.notify();
            }
            return;
        }
        int timeout = 10000;
        int inIndex = decoder.dequeueInputBuffer(timeout);

        while (inIndex < 0 && !stopping) {
            inIndex = decoder.dequeueInputBuffer(timeout);
        }
        if (IS_SHOW_DECODER_LOG)
            Log.v(TAG, "in queueInputBuffer inIndex:" + inIndex);
        if (inIndex >= 0) {
            ByteBuffer buffer = inputBuffers[inIndex];
            buffer.rewind();

            if (IS_SHOW_DECODER_LOG)
                Log.v(TAG, "in queueInputBuffer inIndex:" + inIndex + ",4:" + frameBuffer.array()[4] + frameBuffer.array()[5] + frameBuffer.array()[6] + frameBuffer.array()[7] + frameBuffer.array()[8]);

            // The frame bytes are copied into the codec's buffer before the ring slot is released.
            // This lets the demux callback reuse the slot while the codec still has its copy.
            buffer.put(frameBuffer.array(), 0, frameBuffer.limit());

            dataNum.decrementAndGet();
            synchronized (sig) {
                sig.notify();
            }
            // Uses the same synthetic pts formula as the software path.
            decoder.queueInputBuffer(inIndex, 0, frameBuffer.limit(), (frameIdx * 1000000L) / FRAME_FRE_SEC, 0);
            frameIdx++;
        }
    }

    /**
     * Volatile so the demux thread sees when the decoder thread is parked on frameLock.
     */
    public volatile boolean waitingData = false;
    public Object frameLock = new Object();

    /**
     * 视频解码线程
     *
     */
    public class DecoderThread extends Thread {
        public DecoderThread(String name) {
            super(name);
        }

        /**
         * Called by stop() so a decoder parked on an empty ring re-checks stopping.
         */
        public void wakeDecoder() {
            synchronized (frameLock) {
                frameLock.notify();
            }
        }

        @Override
        public void run() {
            isDecodeStopped = false;

            while (!stopping) {

                // wait until the decoder is ready.
                if (hwDecode && !hwDecoderReady) {
                    ThreadUtils.sleep(50);
                    continue;
                }
                // With an empty ring, the thread blocks on frameLock until the demux callback or
                // wakeDecoder notifies. An interrupt is treated as a stop request.
                if (dataNum.get() <= 0) {
                    synchronized (frameLock) {
                        try {
                            waitingData = true;
                            frameLock.wait();
                            waitingData = false;
                        } catch (InterruptedException e) {
                            waitingData = false;
                            stopping = true;
                        }
                    }
                } else {
                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "to decode one data.");
                    }

                    // rdt advances before decoding; dataNum is decremented inside the decode
                    // method, not here.
                    ByteBuffer frameBuffer = frameBuffers.get(rdt);
                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "curReadBufPos11:" + rdt);
                    }

                    rdt = (rdt + 1) % MAX_BUFFER;
                    try {
                        if (hwDecode) {
                            queueCodecInput(frameBuffer);
                        } else {
                            decodeWithFfmpeg(frameBuffer);
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            }
            isDecodeStopped = true;
            Logger.warn(TAG, "decoder thread exit...");
        }
    }

    /**
     * Consecutive negative dequeueOutputBuffer results; any delivered frame resets it.
     */
    public int dequeueTimeoutTimes = 0;

    /**
     * Destination rectangle for drawBitmap; set to the surface size on change and recomputed by
     * computeCanvasSize.
     */
    public Rect surfaceRect = new Rect();

    /**
     * 视频解码以后就把视频绘制到界面上
     *
     */
    public class RefreshThread extends Thread {

        public RefreshThread(String name) {
            super(name);
        }

        /**
         * Called by stop(); notifies renderLock, which the software loop waits on for 5 ms at a
         * time.
         */
        public void wakeUp() {
            synchronized (renderLock) {
                renderLock.notify();
            }
        }

        public Object renderLock = new Object();

        @Override
        public void run() {
            isRendStopped = false;
            Logger.warn(TAG, "RefreshFrameThread started... hwDecode:" + hwDecode);

            Canvas canvas = null;
            if (hwDecode) {
                // Timing values here are in nanoseconds despite the names; the per-frame step
                // starts at 33 and is replaced every ten frames.
                int sleepMs = 33;
                long startMs = 0;
                long timeStamp = 0;
                long frameCount = 0;
                // 160,000,000 ns, which is 160 ms, is added to the render timestamp once, on the
                // first output frame.
                long timeOffset = 160000000;

                while (!stopping) {
                    if (!hwDecoderReady) {
                        ThreadUtils.sleep(50);
                        continue;
                    }
                    // Waits up to 20 ms (20,000 µs) for decoded output.
                    int rIndex = decoder.dequeueOutputBuffer(videoInfo, 20000);
                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "out dequeueOutputBuffer :" + rIndex);
                    }
                    if (rIndex >= 0) {
                        dequeueTimeoutTimes = 0;

                        if (startMs == 0) {
                            startMs = System.nanoTime();

                            timeStamp += timeOffset;
                        }
                        frameCount++;

                        // From API 21 the frame is released with a render timestamp; earlier
                        // versions release it with render set to true.
                        if (Build.VERSION.SDK_INT >= 21) {
                            decoder.releaseOutputBuffer(rIndex, timeStamp);
                        } else {
                            decoder.releaseOutputBuffer(rIndex, true);
                        }
                        if (IS_SHOW_DECODER_LOG) {
                            Log.v(TAG, "out releaseOutputBuffer :" + rIndex);
                        }
                        // Every ten frames the step becomes the average nanoseconds per frame
                        // since the first output. For example, 10 frames in 400 ms gives
                        // 40,000,000. Averages outside 20–50 ms are replaced by 33 ms.
                        if (frameCount % 10 == 0) {
                            sleepMs = (int) ((System.nanoTime() - startMs) / frameCount);
                            if (sleepMs < 20000000 || sleepMs > 50000000) {
                                sleepMs = 33000000;
                            }
                        }
                        timeStamp += sleepMs;

                        //-------
                        {
                            if (IS_SHOW_DECODER_LOG) {
                                long now = System.currentTimeMillis();
                                Log.v(TAG, "cost time :" + (now - lastRenderTime));
                                lastRenderTime = now;
                            }
                            if (!firstFrameShown) {
                                firstFrameShown = true;
                                Logger.warn(TAG, "the first frame is come.");

                                // notify that the first frame has arrived
                                EventHandler.getInstance().callback(274, null);
                            }
                        }
                    } else {
                        if (rIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // On a buffers-changed result, the cached output array is refreshed.
                            Logger.debug("DecodeActivity", "New format " + decoder.getOutputFormat());
                        } else if (rIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = decoder.getOutputBuffers();
                            Logger.debug("DecodeActivity", "INFO_OUTPUT_BUFFERS_CHANGED" + "，" + "buffer count:" + outputBuffers.length);
                        }
                        // every negative result counts towards the timeout
                        dequeueTimeoutTimes++;
                        // After 60 consecutive misses of up to 20 ms each, the player is flagged
                        // as errored once, since the state check prevents repeats. stop() and
                        // event 266 with err_type 2 then run on another thread, because stop()
                        // waits for this loop's isRendStopped flag.
                        if (dequeueTimeoutTimes >= 3 * 20 && playerState != PlayerState.PLAYER_ERR) {
                            Logger.debug(TAG, "dequeueOutputBuffer timed out for 40 times!");
                            playerState = PlayerState.PLAYER_ERR;
                            dequeueTimeoutTimes = 0;
                            new NamedRunnable("stop_hw_decoder") {
                                @Override
                                public void vrun() {
                                    RtspDecoderPlayer.this.stop();
                                    Bundle data = new Bundle();
                                    data.putInt("err_type", 2);
                                    //report error event
                                    EventHandler.getInstance().callback(266, data);
                                }
                            }.start();
                        }
                    }
                    // End of stream is only logged; the loop keeps running until stopping.
                    if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.debug("DecodeActivity", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    }
                }
            } else {
                // Software rendering. The Paint is used only on hardware canvases. The draw filter
                // is applied to the first 4 hardware canvases, and the first 4 canvases are
                // cleared to transparent.
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                int cnt = 4;
                int clearCnt = 4;
                PaintFlagsDrawFilter pFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                while (!stopping) {
                    long startMs = System.currentTimeMillis();
                    DecodedFrame cmap = getShowCacheBitmap();
                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "getShowCacheBitmap cost = " + (System.currentTimeMillis() - startMs)
                                + ", cmap == null : " + (cmap == null));
                    }
                    // When no decoded frame is waiting, the loop waits up to 5 ms on renderLock
                    // and retries.
                    if (cmap == null) {
                        try {
                            synchronized (renderLock) {
                                renderLock.wait(5);
                            }
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }

                    try {
                        boolean isHW = false;
                        {
                            // A canvas still held from a previous round is posted first. API 26+
                            // locks a hardware canvas; older versions lock a software one.
                            if (surfaceReady) {
                                if (canvas != null) {
                                    surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                                }
                                if (surfaceView4.getHolder().getSurface().isValid()) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        canvas = surfaceView4.getHolder().lockHardwareCanvas();
                                        isHW = true;
                                        if (canvas != null) {
                                            if (cnt > 0) {
                                                cnt--;
                                                canvas.setDrawFilter(pFilter);
                                            }
                                            if (IS_SHOW_DECODER_LOG) {
                                                Log.v(TAG, "isHw render true");
                                            }
                                        }
                                    } else {
                                        canvas = surfaceView4.getHolder().lockCanvas();
                                    }
                                    if (canvas != null) {
                                        if (clearCnt > 0) {
                                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清空画布
                                            clearCnt--;
                                        }
                                        // Draws only when the slot still has a bitmap that has not
                                        // been recycled.
                                        if (cmap != null && cmap.bitmap != null && !cmap.bitmap.isRecycled()) {
                                            if (IS_SHOW_DECODER_LOG) {
                                                System.currentTimeMillis();
                                            }

                                            // The rectangle is recomputed when the view height no
                                            // longer matches it or a surface change set
                                            // needsCanvas.
                                            if (surfaceView4.getHeight() != surfaceRect.height() || needsCanvas) {
                                                computeCanvasSize(surfaceRect, cmap.bitmap.getWidth(), cmap.bitmap.getHeight(), surfaceView4.getWidth(), surfaceView4.getHeight());
                                            }
                                            if (paused) {
                                                // While paused, the canvas is flipped horizontally
                                                // about the view's centre before drawing.
                                                canvas.scale(-1, 1, surfaceView4.getWidth() / 2, surfaceView4.getHeight() / 2);
                                            }
                                            canvas.drawBitmap(cmap.bitmap, null, surfaceRect, isHW ? paint : null);

                                            if (IS_SHOW_DECODER_LOG) {
                                                Log.v(TAG, "cmap.dts " + " drawBitmap=" + cmap.timestamp);
                                            }
                                            // Marks the slot free for the decoder and lowers the
                                            // undrawn-frame count.
                                            cmap.ready = true;
                                            cmap.timestamp = 0;
                                            decodeNum--;
                                        }

                                        // If the surface went away mid-draw, the canvas is kept
                                        // and posted next round or after the loop.
                                        if (surfaceReady) {
                                            surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                                            canvas = null;
                                        }
                                    }
                                } else {
                                    if (IS_SHOW_DECODER_LOG) {
                                        Log.v(TAG, "surfaceView4.getHolder().getSurface().isValid()");
                                    }
                                }
                            }
                        }

                        // control frame synchronization
                        if (loopEnabled) {
                            synchronized (renderLock) {
                                // Pacing: wait = FRAME_PERIOD + adjustment − time spent this
                                // round, capped at twice the period. With period 40, cache 6 and
                                // low level 3: decodeNum 0–2 adds 10, 3 adds 0, 4 subtracts 13,
                                // and 5 or more subtracts 20. For example, decodeNum 5 with 5 ms
                                // spent waits 40 − 20 − 5 = 15 ms.
                                int decodeSpeed = 0;
                                if (decodeNum < lowLayerLoopFrames && decodeNum >= 0) {//高速
                                    decodeSpeed = FRAME_PERIOD / 4;
                                } else if (decodeNum > imageCacheSize * 2 / 3) {//低速
                                    decodeSpeed = -FRAME_PERIOD / 2;
                                } else if (decodeNum > imageCacheSize / 2) {//正常速
                                    decodeSpeed = -FRAME_PERIOD / 3;
                                }

                                long sleepMs = Math.min(FRAME_PERIOD + decodeSpeed - (System.currentTimeMillis() - startMs), FRAME_PERIOD * 2);

                                // Sleeps in half-steps until the measured wait reaches the target.
                                if (sleepMs > 0) {
                                    long waitStart = System.currentTimeMillis();
                                    do {
                                        ThreadUtils.sleep(sleepMs / 2);
                                    } while (System.currentTimeMillis() - waitStart < sleepMs);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }

                    if (IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "runOneRound cost = " + (System.currentTimeMillis() - startMs));
                    }
                }

                // Posts a canvas still locked when the loop ends.
                if (surfaceReady && canvas != null) {
                    surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                }
            }
            isRendStopped = true;
            Logger.warn(TAG, "refresh frame thread exit...");
        }
    }

    /**
     * 设置码流缓冲的大小
     * @param bufferSize 为0时使用默认值
     */
    @Override
    public void onSurfaceChanged(int bufferSize) {
        // Read only in initDemuxer, so it applies to the next demuxer created by open().
        this.bufferSize = bufferSize;
    }

    /**
     * 设置图像缓存的大小和低水位
     * @param imageCacheSize 图像缓存的帧数
     * @param lowLayerLoopFrames 低于此帧数时加快刷新
     *
     */
    @Override
    public void onSizeChanged(int imageCacheSize, int lowLayerLoopFrames) {
        // Read when imageCache is built and by the render loop's pacing thresholds.
        this.imageCacheSize = imageCacheSize;
        this.lowLayerLoopFrames = lowLayerLoopFrames;
    }

    /**
     * 停止播放并解除绑定
     */
    @Override
    public void detachView() {
        // Stops playback before the base class detaches, then marks the player ended.
        stop();
        super.detachView();
        playerState = PlayerState.PLAYER_END;
    }

    /**
     * 判断播放器当前的状态，是否正在播放
     * @return
     */
    @Override
    public boolean isPlaying() {
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    /**
     * 设置缩放，不缩放时使用YUV格式
     * @param scale
     */
    @Override
    public void setScaleEnabled(boolean scale) {
        super.setScaleEnabled(scale);
        // Scaling off forces format 0. Turning it back on restores 28 only when the format is 0;
        // any other value is kept.
        if (!scaleEnabled) {
            colorFormat = 0;
        } else if (colorFormat == 0) {
            colorFormat = 28;
        }
    }

    /**
     * 开始播放，等待第一帧显示
     * @return 0 成功，-1 超时或出错
     */
    @Override
    public int open(String dataSource, int flags) {
        Logger.warn(TAG, "LIVE set media:" + dataSource + ",hwDecode:" + hwDecode);
        // Resets every stop flag so the loops started below run, and zeroes fpsStartTime so
        // frame-rate measurement restarts.
        isStopped = false;
        stopping = false;
        surfaceLost = false;
        waitingData = false;
        isPreparing = true;
        fpsStartTime = 0;
        this.dataSource = dataSource;
        // rtsLib is null after a stop, so every open after a stop rebuilds the demuxer and its
        // buffers.
        if (rtsLib == null) {
            initDemuxer();
        }
        playerState = PlayerState.PLAYER_PREPARING;
        needsCanvas = true;
        surfaceLost = false;
        // The render thread is only started when scaling is enabled.
        if (scaleEnabled) {
            (renderThread = new RefreshThread("my_render_refresh")).setPriority(8);
            renderThread.start();
        }
        (decoderThread = new DecoderThread("my_decoder_thread")).setPriority(Thread.MAX_PRIORITY);
        decoderThread.start();
        Thread demuxThread = new Thread(() -> {
            try {
                playerState = PlayerState.PLAYER_PLAYING;
                isDemuxStopped = false;
                // Blocks on this thread for the whole stream; -1 or an exception marks an error
                // and starts a stop task.
                int ret = rtsLib.demuxer(dataSource, demuxBuffer, demuxListener);
                isDemuxStopped = true;
                if (ret == -1) {
                    playerState = PlayerState.PLAYER_ERR;
                    new ErrorStopTask(this, "stop").start();
                }
                Logger.warn(TAG, "demuxer thread is exist... ret:" + ret);
            } catch (Exception e) {
                Logger.logException(TAG, e);
                playerState = PlayerState.PLAYER_ERR;
                new StopTaskOnError(this, "stop").start();
            }
        });
        demuxThread.setPriority(Thread.MAX_PRIORITY);
        demuxThread.start();
        int waited = 0;
        // Polls in 300 ms steps until the first frame appears, an error is flagged, or 8000 ms
        // pass. It returns 0 only when it ended before 8000 ms without an error.
        while (waited < 8000 && !firstFrameShown && playerState != PlayerState.PLAYER_ERR) {
            ThreadUtils.sleep(300);
            waited += 300;
            Logger.warn(TAG, "wait preview first frame show: " + waited);
        }
        // Cleared here so a waiting stop() can proceed.
        isPreparing = false;
        if (waited < 8000 && playerState != PlayerState.PLAYER_ERR) {
            return 0;
        }
        Logger.error(TAG, "wait preview first frame show timeout 8s or  curStatus is:" + playerState);
        return -1;
    }

    /**
     * While set, getShowCacheBitmap returns null, so the renderer does not advance imgReadPos
     * during a snapshot.
     */
    public boolean isMapInUsing = false;

    /**
     * 获得当前的每一帧位图
     * @return
     */
    public Bitmap getCurrentBitmap() {
        // Makes up to three attempts, 10 ms apart, to copy the bitmap at imgReadPos while it holds
        // an undrawn frame. The copy stays valid after the slot is reused or recycled. It returns
        // null if every attempt found the slot free.
        if (imageCache == null) {
            return null;
        }
        isMapInUsing = true;

        //try up to three times
        Bitmap bmp = null;
        for (int i = 3; i > 0; i--) {
            DecodedFrame cmap = imageCache[imgReadPos];

            if (!cmap.ready) {
                bmp = cmap.bitmap.copy(bitmapFormat, false);
                break;
            } else {
                ThreadUtils.sleep(10);
            }
        }

        isMapInUsing = false;
        return bmp;
    }

    /**
     * 取出下一帧待显示的位图
     * @return
     */
    public DecodedFrame getShowCacheBitmap() {
        // Returns the slot at imgReadPos when it holds a decoded, undrawn bitmap, and advances the
        // read position. The slot stays marked not ready until the renderer sets it free after
        // drawing.
        if (imageCache == null || isMapInUsing) {
            return null;
        }

        DecodedFrame cmap = imageCache[imgReadPos];
        if (!cmap.ready && cmap.bitmap != null) {
            if (IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "imgReadPos:" + imgReadPos);
            }
            imgReadPos = (imgReadPos + 1) % imageCacheSize;
            return cmap;
        } else {
            return null;
        }
    }

    /**
     * 初使化解复用器
     */
    public void initDemuxer() {
        // autoLayout selects TCP or UDP transport. With no bufferSize set, autoPlay selects
        // 50,000, otherwise TCP uses 1,000,000 and UDP 1,500,000.
        Logger.warn(TAG, "init, use tcp:" + autoLayout + ",useLowDelay:" + autoPlay + ",loopEnabled:" + loopEnabled);
        rtsLib = new FFmpegRtsJniLib();
        rtsLib.init(false);

        rtsLib.setOptions("rtsp_transport", (autoLayout ? "tcp" : "udp"), 0);

        //设置码流缓冲的大小
        if (bufferSize == 0) {
            rtsLib.setOptions("buffer_size", (autoPlay ? "50000" : autoLayout ? "1000000" : "1500000"), 0);
        } else {
            rtsLib.setOptions("buffer_size", String.valueOf(bufferSize), 0);
        }


        rtsLib.setOptions("max-buffer-size", String.valueOf(2 * 1024 * 1024), 0);
        rtsLib.setOptions("max_delay", "0", 0);

        rtsLib.setOptions("stimeout", "4000000", 0); //4s

        rtsLib.setOptions("probesize", "20480", 0);//指读取数据的最大字节
        rtsLib.setOptions("analyzeduration", "3000000", 0);//指读取的最大时长

        rtsLib.setOptions("protocol_whitelist", "file,udp,tcp,http,rtp", 0);
        // Non-HTTP sources get (5000 / 1000) * 1024 * 20 = 102,400; HTTP sources get 2000 * 1024 =
        // 2,048,000.
        if (StringUtils.isEmpty(dataSource) || !dataSource.toLowerCase().startsWith("http")) {
            rtsLib.setOptions("formatprobesize", (5000 / 1000) * 1024 * 20 + "", 0);
        } else {
            rtsLib.setOptions("formatprobesize", 2000 * 1024 + "", 0);
        }

        //create data buffer pool
        frameBuffers = new ArrayList<>(MAX_BUFFER);
        writ = rdt = 0;
        dataNum.set(0);
        firstFrameShown = false;
        callbackTriggered = false;

        initDecoderBuffers();

    }

    /**
     * 软解码时创建图像缓存 imageCache，硬解码时打印可用的解码器
     */
    public final void initDecoderBuffers() {
        // The hardware path only logs available decoders. The software path creates imageCacheSize
        // fresh DecodedFrame slots.
        if (hwDecode) {
            logAvailableDecoders();
        } else {
            imageCache = new DecodedFrame[imageCacheSize];
            for (int i = 0; i < imageCacheSize; i++) {
                DecodedFrame cmap = new DecodedFrame();
                imageCache[i] = cmap;
            }
        }
    }

    /**
     * firstFrameShown is set by whichever path outputs first and is polled by open();
     * callbackTriggered limits onFrameInfo to once per open.
     */
    public boolean firstFrameShown, callbackTriggered;
}
