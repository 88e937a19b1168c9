package download.block;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import app.player2.PlayerConfig;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;

/** A camera video streamed to the player through the local caching proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProxyHttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void playerReadsTheCameraFileThroughTheProxy() throws Exception {
        File media = tmp.newFolder("media");
        new File(media, "loop").mkdirs();
        byte[] video = new byte[700_000];
        new Random(3).nextBytes(video);
        Files.write(new File(media, "loop/v.mp4").toPath(), video);
        PlayerConfig.cacheDir = tmp.newFolder("cache").getAbsolutePath() + "/";
        StandInCamera camera = new StandInCamera(media);
        String url = "http://127.0.0.1:" + camera.start(0) + "/loop/v.mp4";
        ProxyHttpServer proxy = new ProxyHttpServer(url, () -> { });
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + proxy.getPort() + "/" + url).openConnection();
            c.setReadTimeout(20000);
            try (InputStream in = c.getInputStream()) {
                assertArrayEquals(video, in.readAllBytes());
            }
        } finally {
            proxy.stop();
            camera.close();
        }
    }
}
