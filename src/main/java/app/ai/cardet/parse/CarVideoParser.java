/*
 * Extracts car and lane-line detections from MP4 videos and saves them beside each video.
 * parseVideo filters the path, loads the native detector, prepares its data files once, and uses a
 * placeholder file to mark a parse in progress. It then picks the first video track, reads its
 * frame rate and hands a MediaCodec decoder to decodeFrames. decodeFrames feeds samples in and
 * passes every frameStep-th decoded frame to detectFrame, which stores results in two maps keyed
 * by inference index. At end of stream the maps are written through CarDetUtils and the
 * placeholder is deleted; the singleton's fields carry this state between the calls.
 */
package app.ai.cardet.parse;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalterex.app.core.libs.ai.CarDetectLib;
import com.dalterex.app.core.libs.ai.model.CarInfoData;
import com.dalterex.app.core.libs.ai.model.LaneLineData;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.FileUtils;
import app.threads.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CarVideoParser {
    public static final String NETWORK_FILE_NAME = "1.dat";
    public static final String WEIGHT_FILE_NAME = "2.dat";
    public static final String SRC_FILE_NAME = "donggan_today.m4a";
    public static final String DEST_FILE_NAME = StorageMgr.TEMP_OTHER_FILE_PATH;
    public static final int FRAME_MAX_CAR = 5;
    public static CarVideoParser instance;
    /**
     * frameRate starts at 30 and parseVideo overwrites it only when the track reports a rate from
     * 1 to 239, so an unusable rate keeps whatever the previous parse left. frameStep picks which
     * decoded frames are sampled and sets the saved rate frameRate / frameStep, for example 30 / 2
     * = 15.
     */
    public int frameRate = 30, frameStep = 2;
    /**
     * Both maps are keyed by inference index 0, 1, 2 and so on in insertion order. detectFrame
     * fills them, and each parse and reset() clears them.
     */
    public Map<Integer, LaneLineData> laneLineMap = new LinkedHashMap<>();
    public Map<Integer, List<CarInfoData>> carInfoMap = new LinkedHashMap<>();

    /**
     * Both come from CarDetUtils.getArPaths for the video being parsed: the file the results are
     * saved to, and the placeholder whose existence marks that video as started.
     */
    public String arInfoPath, placeHoldPath;

    /**
     * Set once the detector's data files have been handled under DEST_FILE_NAME; reset() deletes
     * those files and clears it, so the next parse handles them again.
     */
    public volatile boolean networkLoaded = false;
    public static String TAG = "CarDetVideoParser";
    /**
     * Read from the track format and only logged here.
     */
    public long durationUs;
    public static boolean isArDebug = false;

    /**
     * Creates the shared instance on first use, checking again inside the class lock so that two
     * racing callers create only one.
     */
    public static CarVideoParser getInstance() {
        if (instance == null) {
            synchronized (CarVideoParser.class) {
                if (instance == null) {
                    instance = new CarVideoParser();
                }
            }
        }
        return instance;
    }

    /**
     * This returns the index of the first track whose MIME type starts with "video/". It returns
     * -1 when there is no such track.
     */
    public static int findVideoTrack(MediaExtractor extractor) {
        int nTrack = extractor.getTrackCount();
        if (nTrack <= 0) {
            return -1;
        }
        for (int i = 0; i < nTrack; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);

            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                Logger.debug(TAG, " video track " + i + " ,mime:" + mime + ",format:" + mediaFormat);
                return i;
            }
        }
        return -1;
    }

    /**
     * Expects a fresh decoder and an extractor with the video track already selected, since it
     * configures and starts the decoder itself; parseVideo stops and releases both afterwards. The
     * native detector is started with CarDetInit before decoding and stopped with CarDetStop after
     * it.
     */
    public final void decodeFrames(
            MediaCodec decoder,
            MediaExtractor extractor,
            MediaFormat mediaFormat) {

        boolean inputDone = false;
        boolean outputDone = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int curAIFramePtr = 0;
        int curFrame = 0;
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        Logger.info(TAG, "mediaFormat width：" + width + " height：" + height);
        int rst = CarDetectLib.CarDetInit(DEST_FILE_NAME, width, height, frameStep);
        Logger.info(TAG, "car ar init:" + rst);
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();
        while (!outputDone) {
            if (!inputDone) {
                // The 10000 µs timeouts keep the loop polling; when no input buffer is free, it
                // goes on to drain output instead of blocking.
                int inputBufferId = decoder.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inputBufferId);
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no samples left. An empty buffer
                    // flagged END_OF_STREAM makes the decoder flush, and the loop ends when that
                    // flag comes back on the output side.
                    if (sampleSize < 0) {
                        inputDone = true;
                        decoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        long presentationTimeUs = extractor.getSampleTime();
                        decoder.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();
                    }
                }
            }

            int outputBufferId = decoder.dequeueOutputBuffer(info, 10000);
            if (outputBufferId >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                // Empty buffers, such as a bare end-of-stream buffer, do not advance curFrame.
                if (info.size > 0) {
                    // only every frameStep-th frame is passed to detection
                    boolean render = (curFrame % frameStep) == 0;
                    // With frameStep 2, decoded frames 0, 2 and 4 become inference frames 0, 1 and
                    // 2, because curAIFramePtr counts only sampled frames.
                    if (render) {
                        if (isArDebug)
                            Logger.info(TAG, "ai inference frame index：" + curFrame);
                        ByteBuffer outBuffer = decoder.getOutputBuffer(outputBufferId);
                        int outputBufferSize = outBuffer.remaining();
                        // The bytes are copied out before the buffer is released back to the
                        // codec, which may reuse it.
                        byte[] outputByteArray = new byte[outputBufferSize];
                        outBuffer.get(outputByteArray);
                        detectFrame(outputByteArray, curAIFramePtr);
                        curAIFramePtr++;
                        decoder.releaseOutputBuffer(outputBufferId, render);
                    } else {
                        decoder.releaseOutputBuffer(outputBufferId, true);
                    }
                    curFrame++;
                }
            }
        }
        // Keys run from 0 without gaps, so size - 1 is the key of the last inference frame, whose
        // lane entry gets the end marker.
        laneLineMap.get(laneLineMap.size() - 1).setParseEnd(true);
        CarDetectLib.CarDetStop();
        Logger.info(TAG, "car ar stop:" + rst);
        CarDetUtils.saveArData(arInfoPath, frameRate / frameStep, laneLineMap, carInfoMap);
        // The placeholder is removed only here, after saving. If decoding throws first, it stays,
        // and later parseVideo calls return early for that video.
        FileUtils.deleteFile(placeHoldPath);
    }

    /**
     * Synchronized with parseVideo, so results and data files are not cleared during a parse.
     */
    public synchronized void reset() {
        carInfoMap.clear();
        laneLineMap.clear();
        if (networkLoaded) {
            String networkFile = DEST_FILE_NAME + NETWORK_FILE_NAME;
            String weightFile = DEST_FILE_NAME + WEIGHT_FILE_NAME;
            FileUtils.deleteFile(networkFile);
            FileUtils.deleteFile(weightFile);
            networkLoaded = false;
        }
        Logger.info(TAG, "destroy.");
    }

    public final void detectFrame(byte[] yuvData, int aiFrameIndex) {
        long start = System.currentTimeMillis();
        // Maps the inference index back to a decoded frame and its time: index 3 with frameStep 2
        // gives frame 6, and at 30 fps that is 6 * 1000 / 30 = 200 ms.
        int curFrameIndex = aiFrameIndex * frameStep;
        int frameTime = curFrameIndex * 1000 / frameRate;
        int rst = CarDetectLib.CarDetDataInput(yuvData, 0f, 0f, 100f);
        if (isArDebug)
            Logger.info(TAG, "CarDetDataInput:" + rst + ",curFrameIndex:" + curFrameIndex + ",frameTime:" + frameTime);
        // The native call fills at most FRAME_MAX_CAR slots. Null slots are skipped below, so a
        // frame with no cars stores an empty list rather than null.
        CarInfoData[] carInfoData = new CarInfoData[FRAME_MAX_CAR];
        LaneLineData laneInfoData = new LaneLineData();
        int result = CarDetectLib.CarDetResult(carInfoData, laneInfoData);
        if (isArDebug) {
            Logger.info(TAG, "inferenceFrame:end, cost:" + (System.currentTimeMillis() - start) +
                    "，CarDetResult:" + result);
        }
        laneInfoData.setFrameIndex(curFrameIndex);
        laneInfoData.setTimeMs(frameTime);
        List<CarInfoData> cars = new ArrayList<>();
        for (int i = 0; i < FRAME_MAX_CAR; i++) {
            CarInfoData carInfo = carInfoData[i];
            if (carInfo != null) {
                cars.add(carInfo);
                carInfo.setFrameIndex(curFrameIndex);
                carInfo.setTimeMs(frameTime);
            }
        }
        carInfoMap.put(aiFrameIndex, cars);
        laneLineMap.put(aiFrameIndex, laneInfoData);
    }

    public final boolean isUnsupportedFile(String path) {
        // "clip.MP4" passes after lower-casing, while "x_AR_y.mp4" is rejected; the "_AR_" check
        // is case-sensitive.
        return !path.toLowerCase().endsWith("mp4") || path.contains("_AR_");
    }

    public synchronized void parseVideo(String path) {
        if (isUnsupportedFile(path)) {
            Logger.info(TAG, "unSupport:" + path);
            return;
        }
        // Without the native detector every CarDet call would throw UnsatisfiedLinkError.
        if (!CarDetectLib.loadNativeLib()) {
            Logger.info(TAG, "car detection library not loaded, skip:" + path);
            return;
        }
        // The flag is set whether or not decodeAndVerify succeeded, so the files are handled only
        // once until reset() clears it.
        if (!networkLoaded) {
            String srcPath = StorageMgr.APP_MUSIC_THUMB_PATH + SRC_FILE_NAME;
            boolean success = CarDetUtils.decodeAndVerify(srcPath,
                    DEST_FILE_NAME,
                    NETWORK_FILE_NAME,
                    WEIGHT_FILE_NAME);
            Logger.info(TAG, "handle network File :" + success);
            networkLoaded = true;
        }
        String[] arPairs = CarDetUtils.getArPaths(path);
        arInfoPath = arPairs[0];
        placeHoldPath = arPairs[1];
        Logger.info(TAG, "start phrase ar info from :" + path);
        // An existing output file means the video was already parsed. An existing placeholder
        // means a parse was started and has not yet deleted it.
        if (new File(arInfoPath).exists()) {
            Logger.info(TAG, " exist, ar info from :" + arInfoPath);
            return;
        }
        File placeHolder = new File(placeHoldPath);
        if (placeHolder.exists()) {
            Logger.info(TAG, "end phrase ar info from :" + placeHoldPath + ", rst: placeHold exist.");
            return;
        }
        try {
            // A failure to create the placeholder is only logged, and parsing still goes ahead.
            placeHolder.createNewFile();
            Logger.info(TAG, "tp phrase ar info from :" + placeHoldPath + ", create hold place.");
        } catch (IOException e) {
            Logger.exception(TAG, e);
        }
        // The singleton's maps still hold the previous video's results, so they are cleared before
        // decoding.
        laneLineMap.clear();
        carInfoMap.clear();
        MediaExtractor extractor = null;
        MediaCodec codec = null;
        try {
            File videoFile = new File(path);
            extractor = new MediaExtractor();
            extractor.setDataSource(videoFile.getPath());

            int videoTrackIndex = findVideoTrack(extractor);
            if (videoTrackIndex < 0) {
                throw new InvalidParameterException("no video track found:" + path);
            }
            extractor.selectTrack(videoTrackIndex);
            MediaFormat format = extractor.getTrackFormat(videoTrackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            codec = MediaCodec.createDecoderByType(mime);
            // A format lacking the duration or frame-rate key throws here; the catch lets decoding
            // go ahead with the current frameRate.
            try {
                durationUs = format.getLong(MediaFormat.KEY_DURATION);
                int fRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (fRate > 0 && fRate < 240) {
                    frameRate = fRate;
                }
                Logger.info(TAG, "found durationUs:" + durationUs + ", fRate:" + fRate + "/frameRate:" + frameRate);
            } catch (Exception e) {
                Logger.error(TAG, "get mediaFormat info failed.");
            }
            decodeFrames(codec, extractor, format);
        } catch (Exception e) {
            Logger.info(TAG, "" + e);
        } finally {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }
}
