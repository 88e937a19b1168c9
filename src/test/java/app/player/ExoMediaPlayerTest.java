package app.player;

import android.app.Application;
import android.graphics.SurfaceTexture;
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

        MediaTestSupport.registerAvcDecoder();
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
                () -> player.exoPlayerState == app.player.view.AbstractPlayer.PlayerState.PLAYER_END, 10000));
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
