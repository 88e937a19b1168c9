package app.player;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

import com.dalterex.libs.utils.ShadowFFmpegRtsJniLib;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.live.texture.TextureLivePlayer;
import app.player.view.AbstractPlayer;
import app.stream.decoder.PreviewMediaPlayer;
import app.stream.decoder.RtspDirectMediaPlayer;
import app.stream.decoder.StreamMediaCodecPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live preview players (types 10, 12, 1 and 2) on a camera-like stream served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = {ShadowFFmpegRtsJniLib.class, ShadowVideoLib.class})
public class LivePreviewPlayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Process server;
    private final Application ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (server != null) server.destroy();
    }

    private String liveUrl() throws Exception {
        int port = MediaTestSupport.freePort();
        server = MediaTestSupport.liveStream(MediaTestSupport.clip(tmp.getRoot()), port);
        return "tcp://127.0.0.1:" + port;
    }

    /** Runs the blocking open on a worker, as the app does, while the main looper is idled. */
    private static AtomicInteger openAsync(AbstractPlayer player, String url) {
        AtomicInteger ret = new AtomicInteger(Integer.MIN_VALUE);
        new Thread(() -> {
            try {
                ret.set(player.open(url, 0));
            } catch (Exception e) {
                e.printStackTrace();
                ret.set(-100);
            }
        }).start();
        return ret;
    }

    @Test
    public void ijkPreviewShowsFirstFrame() throws Exception {
        String url = liveUrl();
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        PreviewMediaPlayer player = new PreviewMediaPlayer(new TextureView(ctx), ctx);

        AtomicInteger ret = openAsync(player, url);
        assertTrue(MediaTestSupport.await(() -> ret.get() != Integer.MIN_VALUE, 10000));
        assertEquals(0, ret.get());
        assertTrue(events.has(274));
        assertEquals(240, player.visibleHeight);
        player.stop();
    }

    @Test
    public void ijkLivePlaysAndTakesSnapshot() throws Exception {
        String url = liveUrl();
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        TextureView view = new TextureView(ctx);
        view.setSurfaceTexture(new SurfaceTexture(0));
        TextureLivePlayer player = new TextureLivePlayer(view, ctx);

        player.open(url, 0);
        assertTrue(MediaTestSupport.await(() -> events.has(274), 8000));
        assertTrue(player.isPlaying());
        assertEquals(320, player.videoWidth);
        File shot = new File(tmp.getRoot(), "shot.jpg");
        assertTrue(player.takeSnapshot(shot.getPath()));
        assertTrue(shot.length() > 0);
        player.stop();
        assertEquals(AbstractPlayer.PlayerState.PLAYER_END, player.getPlayerState());
    }

    @Test
    public void ijkLiveReportsUnreachableStream() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        TextureView view = new TextureView(ctx);
        view.setSurfaceTexture(new SurfaceTexture(0));
        TextureLivePlayer player = new TextureLivePlayer(view, ctx);

        player.open("tcp://127.0.0.1:" + MediaTestSupport.freePort(), 0);
        assertTrue(MediaTestSupport.await(() -> events.has(4097), 8000));
        assertEquals(false, player.isPlaying());
        assertEquals(AbstractPlayer.PlayerState.PLAYER_END, player.getPlayerState());
    }

    @Test
    public void rtspDirectDecodesToTheSurface() throws Exception {
        String url = liveUrl();
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        MediaTestSupport.Screen screen = new MediaTestSupport.Screen();
        RtspDirectMediaPlayer player = new RtspDirectMediaPlayer(screen.view(ctx), ctx);
        screen.create();

        AtomicInteger ret = openAsync(player, url);
        assertTrue(MediaTestSupport.await(() -> ret.get() != Integer.MIN_VALUE, 10000));
        assertEquals(0, ret.get());
        assertTrue(events.has(274));
        assertTrue(player.isPlaying());
        assertTrue(MediaTestSupport.await(() -> screen.posted.get() >= 5, 5000));
        player.stop();
    }

    @Test
    public void rtspDirectReportsDroppedStream() throws Exception {
        String url = liveUrl();
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        RtspDirectMediaPlayer player = new RtspDirectMediaPlayer(new MediaTestSupport.Screen().view(ctx), ctx);
        AtomicInteger ret = openAsync(player, url);
        assertTrue(MediaTestSupport.await(() -> ret.get() != Integer.MIN_VALUE, 10000));

        server.destroy();
        assertTrue(MediaTestSupport.await(() -> events.has(266), 8000));
        assertEquals(false, player.isPlaying());
    }

    /** Pool slots on the heap: the MJPEG path reads them with array(), which Android allows. */
    private static void heapSlots(StreamMediaCodecPlayer player) {
        player.frameBuffers = new ArrayList<>();
        for (int i = 0; i < StreamMediaCodecPlayer.IMG_CACHE_SIZE; i++) {
            player.frameBuffers.add(ByteBuffer.allocate(500 * 1024));
        }
    }

    @Test
    public void pushedMjpegFramesAreDecoded() throws Exception {
        File jpeg = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "f.jpg"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=1", "-frames:v", "1");
        byte[] data = Files.readAllBytes(jpeg.toPath());
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        StreamMediaCodecPlayer player = new StreamMediaCodecPlayer(new SurfaceView(ctx), ctx);
        player.open("jieli://live", 0);
        heapSlots(player);

        player.getDemuxListener().onVideo(0, data, 1, 0, 30);
        assertTrue(MediaTestSupport.await(() -> events.has(274), 3000));
        Bitmap shot = player.takeSnapshot();
        assertNotNull(shot);
        assertEquals(320, shot.getWidth());
        player.stop();
    }

    @Test
    public void pushedH264FramesAreDecoded() throws Exception {
        File h264 = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "t.h264"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "1", "-c:v", "libx264", "-profile:v", "baseline",
                "-pix_fmt", "yuv420p", "-x264-params", "sliced-threads=0");
        byte[] data = Files.readAllBytes(h264.toPath());
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        StreamMediaCodecPlayer player = new StreamMediaCodecPlayer(new SurfaceView(ctx), ctx);
        player.open("jieli://live", 0);
        heapSlots(player);

        // the SDK pushes one access unit per call (SPS, PPS and the first picture first)
        for (int i = 0, from = 0; i < 5; i++) {
            int to = indexOfSlice(data, i + 1);
            player.getDemuxListener().onVideo(1, java.util.Arrays.copyOfRange(data, from, to), i, 0, 15);
            from = to;
        }
        assertTrue(MediaTestSupport.await(() -> events.has(274), 8000));
        assertEquals(320, player.yuvConverter.width);
        assertEquals(240, player.yuvConverter.height);
        player.stop();
    }

    /** Offset of the n-th (0-based) slice NAL unit's start code. */
    private static int indexOfSlice(byte[] d, int n) {
        int seen = 0;
        for (int i = 0; i + 4 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                int type = d[i + 3] & 0x1f;
                if (type == 1 || type == 5) {
                    if (seen++ == n) return i > 0 && d[i - 1] == 0 ? i - 1 : i;
                }
            }
        }
        return d.length;
    }
}
