/*
 * Runs media operations through native code. Templates are filled with MessageFormat or
 * String.format to build ffmpeg-style command lines, which optVideo(String) splits into an
 * argument array for the native optVideo call. Every command first stops any running conversion,
 * waiting up to two seconds. Probing uses both native calls (codec id, duration) and an Mp4Reader
 * (duration in ms, audio-track check). GPS parsing reaches the caller's listener through a static
 * field that is set only while the native parse runs.
 */
package com.dalterex.libs.video;

import android.os.Environment;
import android.util.Log;

import app.threads.FileUtils;
import app.threads.Logger;
import video.convert.Mp4Reader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings({"unused", "JniMissingFunction"})
public class VideoLib {
    public static final String TAG = "VideoLib";
    // Named result codes; every public operation returns the native result unchanged, and
    // concatVideo's doc treats 0 as success.
    public static final int ERR_JNI_SUCCESS = 0;
    public static final int ERR_JNI_NO_INPUT = -1;
    public static final int ERR_JNI_NO_OUTPUT = -2;
    public static final int ERR_JNI_ERR_PARAM = -3;
    public static final int ERR_JNI_ERR_CONVERT = -4;
    public static final int ERR_JNI_STOP_CONVERT = -5;
    public static final int ERR_JNI_UNSUPPORT = -6;
    // Placeholders: {0} input, {1} container taken from the output extension, {2} output, {3}
    // extra options placed before -strict; an empty {3} only leaves a double space, which
    // optVideo's whitespace split absorbs.
    public static final String AUDIO_REMOVE = "vv -i {0} -an -c:v copy {3} -strict -2 -movflags faststart -y -f {1} {2}";
    // Same placeholders as AUDIO_REMOVE, but the video is re-encoded with libx264 at 15 fps, 1024k
    // and 960x540 instead of copied.
    public static final String AUDIO_REMOVE_WITH_ZIP = "vv -i {0} -an -r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 -s 960x540 {3} -strict -2 -movflags faststart -y -f {1} {2}";
    // {0} video, {1} audio, {4} duration cap for -t, {2} container, {3} output.
    public static final String VIDEO_AUDIO_MIX = "vv -i {0} -i {1} -t {4} -filter_complex amix=inputs=2:duration=shortest:dropout_transition=2 -strict -2 -movflags faststart -f {2} -y {3}";
    public static final String VIDEO_AUDIO_MIX_ZIP = "vv -i {0} -i {1} -t {4} -filter_complex amix=inputs=2:duration=shortest:dropout_transition=2 -r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 -vf scale=960x540 -strict -2 -movflags faststart -f {2}  -y {3}";
    // Takes the video stream from the first input (copied) and the audio stream from the second;
    // placeholders as in VIDEO_AUDIO_MIX.
    public static final String AUDIO_REPLACE = "vv -i {0} -i {1} -t {4} -map 0:v -c:v copy -map 1:a -strict -2 -movflags faststart -f {2} -y {3}";
    public static final String AUDIO_REPLACE_WITH_ZIP = "vv -i {0} -i {1} -t {4} -map 0:v -r 15 -b:v 1024k -s 960x540 -sws_flags neighbor -c:v libx264 -map 1:a -strict -2 -movflags faststart -f {2} -y {3}";
    // {0} input, {1} output, {2}:{3} crop width and height, {4}:{5} crop x and y, {6} frame rate,
    // {7} bitrate in kbit/s.
    public static final String VIDEO_CROP = "vv -threads 8 -y -i {0} -vf crop={2}:{3}:{4}:{5} -preset ultrafast -tune zerolatency -r {6} -b:v {7}k -vcodec libx264 -acodec copy {1}";
    public static final String ZIP_VIDEO = "vv -i {0} -r 15 -b:v 1024k -sws_flags neighbor -c:v libx264 -g 15 -bf 0 -s 960x540 {3} -c:a copy -strict -2 -movflags faststart -f {1} -y {2}";
    public static final String ZIP_VIDEO_SAME_RD = "vv -i {0} -s 960x540 -sws_flags gauss -c:v libx264 -bf 0 -g 120 -b:v 2000k {3} -c:a copy -strict -2 -movflags faststart -f {1} -y {2}";
    // {0} seek start, {1} length, {2} source, {3} container, {4} destination; streams are copied,
    // not re-encoded.
    public static final String VIDEO_SPLIT = "vv -ss {0} -i {2} -c copy -t {1} -movflags faststart -f {3} -y {4}";
    // {0} output frame rate, {1} input, {2} file prefix; frames are numbered with three digits,
    // e.g. prefix001.jpeg, prefix002.jpeg.
    public static final String VIDEO_IMGS = "vv -i {1} -r {0} -sws_flags neighbor -s 96x54 -f image2 {2}%03d.jpeg";
    public static final String VIDEO_IMG = "vv -ss {3} -i {0} -vframes 1 -sws_flags neighbor -s {2} -f image2 -y {1}";
    // The double-quoted filter graph spans two whitespace tokens; optVideo(String) joins them back
    // into one argument and strips the quotes.
    public static final String VIDEO_DEL = "vv -i {2} -filter_complex \"[0]trim=duration={0},setpts=PTS-STARTPTS[a]; [0]trim=start={1}:10,setpts=PTS-STARTPTS[b];[a][b]concat[c]\" -map [c] -strict -2 -movflags faststart -f mp4 -y {3}";
    // {0} is a list file of "file '<path>'" lines, in the form delVideo writes; the listed parts
    // are stream-copied into {2}.
    public static final String VIDEO_CONCAT_SAME_TYPE = "vv -f concat -safe 0 -i {0} -c copy -strict -2 -movflags faststart -f {1} -y {2}";
    public static final String VIDEO_CONCAT = "vv -i {0} -i {1} -filter_complex \"'[0:0] [0:1] [1:0] [1:1] concat=n=2:v=1:a=1 [v] [a]'\" -map '[v]' -map '[a]' -strict -2 -movflags faststart -f {2} -y {3}";
    // These four take positional %s arguments: input, then output.
    public static final String VIDEO_TO_MP4_H264 = "vv -i %s -sn -c:a aac -c:v h264 -vf scale=1920:1080 -r 25 -movflags faststart -f mp4 -y %s";
    public static final String VIDEO_HEVC_TO_MP4_ACC = "vv -i %s -sn -c:a aac -c:v copy -tag:v hvc1 -movflags faststart -f mp4 -y %s";
    public static final String VIDEO_H264_TO_MP4_ACC = "vv -i %s -sn -c:a aac -c:v copy -movflags faststart -f mp4 -y %s";
    public static final String VIDEO_TO_MP4_AND_MUTE = "vv -i %s -an -c copy -movflags faststart -f mp4 -y %s";
    // Compared against the values returned by getVideoCodecId.
    public static int AV_CODEC_ID_UNKNOW = -1;
    public static int AV_CODEC_ID_H264 = 28;
    public static int AV_CODEC_ID_HEVC = 174;
    public static int AV_CODEC_ID_MJPEG = 8;
    // Computed once at class load; delVideo appends file names directly to it, so a path given to
    // updateTemPath needs its trailing separator.
    public static String CACHE_PATH_TEMP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.dalterex.app/tmp/";
    // Static, so only one listener is reachable; it is non-null only during
    // phraseSocVideoGpsInfoMStar(String, GpsDataListener).
    public static GpsDataListener gpsVideoListener;
    // True only while the native optVideo call inside optVideo(String) runs.
    public boolean isOprating = false;
    // Created by the instance initializer; it stays null if that construction throws, and
    // getDuraion and isContainAudio dereference it.
    public Mp4Reader libJ;
    public int cdata;
    public long cdata64;
    // Static, so setPrintJniLog on any instance affects the flag passed to every native optVideo
    // call.
    public static boolean isShowLog;
    public static VideoLib sInstance;
    public volatile static boolean mIsLibLoaded;

