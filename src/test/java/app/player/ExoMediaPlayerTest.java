package app.player;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.TextureView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import exo.player.ExoMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Type 4: remote file playback with ExoPlayer over HTTP on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoMediaPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "v.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "1", "-c:v", "libx264", "-profile:v", "baseline",
                "-pix_fmt", "yuv420p", "-movflags", "faststart");
        byte[] body = Files.readAllBytes(clip.toPath());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            ex.getResponseHeaders().add("Content-Type", "video/mp4");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();

        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        int[] profiles = {MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
                MediaCodecInfo.CodecProfileLevel.AVCProfileMain, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh};
        MediaCodecInfo.CodecProfileLevel[] levels = new MediaCodecInfo.CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(avc).setProfileLevels(levels)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder",
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ExoMediaPlayer newPlayer() {
        Application ctx = RuntimeEnvironment.getApplication();
        TextureView view = new TextureView(ctx);
        view.setSurfaceTexture(new SurfaceTexture(0));
        return new ExoMediaPlayer(view, ctx);
    }

    @Test
    public void playsHttpVideoToTheEnd() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        ExoMediaPlayer player = newPlayer();
        player.open("http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4", 0);

        assertTrue(MediaTestSupport.await(() -> events.has(274), 10000));
        assertEquals(1000, player.getDuration(), 100);
        assertTrue(MediaTestSupport.await(
                () -> player.playerState2 == app.player.view.AbstractPlayer.PlayerState.PLAYER_END, 10000));
        assertTrue(player.getCurrentPosition() >= 900);
        player.detachView();
    }

    @Test
    public void missingRemoteFileReportsUnsupported() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        ExoMediaPlayer player = newPlayer();
        player.open("http://127.0.0.1:" + server.getAddress().getPort() + "/none.mp4", 0);

        assertTrue(MediaTestSupport.await(() -> events.has(4097), 10000));
        player.detachView();
    }
}
