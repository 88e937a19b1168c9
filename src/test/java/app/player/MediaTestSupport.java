package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalterex.libs.player.EventHandler;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Media made with Debian's ffmpeg for the player and editor tests, and a recorder of the
 * process-wide player events.
 */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    /** Runs ffmpeg with args and fails the test when it does not make out. */
    public static File ffmpeg(File out, String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getPath());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0 || !out.exists()) {
            throw new IOException("ffmpeg failed: " + cmd);
        }
        return out;
    }

    /** A 2 s, 320x240, 15 fps H.264 clip with an AAC tone. */
    public static File clip(File dir) throws IOException, InterruptedException {
        return ffmpeg(new File(dir, "t.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "2",
                "-c:v", "libx264", "-profile:v", "baseline", "-pix_fmt", "yuv420p", "-g", "15",
                "-c:a", "aac", "-shortest", "-movflags", "faststart");
    }

    /**
     * A live MPEG-TS stream of clip (looped) served by ffmpeg on tcp://127.0.0.1:port to one
     * client, as a camera serves its preview.
     */
    public static Process liveStream(File clip, int port) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-re", "-stream_loop", "-1",
                "-i", clip.getPath(), "-an", "-c:v", "copy", "-f", "mpegts",
                "tcp://127.0.0.1:" + port + "?listen=1").inheritIO().start();
        Thread.sleep(700);
        return p;
    }

    /**
     * Like liveStream, but served again to each new client, as a camera does; stop() ends it.
     */
    public static final class Camera {
        private volatile boolean running = true;
        private volatile Process current;

        public Camera(File clip, int port) throws IOException, InterruptedException {
            Thread t = new Thread(() -> {
                while (running) {
                    try {
                        current = new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "quiet", "-re",
                                "-stream_loop", "-1", "-i", clip.getPath(), "-an", "-c:v", "copy", "-f", "mpegts",
                                "tcp://127.0.0.1:" + port + "?listen=1").start();
                        current.waitFor();
                    } catch (IOException | InterruptedException e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            Thread.sleep(700);
        }

        public void stop() {
            running = false;
            Process p = current;
            if (p != null) p.destroy();
        }
    }

    /** A pass-through H.264 decoder in the codec list, for ExoPlayer (Robolectric lists none). */
    public static void registerAvcDecoder() {
        android.media.MediaFormat avc = android.media.MediaFormat.createVideoFormat(
                android.media.MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        int[] profiles = {android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
                android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh};
        android.media.MediaCodecInfo.CodecProfileLevel[] levels = new android.media.MediaCodecInfo.CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new android.media.MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = android.media.MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setProfileLevels(levels)
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("test.avc.decoder",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    public static int freePort() throws IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /**
     * A SurfaceView whose holder draws on a bitmap-backed canvas, standing for the window surface
     * Robolectric's SurfaceView lacks; posted counts the frames put on it.
     */
    public static final class Screen implements android.view.SurfaceHolder {
        public final AtomicInteger posted = new AtomicInteger();
        private final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private final android.graphics.Bitmap bitmap =
                android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        private final List<Callback> callbacks = new ArrayList<>();

        public android.view.SurfaceView view(android.content.Context ctx) {
            return new android.view.SurfaceView(ctx) {
                @Override
                public android.view.SurfaceHolder getHolder() {
                    return Screen.this;
                }
            };
        }

        /** The window shows the surface: tells the callbacks it was created at 640x480. */
        public void create() {
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceCreated(this);
                c.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, 640, 480);
            }
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public android.graphics.Canvas lockCanvas() { return new android.graphics.Canvas(bitmap); }
        @Override public android.graphics.Canvas lockCanvas(android.graphics.Rect dirty) { return lockCanvas(); }
        @Override public android.graphics.Canvas lockHardwareCanvas() { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(android.graphics.Canvas canvas) { posted.incrementAndGet(); }
        @Override public android.graphics.Rect getSurfaceFrame() { return new android.graphics.Rect(0, 0, 640, 480); }
        @Override public android.view.Surface getSurface() { return surface; }
    }

    /** Idles the main looper until cond holds or timeoutMs passes; returns cond's last value. */
    public static boolean await(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // advances the fake clock with real time, so delayed messages of player threads run
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return cond.getAsBoolean();
    }

    /** Records the events EventHandler posts. */
    public static final class Events extends Handler {
        public final List<Integer> seen = Collections.synchronizedList(new ArrayList<>());
        public final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

        public Events() {
            super(Looper.getMainLooper());
            EventHandler.getInstance().clearHanlder();
            EventHandler.getInstance().addHandler(this);
        }

        @Override
        public void handleMessage(Message msg) {
            seen.add(msg.what);
            messages.add(Message.obtain(msg));
        }

        public boolean has(int what) {
            return seen.contains(what);
        }
    }
}