    {
        // Runs for every instance, including ones built with the public constructor; any Throwable
        // is only logged, so construction itself never fails.
        try {
            VideoLib.loadLibrariesOnce();
            libJ = new Mp4Reader();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }


    // Lazy double-checked creation under the class lock; because the constructor is public, other
    // instances can still exist.
    public static VideoLib getInstance() {
        if (sInstance == null) {
            synchronized (VideoLib.class) {
                if (sInstance == null) {
                    sInstance = new VideoLib();
                }
            }
        }
        return sInstance;
    }

    public static String getTemPath() {
        return CACHE_PATH_TEMP;
    }

    /*
        set a tem path
     */
    public static void updateTemPath(String path) {
        CACHE_PATH_TEMP = path;
    }


    // Loads the two libraries in this order under the class lock; if either load throws, the flag
    // stays false, so a later call tries again.
    public static boolean loadLibrariesOnce() {
        synchronized (VideoLib.class) {
            if (!mIsLibLoaded) {
                try {
                    System.loadLibrary("ijkffmpeg");
                    System.loadLibrary("vvi");
                    mIsLibLoaded = true;
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return mIsLibLoaded;

    }


    public VideoLib() {

    }


    /***
     * 判断是否支持下载时做转码优化
     * 目前只支持H264和H265的视频
     */
    public boolean isSupportConvertCodeCWhenDown(String src) {
        // True only for the H264 (28) and HEVC (174) ids; any other id, including -1, gives false.
        int codeID = getVideoCodecId(src);
        return codeID == AV_CODEC_ID_H264 || codeID == AV_CODEC_ID_HEVC;
    }

    public int zipByMediacodec() {
        int ret = 1;

        return ret;
    }

    /**
     * video : target video path
     * audio : target audio path
     * out   : output file
     * duration: The maximum duration of output video, at least one of the inputs video and audio is closed.
     */
    public int zipAndMixAudio(String video, String audio, String out, float duration) {
        // The container comes from the output extension, e.g. "clip.MP4" gives "mp4" for -f;
        // duration is concatenated into a String so MessageFormat cannot apply number grouping to
        // it.
        String format = FileUtils.getExtension(out).toLowerCase();
        String cmd;
        // With an audio track the new audio is mixed in; without one, mixing has nothing to mix,
        // so the audio is replaced instead.
        if (isContainAudio(video)) {
            cmd = new MessageFormat(VIDEO_AUDIO_MIX_ZIP, Locale.ENGLISH).format(new Object[]{video, audio, format, out, "" + duration});
        } else {
            cmd = new MessageFormat(
                    AUDIO_REPLACE_WITH_ZIP, Locale.ENGLISH).format(new Object[]{video, audio, format, out, "" + duration});

        }
        return optVideo(cmd);
    }

    /**
     * 拼接视频，snr前 mv后
     *
     * @param snr 前段视频
     * @param mv  后段视频
     * @param dst 输出视频
     * @return 返回0为成功
     */
    public int concatVideo(String snr, String mv, String dst) {
        // Uses the default-locale static format; every argument is already a String, so no number
        // formatting applies.
        String format = FileUtils.getExtension(dst).toLowerCase();
        String params = MessageFormat.format(VIDEO_CONCAT, snr, mv, format, dst);
        return optVideo(params);
    }

    /**
     * 裁剪视频，输入指定的区域与帧率和码率压缩
     */
    public int cropVideo(String in, String out, String sw, String sh, String x, String y, String frameRate, String bitRate) {
        // All values are inserted verbatim, so frame rate and bitrate must already be plain
        // numbers in the form the template expects.
        String cmd = MessageFormat.format(VIDEO_CROP, in, out, sw, sh, x, y, frameRate, bitRate);
        return optVideo(cmd);
    }


    /**
     * 删除视频中start到duration之间的片段，前后两段直接拷贝后拼接
     *
     * @param start    前段的时长
     * @param duration 后段的起点
     * @return 错误码
     */
    public int delVideo(float start, float duration, String in, String out) {

        // Holds the code of the most recent step; when a step fails, the exception skips the rest
        // and that non-zero code is returned.
        int tem = 0;

        String fmt = FileUtils.getExtension(out).toLowerCase();
        // Fixed temporary names, deleted both before the work starts and in the finally block.
        String targetS = getTemPath() + "231233231S.mp4";
        String targetE = getTemPath() + "234234234E.mp4";
        String targetM = getTemPath() + "tmp_conf.txt";
        FileUtils.deleteFile(targetS);
        FileUtils.deleteFile(targetE);
        FileUtils.deleteFile(targetM);

        FileWriter fw = null;
        try {
            // 截取前段
            String cmd = MessageFormat.format("vv -ss 0 -i {0} -c copy -t {1} -f {2} -y {3}", in, "" + start, fmt, targetS);
            tem = optVideo(cmd);
            if (tem != 0) {
                throw new Exception("split start failed.");
            }
            // 截取后段
            cmd = MessageFormat.format("vv -ss {0} -i {1} -c copy -f {2} -y {3}", "" + duration, in, fmt, targetE);
            tem = optVideo(cmd);
            if (tem != 0) {
                throw new Exception("split end failed.");
            }
            // 拼接两段
            File confile = new File(targetM);
            if (confile.exists()) {
                confile.delete();
            }
            confile.createNewFile();

            fw = new FileWriter(targetM);
            // Each line uses the concat list form "file '<path>'", listing head before tail so
            // they join in that order.
            fw.write("file '" + targetS + "'\n");
            fw.write("file '" + targetE + "'\n");
            fw.flush();
            // Closed before the concat step so the list is fully written when the native code
            // reads it; the close in finally then has no further effect.
            fw.close();


            cmd = MessageFormat.format(VIDEO_CONCAT_SAME_TYPE, targetM, fmt, out);
            tem = optVideo(cmd);

        } catch (Exception e) {
            // 返回最后一次得到的结果码
        } finally {
            // Temporary parts and the list file are removed whether the steps succeeded or failed.
            FileUtils.deleteFile(targetS);
            FileUtils.deleteFile(targetE);
            FileUtils.deleteFile(targetM);

            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
        return tem;
    }

    /**
     * output：output url
     * pts：y [HH:]MM:SS[.m...]
     * <p>
     * 将视频中的时间转为一帧图片
     */
    public int extractImgFromVideo(String input, String output, String outSize, float pts) {
        Logger.warn(TAG, "extractImgFromVideo begin");
        long begin = System.currentTimeMillis();
        // pts is turned into a String for -ss (seconds, e.g. "3.5"); outSize is a WxH string such
        // as "96x54".
        String cmd = MessageFormat.format(VIDEO_IMG, input, output, outSize, "" + pts);
        int ret = optVideo(cmd);
        Logger.warn(TAG, "extractImgFromVideo end :cost=" + (System.currentTimeMillis() - begin));

        return ret;
    }

    /**
     * output：输出文件名前缀
     * <p>
     * 按间隔从视频中提取多张96x54的缩略图
     */

    public int extractImgsFromVideo(float start, String input, String output) {
        // `start` is the interval between thumbnails: start=2 gives a rate of "0.5", one frame
        // every 2 s; start=0 gives "Infinity".
        String sec = String.valueOf(1f / start);
        String cmd = MessageFormat.format(VIDEO_IMGS, sec, input, output);
        return optVideo(cmd);
    }


    /**
     * start: the input file start offset
     * dt   : the input file duration
     * src  : source file
     * dst  : target file
     * <p>
     */
    public int splitVideo(float start, float dt, String src, String dst) {
        Logger.warn(TAG, "start:" + start + " duration:" + dt);
        String format = FileUtils.getExtension(dst).toLowerCase();
        // Locale.ENGLISH formatter, with start and length already Strings, e.g. start=1.5, dt=4.0
        // gives "-ss 1.5 ... -t 4.0".
        String cmd = new MessageFormat(VIDEO_SPLIT, Locale.ENGLISH).format(new Object[]{start + "", dt + "", src, format, dst});
        return optVideo(cmd);
    }

    /*
    说明：  用新的音频替换原音频。
     */
    public int replaceAudio(String video, String audio, String out, float duration) {
        String format = FileUtils.getExtension(out).toLowerCase();
        String cmd;
        // Replaces the audio whether or not the video has its own audio track.
        cmd = new MessageFormat(AUDIO_REPLACE, Locale.ENGLISH).format(new Object[]{video, audio, format, out, "" + duration});
        return optVideo(cmd);
    }




    /*
    说明：  删除视频中的音频 同时加入一个额外过滤器
     */
    public int muteVideoPlusFilter(String filePath, String outFile, String subtitle) {
        // The extra options are inserted as {3}; optVideo splits them on whitespace, so several
        // options can be given in one string.
        String format = FileUtils.getExtension(outFile).toLowerCase();
        return optVideo(MessageFormat.format(AUDIO_REMOVE, filePath, format, outFile, subtitle));
    }

    public int muteVideo(String filePath, String outFile) {
        return muteVideoPlusFilter(filePath, outFile, "");
    }

    public int toMp4Video(String inFile, String outFile, boolean isWithOutAudio) {
        // The mute path copies the remaining streams without probing the codec.
        if (isWithOutAudio) {
            return optVideo(String.format(VIDEO_TO_MP4_AND_MUTE, inFile, outFile));
        }
        // HEVC and H264 video is copied (HEVC tagged hvc1); any other id, including -1, is
        // re-encoded to h264 at 1920x1080 and 25 fps. Audio becomes AAC in all three cases.
        int videoCodecId = getVideoCodecId(inFile);
        Logger.warn(TAG, inFile + " 's video codec id :" + videoCodecId);
        String fmt;
        if (videoCodecId == AV_CODEC_ID_HEVC) {
            fmt = String.format(VIDEO_HEVC_TO_MP4_ACC, inFile, outFile);
        } else if (videoCodecId == AV_CODEC_ID_H264) {
            fmt = String.format(VIDEO_H264_TO_MP4_ACC, inFile, outFile);
        } else {
            //不能识别的编码格式进行转码
            fmt = String.format(VIDEO_TO_MP4_H264, inFile, outFile);
        }
        return optVideo(fmt);
    }

    public int zipAndReplaceAudio(String video, String audio, String out, float duration) {
        String format = FileUtils.getExtension(out).toLowerCase();
        // Always replaces the audio, unlike zipAndMixAudio, which checks for an audio track first.
        return optVideo(new MessageFormat(AUDIO_REPLACE_WITH_ZIP, Locale.ENGLISH).format(new Object[]{video, audio, format, out, "" + duration}));
    }

    /**
     * 混音，视频没有音轨时直接替换音频
     *
     * @param inVideo  视频
     * @param inAudio  音频
     * @param outMedia 输出
     */
    public int mixAudio(String inVideo, String inAudio, String outMedia, float duration) {
        // Same choice as zipAndMixAudio but without re-encoding, and using the default-locale
        // static format.
        String format = FileUtils.getExtension(outMedia).toLowerCase();
        String cmd;
        if (isContainAudio(inVideo)) {
            cmd = MessageFormat.format(VIDEO_AUDIO_MIX, inVideo, inAudio, format, outMedia, "" + duration);
        } else {
            cmd = MessageFormat.format(AUDIO_REPLACE, inVideo, inAudio, format, outMedia, "" + duration);
        }
        return optVideo(cmd);
    }

    /*
    说明：  删除视频中的音频并压缩 同时加入一个额外过滤器
     */
    public int muteAndZipVideoPlusFilter(String filePath, String outFile, String subtitle) {
        String format = FileUtils.getExtension(outFile).toLowerCase();
        // Builds the same command as zipAndMuteVideoPlusFilter.
        return optVideo(MessageFormat.format(AUDIO_REMOVE_WITH_ZIP, filePath, format, outFile, subtitle));
    }

    public int zipAndMuteVideo(String filePath, String outFile) {
        return zipAndMuteVideoPlusFilter(filePath, outFile, "");
    }


    /*
    说明：  删除视频中的音频并压缩 同时加入一个额外过滤器
     */
    public int zipAndMuteVideoPlusFilter(String filePath, String outFile, String subtitle) {
        String format = FileUtils.getExtension(outFile).toLowerCase();
        return optVideo(MessageFormat.format(AUDIO_REMOVE_WITH_ZIP, filePath, format, outFile, subtitle));
    }

    /*
    说明：  使用细粒度码率压缩
     */
    public int zipVideoPlusFilter(String in, String out, String filter) {
        String format = FileUtils.getExtension(out).toLowerCase();
        // 15 fps, 1024k, a keyframe every 15 frames and no B-frames; audio is copied.
        return optVideo(MessageFormat.format(ZIP_VIDEO, in, format, out, filter));
    }

    /*
    说明：  以960x540分辨率和2000k码率压缩
     */
    public int zipVideoPlusFilterSameRd(String in, String out, String filter) {
        String format = FileUtils.getExtension(out).toLowerCase();
        // Keeps 960x540 but uses gauss scaling, a keyframe interval of 120 frames and 2000k.
        return optVideo(MessageFormat.format(ZIP_VIDEO_SAME_RD, in, format, out, filter));
    }

    public int zipVideo(String in, String out) {
        return zipVideoPlusFilter(in, out, "");
    }

    /*
    说明：  获取视频的时长
     */
    public int getVideoDuration(String file) {
        // Native lookup with md5=false; the unit is whatever the native side returns.
        int dur = getVideoDuration(file, false);
        Logger.warn(TAG, file + " duration is:" + dur);
        return dur;
    }

    /*
   说明：  获取视频的时长
    */
    public long getDuraion(String file) {
        // Uses Mp4Reader's getDurationMs rather than the native lookup used by getVideoDuration.
        return libJ.getDurationMs(file);
    }

    /*
    说明：  判断文件是否包含音轨
     */
    public boolean isContainAudio(String file) {
        return libJ.hasAudioTrack(file);
    }

    public int getVideoCodecId(String file) {
        // Native lookup with md5=false; the result is compared with the AV_CODEC_ID_* values.
        int codecId = getVideoCodecId(file, false);
        Logger.warn(TAG, "codec is " + codecId);
        return codecId;
    }

    public native int getVideoCodecId(String file, boolean md5);

    public native int getVideoDuration(String file, boolean md5);

    public void nalUnitsFromDirectBuffer(ByteBuffer bb, int length, long offset) {
        // Passes -1 for both format and rotation.
        nalUnitsFromDirectBuffer(bb, length, offset, -1, -1);
    }

    public native void nalUnitsFromDirectBuffer(ByteBuffer bb, int length, long offset, int format, int rotation);

    public void nativeDecoderInit(int codecId) {
        // Passes false for decodeBoth.
        nativeDecoderInit(codecId, false);
    }

    public native void nativeDecoderInit(int codecId, boolean decodeBoth);

    public native void nativeDecoderDestroy();

    public native long decodeFrameToDirectBuffer(ByteBuffer bb);

    public native int getFrameWidth();

    public native int getFrameHeight();

    public native int getOutputByteSize();

    public native boolean isFrameReady();

    /**
     * JNI 函数
     *
     * @see VideoLib#optVideo(String)
     */
    public native int optVideo(String args[], boolean isShowLog);

    public native int phraseSocVideoGpsInfoMStar(String filePath, boolean isNeedGps);

    public native void stopConvert();

    public native boolean isStoppedConvert();

    /*
     if you use async stop operation,you need to check it ,and then close a file. if you close a insufficient incomplete file ,it will cause file broken.
     */
    public void stopSync(int seconds) {
        // Requests a stop, then polls every 100 ms until stopped or until seconds*1000 ms have
        // passed, e.g. seconds=2 allows at most 20 sleeps; it returns without saying which
        // happened.
        Log.v("", "stopSync");
        stopConvert();
        int timeOut = seconds * 1000;
        // 等待停止或超时
        while (timeOut > 0 && !isStoppedConvert()) {
            Logger.warn(TAG, "isStoppedConvert=" + isStoppedConvert());
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            timeOut -= 100;
        }

    }

    public void stopAsync() {
        Log.v("", "stopAsync");
        stopConvert();
    }

    /**
     * 打开或者关闭print_log
     */
    public void setPrintJniLog(boolean status) {
        // Writes the static flag, so it applies to conversions run by every instance.
        isShowLog = status;
    }

    /**
     * 按参数执行音视频操作，包含混音、替换等操作，同步执行
     *
     * @param cmd 参考ffmpeg的语法
     * @return 错误码
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public int optVideo(String cmd) {
        // Stops any conversion still running before starting a new one, waiting at most 2 s.
        stopSync(2);
        Logger.info(TAG, "start convert...(isShowLog:)" + isShowLog);
        long begin = System.currentTimeMillis();
        int count = 0;
        int begIdx = 0;
        StringBuilder strP = new StringBuilder();
        int endMove = 0;
        int strPIdx = 0;
        ArrayList<String> params = new ArrayList<>();
        // Splits on runs of whitespace, so double spaces left by an empty placeholder do not
        // produce empty arguments.
        String[] split = cmd.split("\\s{1,}");
        for (String param : split) {
            // begIdx records where a quoted span starts; it stays 0 when no token opens a quote,
            // and token 0 never does.
            if (param.startsWith("\"") || param.startsWith("'")) {
                begIdx = count;
            }
            // A token that closes a quote is appended to the span and marked with strPIdx=1 so the
            // branch below skips it rather than adding it on its own.
            if (param.endsWith("\"") || param.endsWith("'")) {
                strP.append(param);
                strP.append(" ");
                endMove = count;
                strPIdx = 1;
            }
            if (begIdx == 0) {
                params.add(param);
            } else {
                // endMove is 0 while the span is still open: tokens inside it go to strP; once it
                // is closed, later tokens are added normally.
                if (endMove != 0) {
                    if (strPIdx == 0) {
                        params.add(param);
                    } else {
                        // skip this tag, it is already collected
                        strPIdx = 0;
                    }
                } else {
                    strP.append(param);
                    strP.append(" ");
                }
            }
            count++;
        }
        // Drops the opening quote and the closing quote plus its trailing space. For VIDEO_DEL,
        // the two filter tokens become one unquoted argument inserted at index 4, after
        // -filter_complex.
        if (strP.length() >= 2) {
            params.add(begIdx, strP.substring(1, strP.length() - 2).toString());
        }
        isOprating = true;
        // The flag brackets the synchronous native call, so it reads true only while that call is
        // running.
        int ret = optVideo(params.toArray(new String[params.size()]), isShowLog);
        isOprating = false;
        Logger.info(TAG, "end convert,cost:" + (System.currentTimeMillis() - begin) + ", errcode:" + ret);
        return ret;
    }

    public int phraseSocVideoGpsInfoMStar(String filePath, GpsDataListener listener) {
        // The listener is stored for the length of the blocking native call and cleared
        // afterwards; onSocGpsInfoMStarDataBlock forwards to whichever listener is stored.
        gpsVideoListener = listener;
        int dur = phraseSocVideoGpsInfoMStar(filePath, true);
        Logger.warn(TAG, "phraseSocVideoGpsInfoMStar ret:" + dur);
        gpsVideoListener = null;
        return dur;
    }

    //-------------call back for soc direct op----
    public static int onSocGpsInfoMStarDataBlock(int i, byte[] data) {
        // Read once into a local so that clearing the field between the null check and the call
        // cannot cause a NullPointerException; with no listener the block is dropped, and i is
        // returned unchanged either way.
        GpsDataListener listener = gpsVideoListener;
        if (listener != null) {
            listener.onRevDataBlock(i, data);
        }
        return i;
    }

    // Receives each block's index and bytes from onSocGpsInfoMStarDataBlock.
    public interface GpsDataListener {
        void onRevDataBlock(int i, byte[] data);
    }

}
