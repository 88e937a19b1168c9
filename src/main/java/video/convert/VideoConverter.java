/*
 * A process-wide instance runs transcodes on two engines, and each new call stops that engine's
 * previous job before configuring its own. Each path deletes any existing output and reads the
 * source's width, height, bit rate, frame rate and duration, using defaults for missing values. It
 * caps the bit rate by resolution tier and, unless isRate is set, limits the long side to 1920 and
 * the frame rate to 25. transcodeLegacy also releases its job when done and rejects an output
 * whose average bit rate is too low; transcodeAlt leaves its job in altTranscoder, where
 * forwardBitmap reaches it. Both return 0 on success and negative codes otherwise.
 */
package video.convert;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.threads.Logger;
import app.video.transcode.EditSegment;
import app.video.transcode.MediaInfo;
import app.video.transcode.Transcoder;
import app.video.transcode.VideoResampler;

import java.io.File;

/**
 * Builds and runs Transcoder or VideoResampler jobs sized from the source's MediaInfo metadata.
 */
public class VideoConverter {

    public static String TAG = "VideoMcLib";
    public static VideoConverter instance;

    /**
     * The job of the running transcodeLegacy call, swapped and cleared under this object's lock.
     * It is null when none runs.
     */
    public Transcoder transcoder;
    /**
     * The last VideoResampler started by transcodeAlt; it stays set after the run ends.
     */
    public VideoResampler altTranscoder;
    /**
     * The keyframe interval passed to VideoResampler jobs.
     */
    public int iFrameInterval = 1;

    public static VideoConverter getInstance() {
        if (instance == null) {
            synchronized (VideoConverter.class) {
                if (instance == null) {
                    instance = new VideoConverter();
                }
            }
        }
        return instance;
    }

    /**
     * Tiers go by long and short side, so orientation does not matter: 1920x1080 and 1080x1920
     * both give 8388608 with isRate false. isRate raises the 720p and 1080p tiers by half, to
     * 6291456 and 12582912. 2560x1440 and larger give 8388608 either way, and anything below
     * 1280x720 gives 2097152.
     */
    public static int computeBitRate(int width, int height, boolean isRate) {
        final int MIN_WIDTH = 1280;
        final int MIN_HEIGHT = 720;
        final int BIT_RATE = 4 * 1024 * (isRate ? 1536 : 1024);
        final int BIT_RATE_LOW = 2 * 1024 * 1024;

        final int BIT_RATE_1080P = 8 * 1024 * (isRate ? 1536 : 1024);
        final int BIT_RATE_2K = 8 * 1024 * 1024;
        final int BIT_RATE_2K_LOW = BIT_RATE_2K;

        final int MIN_WIDTH_1080P = 1920;
        final int MIN_HEIGHT_1080P = 1080;
        final int MIN_WIDTH_2K = 2560;
        final int MIN_HEIGHT_2K = 1600;
        final int MIN_WIDTH_2K_LOW = 2560;
        final int MIN_HEIGHT_2K_LOW = 1440;

        if (Math.max(width, height) >= MIN_WIDTH_2K && Math.min(width, height) >= MIN_HEIGHT_2K) {
            return BIT_RATE_2K;
        }
        if (Math.max(width, height) >= MIN_WIDTH_2K_LOW && Math.min(width, height) >= MIN_HEIGHT_2K_LOW) {
            return BIT_RATE_2K_LOW;
        }
        if (Math.max(width, height) >= MIN_WIDTH_1080P && Math.min(width, height) >= MIN_HEIGHT_1080P) {
            return BIT_RATE_1080P;
        }
        if (Math.max(width, height) >= MIN_WIDTH && Math.min(width, height) >= MIN_HEIGHT) {
            return BIT_RATE;
        }
        return BIT_RATE_LOW;
    }

    /**
     * Affects only the transcodeAlt engine. Before any such job exists, the bitmap goes nowhere.
     */
    public void forwardBitmap(Bitmap aFrameBitmap) {
        if (altTranscoder != null) {
            altTranscoder.setOverlay(aFrameBitmap);
        }
    }

    /**
     * Passes no background music and audio type 0 to the chosen path and returns its code.
     */
    public int convert(String srcFileName, String dstFileName, boolean isRate, boolean useAltTranscoder,
            Transcoder.TranscodeListener listener) {
        if (useAltTranscoder) {
            return transcodeAlt(srcFileName, dstFileName, null, 0, isRate, listener);
        }
        return transcodeLegacy(srcFileName, dstFileName, null, 0, isRate, listener);
    }

