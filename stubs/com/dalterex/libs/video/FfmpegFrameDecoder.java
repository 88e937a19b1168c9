// Part of the stand-in for the native decoders of libijkffmpeg/libvvi (see ShadowVideoLib and
// ShadowFFmpegRtsJniLib): a long-running Debian ffmpeg process that decodes an H.264 Annex-B
// stream fed access unit by access unit into raw pictures of a given pixel format.
package com.dalterex.libs.video;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegFrameDecoder {
    /** Access unit delimiter; written after each unit so ffmpeg's parser hands the unit on at once. */
    private static final byte[] AUD = {0, 0, 0, 1, 9, (byte) 0xf0};
    private static final Pattern OUT_VIDEO = Pattern.compile("Video: rawvideo.*?, (\\d{2,5})x(\\d{2,5})");

    public static final class Frame {
        public final int width;
        public final int height;
        public final byte[] data;

        Frame(int width, int height, byte[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
        }
    }

    private final String pixFmt;
    private final int bytesPerPixelX2;
    private Process process;
    private OutputStream stdin;
    private volatile int width;
    private volatile int height;
    private final LinkedBlockingDeque<Frame> frames = new LinkedBlockingDeque<>();

    /** pixFmt: rgba, rgb565le or yuv420p. */
    public FfmpegFrameDecoder(String pixFmt) {
        this.pixFmt = pixFmt;
        this.bytesPerPixelX2 = "rgba".equals(pixFmt) ? 8 : "yuv420p".equals(pixFmt) ? 3 : 4;
    }

    public static int frameSize(String pixFmt, int w, int h) {
        return "rgba".equals(pixFmt) ? w * h * 4 : "yuv420p".equals(pixFmt) ? w * h * 3 / 2 : w * h * 2;
    }

    /** One thread each for the decoder and the encoder: a threaded encoder may hold a picture back until the next unit. */
    private void start() throws IOException {
        List<String> cmd = new ArrayList<>();
        String[] args = {"ffmpeg", "-hide_banner", "-nostdin", "-threads", "1", "-flags", "low_delay",
                "-probesize", "32", "-analyzeduration", "0", "-f", "h264", "-i", "pipe:0",
                "-fps_mode", "passthrough", "-threads", "1", "-f", "rawvideo", "-pix_fmt", pixFmt, "pipe:1"};
        for (String a : args) cmd.add(a);
        process = new ProcessBuilder(cmd).start();
        stdin = process.getOutputStream();
        final Process p = process;
        Thread err = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            try {
                InputStream es = p.getErrorStream();
                int c;
                while ((c = es.read()) >= 0) {
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = OUT_VIDEO.matcher(line);
                    if (m.find()) {
                        synchronized (FfmpegFrameDecoder.this) {
                            width = Integer.parseInt(m.group(1));
                            height = Integer.parseInt(m.group(2));
                            FfmpegFrameDecoder.this.notifyAll();
                        }
                    }
                    line.setLength(0);
                }
            } catch (IOException ignored) {
            }
        }, "ffmpeg-dec-log");
        err.setDaemon(true);
        err.start();
        Thread out = new Thread(() -> {
            try {
                synchronized (FfmpegFrameDecoder.this) {
                    while (width == 0 && p.isAlive()) FfmpegFrameDecoder.this.wait(20);
                }
                int w = width, h = height;
                if (w == 0) return;
                int size = w * h * bytesPerPixelX2 / 2;
                InputStream in = p.getInputStream();
                while (true) {
                    byte[] buf = new byte[size];
                    int off = 0;
                    while (off < size) {
                        int n = in.read(buf, off, size - off);
                        if (n < 0) return;
                        off += n;
                    }
                    frames.add(new Frame(w, h, buf));
                    while (frames.size() > 8) frames.pollFirst();
                }
            } catch (IOException | InterruptedException ignored) {
            }
        }, "ffmpeg-dec-out");
        out.setDaemon(true);
        out.start();
    }

    /** Feeds one access unit (Annex-B bytes). Returns false when the decoder process is gone. */
    public synchronized boolean feed(byte[] data, int off, int len) {
        try {
            if (process == null) start();
            stdin.write(data, off, len);
            stdin.write(AUD);
            stdin.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The next decoded picture, waiting at most timeoutMs; null if none is ready. */
    public Frame poll(long timeoutMs) {
        try {
            return frames.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    public synchronized void close() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        frames.clear();
    }
}
