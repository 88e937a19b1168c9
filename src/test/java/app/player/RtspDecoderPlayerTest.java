package app.player;

import android.app.Application;

import com.dalterex.libs.utils.FFmpegRtsJniLib;
import com.dalterex.libs.utils.ShadowFFmpegRtsJniLib;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.stream.decoder.RtspDecoderPlayer;
import rtsp.callback.FrameCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Type 9 used without a view, as the AR camera service uses it: the demuxed live stream is
 * decoded and each RGBA frame goes to the FrameCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowFFmpegRtsJniLib.class)
public class RtspDecoderPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Process server;

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    /** Heap buffers in place of the direct ones, whose array() the JVM (unlike Android) refuses. */
    private static RtspDecoderPlayer headlessPlayer() {
        return headlessPlayer(320 * 240 * 4);
    }

    private static RtspDecoderPlayer headlessPlayer(int slotBytes) {
        RtspDecoderPlayer player = new RtspDecoderPlayer(null, RuntimeEnvironment.getApplication());
        player.rtsLib = new FFmpegRtsJniLib();
        player.rtsLib.init(false);
        player.demuxBuffer = ByteBuffer.allocate(1024 * 1024);
        player.frameBuffers = new ArrayList<>();
        for (int i = 0; i < 16; i++) player.frameBuffers.add(ByteBuffer.allocate(slotBytes));
        return player;
    }

    @Test
    public void liveStreamFramesReachTheCallback() throws Exception {
        File clip = MediaTestSupport.clip(tmp.getRoot());
        int port = MediaTestSupport.freePort();
        server = MediaTestSupport.liveStream(clip, port);
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        AtomicInteger frames = new AtomicInteger();
        int[] info = new int[4];
        RtspDecoderPlayer player = headlessPlayer();
        player.setCallback(new FrameCallback() {
            @Override
            public void onFrameInfo(int width, int height, int fps, int len) {
                info[0] = width;
                info[1] = height;
                info[3] = len;
            }

            @Override
            public void onData(byte[] data, int len) {
                frames.incrementAndGet();
            }
        });

        assertEquals(0, player.open("tcp://127.0.0.1:" + port, 0));
        assertTrue(MediaTestSupport.await(() -> frames.get() >= 10, 8000));
        assertEquals(320, info[0]);
        assertEquals(240, info[1]);
        assertEquals(320 * 240 * 4, info[3]);
        assertTrue(MediaTestSupport.await(() -> events.has(274), 1000));
        player.stop();
        int after = frames.get();
        Thread.sleep(400);
        assertEquals(after, frames.get());
    }

    @Test
    public void framesOverTwoMegabytesReachTheCallback() throws Exception {
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "big.mp4"), "-f", "lavfi",
                "-i", "testsrc=size=1024x576:rate=15", "-t", "2", "-c:v", "libx264", "-profile:v", "baseline",
                "-pix_fmt", "yuv420p", "-g", "15");
        int port = MediaTestSupport.freePort();
        server = MediaTestSupport.liveStream(clip, port);
        AtomicInteger frames = new AtomicInteger();
        AtomicInteger length = new AtomicInteger();
        RtspDecoderPlayer player = headlessPlayer(1024 * 576 * 4);
        player.setCallback(new FrameCallback() {
            @Override
            public void onFrameInfo(int width, int height, int fps, int len) {
            }

            @Override
            public void onData(byte[] data, int len) {
                length.set(len);
                frames.incrementAndGet();
            }
        });

        assertEquals(0, player.open("tcp://127.0.0.1:" + port, 0));
        assertTrue(MediaTestSupport.await(() -> frames.get() >= 5, 8000));
        assertEquals(1024 * 576 * 4, length.get());
        player.stop();
    }

    @Test
    public void droppedStreamStopsAndReportsError() throws Exception {
        File clip = MediaTestSupport.clip(tmp.getRoot());
        int port = MediaTestSupport.freePort();
        server = MediaTestSupport.liveStream(clip, port);
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        AtomicInteger frames = new AtomicInteger();
        RtspDecoderPlayer player = headlessPlayer();
        player.setCallback(new FrameCallback() {
            @Override
            public void onFrameInfo(int width, int height, int fps, int len) {
            }

            @Override
            public void onData(byte[] data, int len) {
                frames.incrementAndGet();
            }
        });
        assertEquals(0, player.open("tcp://127.0.0.1:" + port, 0));

        server.destroy();
        assertTrue(MediaTestSupport.await(() -> events.has(266), 8000));
        assertTrue(player.isStopped);
    }
}
