// Stand-in for the native side of VideoLib (libijkffmpeg.so + libvvi.so, the "vv" ffmpeg command
// line and the H.264 frame decoder), as a Robolectric shadow: use it with
// @Config(shadows = ShadowVideoLib.class). The work is done by Debian's ffmpeg/ffprobe.
package com.dalterex.libs.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(VideoLib.class)
public class ShadowVideoLib {
    private Process convert;
    private volatile boolean convertStopped = true;
    private FfmpegFrameDecoder decoder;
    private FfmpegFrameDecoder.Frame frame;

    /** Runs the "vv" command line with ffmpeg; 0 on success, ERR_JNI_STOP_CONVERT when stopped. */
    @Implementation
    protected int optVideo(String[] args, boolean isShowLog) {
        if (args == null || args.length < 2) return VideoLib.ERR_JNI_ERR_PARAM;
        List<String> cmd = new ArrayList<>(Arrays.asList(args));
        cmd.set(0, "ffmpeg");
        cmd.add(1, "-nostdin");
        cmd.add(2, "-hide_banner");
        cmd.add(3, "-loglevel");
        cmd.add(4, isShowLog ? "info" : "error");
        try {
            Process p;
            synchronized (this) {
                p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                convert = p;
                convertStopped = false;
            }
            String log = readAll(p.getInputStream());
            int code = p.waitFor();
            synchronized (this) {
                boolean stopped = convert == null;
                convert = null;
                convertStopped = true;
                if (stopped) return VideoLib.ERR_JNI_STOP_CONVERT;
            }
            if (code != 0 && isShowLog) System.err.println(log);
            return code == 0 ? VideoLib.ERR_JNI_SUCCESS : VideoLib.ERR_JNI_ERR_CONVERT;
        } catch (IOException | InterruptedException e) {
            convertStopped = true;
            return VideoLib.ERR_JNI_ERR_CONVERT;
        }
    }

    @Implementation
    protected synchronized void stopConvert() {
        if (convert != null) {
            convert.destroy();
            convert = null;
        }
    }

    @Implementation
    protected boolean isStoppedConvert() {
        return convertStopped;
    }

    /** ffprobe's codec name as the native codec id: h264 28, hevc 174, mjpeg 8, else -1. */
    @Implementation
    protected int getVideoCodecId(String file, boolean md5) {
        String name = probe(file, "stream=codec_name");
        if ("h264".equals(name)) return VideoLib.AV_CODEC_ID_H264;
        if ("hevc".equals(name)) return VideoLib.AV_CODEC_ID_HEVC;
        if ("mjpeg".equals(name)) return VideoLib.AV_CODEC_ID_MJPEG;
        return VideoLib.AV_CODEC_ID_UNKNOW;
    }

    /** Duration in whole seconds, or -1 when the file can't be read. */
    @Implementation
    protected int getVideoDuration(String file, boolean md5) {
        try {
            return (int) Double.parseDouble(probe(file, "format=duration"));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String probe(String file, String entries) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", entries, "-of", "csv=p=0", file).start();
            String out = readAll(p.getInputStream()).trim();
            p.waitFor();
            int nl = out.indexOf('\n');
            return nl > 0 ? out.substring(0, nl).trim() : out;
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) bo.write(b, 0, n);
        return bo.toString();
    }

    @Implementation
    protected void nativeDecoderInit(int codecId, boolean decodeBoth) {
        nativeDecoderDestroy();
        decoder = new FfmpegFrameDecoder("rgb565le");
    }

    @Implementation
    protected void nativeDecoderDestroy() {
        if (decoder != null) decoder.close();
        decoder = null;
        frame = null;
    }

    /** Decodes the H.264 unit held in bb[0, length); the picture is then fetched as RGB565. */
    @Implementation
    protected void nalUnitsFromDirectBuffer(ByteBuffer bb, int length, long offset, int format, int rotation) {
        if (decoder == null) nativeDecoderInit(1, false);
        byte[] data = new byte[length];
        ByteBuffer src = bb.duplicate();
        src.position(0);
        src.get(data, 0, length);
        FfmpegFrameDecoder.Frame f = null;
        if (decoder.feed(data, 0, length)) {
            f = decoder.poll(frame == null ? 3000 : 300);
        }
        frame = f;
    }

    @Implementation
    protected boolean isFrameReady() {
        return frame != null;
    }

    @Implementation
    protected int getFrameWidth() {
        return frame != null ? frame.width : 0;
    }

    @Implementation
    protected int getFrameHeight() {
        return frame != null ? frame.height : 0;
    }

    @Implementation
    protected int getOutputByteSize() {
        return frame != null ? frame.data.length : 0;
    }

    @Implementation
    protected long decodeFrameToDirectBuffer(ByteBuffer bb) {
        FfmpegFrameDecoder.Frame f = frame;
        if (f == null || bb.capacity() < f.data.length) return -1;
        bb.clear();
        bb.put(f.data);
        bb.rewind();
        return f.data.length;
    }
}
