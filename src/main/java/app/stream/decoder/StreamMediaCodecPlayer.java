/*
 * Plays a live video stream from demuxed packets onto a SurfaceView, using an input ring, a
 * decoder thread and, for software decoding, a render thread. demuxListener.onVideo copies each
 * packet into the next of IMG_CACHE_SIZE direct buffers, counts it in pendingInputs and notifies
 * frameLock when the count reaches one. DecoderThread drains the ring in index order. It either
 * feeds mediaCodec, which releases output straight to the surface, or converts the entry into a
 * free DecodedFrame slot and counts it in pendingFrames. RenderRefreshThread repeatedly draws the
 * unshown slot with the smallest timestamp into drawRect and frees it. open builds state through
 * initDecoder before starting the threads, and stop sets stopRequested, wakes both threads and
 * waits for their exit flags before releasing the decoders and bitmaps.
 */
package app.stream.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalterex.libs.player.EventHandler;
import com.dalterex.libs.utils.demuxer.IDemuxer;

import app.player.view.PlayerViewListener;
import app.player.view.SurfacePlayer;
import app.player2.PlayerConfig;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import rtsp.decoder.DecodedFrame;
import rtsp.decoder.H264SimpleDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StreamMediaCodecPlayer extends SurfacePlayer implements PlayerViewListener {
    private static final String TAGLib = "StreamMcoderPlayerLib";

    static {
        String testSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/264File/";
    }

    /**
     * The ring indices wrap modulo this value, and initDecoder creates exactly this many input
     * buffers and frame slots, so frameBuffers.size() equals it whenever the list exists.
     */
    public static final int IMG_CACHE_SIZE = 20; // size of the input ring buffer and of the frame slot pool
    public String mediaUrl;
    /**
     * onSizeChanged overwrites this threshold and maxFrameCount with its h and w arguments; the
     * render thread reads both only when pacing is enabled.
     */
    public int lowFrameThreshold = 4; // below this many pending frames, display waits longer
    public int maxFrameCount = 20; // above fractions of this, display waits shorter
    public int frameRate = 30;
    /**
     * Integer division, so the initial 30 fps gives 33 ms; onVideo recomputes it from frameRate
     * for every accepted packet, e.g. fps 25 gives 40 ms.
     */
    public int frameIntervalMs = 1000 / frameRate;
    /**
     * While false the render thread draws each frame as soon as it finds it, with no wait after
     * drawing.
     */
    public boolean pacingEnabled = false;
    /**
     * Set by surfaceDestroyed and cleared by open and initDecoder; decodeWithMediaCodec returns
     * without touching the codec while it is set.
     */
    public boolean surfaceLost = false;
    public boolean stopRequested = false; // request is to stop, processing will stop when appropriate
    public DecoderThread decoderThread;
    public RenderRefreshThread renderThread;

    /**
     * Input ring written by onVideo at writeIndex and read by the decoder thread at readIndex;
     * stop sets it to null, which makes onVideo discard packets until initDecoder allocates a new
     * list.
     */
    public ArrayList<ByteBuffer> frameBuffers;
    /**
     * Advanced only by onVideo, while readIndex is advanced only by the decoder thread; both wrap
     * at IMG_CACHE_SIZE, and pendingInputs keeps the reader from passing the writer.
     */
    public int writeIndex = 0;
    public int readIndex = 0;
    /**
     * Counts entries written but not yet consumed. onVideo increments it after its copy finishes
     * and the decode methods decrement it. It is used both to drop packets when the ring is full
     * and to decide when the decoder thread waits.
     */
    public final AtomicInteger pendingInputs = new AtomicInteger(0);
    /**
     * Counts slots holding a decoded frame not yet shown: decodeWithSoftware increments it when it
     * fills a slot and the render thread decrements it when it frees one; the pacing code reads it
     * as the backlog.
     */
    public final AtomicInteger pendingFrames = new AtomicInteger(0);

    public boolean startPending = true;    // is start running
    public boolean stopped = true;         // has stopped
    /**
     * The decoder thread sets this to false when its run begins and back to true when it exits;
     * stop polls it in both of its waiting phases, and renderRunning works the same way for the
     * render thread.
     */
    public boolean decoderRunning = true;  // true while the decoder thread is not running
    public boolean renderRunning = true;   // true while the renderer thread is not running
    public boolean startupPending = true;  // is starting up
    public MediaCodec mediaCodec;
    /**
     * Reused for every dequeueOutputBuffer call; its flags are read after each call to detect end
     * of stream.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer[] inputBuffers;

    public long lastOutputTime = System.currentTimeMillis();
    /**
     * The decoder thread waits on this monitor when pendingInputs is zero; onVideo and stop notify
     * it.
     */
    public final Object frameLock = new Object();
    public Rect drawRect = new Rect();   // display area in the SurfaceView

    /**
     * Pool of decoded frames for the software path. A slot with ready true is free to be
     * overwritten, and one with ready false holds a frame the render thread still has to draw.
     */
    public DecodedFrame[] frameSlots = null;

    /**
     * Also marks whether setup has run: open calls initDecoder only while this is null, and stop
     * sets it back to null.
     */
    public H264SimpleDecoder yuvConverter;

    {
        // Default frame size passed to yuvConverter and to the MediaCodec format in initDecoder.
        videoWidth = 848;
        videoHeight = 480;
    }

    /**
     * Counts decode attempts and gives each frame a timestamp of frameCounter * 1,000,000 /
     * frameRate microseconds, e.g. counter 45 at 30 fps gives 1,500,000.
     */
    public long frameCounter = 0;

    /**
     * Makes event 274 fire once per initDecoder; each decode path sets it when it first produces
     * output.
     */
    public boolean firstFrameReported = false;

    // 1: decoded by yuvConverter, 0: compressed images decoded with BitmapFactory
    public int decodeMode = 1;

    public StreamMediaCodecPlayer(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
        ByteBuffer.allocateDirect(10 * 1024 * 1024 + 8 * 1024);
        // Keeps surfaceReady, surfaceLost and drawRect in step with the SurfaceView's lifecycle;
        // the render thread draws only while surfaceReady is true.
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.i(TAGLib,"--surfaceCreated-- " + holder.getSurface().isValid());
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                Logger.i(TAGLib,"--surfaceChanged--" + ":width-" + w + ",height-" + h + ",format:" + format + ",mSurfaceView.getWidth():" + surfaceView4.getWidth() + ",mSurfaceView.getHeight():" + surfaceView4.getHeight());

                // The rect starts as the full surface; the render thread recomputes it when the
                // view height no longer matches it.
                drawRect.set(0, 0, w, h);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                Logger.i(TAGLib,"--surfaceDestroyed--");
                // Stops the MediaCodec path from queueing more input once the output surface is
                // gone.
                surfaceLost = true;
            }
        };
        this.surfaceView4.getHolder().addCallback(surfaceCallback);
    }

    // start method has been called and is not still running
    @Override
    public synchronized void stop() {
        // The stopped flag makes repeated calls return at once. A call performs two waits, first
        // for startup to finish and then for both threads to exit, before anything is released.
        if (!stopped) {
            Logger.i(TAGLib,"... start to stop!!");
            // The poll runs every 50 ms for at most 3000 ms (60 rounds). It ends once both threads
            // have cleared their running flags on entering run and open has cleared
            // startupPending.
            if (startPending) {
                int totalTimeout = 3000;
                int wtime = 0;
                while (wtime < totalTimeout && (decoderRunning || renderRunning || startupPending)) {
                    ThreadUtils.sleep(50);
                    wtime += 50;
                }
                if (wtime >= totalTimeout) {
                    Logger.e(TAGLib,"full start timeout");
                }
                startPending = false;
            }
            // Set before the wake-ups so each thread sees it at its next loop check and leaves its
            // loop; the threads are woken, not joined.
            stopRequested = true;
            // stop
            if (renderThread != null) {
                renderThread.wakeUp();
                renderThread = null;
            }
            if (decoderThread != null) {
                synchronized (frameLock) {
                    // Wakes the decoder thread if it is blocked waiting for input, so it can
                    // re-read stopRequested.
                    frameLock.notify();
                }
                decoderThread = null;
            }
            int totalTimeout = 5000;
            int wtime = 0;
            // Polls every 50 ms for at most 5000 ms (100 rounds) until both threads have set their
            // flags back to true on exit; on timeout it only logs, and the release steps below run
            // regardless.
            while (wtime < totalTimeout && (!decoderRunning || !renderRunning)) {
                ThreadUtils.sleep(50);
                wtime += 50;
            }
            if (wtime >= totalTimeout) {
                Logger.e(TAGLib,"stop decoder timeout");
            }
            // Nulling the converter makes the next open call initDecoder again.
            if (yuvConverter != null) {
                yuvConverter.release();
                yuvConverter = null;
            }
            if (mediaCodec != null) {
                // mediaCodec.stop is called only on API 16 and later; release is called on every
                // version.
                if (Build.VERSION.SDK_INT >= 16) {
                    mediaCodec.stop();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            // Only the bitmaps are recycled; the slot objects and their ready flags stay as they
            // are until initDecoder replaces the array.
            if (frameSlots != null) {
                for (DecodedFrame iframe : frameSlots) {
                    if (iframe != null && iframe.bitmap != null) {
                        iframe.bitmap.recycle();
                        iframe.bitmap = null;
                    }
                }
            }
            // With frameBuffers null and stopped true, onVideo ignores packets that arrive after
            // this point.
            writeIndex = 0;
            readIndex = 0;
            pendingInputs.set(0);
            playerState = PlayerState.PLAYER_STOP;
            pendingFrames.set(0);
            frameBuffers = null;
            stopped = true;
            // Cleared so findNextFrame returns frames again after the next open.
            snapshotInProgress = false;
            Logger.i(TAGLib,"... stopped!");
        }
    }
    /**
     * Takes the view's size callback as the source of the pacing limits: h becomes
     * lowFrameThreshold and w becomes maxFrameCount.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        lowFrameThreshold = h;
        maxFrameCount = w;
    }

//decode thread
public class DecoderThread extends Thread {
    public DecoderThread(String id) {
        super(id);
    }

    /**
     * Consumes the input ring in index order until stopRequested is set. For each entry it chooses
     * MediaCodec or software decoding by hwDecode, and it blocks on frameLock when nothing is
     * pending.
     */
    @Override
    public void run() {
        Logger.i(TAGLib,"DecoderThread started...");
        decoderRunning = false;
        while (!stopRequested) {
            // readIndex is advanced before decoding, so an entry whose decode throws is skipped
            // rather than retried.
            if (pendingInputs.get() > 0) {
                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                    Log.v(TAGLib, "to decode one data.");
                ByteBuffer data = frameBuffers.get(readIndex);
                readIndex = (readIndex + 1) % IMG_CACHE_SIZE;
                try {
                    if (hwDecode) {
                        decodeWithMediaCodec(data);
                    } else {
                        decodeWithSoftware(data);
                    }
                } catch (Exception e) {
                    Logger.logException(TAGLib, e);
                }
            } else {
                // no frame to process, wait until notified
                synchronized (frameLock) {
                    try {
                        // Re-checked while holding frameLock. onVideo notifies only under the same
                        // lock, so a packet counted after this check produces a notify that can
                        // reach this thread only once it is waiting.
                        if (pendingInputs.get() == 0) {
                            frameLock.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is treated as a request to stop and ends the loop.
                        stopRequested = true;
                    }
                }
            }
        }
        decoderRunning = true;
        Logger.i(TAGLib, "decoder thread exit...");
    }
}

    /**
     * Returns an RGB_565 copy of a slot that has not been drawn yet, or null if none is found.
     * While snapshotInProgress is true findNextFrame returns null, so the render thread takes no
     * slots during the three passes made 10 ms apart. The last match found across the passes is
     * returned.
     */
    public Bitmap takeSnapshot() {
        if (frameSlots == null) {
            return null;
        }
        snapshotInProgress = true;
        Bitmap position = null;
        for (int i = 3; i > 0; i--) {
            for (DecodedFrame iframe : frameSlots) {
                if (iframe != null && !iframe.ready) {
                    position = iframe.bitmap.copy(Bitmap.Config.RGB_565, false);
                }
            }
            ThreadUtils.sleep(10);
        }
        snapshotInProgress = false;
        return position;
    }

// refresh frame thread puts the oldest waiting frame on the canvas
    public class RenderRefreshThread extends Thread {
        /**
         * Monitor for the short idle waits and the pacing block, and the target of wakeUp from
         * stop.
         */
        public final Object lock = new Object();
        public RenderRefreshThread(String id) {
            super(id);
        }

        public void wakeUp() {
            synchronized (lock) {
                lock.notify();
            }
        }

        /**
         * Kept across passes: a locked canvas left unposted in one pass is posted at the start of
         * the next drawing pass, before a new one is locked.
         */
        public Canvas canvas = null;

        @Override
        public void run() {
            // Cleared on entry so the startup wait in stop can complete.
            renderRunning = false;
            Logger.i(TAGLib, "RefreshFrameThread started...");
            // antialiasing paint
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
            long start = 0;
            long frameShowTime = 0;
            while (!stopRequested) {
                // With no frame ready the thread waits up to 5 ms on lock, or until wakeUp, and
                // then checks again.
                DecodedFrame nextframe = findNextFrame();
                if (nextframe == null) {
                    try {
                        synchronized (lock) {
                            lock.wait(5);
                        }
                    }catch (InterruptedException e){}
                    continue;
                }
                try {
                    if (surfaceReady) {
                        // While the superclass flag surfaceCreated is set, up to six passes skip
                        // drawing and leave the frame unshown. Then the count is reset,
                        // surfaceCreated is cleared and drawing resumes.
                        if (surfaceCreated && getWaitCount() < 6) {
                            incrementWaitCount();
                        } else {
                            setWaitCount(0);
                            surfaceCreated = false;
                            if(canvas != null){
                                surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                            }
                            if(surfaceView4.getHolder().getSurface().isValid()) {
                                boolean isHardwareType = false;
                                // From API 26 a hardware canvas is locked and drawn with the
                                // antialiasing filter and paint; older versions lock a software
                                // canvas and draw with a null paint.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    isHardwareType = true;
                                    canvas = surfaceView4.getHolder().lockHardwareCanvas();
                                    canvas.setDrawFilter(mDrawFilter);

                                    if (PlayerConfig.IS_SHOW_DECODER_LOG)
                                        Log.v(TAGLib, "hardware render");
                                } else {
                                    canvas = surfaceView4.getHolder().lockCanvas();
                                }
                                if (canvas != null) {
                                    if (nextframe != null) {
                                        // A slot whose bitmap is missing or recycled is freed
                                        // without drawing, so it cannot be picked again and hold
                                        // back later frames.
                                        if (nextframe.bitmap != null && !nextframe.bitmap.isRecycled()) {
                                            start = System.currentTimeMillis();
                                            // check if position and size changed, if so compute new position
                                            if (surfaceView4.getHeight() != drawRect.height() || (isSizeChanged())) {
                                                updateDrawRect(drawRect, nextframe.bitmap.getWidth(), nextframe.bitmap.getHeight(), surfaceView4.getWidth(), surfaceView4.getHeight());
                                            }
                                            // isMirrored reads paused; when it is true the canvas
                                            // is flipped horizontally about the centre of drawRect
                                            // before the bitmap is drawn.
                                            if (isMirrored()) {
                                                // mirror horizontally around the middle of the draw area
                                                canvas.scale(-1, 1, drawRect.width() / 2, drawRect.height() / 2);
                                            }
                                            canvas.drawBitmap(nextframe.bitmap, null, drawRect, isHardwareType ? paint : null);
                                            if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                                                Log.v(TAGLib, "frame show =" + (System.currentTimeMillis() - frameShowTime) + ", frame num:" + getPendingFrames().get());
                                                frameShowTime = System.currentTimeMillis();
                                            }
                                            // Marking the slot ready returns it to the pool for
                                            // decodeWithSoftware, and the backlog count drops by
                                            // one.
                                            nextframe.ready = true;
                                            getPendingFrames().decrementAndGet();
                                        } else {
                                            // a slot without a usable bitmap is released so later frames are shown
                                            nextframe.ready = true;
                                            getPendingFrames().decrementAndGet();
                                        }
                                    }
                                    // The canvas is posted here unless surfaceReady turned false
                                    // or surfaceCreated was set again during the draw; in that
                                    // case it stays locked until the next drawing pass.
                                    if (surfaceReady && !surfaceCreated) {
                                        surfaceView4.getHolder().unlockCanvasAndPost(canvas);
                                        canvas = null;
                                    }
                                }
                            }else{
                                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                                Log.v(TAGLib, "mSurfaceView.getHolder().getSurface().isValid()");
                            }
                        }
                    }
                    // pause until redraw time
                    if (isPacingEnabled()) {
                        synchronized (lock) {
                            // With frameIntervalMs 33, lowFrameThreshold 4 and maxFrameCount 20
                            // (integer math), 2 pending gives +8 and a 41 ms frame. 16 pending
                            // (above 15) gives -16 and 17 ms, 12 pending (above 10) gives -11 and
                            // 22 ms, and 4 to 10 pending keep 33 ms.
                            int remaining = getPendingFrames().get();
                            int adjustment = 0;
                            if( remaining < getLowFrameThreshold() && remaining >= 0 ) {
                                // few frames queued: wait longer
                                adjustment = frameIntervalMs / 4;
                            } else if(remaining > getMaxFrameCount() * 3 / 4) {
                                // many frames queued: wait shorter
                                adjustment = -frameIntervalMs/2;
                            } else if (remaining > getMaxFrameCount() / 2) {
                                // wait shorter
                                adjustment = -frameIntervalMs / 3;
                            } else
                                adjustment = 0;

                            final long frameTime = adjustment + frameIntervalMs;
                            final long sliceMs = (long) (frameIntervalMs / 1.0);
                            // The wait is the frame time minus the time since the last draw began,
                            // capped at two frame intervals. For example, 41 ms with a 5 ms draw
                            // gives 36 ms, slept in 18 ms steps until 36 ms have passed. start is
                            // set only when a bitmap is drawn, so after a skipped draw the elapsed
                            // time is larger and the wait shorter or absent.
                            long wTime = frameTime - (System.currentTimeMillis() - start);
                            long maxWait = sliceMs * 2;
                            wTime = Math.min(wTime, maxWait);
                            if (wTime > 0) {
                                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                                    Log.v(TAGLib, "wTime:" + wTime);
                                final long wStart = System.currentTimeMillis();
                                do {
                                    ThreadUtils.sleep(wTime / 2);
                                } while (System.currentTimeMillis() - wStart < wTime);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(TAGLib, e);
                }
            }
            // Signals to stop that this thread has left its loop.
            renderRunning = true;
            Logger.i(TAGLib, "refresh frame thread exit...");
        }
    }

    /**
     * On API 21 and later logs the name of every codec that is not an encoder; on earlier versions
     * it does nothing.
     */
    public final void logHardwareDecoders() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] codecInfos = list.getCodecInfos();
            StringBuilder sb = new StringBuilder();
            for (MediaCodecInfo info : codecInfos) {
                if (!info.isEncoder()) {
                    sb.append(info.getName()).append("\n");
                }
            }
            Logger.i(TAGLib, "HW Decoders:\n" + sb.toString());
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void detachView() {
        // stop() runs first. PLAYER_END is set after it, replacing the PLAYER_STOP state
        // that stop() leaves.
        stop();
        super.detachView();
        playerState = PlayerState.PLAYER_END;
    }

    @Override
    public void togglePause() {
        // paused is also the value isMirrored returns to the render thread.
        paused = !paused;
    }

    /**
     * Queues one ring entry into the codec, then handles at most one output result, waiting up to
     * 10 ms for it.
     */
    public final void decodeWithMediaCodec(ByteBuffer data) {
        if (stopRequested || surfaceLost) return; //mediaCodec will be released..
        // The timeout is in microseconds, so each attempt waits up to 10 ms. The loop retries
        // until a buffer is free or stopRequested is set; in the latter case nothing is queued and
        // pendingInputs is not decremented.
        int inIndex = mediaCodec.dequeueInputBuffer(10000);
        while (inIndex < 0 && !stopRequested) {
            inIndex = mediaCodec.dequeueInputBuffer(10000);
        }
        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Logger.i(TAGLib, "in queueInputBuffer inIndex:" + inIndex);
        if (inIndex >= 0 ) {
            ByteBuffer buffer = inputBuffers[inIndex];
            buffer.rewind();
            byte[] dataArray = data.array();
            buffer.put(dataArray, 0, data.limit());
            pendingInputs.decrementAndGet();
            // Presentation time in microseconds from frameCounter, e.g. counter 45 at 30 fps gives
            // 1,500,000.
            mediaCodec.queueInputBuffer(inIndex, 0, data.limit(), frameCounter * 1000000L / frameRate, 0);
            frameCounter++;
        }
        int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Logger.i(TAGLib, "in handleFrame :" + outIndex);
        // The negative values are the codec's informational results named in each log line; none
        // of them carries a frame.
        switch (outIndex) {
            case -3:
                Logger.w(TAGLib, "INFO_OUTPUT_BUFFERS_CHANGED");
                mediaCodec.getOutputBuffers();
                break;
            case -2:
                Logger.w(TAGLib, "New format " + mediaCodec.getOutputFormat());
                break;
            case -1:
                Logger.w(TAGLib, "dequeueOutputBuffer timed out!");
                break;
            default:

                // Releasing with render true sends the frame to the surface given to configure, so
                // this path uses neither frame slots nor the render thread.
                mediaCodec.releaseOutputBuffer(outIndex, true);
                if (PlayerConfig.IS_SHOW_DECODER_LOG) {
                    long outputInterval = System.currentTimeMillis();
                    Log.v(TAGLib, "cost time :" + (outputInterval - lastOutputTime));
                    lastOutputTime = outputInterval;
                }
                if (!firstFrameReported) {
                    firstFrameReported = true;
                    EventHandler.getInstance().callback(274, null);
                }
                break;
        }

        // Reads the flags left by the last dequeue; end of stream is only logged, and decoding
        // continues.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            Logger.w(TAGLib, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
        }
    }

    // oldest decoded frame that has not been shown yet
    public DecodedFrame findNextFrame() {
        DecodedFrame next = null;
        // Returns null while a snapshot is running; the strict comparison keeps the earliest slot
        // in array order when timestamps tie.
        if (frameSlots != null && !snapshotInProgress) {
            for (DecodedFrame dframe : frameSlots) {
                if (dframe != null && !dframe.ready && (
                        next == null || dframe.timestamp < next.timestamp)) {
                    next = dframe;
                }
            }
        }
        return next;
    }

    public boolean snapshotInProgress = false;

    /**
     * Decodes one ring entry into the first free slot. Mode 1 passes the data to yuvConverter and
     * copies the returned buffer into an RGB_565 bitmap, while mode 0 decodes the bytes with
     * BitmapFactory. frameCounter advances and pendingInputs drops on every call, even when the
     * conversion returns null or no slot is free.
     */
    public final void decodeWithSoftware(ByteBuffer data) {
        long start = System.currentTimeMillis();
        // Same microsecond scale as the MediaCodec path; frameCounter is a long, so the product is
        // computed in long arithmetic.
        long timestamp = frameCounter * 1000 * 1000 / frameRate;
        ByteBuffer mirrorYuvBuffer = null;
        if (decodeMode == 1) {
            mirrorYuvBuffer = yuvConverter.decodeToBuffer(data);
        }
        frameCounter++;
        boolean usedSlot = false;

        if (mirrorYuvBuffer != null || decodeMode == 0) {
            for (DecodedFrame iframe : frameSlots) {
                if (iframe != null && iframe.ready) {
                    iframe.timestamp = timestamp;
                    if (decodeMode == 1) {
                        final Bitmap bitmap = iframe.bitmap;
                        // The slot bitmap is created at the converter's size and recreated when
                        // its width differs; only the width is compared.
                        if (bitmap == null) {
                            iframe.bitmap = Bitmap.createBitmap(yuvConverter.width, yuvConverter.height, Bitmap.Config.RGB_565);
                        } else if (bitmap.getWidth() != yuvConverter.width) {
                            bitmap.recycle();
                            iframe.bitmap = Bitmap.createBitmap(yuvConverter.width, yuvConverter.height, Bitmap.Config.RGB_565);
                        }

                        // Pixels are copied only when the sizes match exactly, e.g. 848 x 480 at 2
                        // bytes per pixel needs an 814,080-byte buffer; otherwise the bitmap keeps
                        // its earlier pixels but the slot is still queued.
                        if (iframe.bitmap.getByteCount() == mirrorYuvBuffer.limit()) {
                            iframe.bitmap.copyPixelsFromBuffer(mirrorYuvBuffer);
                        }
                    } else {
                        // The rewind and put in onVideo leave the position at the packet length,
                        // so position marks the end of the bytes to decode.
                        iframe.bitmap = BitmapFactory.decodeByteArray(data.array(), data.arrayOffset(), data.position());
                    }
                    // The slot now waits for the render thread, which orders pending slots by this
                    // timestamp.
                    iframe.ready = false;
                    getPendingFrames().incrementAndGet();
                    usedSlot = true;
                    break;
                }
            }
            // When every slot is still pending, the decoded frame is discarded.
            if (!usedSlot) {
                Log.w(TAGLib, "drop image");
            }

            if (!firstFrameReported) {
                firstFrameReported = true;
                EventHandler.getInstance().callback(274, null);
            }
            if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAGLib, "cost time :" + (System.currentTimeMillis() - start));
        } else {
            if (PlayerConfig.IS_SHOW_DECODER_LOG)
            Log.v(TAGLib, "decode failed, cost time :" + (System.currentTimeMillis() - start));
        }
        pendingInputs.decrementAndGet();
    }

    /**
     * hwDecode is cleared before initDecoder and the branch below, so frame slots and the render
     * thread are created. The method returns 0 in every case, and a failure shows only through
     * playerState and the later event.
     */
    @Override
    public int open(String mediaUrl, int startPosition) {
        // Tells stop that startup may still be in progress, so it waits for the threads before
        // tearing down.
        startPending = true;
        hwDecode = false;
        // stop() sets yuvConverter to null, so every open after a stop rebuilds the buffers and
        // slots.
        if (yuvConverter == null) {
            this.initDecoder();
        }

        this.mediaUrl = mediaUrl;
        Logger.i(TAGLib, "LIVE set media:" + this.mediaUrl);
        playerState = PlayerState.PLAYER_PREPARING;
        surfaceLost = false;
        try {
            if (hwDecode) {
                mediaCodec.start();
                inputBuffers = mediaCodec.getInputBuffers();
                mediaCodec.getOutputBuffers();
            } else {
                // render thread
                renderThread = new RenderRefreshThread("my_render_refresh");
                // The render thread runs at priority 8 and the decoder thread at 10,
                // Thread.MAX_PRIORITY.
                renderThread.setPriority(Thread.MAX_PRIORITY - 2);
                renderThread.start();
            }

            decoderThread = new DecoderThread("my_decoder_thread");
            decoderThread.setPriority(Thread.MAX_PRIORITY);
            decoderThread.start();

            // Cleared only after both threads have been started, which lets the first wait in stop
            // end.
            startupPending = false;
            playerState = PlayerState.PLAYER_PLAYING;
        } catch (Exception e) {
            Logger.logException(TAGLib,e);
            playerState = PlayerState.PLAYER_ERR;
            // The stop runs on its own thread. Event 266 with err_type 1 follows only after stop()
            // has returned.
            new NamedRunnable("stop") {
                @Override
                public void vrun() {
                    StreamMediaCodecPlayer.this.stop();
                    //播放失败
                    Bundle extra = new Bundle();
                    extra.putInt("err_type", 1);
                    EventHandler.getInstance().callback(266, extra);
                }
            }.start();
        }
        return 0;
    }

    /**
     * No-op; surface changes are tracked by surfaceCallback.
     */
    @Override
    public void onSurfaceChanged(int status) {

    }

    /**
     * Hands the demuxer the listener that feeds the input ring.
     */
    public IDemuxer.SimpleDemuxDataListener getDemuxListener() {
        return demuxListener;
    }

    public final IDemuxer.SimpleDemuxDataListener demuxListener = new IDemuxer.SimpleDemuxDataListener() {
        @Override
        public void onVideo(int type,byte[] data, long sequence, long timestamp, int fps) {
            // Packets are accepted only between initDecoder and stop, while the ring exists.
            if (!stopped && !stopRequested && getFrameBuffers() != null) {
                if (PlayerConfig.IS_SHOW_DECODER_LOG)
                Log.v(TAGLib, "new data coming,size:" + data.length + ",sequence:" + sequence + ",timestamp:" + timestamp +
                        ",type:" + VideoUtils.getNalUnitType(data) + ",fps:" + fps);

                // The packet type sets decodeMode, which the decoder thread reads for the next
                // entry it decodes.
                decodeMode = type;
                // An fps of zero or less keeps the previous frameRate.
                if (fps > 0) {
                    frameRate = fps;
                }
                frameIntervalMs = 1000 / frameRate;
                // A full ring drops the new packet before anything is written, so unconsumed
                // entries are not overwritten.
                if (getPendingInputs().get() >= getFrameBuffers().size()) {
                    Log.w(TAGLib, " drop frame, cur to dec num:" + getPendingInputs().get());
                    return;
                }
                ByteBuffer bufferForWriting = getFrameBuffers().get(writeIndex);
                // Buffers start at 512,000 bytes. A larger packet replaces the buffer with one of
                // at least 1,024,000 bytes, e.g. a 600,000-byte packet gets a 1,024,000-byte
                // buffer.
                if (bufferForWriting.limit() < data.length) {
                    bufferForWriting = ByteBuffer.allocateDirect(Math.max(data.length, 1000 * 1024));
                    getFrameBuffers().set(writeIndex, bufferForWriting);
                }
                bufferForWriting.rewind();
                bufferForWriting.put(data, 0, data.length);
                writeIndex = (writeIndex + 1) % IMG_CACHE_SIZE;
                // Counted only after the copy, so the decoder does not read an entry before its
                // bytes are in place.
                int frameNum = getPendingInputs().incrementAndGet();
                // At IMG_CACHE_SIZE pending entries (20) the ring is full. The next frame is
                // dropped before it is written, and this log is the only effect here.
                if (frameNum >= getFrameBuffers().size()) {
                    Log.w(TAGLib, " drop frame, cur to dec num:" + frameNum);
                }

                // Only the step from zero to one needs a notify, because the decoder waits only
                // when the count is zero.
                if (getPendingInputs().get() == 1) {
                    synchronized (getFrameLock()) {
                        getFrameLock().notify();
                    }
                }
            }
        }
    };

    /**
     * Builds all per-session state: the converter at videoWidth by videoHeight, IMG_CACHE_SIZE
     * direct input buffers of 512,000 bytes, reset ring indices, and either a configured
     * MediaCodec or a fresh slot array. stopped is cleared only at the end, after frameBuffers
     * exists, and that is what lets onVideo start accepting packets.
     */
    public void initDecoder() {
        Logger.i(TAGLib, "init");
        yuvConverter = new H264SimpleDecoder();
        yuvConverter.width = videoWidth;
        yuvConverter.height = videoHeight;
        yuvConverter.init();

        frameBuffers = new ArrayList<>(IMG_CACHE_SIZE);
        for (int i = 0; i < IMG_CACHE_SIZE; i++) {
            ByteBuffer byteBuffer = java.nio.ByteBuffer.allocateDirect(500 * 1024);
            frameBuffers.add(byteBuffer);
        }
        writeIndex = 0;
        readIndex = 0;
        pendingInputs.set(0);
        firstFrameReported = false;

        if (hwDecode) {
            try {
                logHardwareDecoders();
                mediaCodec = MediaCodec.createDecoderByType("video/avc");
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                // The codec is configured to render to the SurfaceView's surface, which is where
                // releaseOutputBuffer sends frames.
                mediaCodec.configure(mediaFormat, surfaceView4.getHolder().getSurface(), null, 0);
            } catch (Exception e) {
                // A failure here is only logged, and initDecoder continues with the remaining
                // setup.
                Logger.e(TAGLib, e.getMessage());
            }

        } else {
            frameSlots = new DecodedFrame[IMG_CACHE_SIZE];
            for (int i = 0; i < IMG_CACHE_SIZE; i++) {
                DecodedFrame dframe = new DecodedFrame();
                frameSlots[i] = dframe;
            }
        }
        stopped = false;
        stopRequested = false;
        surfaceLost = false;
    }

    private ArrayList<ByteBuffer> getFrameBuffers() {
        return frameBuffers;
    }

    private Object getFrameLock() {
        return frameLock;
    }

    private AtomicInteger getPendingInputs() {
        return pendingInputs;
    }

    /**
     * Post-increment, so it returns the count before the step; frameCount is the superclass field
     * the render thread uses to count skipped passes.
     */
    private int incrementWaitCount() {
        return frameCount++;
    }

    private boolean isPacingEnabled() {
        return pacingEnabled;
    }

    private int getLowFrameThreshold() {
        return lowFrameThreshold;
    }

    private int getMaxFrameCount() {
        return maxFrameCount;
    }

    private AtomicInteger getPendingFrames() {
        return pendingFrames;
    }

    /**
     * Delegates to computeCanvasSize with the same arguments.
     */
    private void updateDrawRect( Rect drawRect, int width, int height, int surfaceWidth, int surfaceHeight) {
        computeCanvasSize(drawRect, width, height, surfaceWidth, surfaceHeight);
    }

    /**
     * Reads the paused flag that togglePause flips.
     */
    private boolean isMirrored() {
        return paused;
    }

    private boolean isSizeChanged() {
        return needsCanvas;
    }

    private int getWaitCount() {
        return frameCount;
    }

    private int setWaitCount(int i) {
        frameCount = i;
        return i;
    }
}