    public final int transcodeLegacy(String pathInput, String pathOutput, String pathBgMusic, int audioType, boolean isRate,
            Transcoder.TranscodeListener listener) {
        // 覆盖已经存在的文件
        final File dstFile = new File(pathOutput);
        // The output is deleted before the input is checked, so an empty input still removes an
        // existing output and returns -1.
        if (dstFile.exists()) {
            dstFile.delete();
        }

        if (pathInput == null || pathInput.isEmpty())
            return -1;

        final Uri srcUri = Uri.parse("file://" + pathInput);
        final Uri bgmUri = (pathBgMusic == null || pathBgMusic.isEmpty()) ? null : Uri.parse("file://" + pathBgMusic);
        final Transcoder job = new Transcoder();
        final Transcoder previous;
        // The swap happens under the lock and the old job is stopped after the lock is left, so
        // stopping does not hold it.
        synchronized (this) {
            previous = transcoder;
            transcoder = job;
        }
        if (previous != null) {
            previous.stop();
        }
        job.setClip(new EditSegment(srcUri, bgmUri), listener);
        job.setOutputUri(Uri.parse("file://" + pathOutput));

        int tempWidth = MediaInfo.getWidth(srcUri);
        int tempHeight = MediaInfo.getHeight(srcUri);
        int tempBitRate = MediaInfo.getBitRate(srcUri);
        int tempFramRate = MediaInfo.getFrameRate(srcUri);
        int tempDuration = MediaInfo.getDuration(srcUri);
        Logger.info(TAG, "orgin info{Width=" + tempWidth + ",Height=" + tempHeight + ",tempBitRate=" + tempBitRate + ",tempFramRate="
                + tempFramRate + ",tempDuration=" + tempDuration + "}");

        // Missing or non-positive metadata falls back to 1920x1080, 8388608 bps, 25 fps and
        // Transcoder.DEFAULT_DUTION.
        tempWidth = tempWidth <= 0 ? 1920 : tempWidth;
        tempHeight = tempHeight <= 0 ? 1080 : tempHeight;
        tempBitRate = tempBitRate <= 0 ? 8388608 : tempBitRate;
        tempFramRate = tempFramRate <= 0 ? 25 : tempFramRate;
        tempDuration = tempDuration <= 0 ? Transcoder.DEFAULT_DUTION : tempDuration;

        // The source bit rate is kept if it is below the tier cap. A 1920x1080 source at 20000000
        // is cut to 8388608 with isRate false, while one at 5000000 keeps its rate.
        tempBitRate = Math.min(tempBitRate, computeBitRate(tempWidth, tempHeight, isRate));
        if (!isRate) {
            // The long side is capped at 1920 and the other follows the aspect ratio. 2560x1440
            // becomes 1920x1080, 3840x1600 becomes 1920x800, and 2160x3840 becomes 1080x1920.
            float scale = (float) tempWidth / (float) tempHeight;
            tempWidth = Math.min(tempWidth, scale >= 1 ? 1920 : Math.round(1920 * scale));
            tempHeight = (int) (tempWidth / scale);
            // In this mode a 30 fps source is encoded at 25. With isRate set, size and frame rate
            // stay as read.
            tempFramRate = Math.min(tempFramRate, 25);
        }
        Logger.info(TAG, "target info{Width=" + tempWidth + ",Height=" + tempHeight + ",tempBitRate=" + tempBitRate + ",tempFramRate="
                + tempFramRate + ",audioType=" + audioType + ", outputIFrameInterval = " + iFrameInterval + "}");

        job.setSize(tempWidth, tempHeight);
        job.setBitrate(tempBitRate);
        job.setFrameRate(tempFramRate);
        // Fixed at 1 on this path, independent of the iFrameInterval field, which is only logged
        // here.
        job.setIFrameInterval(1);
        job.setAudioType(audioType);
        try {
            job.transcode();
        } catch (Throwable ex) {
            Logger.logException(TAG, ex);
            // A throw after the job was stopped, for example by a newer call, returns -5. Any
            // other throw returns -2.
            if (job.isStopped()) {
                Logger.warn(TAG, "return ERR_JNI_STOP_CONVERT when excetion!");
                return -5;
            } else {
                return -2;
            }

        } finally {
            // Runs on every exit from the try, including the error returns, so this call's job is
            // stopped and released, and cleared unless a later call has replaced it. Release
            // failures are only logged.
            job.stop();
            try {
                job.release();
            } catch (Exception ex) {
                Logger.logException(TAG, ex);
            }
            synchronized (this) {
                if (transcoder == job) {
                    transcoder = null;
                }
            }

        }

        // 检查转换出来是否有正常的码率
        try {
            File outputFile = new File(pathOutput);
            if (!outputFile.exists()) {
                return -2;
            }

            // This is the average output rate in bits per second, treating the duration as
            // milliseconds: a 1000000-byte file over 10000 gives 800000. Below
            // Transcoder.MINI_RATE the file is deleted and -2 is returned. A failure inside this
            // check is ignored and 0 is returned.
            if (((outputFile.length() * 8 * 1000) / tempDuration) < Transcoder.MINI_RATE) {
                Logger.warn(TAG, "return ERR_JNI_NO_OUTPUT when < MINI_RATE!");
                outputFile.delete();
                return -2;
            }
        } catch (Exception ex) {
        }

        return 0;
    }

