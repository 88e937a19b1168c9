// Stand-in for the native side of FFmpegRtsJniLib (the realtime-stream demuxer and decoder in
// libijkffmpeg.so/libvvi.so), as a Robolectric shadow: use it with
// @Config(shadows = ShadowFFmpegRtsJniLib.class). Debian's ffmpeg opens the stream (rtsp://,
// tcp://, http://, file), demuxes it to H.264 access units or decodes it to pictures.
package com.dalterex.libs.utils;

import com.dalterex.libs.utils.decoder.IDecoder1;
import com.dalterex.libs.utils.demuxer.IDemuxer;
import com.dalterex.libs.video.FfmpegFrameDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(FFmpegRtsJniLib.class)
public class ShadowFFmpegRtsJniLib {
    private static final Pattern IN_VIDEO = Pattern.compile("Video: (\\w+).*?, (\\d{2,5})x(\\d{2,5})");
    private final Map<String, String> options = new HashMap<>();
    private volatile boolean stopRequested;
    private volatile int running;
    private volatile Process process;
    private FfmpegFrameDecoder frameDecoder;
    private volatile byte[] picture;
    private int width;
    private int height;

    @Implementation
    protected void init(boolean isWaitInFreeRun, boolean isSaveData) {
        stopRequested = false;
    }

    @Implementation
    protected void stop() {
        stopRequested = true;
        Process p = process;
        if (p != null) p.destroy();
        if (frameDecoder != null) {
            frameDecoder.close();
            frameDecoder = null;
        }
    }

    @Implementation
    protected int isStopped() {
        return running == 0 ? 1 : 0;
    }

    @Implementation
    protected void setOptions(String key, String value, int isGlobal) {
        options.put(key, value);
    }

    @Implementation
    protected void needDropFrame(boolean needDrop) {
    }

