// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer and its libijkplayer.so
// (ijkplayer-java 0.8.8 is not served by Maven Central). Only the members this project calls.
// It does the real work through Debian's ffmpeg command: the source (file path, file://, http://,
// tcp://, rtsp://) is opened and decoded to RGBA frames on a worker thread, paced at the media's
// rate; width, height and duration come from ffmpeg's stream report. Callbacks are posted on the
// Looper that created the player, as ijkplayer does.
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_SILENT = 8;
    /** Value of getVideoDecoder(): frames are decoded in software by ffmpeg's avcodec. */
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    /** Command that runs ffmpeg; a test may point it elsewhere. */
    public static String ffmpegBinary = "ffmpeg";

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern OUT_VIDEO = Pattern.compile("Video: rawvideo.*?, (\\d{2,5})x(\\d{2,5})");
    private static final Pattern FPS = Pattern.compile("([\\d.]+) fps");

    private final Handler handler;
    private final Map<String, String> options = new HashMap<>();
    private String dataSource;
    private Surface surface;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private final Object lock = new Object();
    private Process process;
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean released;
    private float speed = 1.0f;
    private volatile int width;
    private volatile int height;
    private volatile float fps = 25f;
    private volatile long durationMs;
    private volatile long seekBaseMs;
    private volatile long framesRead;
    private volatile byte[] lastFrame;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, String.valueOf(value));
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh != null ? sh.getSurface() : null);
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    private boolean isLive() {
        String s = dataSource == null ? "" : dataSource.toLowerCase(Locale.ROOT);
        return s.startsWith("rtsp:") || s.startsWith("tcp:") || s.startsWith("udp:") || s.startsWith("rtp:");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        launch(0, false);
    }

    private void launch(long startMs, boolean seek) {
        final int gen;
        synchronized (lock) {
            gen = ++generation;
            killProcess();
            seekBaseMs = startMs;
            framesRead = 0;
        }
        Thread t = new Thread(() -> run(gen, startMs, seek), "ijk-ffmpeg");
        t.setDaemon(true);
        t.start();
    }

    private List<String> command(long startMs) {
        List<String> cmd = new ArrayList<>();
        cmd.add(ffmpegBinary);
        cmd.add("-hide_banner");
        cmd.add("-nostdin");
        String src = dataSource.startsWith("file://") ? dataSource.substring(7) : dataSource;
        if (src.startsWith("rtsp:")) {
            String transport = options.get(OPT_CATEGORY_FORMAT + ":rtsp_transport");
            cmd.add("-rtsp_transport");
            cmd.add(transport != null ? transport : "tcp");
        }
        // the demuxer options the players set reach ffmpeg as they reach ijkplayer's avformat
        for (String name : new String[]{"probesize", "analyzeduration", "fflags"}) {
            String value = options.get(OPT_CATEGORY_FORMAT + ":" + name);
            if (value != null) {
                cmd.add("-" + name);
                cmd.add(value);
            }
        }
        if (!isLive()) {
            if (startMs > 0) {
                cmd.add("-ss");
                cmd.add(String.format(Locale.ROOT, "%.3f", startMs / 1000.0));
            }
            cmd.add("-readrate");
            cmd.add(String.format(Locale.ROOT, "%.3f", speed));
        }
        cmd.add("-i");
        cmd.add(src);
        cmd.add("-an");
        cmd.add("-f");
        cmd.add("rawvideo");
        cmd.add("-pix_fmt");
        cmd.add("rgba");
        cmd.add("pipe:1");
        return cmd;
    }

    private void run(int gen, long startMs, boolean seek) {
        Process p;
        try {
            p = new ProcessBuilder(command(startMs)).start();
        } catch (IOException e) {
            postError(gen);
            return;
        }
        synchronized (lock) {
            if (gen != generation || released) {
                p.destroy();
                return;
            }
            process = p;
        }
        final Object header = new Object();
        final boolean[] headerSeen = {false};
        Thread err = new Thread(() -> readReport(p.getErrorStream(), header, headerSeen), "ijk-ffmpeg-log");
        err.setDaemon(true);
        err.start();
        synchronized (header) {
            while (!headerSeen[0] && p.isAlive()) {
                try {
                    header.wait(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (!headerSeen[0] || width <= 0 || height <= 0) {
            waitExit(p);
            postError(gen);
            return;
        }
        if (!seek && !prepared) {
            boolean startOnPrepared = !"0".equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"));
            synchronized (lock) {
                prepared = true;
                if (startOnPrepared) {
                    playing = true;
                }
            }
            post(gen, () -> {
                if (onPrepared != null) onPrepared.onPrepared(this);
                if (onVideoSize != null) onVideoSize.onVideoSizeChanged(this, width, height, 1, 1);
                if (onBuffering != null && !isLive()) onBuffering.onBufferingUpdate(this, 100);
            });
        } else if (seek) {
            post(gen, () -> {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
            });
        }
        int frameSize = width * height * 4;
        InputStream in = p.getInputStream();
        boolean first = true;
        try {
            while (true) {
                synchronized (lock) {
                    while (!playing && gen == generation && !released) {
                        lock.wait();
                    }
                    if (gen != generation || released) {
                        p.destroy();
                        return;
                    }
                }
                byte[] frame = new byte[frameSize];
                int off = 0;
                while (off < frameSize) {
                    int n = in.read(frame, off, frameSize - off);
                    if (n < 0) break;
                    off += n;
                }
                if (off < frameSize) break;
                lastFrame = frame;
                framesRead++;
                render(frame);
                if (first) {
                    first = false;
                    post(gen, () -> {
                        if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    });
                }
            }
        } catch (IOException | InterruptedException e) {
            // the process was stopped or the stream dropped; judged by the exit code below
        }
        int code = waitExit(p);
        synchronized (lock) {
            if (gen != generation || released) return;
        }
        if (code != 0) {
            postError(gen);
        } else if (looping && !isLive()) {
            launch(0, true);
        } else {
            synchronized (lock) {
                playing = false;
            }
            post(gen, () -> {
                if (onCompletion != null) onCompletion.onCompletion(this);
            });
        }
    }

    private void readReport(InputStream es, Object header, boolean[] headerSeen) {
        StringBuilder line = new StringBuilder();
        boolean output = false;
        try {
            int c;
            while ((c = es.read()) >= 0) {
                if (c != '\n' && c != '\r') {
                    line.append((char) c);
                    continue;
                }
                String l = line.toString();
                line.setLength(0);
                Matcher m = DURATION.matcher(l);
                if (m.find()) {
                    durationMs = (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Double.parseDouble(m.group(3))) * 1000);
                }
                if (l.startsWith("Output #0")) output = true;
                Matcher v = OUT_VIDEO.matcher(l);
                if (output && v.find()) {
                    width = Integer.parseInt(v.group(1));
                    height = Integer.parseInt(v.group(2));
                    Matcher f = FPS.matcher(l);
                    if (f.find()) fps = Float.parseFloat(f.group(1));
                    synchronized (header) {
                        headerSeen[0] = true;
                        header.notifyAll();
                    }
                }
            }
        } catch (IOException ignored) {
        }
        synchronized (header) {
            header.notifyAll();
        }
    }

    private void render(byte[] frame) {
        Surface s = surface;
        if (s == null || !s.isValid()) return;
        try {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
            Canvas canvas = s.lockCanvas(null);
            canvas.drawBitmap(bmp, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            s.unlockCanvasAndPost(canvas);
        } catch (RuntimeException ignored) {
            // a surface that cannot be drawn on leaves the frame for getCurrentFrame only
        }
    }

    private int waitExit(Process p) {
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    private void postError(int gen) {
        synchronized (lock) {
            playing = false;
        }
        post(gen, () -> {
            if (onError != null) onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
        });
    }

    private void post(int gen, Runnable r) {
        handler.post(() -> {
            synchronized (lock) {
                if (gen != generation || released) return;
            }
            r.run();
        });
    }

    private void killProcess() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        lock.notifyAll();
    }

    @Override
    public void start() throws IllegalStateException {
        synchronized (lock) {
            playing = true;
            lock.notifyAll();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        synchronized (lock) {
            playing = false;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        synchronized (lock) {
            generation++;
            playing = false;
            prepared = false;
            killProcess();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            return playing;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (isLive() || !prepared) return;
        launch(Math.max(0, msec), true);
    }

    @Override
    public long getCurrentPosition() {
        return seekBaseMs + (long) (framesRead * 1000 / fps);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            playing = false;
            killProcess();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        width = height = 0;
        durationMs = 0;
        lastFrame = null;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0 || speed == this.speed) return;
        this.speed = speed;
        if (prepared && !isLive()) {
            launch(getCurrentPosition(), true);
        }
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    public int getVideoDecoder() {
        return FFP_PROPV_DECODER_AVCODEC;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    /** Copies the last decoded frame into bmp (scaled to its size); false when none is decoded yet. */
    public boolean getCurrentFrame(Bitmap bmp) {
        byte[] frame = lastFrame;
        if (frame == null || bmp == null) return false;
        Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        src.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
        new Canvas(bmp).drawBitmap(src, null, new android.graphics.Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
        return true;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSize = l; }

    @Override
    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    @Override
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
}