    public int transcodeAlt(String pathInput, String pathOutput, String pathBgMusic, int audioType, boolean isRate,
            Transcoder.TranscodeListener listener) {
        File dstFile = new File(pathOutput);
        if (dstFile.exists()) {
            dstFile.delete();
        }

        if (TextUtils.isEmpty(pathInput)) {
            return -1;
        }

        Uri srcUri = Uri.parse("file://" + pathInput);
        Uri bgmUri = TextUtils.isEmpty(pathBgMusic) ? null : Uri.parse("file://" + pathBgMusic);

        // The previous resampler is stopped before the new one is stored; no lock guards the field
        // here.
        if (altTranscoder != null) {
            altTranscoder.stop();
        }
        
        final VideoResampler job = new VideoResampler();
        altTranscoder = job;
        job.setClip(new EditSegment(srcUri, bgmUri), listener);
        job.setOutputUri(Uri.parse("file://" + pathOutput));

        int tempWidth = MediaInfo.getWidth(srcUri);
        int tempHeight = MediaInfo.getHeight(srcUri);
        int tempBitRate = MediaInfo.getBitRate(srcUri);
        int tempFramRate = MediaInfo.getFrameRate(srcUri);
        int tempDuration = MediaInfo.getDuration(srcUri);
        Logger.info(TAG, "1 orgin info{Width=" + tempWidth + ",Height=" + tempHeight + ",tempBitRate=" + tempBitRate + ",tempFramRate="
                + tempFramRate + ",tempDuration=" + tempDuration + "}");

        tempWidth = tempWidth <= 0 ? 1920 : tempWidth;
        tempHeight = tempHeight <= 0 ? 1080 : tempHeight;
        tempBitRate = tempBitRate <= 0 ? 8388608 : tempBitRate;
        tempFramRate = tempFramRate <= 0 ? 25 : tempFramRate;
        tempDuration = tempDuration <= 0 ? Transcoder.DEFAULT_DUTION : tempDuration;

        tempBitRate = Math.min(tempBitRate, computeBitRate(tempWidth, tempHeight, isRate));
        if (!isRate) {
            float scale = (float) tempWidth / (float) tempHeight;
            tempWidth = Math.min(tempWidth, scale >= 1 ? 1920 : Math.round(1920 * scale));
            tempHeight = (int) (tempWidth / scale);
            tempFramRate = Math.min(tempFramRate, 25);
        }
        Logger.info(TAG,
                "target info{Width=" + tempWidth + ",Height=" + tempHeight + ",tempBitRate=" + tempBitRate + ",tempFramRate="
                        + tempFramRate + ",audioType=" + audioType + ", outputIFrameInterval = " + iFrameInterval
                        + "}");

        job.setSize(tempWidth, tempHeight);
        job.setBitrate(tempBitRate);
        job.setFrameRate(tempFramRate);
        // Unlike the legacy path, this uses the configurable keyframe interval.
        job.setIFrameInterval(iFrameInterval);
        job.setAudioType(audioType);
        
        try {
            
            job.transcode();
            
        } catch (Throwable ex) {

            Logger.logException(TAG, ex);
            
            // Same mapping as the legacy path: -5 if stopped, else -2. There is no output rate
            // check, so a completed run returns 0.
            if (job.isStopped()) {
                Logger.warn(TAG, "return ERR_JNI_STOP_CONVERT when excetion!");
                return -5;
            } else {
                return -2;
            }
        }
        return 0;
    }
}