    private Process open(String url, String... output) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-hide_banner");
        cmd.add("-nostdin");
        if (url.startsWith("rtsp:")) {
            cmd.add("-rtsp_transport");
            cmd.add(options.getOrDefault("rtsp_transport", "tcp"));
        } else if (!url.contains("://") || url.startsWith("file:") || url.startsWith("http")) {
            cmd.add("-re");
        }
        cmd.add("-i");
        cmd.add(url.startsWith("file://") ? url.substring(7) : url);
        cmd.add("-an");
        for (String o : output) cmd.add(o);
        cmd.add("pipe:1");
        Process p = new ProcessBuilder(cmd).start();
        process = p;
        return p;
    }

    /** Waits for ffmpeg's report of the input video stream: {codec, width, height}, or null. */
    private static String[] readInputInfo(Process p) {
        InputStream es = p.getErrorStream();
        StringBuilder line = new StringBuilder();
        String[] info = null;
        try {
            int c;
            while ((c = es.read()) >= 0) {
                if (c != '\n' && c != '\r') {
                    line.append((char) c);
                    continue;
                }
                String l = line.toString();
                line.setLength(0);
                Matcher m = IN_VIDEO.matcher(l);
                if (info == null && l.trim().startsWith("Stream #0") && m.find()) {
                    info = new String[]{m.group(1), m.group(2), m.group(3)};
                }
                if (l.startsWith("Output #0") || l.startsWith("Stream mapping")) break;
            }
        } catch (IOException ignored) {
        }
        Thread drain = new Thread(() -> {
            try {
                while (es.read() >= 0) { }
            } catch (IOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        return info;
    }

    /**
     * Demuxes the stream into H.264 access units: onVideoInfo once, then onRevData per unit with
     * its bytes at the start of buf. Returns 0 when stopped, -1 (after onRevData(-1)) when the
     * stream can't be opened or drops.
     */
    @Implementation
    protected int demuxer(String url, ByteBuffer buf, IDemuxer.JniDemuxDataListener listener) {
        running++;
        try {
            Process p = open(url, "-c:v", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "h264");
            String[] info = readInputInfo(p);
            if (info == null) {
                p.destroy();
                return fail(listener);
            }
            width = Integer.parseInt(info[1]);
            height = Integer.parseInt(info[2]);
            listener.onVideoInfo(width, height, 0);
            AnnexBSplitter splitter = new AnnexBSplitter(p.getInputStream());
            byte[] au;
            while (!stopRequested && (au = splitter.next()) != null) {
                if (au.length > buf.capacity()) continue;
                buf.clear();
                buf.put(au);
                buf.rewind();
                listener.onRevData(au.length, splitter.keyFrame);
            }
            p.destroy();
            return stopRequested ? 0 : fail(listener);
        } catch (IOException e) {
            return fail(listener);
        } finally {
            process = null;
            running--;
        }
    }

    private int fail(IDemuxer.JniDemuxDataListener listener) {
        if (!stopRequested) listener.onRevData(-1, false);
        return -1;
    }

    /**
     * Decodes the stream to RGB565 pictures, calling onDecoded per picture; the caller fetches it
     * with decodeFrameToDirectBuffer. Returns 1 when stopped, -1 when the stream fails or ends.
     */
    @Implementation
    protected int decode(String url, IDecoder1.JniDecoderListener listener) {
        running++;
        try {
            Process p = open(url, "-f", "rawvideo", "-pix_fmt", "rgb565le");
            String[] info = readInputInfo(p);
            if (info == null) {
                p.destroy();
                return -1;
            }
            int w = Integer.parseInt(info[1]);
            int h = Integer.parseInt(info[2]);
            int size = w * h * 2;
            InputStream in = p.getInputStream();
            while (!stopRequested) {
                byte[] f = new byte[size];
                int off = 0;
                while (off < size) {
                    int n = in.read(f, off, size - off);
                    if (n < 0) break;
                    off += n;
                }
                if (off < size) break;
                picture = f;
                listener.onDecoded(w, h, 0);
            }
            p.destroy();
            return stopRequested ? 1 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            process = null;
            running--;
        }
    }

    @Implementation
    protected int getOutputByteSize(int videoWidth, int videoHeight) {
        return videoWidth * videoHeight * 2;
    }

    /** Copies the last picture of decode() into buffer (RGB565); -1 when there is none. */
    @Implementation
    protected long decodeFrameToDirectBuffer(ByteBuffer buffer, int width, int height) {
        byte[] f = picture;
        if (f == null || buffer.capacity() < f.length) return -1;
        buffer.clear();
        buffer.put(f);
        buffer.rewind();
        return f.length;
    }

    /**
     * Decodes one access unit held in videoBuffer[0, length) and writes the picture back into
     * videoBuffer in colorFormat (28 RGBA, 0 YUV420P, else RGB565); returns its byte length, or 0
     * while no picture is out yet.
     */
    @Implementation
    protected long decodeFrame(ByteBuffer videoBuffer, int colorFormat, int length, long dts) {
        String fmt = colorFormat == 28 ? "rgba" : colorFormat == 0 ? "yuv420p" : "rgb565le";
        if (frameDecoder == null) frameDecoder = new FfmpegFrameDecoder(fmt);
        byte[] au = new byte[length];
        ByteBuffer src = videoBuffer.duplicate();
        src.position(0);
        src.get(au, 0, length);
        if (!frameDecoder.feed(au, 0, length)) return -1;
        FfmpegFrameDecoder.Frame f = frameDecoder.poll(100);
        if (f == null || f.data.length > videoBuffer.capacity()) return 0;
        videoBuffer.clear();
        videoBuffer.put(f.data);
        videoBuffer.rewind();
        return f.data.length;
    }

    /** Splits an Annex-B byte stream into access units (a unit starts at an AUD, SPS, PPS, SEI or first slice). */
    static final class AnnexBSplitter {
        private final InputStream in;
        private final ByteArrayOutputStream nal = new ByteArrayOutputStream();
        private final ByteArrayOutputStream au = new ByteArrayOutputStream();
        private boolean auHasSlice;
        private boolean auKey;
        boolean keyFrame;
        private int zeros;
        private boolean eof;
        private final byte[] buf = new byte[65536];
        private int pos, lim;

        AnnexBSplitter(InputStream in) {
            this.in = in;
        }

        private int read() throws IOException {
            if (pos == lim) {
                lim = in.read(buf);
                pos = 0;
                if (lim <= 0) return -1;
            }
            return buf[pos++] & 0xff;
        }

        /** Next NAL unit with its 4-byte start code, or null at the end. */
        private byte[] nextNal() throws IOException {
            while (!eof) {
                int b = read();
                if (b < 0) {
                    eof = true;
                    break;
                }
                if (b == 0) {
                    zeros++;
                    continue;
                }
                if (b == 1 && zeros >= 2) {
                    zeros = 0;
                    if (nal.size() > 0) {
                        byte[] n = nal.toByteArray();
                        nal.reset();
                        nal.write(new byte[]{0, 0, 0, 1});
                        return n;
                    }
                    nal.write(new byte[]{0, 0, 0, 1});
                    continue;
                }
                for (; zeros > 0; zeros--) nal.write(0);
                nal.write(b);
            }
            if (nal.size() > 4) {
                byte[] n = nal.toByteArray();
                nal.reset();
                return n;
            }
            return null;
        }

        byte[] next() throws IOException {
            byte[] n;
            while ((n = nextNal()) != null) {
                int type = n[4] & 0x1f;
                boolean firstSlice = (type == 1 || type == 5) && n.length > 5 && (n[5] & 0x80) != 0;
                boolean starts = type == 9 || type == 7 || type == 8 || type == 6 || firstSlice;
                byte[] out = null;
                if (starts && auHasSlice) {
                    out = au.toByteArray();
                    keyFrame = auKey;
                    au.reset();
                    auHasSlice = false;
                    auKey = false;
                }
                au.write(n);
                if (type == 1 || type == 5) auHasSlice = true;
                if (type == 5) auKey = true;
                if (out != null) return out;
            }
            if (auHasSlice) {
                byte[] out = au.toByteArray();
                keyFrame = auKey;
                au.reset();
                auHasSlice = false;
                return out;
            }
            return null;
        }
    }
}
